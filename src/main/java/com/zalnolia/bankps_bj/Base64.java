package com.zalnolia.bankps_bj;

import java.io.ByteArrayOutputStream;

/**
 * Base64编码 解码器
 */
public final class Base64 {
	/**
	 * 编码字符表。
	 */
	final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * 解码字符。
	 */
	private static int decodeChar(final char ch) {
		// '=' counts as zero so padded groups decode like full ones. Any character outside the
		// alphabet throws.
		if (ch >= 'A' && ch <= 'Z') { // 'A'...'Z' => 0...25
			return ch - 65;
		} else if (ch >= 'a' && ch <= 'z') { // 'a'...'z' => 26...51
			return ch - 97 + 26;
		} else if (ch >= '0' && ch <= '9') { // '0'...'9' => 52...61
			return ch - '0' + 26 + 26;
		}

		switch (ch) {

		case '=':// this is padding : treat it as zero
			return 0;
		case '+':
			return 62;
		case '/':
			return 63;
		}
		throw new RuntimeException(new StringBuffer("\u9519\u8bef\u7684\u6570\u636e\u683c\u5f0f\u5f15\u8d77decode\u51fa\u9519\uff1a ").append(ch).toString());
	}

	/**
	 * 编码。
	 */
	public static String encode(final byte[] data) {
		int i = 0;
		int combined;
		final int len = data.length;
		// Initial capacity only. The output is about 4/3 of the input plus line breaks.
		final StringBuffer buf = new StringBuffer((data.length * 3) / 2);
		final int end = len - 3;
		int tail = 0;
		int b = 0;
		// Each full 3-byte group becomes 4 characters. For example, 0x4D 0x61 0x6E encodes to
		// "TWFu".
		while (i <= end) {
			combined = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);

			buf.append(ALPHABET[(combined >> 18) & 0x3f]);
			buf.append(ALPHABET[(combined >> 12) & 0x3f]);
			buf.append(ALPHABET[(combined >> 6) & 0x3f]);
			buf.append(ALPHABET[combined & 0x3f]);

			i += 3;

			// A CRLF follows every 15 groups, which gives 60 characters per line.
			if (b++ >= 14) {
				b = 0;
				buf.append("\r\n");
			}
		}

		tail = i;

		// One leftover byte gives two characters plus "==". Two leftover bytes give three
		// characters plus "=". Empty input returns "".
		if (tail == (len + 0 - 2)) {
			combined = ((data[tail] & 0xff) << 16) | ((data[tail + 1] & 0xff) << 8);

			buf.append(ALPHABET[(combined >> 18) & 0x3f]);
			buf.append(ALPHABET[(combined >> 12) & 0x3f]);
			buf.append(ALPHABET[(combined >> 6) & 0x3f]);
			buf.append("=");
		} else if (tail == (len + 0 - 1)) {
			combined = ((data[tail] & 0xff) << 16);

			buf.append(ALPHABET[(combined >> 18) & 0x3f]);
			buf.append(ALPHABET[(combined >> 12) & 0x3f]);
			buf.append("==");
		}

		return buf.toString();
	}

	/**
	 * 解码。
	 */
	static byte[] decode(final String s) {

		if (s != null) {
			int start;
			char d1;
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int i = 0;
			final int len = s.length();

			while (true) {
				// Characters up to and including space are skipped between groups, so the CRLF
				// breaks written by encode decode cleanly.
				while ((i < len) && (s.charAt(i) <= ' '))
					i++;

				if (i == len) break;

				// Each group must have four characters with no whitespace inside. A truncated
				// group throws StringIndexOutOfBoundsException.
				start = (decodeChar(s.charAt(i)) << 18) + (decodeChar(s.charAt(i + 1)) << 12) + (decodeChar(s.charAt(i + 2)) << 6) + decodeChar(s.charAt(i + 3));

				d1 = (char) ((start >> 16) & 255);
				bos.write(d1);

				// Padding ends decoding: "xx==" yields one byte and "xxx=" yields two. Anything
				// after that group is ignored.
				if (s.charAt(i + 2) == '=') break;
				d1 = (char) ((start >> 8) & 255);
				bos.write(d1);

				if (s.charAt(i + 3) == '=') break;
				d1 = (char) ((start >> 0) & 255);

				bos.write(d1);
				i += 4;

			}

			return bos.toByteArray();
		}
		// A null input returns null.
		return null;
	}
}
