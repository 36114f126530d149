/*
 * Drives APActivity, APService and the two alarm receivers in one Robolectric process. A test
 * types a count into the activity's static edit text, clicks the static toggle, builds the service
 * from the intent the click started, then fires the alarms that service scheduled. Results are
 * read from static views and from shadow managers. State is shared through statics such as
 * APActivity's views and APReceiver.soundPool_, so assertions read whichever activity was built
 * last.
 */
package com.soldetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the timer, each run from APActivity as the app joins its parts. */
@RunWith(RobolectricTestRunner.class)
public class APTimerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the system AlarmManager, which records alarms instead of scheduling them, so tests
	 * can list, find and fire them.
	 */
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
	private APService service;

	/** Opens the screen, types the count and presses the toggle; runs the service it started. */
	private ActivityController<APActivity> start(String lives) {
		// setup runs create, start and resume, so the static views exist before they are written.
		ActivityController<APActivity> controller = Robolectric.buildActivity(APActivity.class).setup();
		APActivity.edittextap.setText(lives);
		APActivity.toggleButton.performClick();
		// The intent the toggle handed to startService; it is null when the click started nothing.
		Intent started = shadowOf(app).getNextStartedService();
		// Flags 0 and start id 1 deliver one start command, after which the service's alarms are
		// scheduled.
		service = Robolectric.buildService(APService.class, started).create().startCommand(0, 1).get();
		return controller;
	}

	private ShadowAlarmManager.ScheduledAlarm alarmTo(Class<?> receiver) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Matches on the component class of the pending intent's saved intent; the first match
			// wins.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		// Null means no alarm for that receiver is scheduled, which tests use to prove a cancel.
		return null;
	}

	private void fire(Class<?> receiver) {
		alarms.fireAlarm(alarmTo(receiver));
		// Delivery reaches the receiver through the main looper, so it is drained before any
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(int id, APActivity activity) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void opensTheScreenWithItsViewsAndBanner() {
		APActivity activity = Robolectric.buildActivity(APActivity.class).setup().get();
		assertEquals("", APActivity.edittextap.getText().toString());
		assertTrue(APActivity.se.isChecked());
		assertTrue(APActivity.vb.isChecked());
		assertFalse(APActivity.toggleButton.isChecked());
		assertEquals("Stop", text(R.id.joukyoutextap, activity));
		// The finish line holds dashes and an ideographic space until a run sets a time.
		assertEquals("\nFinish time\u3000--:--    \n", APActivity.dateText.getText().toString());
		assertEquals("\nRemaining-:-\n", APActivity.nokori.getText().toString());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void startingSetsTheTimerAndStartsTheService() {
		APActivity activity = Robolectric.buildActivity(APActivity.class).setup().get();
		APActivity.edittextap.setText("2");
		APActivity.toggleButton.performClick();
		assertEquals("Set Timer", ShadowToast.getTextOfLatestToast());
		assertEquals("Running", text(R.id.joukyoutextap, activity));
		assertEquals(APService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void serviceShowsFinishTimeNotifiesAndSetsBothAlarms() {
		start("3");
		ShadowAlarmManager.ScheduledAlarm recovered = alarmTo(APReceiver.class);
		// For a count of 3 the recovery alarm lies 90 minutes ahead; the 1000 ms tolerance covers
		// time spent since scheduling.
		assertEquals(90 * 60000L, recovered.triggerAtTime - System.currentTimeMillis(), 1000);
		// Expected text is formatted in the default time zone from the alarm's own trigger time.
		String finish = new SimpleDateFormat("'\nFinish time\u3000'HH:mm'    \n'").format(new Date(recovered.triggerAtTime));
		assertEquals(finish, APActivity.dateText.getText().toString());
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertEquals(2, alarms.getScheduledAlarms().size());
		// Interval 0 marks the recovery alarm as one-shot, while the remaining-time alarm repeats
		// every 60000 ms.
		assertEquals(0, recovered.interval);
		assertEquals(60000L, alarmTo(APnokori.class).interval);
	}

	@Test
	public void remainingTimeCountsDownEachMinuteOnlyWhileRunning() {
		start("3");
		fire(APnokori.class);
		// The first tick shows 90 minutes as 1:30 and the next one minute less, read as hours and
		// minutes.
		assertEquals("\nRemaining1:30\n", APActivity.nokori.getText().toString());
		fire(APnokori.class);
		assertEquals("\nRemaining1:29\n", APActivity.nokori.getText().toString());

		APActivity.toggleButton.performClick();
		// Sent straight to the receiver after a stop, so the placeholder must survive a tick that
		// arrives when no run is on.
		app.sendBroadcast(new Intent(app, APnokori.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\nRemaining-:-\n", APActivity.nokori.getText().toString());
	}

	@Test
	public void lifeRecoveredNotifiesChimesVibratesAndStops() {
		APActivity activity = start("1").get();
		fire(APReceiver.class);
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		assertEquals("Life has been recovered!", shadowOf(manager).getNotification(4).tickerText);
		// Reports the chime as loaded, as a real SoundPool would once loading ends, before
		// checking whether it was played.
		shadowOf(APReceiver.soundPool_).notifyResourceLoaded(R.raw.apchime, true);
		assertTrue(shadowOf(APReceiver.soundPool_).wasResourcePlayed(R.raw.apchime));
		// The pattern starts at once, then vibrates 500 ms, pauses 500 ms and vibrates 500 ms.
		assertArrayEquals(new long[] {0, 500, 500, 500}, shadowOf(app.getSystemService(Vibrator.class)).getPattern());
		assertFalse(APActivity.toggleButton.isChecked());
		assertEquals("Stop", text(R.id.joukyoutextap, activity));
	}

	@Test
	public void lifeRecoveredKeepsQuietWithSwitchesOffAndIgnoresAStoppedRun() {
		start("1");
		// The switches are turned off after the run starts, so the receiver must read them when it
		// fires.
		APActivity.se.setChecked(false);
		APActivity.vb.setChecked(false);
		fire(APReceiver.class);
		shadowOf(APReceiver.soundPool_).notifyResourceLoaded(R.raw.apchime, true);
		assertFalse(shadowOf(APReceiver.soundPool_).wasResourcePlayed(R.raw.apchime));
		assertNull(shadowOf(app.getSystemService(Vibrator.class)).getPattern());

		start("1");
		APActivity.toggleButton.performClick();
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Clears the first run's notification 4, so a null below proves the stopped run posted
		// none.
		manager.cancel(4);
		fire(APReceiver.class);
		assertNull(shadowOf(manager).getNotification(4));
	}

	@Test
	public void stoppingByHandResetsEverythingAndStopsTheService() {
		APActivity activity = start("2").get();
		fire(APnokori.class);
		APActivity.toggleButton.performClick();
		assertEquals("Stop", text(R.id.joukyoutextap, activity));
		assertNull(alarmTo(APnokori.class));
		assertEquals("\nFinish time\u3000--:--    \n", APActivity.dateText.getText().toString());
		assertEquals("\nRemaining-:-\n", APActivity.nokori.getText().toString());
		assertEquals(APService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// The edit text still holds 2, so this restart runs a fresh count, shown with unpadded
		// minutes as 1:0.
		APActivity.toggleButton.performClick();
		Robolectric.buildService(APService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		fire(APnokori.class);
		assertEquals("\nRemaining1:0\n", APActivity.nokori.getText().toString());
	}

	@Test
	public void emptyCountSpringsBackWithoutStarting() {
		APActivity activity = Robolectric.buildActivity(APActivity.class).setup().get();
		APActivity.toggleButton.performClick();
		assertFalse(APActivity.toggleButton.isChecked());
		assertEquals("Stop", text(R.id.joukyoutextap, activity));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void settingsAreSavedOnPauseAndShownOnResume() {
		ActivityController<APActivity> controller = Robolectric.buildActivity(APActivity.class).setup();
		APActivity.edittextap.setText("3");
		APActivity.se.setChecked(false);
		controller.pause();
		// Mode 0 is MODE_PRIVATE; each default below is the opposite of the expected value, so a
		// missing key fails the check.
		SharedPreferences prefs = app.getSharedPreferences("myprefsap", 0);
		assertEquals(3, prefs.getInt("int_text", 0));
		assertFalse(prefs.getBoolean("se", true));
		assertTrue(prefs.getBoolean("vb", false));
		assertFalse(prefs.getBoolean("toggleButton", true));
		// Cleared before resume, so the restored 3 can only come from the saved preferences.
		APActivity.edittextap.setText("");
		controller.resume();
		assertEquals("3", APActivity.edittextap.getText().toString());
		assertFalse(APActivity.se.isChecked());
	}

	@Test
	public void toggleStaysOffOnResumeAfterTheAlarm() {
		ActivityController<APActivity> controller = start("1");
		// Paused while running, so the alarm fires in the background and the resume must not turn
		// the toggle back on.
		controller.pause();
		fire(APReceiver.class);
		controller.resume();
		assertFalse(APActivity.toggleButton.isChecked());
	}

	@Test
	public void leavingTheScreenCancelsTheAlarmAndStopsTheService() {
		// Tears the activity down through pause, stop and destroy; no click happens, so the cancel
		// and the stop request come from the lifecycle alone.
		start("2").pause().stop().destroy();
		assertNull(alarmTo(APnokori.class));
		assertEquals(APService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
