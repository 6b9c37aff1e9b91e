/*
 * Converts a 4-byte timestamp, read as unsigned big-endian seconds, into a Date offset from
 * EPOCH_MS.
 */
package com.caldenia.vas.crypto;

import java.math.BigInteger;
import java.util.Date;

public class EpochDate {

    public static final long EPOCH_MS = 978307200000L;

    public static Date decode(byte[] timestampBytes) {
        // The unsigned read keeps FF FF FF FF at 4294967295; bytes 00 00 00 3C give EPOCH_MS plus
        // 60000.
        long offsetMillis = new BigInteger(1, timestampBytes).longValue() * 1000L;
        long millis = offsetMillis + EPOCH_MS;

        return new Date(millis);

    }

}
