package com.caldenia.vas.crypto;

import java.math.BigInteger;
import java.util.Date;

public class EpochDate {

    public static final long EPOCH_MS = 978307200000L;

    /**
     * Reads the bytes as unsigned big-endian seconds, scales them to milliseconds and adds the
     * fixed offset EPOCH_MS. For example, 00 00 00 3C gives 60000 ms plus EPOCH_MS.
     */
    public static Date decode(byte[] epocDateOfExpiryHexEncoded) {
        // epocDateOfExpiryHexEncoded ordered from most significant to least?
        long seconds = new BigInteger(1, epocDateOfExpiryHexEncoded).longValue() * 1000L;
        long nanos = seconds + EPOCH_MS;

        return new Date(nanos);

    }

}
