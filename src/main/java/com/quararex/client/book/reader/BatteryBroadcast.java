/*
 * Handles battery-changed broadcasts: it rebuilds a percent label from the level extra and passes
 * level divided by scale to the BatteryState singleton, so level 45 with scale 100 gives 0.45.
 */
package com.quararex.client.book.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 电池广播
 * 
 */
public class BatteryBroadcast extends BroadcastReceiver{

	/**
	 * 电量显示
	 */
	StringBuffer levelText = new StringBuffer();
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
			levelText.setLength(0);
			int power = intent.getIntExtra("level", 0);
			int possibleLevel = intent.getIntExtra("scale", 100); 
			levelText.append(power); 
			levelText.append("%");
			BatteryState.getInstance().setLevel( ((float)power)/possibleLevel);
		}
	}
	

}
