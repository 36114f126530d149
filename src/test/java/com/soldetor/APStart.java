/*
 * Builds APActivity through create, start and resume, drains the main looper, then walks the decor
 * view to print what it shows and draws the same laid-out window into a bitmap written as PNG.
 */
package com.soldetor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric, the host, opens APActivity; this prints what each view shows and saves
 * a picture of the window to target/APActivity.png. Run with mvn -q test -Dtest=APStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class APStart {

	@Test
	public void start() throws Exception {
		APActivity activity = Robolectric.buildActivity(APActivity.class).setup().get();
		// Runs the tasks posted during setup, so the texts read below are the ones those tasks
		// set.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		print(root);
		// The bitmap takes the decor view's size from the layout pass in setup; a zero width or
		// height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/APActivity.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/APActivity.png");
	}

	private static void print(View view) {
		// TextView is tested first, so buttons, check boxes and toggles, which extend it, print as
		// leaves; groups recurse in child order, and other plain views print nothing.
		if (view instanceof TextView) {
			String checked = view instanceof Checkable ? " checked=" + ((Checkable) view).isChecked() : "";
			System.out.println(view.getClass().getSimpleName() + ": \"" + ((TextView) view).getText().toString().trim() + "\"" + checked);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
