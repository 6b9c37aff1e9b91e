package com.caldenia.vas.utils;

public class Logging {
	// This log call is switched off: it writes nothing.
	public static void logDisabled(String format, Object... args) {
	}
}
