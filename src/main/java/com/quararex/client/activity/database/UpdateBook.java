/*
 * Holds one row of tb_book_update, with selected mirroring book_is_update; its hash is taken from
 * serial alone.
 */
package com.quararex.client.activity.database;

public final class UpdateBook {
	public String serial;
	public String name;
	public String author;
	public String cover;
	public String state;
	public int percentage;
	public boolean selected;

	@Override
	public int hashCode() {
		return serial.hashCode();
	}

}
