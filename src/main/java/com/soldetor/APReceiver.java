/*
 * Handles the finish alarm scheduled by APService. While the timer is marked running, it holds a
 * partial wake lock, posts a notification and loads a chime, then turns the toggle button off to
 * run the activity's stop path. Sound and vibration follow the activity's switches once the chime
 * has finished loading.
 */
package com.soldetor;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.PowerManager;

import java.util.Calendar;
import java.util.Timer;

public class APReceiver extends BroadcastReceiver {

		Calendar cal;
		static Timer mTimer;
		Notification n;
		int hour,minute,second;

	    static SoundPool soundPool_;
	    static int soundId_;
		private static PowerManager.WakeLock wl;
		int oneflag = 0;

		 /**
		  * Vibration timing in milliseconds: no delay, 500 on, 500 off, 500 on; it is passed with
		  * repeat index -1, so it plays once.
		  */
		 static long[] pattern = {0, 500,500,500};


	    @Override
	    public void onReceive(Context context, Intent intent) {


	    	// Releases the pool left by the previous alarm before a new one is made.
	    	if(soundPool_!=null)soundPool_.release();

	    	if(APActivity.running != 0){


	    		soundPool_=new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

	    		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	    		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BarReceiver");
	    		wl.acquire();


	    		System.gc();

	    		Notifi(context);

	    		System.gc();


	    		releaseWakeLock();
	    		// Unchecks the toggle, so its listener clears the running flag, cancels the stored
	    		// alarm and stops APService. backclick then keeps the next resume from restoring
	    		// the checked state saved on pause.
	    		APActivity.toggleButton.performClick();
	    		APActivity.backclick = 1;
	    	}

	    }

	    public void Notifi(Context contextp){
	    	Notification n = new Notification();
	    	    n.icon = R.drawable.ic_launcher2;

	    	    n.tickerText = "Life has been recovered!";

	    	    int number = 4;
	    	    n.number = number;
	    	    Intent notiIntent = new Intent();
	    	    PendingIntent pendingIntent
	    	      = PendingIntent.getActivity(contextp, 0, notiIntent,
	    	        PendingIntent.FLAG_UPDATE_CURRENT);

	    	    n.setLatestEventInfo(contextp, "Candy Crush Timer",
	    	    		"Life has been recovered!", pendingIntent);


		        soundPool_.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						if(status == 0) {
			                // 読み込み完了と判断して、SE再生
							if(APActivity.se.isChecked()) {
								soundPool_.play(soundId_, 1.0f, 1.0f, 0, 1, 1.0f);
							}

							if(APActivity.vb.isChecked()){

								APActivity.vib.vibrate(pattern, -1);
							}

						}

					}
		        });




	    	    soundId_ = soundPool_.load(contextp, R.raw.apchime, 1);

	    	    // mManager is assigned in APService.onStart, so the service must have started
	    	    // first; id 4 matches the badge number.
	    	    APService.mManager.notify(number, n);//n要素をManagerに渡して通知バーに表示



	    }



	    public static void releaseWakeLock() {
	    if (wl != null){
	        wl.release();

	    	}
	    }

}
