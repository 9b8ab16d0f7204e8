/*
 * Checks that AlarmScheduler registers two repeating RTC_WAKEUP alarms: an hourly one for
 * UpdateBookService and a daily one for CheckBooksService. The clock is fixed through
 * SystemClock.setCurrentTimeMillis before scheduling. Each alarm's target service is read from its
 * PendingIntent, which picks its expected first trigger time and interval.
 */
package com.quararex.client.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.quararex.client.activity.AppRun;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The services package is instrumented so that its System.currentTimeMillis() reads
 * Robolectric's clock, which the test sets.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.quararex.client.services")
public class AlarmSchedulerTest {

    Application app;

    @Before
    public void createApp() {
        app = AppRun.appWithoutServer();
    }

    @Test
    public void alarmSchedulerSetsTheHourlyUpdateAndDailyCheckAlarms() {
        Calendar now = Calendar.getInstance();
        now.set(2024, Calendar.MARCH, 5, 14, 20, 30);
        // Milliseconds are cleared so the expected times built from this Calendar match to the
        // millisecond.
        now.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());

        AlarmScheduler.scheduleUpdateAlarm(app);
        AlarmScheduler.scheduleCheckAlarm(app);

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // At 14:20:30 the update alarm is expected at 15:00:00. Seconds are already zero in now,
        // so only the hour and minute are set.
        Calendar update = (Calendar) now.clone();
        update.set(Calendar.HOUR_OF_DAY, 15);
        update.set(Calendar.MINUTE, 0);
        // Only the day and hour change here, so the check alarm is expected the next day at
        // 12:20:30, keeping the current minutes and seconds.
        Calendar check = (Calendar) now.clone();
        check.add(Calendar.DAY_OF_MONTH, 1);
        check.set(Calendar.HOUR_OF_DAY, 12);
        Map<String, Long> expected = new HashMap<String, Long>();
        expected.put(UpdateBookService.class.getName(), update.getTimeInMillis());
        expected.put(CheckBooksService.class.getName(), check.getTimeInMillis());
        for (ShadowAlarmManager.ScheduledAlarm a : alarms) {
            String service = shadowOf(a.operation).getSavedIntent().getComponent().getClassName();
            assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
            assertEquals(service.equals(CheckBooksService.class.getName()) ? 24 * 60 * 60 * 1000L : 60 * 60 * 1000L, a.getIntervalMs());
            // Each service's entry is removed as it is matched, so a second alarm for the same
            // service would find null and fail. The two alarms must therefore be one of each.
            assertEquals(service, expected.remove(service), Long.valueOf(a.getTriggerAtMs()));
        }
    }

}
