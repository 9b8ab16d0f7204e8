/*
 * Reads little-endian values from a wrapped InputStream: single bytes, unsigned shorts, chars,
 * ints and a UTF-16LE string that runs to end of stream. The fixed-size reads throw EOFException
 * when any byte they need is missing.
 */
package com.quararex.client.book.reader2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader {

	private volatile InputStream in;

	public DataReader(InputStream in) {
		super();
		this.in = in;
	}

	public final byte readByte() throws IOException{
		int ch = in.read();
		if (ch < 0)
		    throw new EOFException();
		return (byte) ch;
	}
	public final int skipBytes(int n) throws IOException{
		int total = 0;
		int cur = 0;
		// skip may move fewer bytes than asked, so it is repeated; a return of 0 stops early and
		// the total can be below n.
		while ( total<n && (cur = (int)in.skip(n-total)) > 0){
			total = total + cur;
		}
		return total;
	}
	
	public final int readBytes(byte[] buffer) throws IOException {
		return in.read(buffer, 0, buffer.length);
	}
	public final int readUnsignedByte() throws IOException {
		int ch = in.read();
		if (ch < 0)
			throw new EOFException();
		return ch;
	}

	public final int readUnsignedShortLE() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		// read gives -1 at end, so the OR is negative only if a byte is missing.
		if ((ch1 | ch2) < 0){
			throw new EOFException();
		}
		// Low byte first: bytes 0x34, 0x12 give 0x1234.
		return ((ch1 << 0) + (ch2 << 8));
	}
	
	
	public final char readCharLE() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		if ((ch1 | ch2) < 0){
			throw new EOFException();
		}
		return (char)((ch1 << 0) + (ch2 << 8));
	}
	
	public final int readIntLE() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0){
			throw new EOFException();
		}
		// A fourth byte of 0x80 or more makes the result negative.
		return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
	}
	
	public final String readUtf16String() throws IOException{
		StringBuffer result = new StringBuffer();
		try {
			// Ends only on EOFException; a lone trailing byte is read and dropped.
			while (true) {
				result.append(readCharLE());
			}
		} catch (EOFException e) {
		}
		return result.toString();
	}

	public final void close() throws IOException {
		in.close();
	}
}
