/*
 * Byte-array helpers for joining arrays, copying ranges, reading unsigned big-endian values and
 * encoding text as ASCII.
 */
package com.caldenia.vas.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Bytes {
	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.writeBytes(part);
		}
		return out.toByteArray();
	}

	// A copy of data[from, to)
	public static byte[] slice(byte[] data, int from, int to) {
		return Arrays.copyOfRange(data, from, to);
	}

	public static int uint8(byte[] data, int index) {
		// The mask undoes sign extension, so 0x9f, stored as -97, reads as 159.
		return data[index] & 0xff;
	}

	public static int uint16be(byte[] data, int index) {
		// Big-endian: bytes 0x9f, 0x2a give 0x9f2a, which is 40746.
		return (uint8(data, index) << 8) | uint8(data, index + 1);
	}

	public static byte[] ascii(String text) {
		return text.getBytes(StandardCharsets.US_ASCII);
	}
}
