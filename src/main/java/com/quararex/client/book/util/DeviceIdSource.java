/*
 * Each constant reads one kind of device identifier through the given Context and reports none as
 * null. ANDROID_ID throws AndroidIdBugException instead of returning the known emulator value.
 * TELEPHONY_ID runs the permission check before it asks the telephony service.
 */
package com.quararex.client.book.util;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The places a device id can come from, in the order {@link DeviceId} tries them.
 */
public enum DeviceIdSource {

	/**
	 * The Android ID; the emulator's fixed ID is refused.
	 */
	ANDROID_ID {
		@Override
		String getDeviceId(final Context context) throws AndroidIdBugException {
			final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Calling equals on the constant keeps a null ID from throwing here; that null is
			// returned as none.
			if (EMULATOR_ANDROID_ID.equals(id)) {
				throw new AndroidIdBugException();
			}
			return id;
		}
	},

	/**
	 * The phone's IMEI/MEID; needs READ_PHONE_STATE.
	 */
	TELEPHONY_ID {
		@Override
		String getDeviceId(final Context context) {
			DeviceId.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A device without a telephony service gives null rather than an exception.
			return tm == null ? null : tm.getDeviceId();
		}
	};

	/**
	 * Package-visible, so code in this package can compare against the same value.
	 */
	static final String EMULATOR_ANDROID_ID = "9774d56d682e549c";

	/**
	 * @return the id from this source, or null when it has none.
	 */
	abstract String getDeviceId(Context context) throws AndroidIdBugException;
}
