package com.quararex.client.book.util;

/**
 * The exception for {@link DeviceId}.
 */
public class DeviceIdException extends Exception {

	/**
	 * Default constructor.
	 */
	public DeviceIdException() {
		// Thrown by getDeviceId when no source yields an ID.
		super("Could not retrieve a device ID");
	}

	/**
	 * Constructor with message.
	 * 
	 * @param message
	 *            the exception message.
	 */
	public DeviceIdException(final String message) {
		super(message);
	}

}
