package com.caldenia.vas.utils;

public class APDU {
	// Checks the trailing status word for 90 00 (success)
	public static boolean OK_90_00(byte[] response) {
		// Status word is the final two big-endian bytes, so the response needs at least two bytes.
		return (Bytes.uint16be(response, response.length - 2)) == 0x9000;
	}
}
