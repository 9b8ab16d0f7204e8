/*
 * Registers two repeating wake-up alarms that start services: an hourly one for UpdateBookService
 * and a daily one for CheckBooksService. Each method first cancels its PendingIntent. It then sets
 * the first trigger from today's clock and steps it forward by the repeat interval until it is no
 * longer in the past.
 */
package com.quararex.client.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public final class AlarmScheduler {

	/**
	 * The first trigger starts from today with hour 9, minute 0 and the current seconds, then
	 * steps forward an hour at a time. E.g. at 13:40:20 the start is 09:00:20, which becomes
	 * 14:00:20 today.
	 */
	public static void scheduleUpdateAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, UpdateBookService.class);
		PendingIntent pi = PendingIntent.getService(context, 17, intent, 0);
		// Request code 17 and the same component make this PendingIntent match the one set below,
		// so a repeated call clears the earlier alarm instead of adding a second.
		am.cancel(pi);

		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		long trigger = calendar.getTimeInMillis();
		while (trigger < System.currentTimeMillis()) {
			trigger += 60 * 60 * 1000;
		}

		intent = new Intent();
		intent.setClass(context, UpdateBookService.class);
		pi = PendingIntent.getService(context, 17, intent, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, trigger,
				60 * 60 * 1000, pi);
	}
	
	/**
	 * Only the hour is set to 12, so minutes and seconds come from now. E.g. at 13:40 the first
	 * run is 12:40 tomorrow, repeating daily after that.
	 */
	public static void scheduleCheckAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(context, CheckBooksService.class);
		PendingIntent pi = PendingIntent.getService(context, 18, intent, 0);
		am.cancel(pi);

		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		long trigger = calendar.getTimeInMillis();
		while (trigger < System.currentTimeMillis()) {
			trigger += 24 * 60 * 60 * 1000;
		}

		intent = new Intent();
		intent.setClass(context, CheckBooksService.class);
		pi = PendingIntent.getService(context, 18, intent, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, trigger,
				24 * 60 * 60 * 1000, pi);
	}

}
