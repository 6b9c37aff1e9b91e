/*
 * Result holder that pairs the decoded timestamp with the UTF-8 message text from Decrypter.
 */
package com.caldenia.vas.crypto;

import java.util.Date;

public class Decrypted {

    public final Date timestamp;
    public final String message;

    public Decrypted(Date timestamp, String message) {
        this.timestamp = timestamp;
        this.message = message;
    }

}
