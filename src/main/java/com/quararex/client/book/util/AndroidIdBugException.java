package com.quararex.client.book.util;

/**
 * {@link DeviceIdException} sub class for a device whose Android ID is the
 * emulator ID.
 */
public final class AndroidIdBugException extends DeviceIdException {

	/**
	 * Default public constructor.
	 */
	public AndroidIdBugException() {
		// getDeviceId catches this type and tries the next source instead of failing.
		super("The device suffers from the Android ID bug - its ID is the emulator ID : 9774d56d682e549c");
	}
}
