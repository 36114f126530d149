/*
 * While running, updates the remaining-time label on each alarm, then advances the minute count.
 * 90 minutes left shows 1:30, and 65 shows 1:5 because minutes are not padded.
 */
package com.soldetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class APnokori extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

	if(APActivity.running != 0){
	int progress = (APActivity.int_text*30)-APService.elapsedMinutes;
	long minutes = progress%60;
	progress = progress/60;
	APActivity.nokori.setText("\nRemaining"+ progress+":"+minutes+"\n");
	APService.elapsedMinutes++;
	}
	}
}
