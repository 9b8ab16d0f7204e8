package com.quararex.client.book.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Utility class to retrieve a device ID from the {@link DeviceIdSource}s.
 */
public final class DeviceId {

	/**
	 * The cached device id.
	 */
	private static volatile String cachedId;

	private DeviceId() {

	}

	/**
	 * Retrieves a unique ID for the device from the first source that yields
	 * one, and caches it.
	 * 
	 * @param context
	 *            the context.
	 * @return the device ID.
	 * @throws DeviceIdException
	 *             if no source yields an ID.
	 */
	public static String getDeviceId(final Context context)
			throws DeviceIdException {
		String generatedId = cachedId;
		if (generatedId == null) {
			// Checked again under the lock; volatile makes a value stored by another thread
			// visible.
			synchronized (DeviceId.class) {
				generatedId = cachedId;
				if (generatedId == null) {
					// Sources are tried in declaration order; a null result or
					// AndroidIdBugException moves on to the next.
					for (DeviceIdSource source : DeviceIdSource.values()) {
						try {
							generatedId = source.getDeviceId(context);
							cachedId = generatedId;
						} catch (AndroidIdBugException e) {
							// try the next source
							continue;
						}
						if (generatedId != null) {
							break;
						}
					}
					if (generatedId == null) {
						// Nothing usable is cached here, so a later call tries every source again.
						throw new DeviceIdException();
					}
				}
			}
		}
		return generatedId;
	}

	/**
	 * Throws a {@link SecurityException} if the app does not hold the given
	 * permission.
	 */
	static void checkPermission(final Context context, final String permission) {
		// Checks this app's own package, not the caller's.
		if (context.getPackageManager().checkPermission(permission,
				context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Permission " + permission + " is required");
		}
	}

}
