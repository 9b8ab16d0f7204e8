package com.quararex.client.book.util;

/**
 * Decodes Base64 strings into bytes.
 * 
 */
public final class Base64 {

	/**
	 * Indexed by char code 0..127; -1 marks anything outside the alphabet, including '=', so
	 * padding is checked separately.
	 */
	private static final byte[] decodeTable = new byte[128];
	/**
	 * Maps 0..63 back to alphabet characters, the inverse of decodeTable.
	 */
	private static final char[] Base64_KEY = new char[64];

	/*
	 * Convenient references to the character set
	 */
	static {
		for (int i = 0; i < 128; i++) {
			decodeTable[i] = -1;
		}

		for (int byt = 'Z'; byt >= 'A'; byt--) {
			decodeTable[byt] = (byte) (byt - 'A');
		}

		for (int byt = 'z'; byt >= 'a'; byt--) {
			decodeTable[byt] = (byte) (byt - 'a' + 26);
		}

		for (int byt = '9'; byt >= '0'; byt--) {
			decodeTable[byt] = (byte) (byt - '0' + 52);
		}

		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		/*
		 * Fill encodeTable with the valid Base64 characters
		 */
		for (int i = 0; i <= 25; i++) {
			Base64_KEY[i] = (char) ('A' + i);
		}

		int i = 26;
		for (int k = 0; i <= 51; i++, k++) {
			Base64_KEY[i] = (char) ('a' + k);
		}

		for (int j = 52, k = 0; j <= 61; j++, k++) {
			Base64_KEY[j] = (char) ('0' + k);
		}

		Base64_KEY[62] = '+';
		Base64_KEY[63] = '/';

	}

	/**
	 * Decodes a Base64 encoded string.
	 */
	@SuppressWarnings("boxing")
	public static byte[] base64Decode(final String string) {
		if (string == null) {
			return null;
		}

		char[] chars = string.toCharArray();

		// we eliminate all spaces and line breaks with a simple manual loop
		int length = 0;
		if (chars != null) {
			for (int i = 0, len = chars.length; i < len; i++) {
				boolean isToRemove = chars[i] == ' ' || chars[i] == '\r'
						|| chars[i] == '\n' || chars[i] == '\t';
				if (!isToRemove) {
					// Compacts in place; only the first length chars are meaningful afterwards.
					chars[length++] = chars[i];
				}
			}
		}

		/*
		 * Without spaces and line breaks the number of characters must always
		 * be a multiple of 4
		 */
		if (length % 4 != 0) {
			return null;
		}

		/*
		 * Proceed if we have something to parse. An input without characters
		 * results in an empty byte array.
		 */
		int char_length = length / 4;
		byte[] bytes = new byte[0];
		if (char_length != 0) {
			// Assumes 3 bytes per group; a padded last group is copied into a shorter array.
			bytes = new byte[char_length * 3];

			int lBytes = 0;
			int ichars = 0;

			int ii;
			// loop over "complete" characters... (not the last)
			for (ii = 0; ii < char_length - 1; ii++) {
				byte a;
				byte b;
				byte c;
				byte d;
				// The < 128 test keeps the table index in range; '=' in any group but the last
				// fails here.
				if (!((chars[ichars] < 128 && decodeTable[chars[ichars]] != -1)
						// a
						&& (chars[ichars + 1] < 128 && decodeTable[chars[ichars + 1]] != -1)
						// b
						&& (chars[ichars + 2] < 128 && decodeTable[chars[ichars + 2]] != -1)
						// c
						&& (chars[ichars + 3] < 128 && decodeTable[chars[ichars + 3]] != -1) // d
				)) {
					return null;
				}

				a = decodeTable[chars[ichars++]];
				b = decodeTable[chars[ichars++]];
				c = decodeTable[chars[ichars++]];
				d = decodeTable[chars[ichars++]];

				// For example, "TWFu" gives a=19, b=22, c=5, d=46 and bytes 77, 97, 110 ("Man");
				// the byte cast drops the high bits of c << 6.
				bytes[lBytes++] = (byte) ((a << 2) | (b >> 4));
				bytes[lBytes++] = (byte) (((b & 0x0f) << 4)
						| ((c >> 2) & 0x0f));
				bytes[lBytes++] = (byte) ((c << 6) | d);
			}

			// deal with the last four characters, which may end with one or
			// two pad characters
			boolean isValid = chars[ichars] < 128
					&& decodeTable[chars[ichars]] != -1;
			// The last group needs two alphabet characters first; otherwise decoding ends in null
			// below.
			if (isValid && chars[ichars + 1] < 128
					&& decodeTable[chars[ichars + 1]] != -1) {
				byte a = decodeTable[chars[ichars++]];
				byte b = decodeTable[chars[ichars++]];
				if (chars[ichars] < 128 && decodeTable[chars[ichars]] != -1
						&& chars[ichars + 1] < 128
						&& decodeTable[chars[ichars + 1]] != -1) {
					// no pad bytes
					byte c = decodeTable[chars[ichars]];
					byte d = decodeTable[chars[ichars + 1]];
					bytes[lBytes++] = (byte) ((a << 2) | (b >> 4));
					bytes[lBytes++] = (byte) (((b & 0x0f) << 4)
							| ((c >> 2) & 0x0f));
					// Last byte of the array, so lBytes is not advanced.
					bytes[lBytes] = (byte) ((c << 6) | d);
					return bytes;
				}
				if (chars[ichars] == '='
						&& chars[ichars + 1] == '=') {
					// 2 pad bytes
					if ((b & 0x0f) != 0) {
						// bits remaining although we
						// don't have room left
						return null;
					}
					// "==" leaves one byte and the low 4 bits of b must be zero: "TQ==" decodes to
					// 77.
					byte[] tmp = new byte[3 * ii + 1]; // s.b. a new
																// one
					System.arraycopy(bytes, 0, tmp, 0, 3 * ii);
					tmp[lBytes] = (byte) ((a << 2) | (b >> 4));
					return tmp;
				}
				if (chars[ichars] != '='
						&& chars[ichars + 1] == '=') {
					// one pad byte
					byte c = decodeTable[chars[ichars]];
					// One '=' leaves two bytes and the low 2 bits of c must be zero: "TWE="
					// decodes to 77, 97.
					if ((c & 0x03) != 0) {
						return null;
					}
					byte[] tmp = new byte[3 * ii + 2]; // s.b. a
																// new one
					System.arraycopy(bytes, 0, tmp, 0, 3 * ii);
					tmp[lBytes++] = (byte) ((a << 2) | (b >> 4));
					tmp[lBytes] = (byte) (((b & 0x0f) << 4)
							| ((c >> 2) & 0x0f));
					return tmp;
				}
			}
			// Any other last-group shape, such as '=' only in the third position, is rejected.
			return null;
		}
		// Input with no characters after removing whitespace yields an empty array.
		return bytes;
	}

}
