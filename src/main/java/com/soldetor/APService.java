/*
 * Runs as a foreground service that starts a timer of int_text × 30 minutes. It shows the finish
 * clock time in the activity and schedules a one-shot wake-up alarm that broadcasts to APReceiver
 * at the end. It also schedules a repeating one-minute alarm that broadcasts to APnokori for the
 * countdown. The alarm manager and the latest pending intent stay in static fields so the activity
 * can cancel them.
 */
package com.soldetor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class APService extends Service {

	static int elapsedMinutes = 0;
	private Context context;
	static AlarmManager am;
    static PendingIntent pendingIntent;
	static NotificationManager mManager;

    public static Calendar addSecond(final int addSecond) {
        return APService.add(null, 0, 0, 0, 0, 0, addSecond, 0);
    }

    /**
     * Shifts cal, or the current time when it is null, by each amount in turn, starting with the
     * year, and returns that same instance.
     */
    public static Calendar add(Calendar cal, final int addYear, final int addMonth, final int addDate, final int addHour, final int addMinute, final int addSecond, final int addMillisecond) {
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        cal.add(Calendar.YEAR, addYear);
        cal.add(Calendar.MONTH, addMonth);
        cal.add(Calendar.DATE, addDate);
        cal.add(Calendar.HOUR_OF_DAY, addHour);
        cal.add(Calendar.MINUTE, addMinute);
        cal.add(Calendar.SECOND, addSecond);
        cal.add(Calendar.MILLISECOND, addMillisecond);
        return cal;
    }
    @Override
    public void onStart(Intent intent, int startId) {
    	String dateformat2 = "'\nFinish time\u3000'HH:mm'    \n'";
	    SimpleDateFormat  formater2 = new SimpleDateFormat(dateformat2);
	    // Example: an int_text of 2 gives 3600 seconds, so starting at 14:10 shows 15:10.
	    APActivity.dateText.setText(formater2.format(addSecond((APActivity.int_text*30)*60).getTime()));


  	  Notification n2 = new Notification();
  	  n2.tickerText = "Candy Crush Timer in process";
  	  //フォアグランウドにするnotify(IDは関係ない)
  	  startForeground(2, n2);

      // Contextの取得
      context = getApplicationContext();
      APActivity.running = 1;
      long fireTime = System.currentTimeMillis();
      mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

      // BroadcastReceiverを呼び出すように設定
      Intent intent2 = new Intent(context, APReceiver.class);
      pendingIntent = PendingIntent.getBroadcast(context, 0, intent2, 0);

      // アラームをセット
      am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
      // Fires at wall-clock now plus int_text × 30 minutes in milliseconds; 3 blocks gives
      // 5,400,000 ms.
      am.set(AlarmManager.RTC_WAKEUP, fireTime+(APActivity.int_text * 30*60*1000), pendingIntent);

      Intent intent3 = new Intent(context, APnokori.class);
      // Overwrites the static pendingIntent, so after onStart it refers to the APnokori broadcast,
      // which is what the activity cancels.
      pendingIntent = PendingIntent.getBroadcast(context, 0, intent3, 0);

      // アラームをセット
      am = (AlarmManager)context.getSystemService(ALARM_SERVICE);
      // The first run is immediate, so the countdown appears with elapsedMinutes at 0 and then
      // repeats every 60 seconds.
      am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime(), 60000L, pendingIntent);


    }

    @Override
    public IBinder onBind(Intent intent) {
        // 今回は使わない
        return null;
    }

}
