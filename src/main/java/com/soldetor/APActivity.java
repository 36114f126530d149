/*
 * Drives the timer screen: the user enters a count of 30-minute blocks and flips the toggle button
 * to start or stop APService, which schedules the finish alarm and the per-minute countdown. The
 * views, the entered count and the running flag are static fields, so APService, APReceiver and
 * APnokori read and update them directly. The input and the switch states are saved to private
 * preferences on pause and restored on later resumes. A banner ad and an interstitial ad from the
 * mobile ads library are loaded at creation.
 */
package com.soldetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class APActivity extends Activity {

	private AdView adView;
	private InterstitialAd interstitial;

	/**
	 * Number of 30-minute blocks to time; set from the text field on start and on pause, and read
	 * by APService and APnokori.
	 */
	static int int_text;
	/**
	 * Set to 1 by APReceiver when the timer finishes, so the next onResume skips restoring the
	 * switches and toggle from preferences once; it is then cleared.
	 */
	static int backclick = 0;
	/**
	 * Stays 0 until the first onPause; onResume restores saved values only when it is nonzero, so
	 * a fresh launch keeps the layout defaults.
	 */
	static int saiki;
	/**
	 * Set to 1 by APService while a timer is scheduled; the receivers ignore alarms while it is 0.
	 */
	static int running;
	static SharedPreferences prefs;
	static TextView nokori;
	static TextView dateText;
	static ToggleButton toggleButton;
	static Switch se;
	static Switch vb;
	static Context context;
	static Intent intent;
	static EditText edittextap;
	static Vibrator vib;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mercap__timer);

		context = getApplicationContext();

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addContentView(adView, params);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);

		prefs = getSharedPreferences("myprefsap", Activity.MODE_PRIVATE);


		se = findViewById(R.id.bt_seap);
		vb = findViewById(R.id.bt_vbap);
		toggleButton = findViewById(R.id.toggleButtonap);
		edittextap = findViewById(R.id.editTextap);
		dateText = findViewById(R.id.textfintime);
		nokori = findViewById(R.id.textnokori);


		intent = new Intent(context,APService.class);
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		toggleButton.setOnClickListener(new toggleButtonClickListener());


		saiki = 0;
		running = 0;
	}


	@Override
	protected void onResume() {
		super.onResume();

		if(saiki !=0) {
			edittextap.setText(Integer.toString(prefs.getInt("int_text", 0)));

			if(backclick == 0){
				se.setChecked(prefs.getBoolean("se", true));
				vb.setChecked(prefs.getBoolean("vb", true));
				toggleButton.setChecked(prefs.getBoolean("toggleButton", false));
			}
			backclick = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("Lifecycle", "onPause()");
		SharedPreferences.Editor editor = prefs.edit();

		saiki = 1;

		// An empty field leaves the previously saved count in place.
		if(edittextap.getText().length() != 0){
			int_text = Integer.parseInt(edittextap.getText().toString());
			editor.putInt("int_text", int_text);
			}

		editor.putBoolean("toggleButton", toggleButton.isChecked());
		editor.putBoolean("se", se.isChecked());
		editor.putBoolean("vb", vb.isChecked());

		editor.commit();


	}


	class toggleButtonClickListener implements View.OnClickListener{

		TextView message;

		@Override
		public void onClick(View v) {

			message = findViewById(R.id.joukyoutextap);

			if(toggleButton.isChecked()){

				if(edittextap.getText().length() != 0) {
					int_text = Integer.parseInt(edittextap.getText().toString());
					Toast.makeText(context, "Set Timer", Toast.LENGTH_SHORT).show();


					message.setText("Running");

					startService(intent);

				} else {
					// With no count entered, clicking again unchecks the button and reenters this
					// listener, so the stop branch below runs instead of starting the service.
					toggleButton.performClick();
				}
			}
			if(!toggleButton.isChecked()){

				// Clearing the flag makes APReceiver and APnokori ignore any alarm that is still
				// delivered.
				running= 0;
				message.setText("Stop");

				if(APService.am != null){
					APService.am.cancel(APService.pendingIntent);
					APService.am = null;
				}

				dateText.setText("\nFinish time\u3000--:--    \n");
				nokori.setText("\nRemaining-:-"+"\n");
				APService.elapsedMinutes = 0;

				stopService(intent);
			}
		}
	}


	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	    }
	}


	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		      displayInterstitial();

		 if(APService.am != null){
				APService.am.cancel(APService.pendingIntent);
				APService.am = null;
			}

		 stopService(intent);
	 }

}
