/*
 * Holds the five fields that VasDataOKResponse.parseEncryptedVasData cuts out of a VAS data blob.
 * Decrypter reads them to check the key, rebuild the ephemeral point and run AES-GCM. The
 * constructor stores the arrays as given and then checks their lengths, so any instance has a
 * 4-byte key hash, a 32-byte point, a 4-byte timestamp and a 16-byte tag.
 */
package com.caldenia.vas;

import com.caldenia.vas.utils.B16;
import com.caldenia.vas.utils.Bytes;

public class EncryptedVasData {

    public final byte[] publicKeyHash;
    public final byte[] randomPoint;
    public final byte[] encryptedTimeStamp;
    public final byte[] encryptedMessage;
    public final byte[] authenticationTag;

    @Override
    public String toString() {
        return "EncryptedVasData{\n" +
                " publicKeyHash=" + B16.encode(publicKeyHash) + ",\n" +
                " randomPoint=" + B16.encode(randomPoint) + ",\n" +
                " encryptedTimeStamp=" + B16.encode(encryptedTimeStamp) + ",\n" +
                " encryptedMessage=" + B16.encode(encryptedMessage) + ",\n" +
                " authenticationTag=" + B16.encode(authenticationTag) + "\n" +
                '}';
    }

    /**
     * Joins the four leading fields in their wire order, which gives the blob without its final 16
     * tag bytes.
     */
    public byte[] wholePayloadMinusTag() {
        return Bytes.concat(publicKeyHash, randomPoint,
                encryptedTimeStamp, encryptedMessage);
    }

    EncryptedVasData(byte[] publicKeyHash, byte[] randomPoint, byte[] encryptedTimeStamp, byte[] encryptedMessage, byte[] authenticationTag) {
        this.publicKeyHash = publicKeyHash;
        this.randomPoint = randomPoint;
        this.encryptedTimeStamp = encryptedTimeStamp;
        this.encryptedMessage = encryptedMessage;
        this.authenticationTag = authenticationTag;
        validate();
    }

    /**
     * encryptedMessage has no length rule and may be empty; a null in any of the four checked
     * fields throws NullPointerException before its check runs.
     */
    private void validate() {
        if (publicKeyHash.length != 4)
            throw new AssertionError();
        if (randomPoint.length != 32)
            throw new AssertionError();
        if (authenticationTag.length != 16)
            throw new AssertionError();
        if (encryptedTimeStamp.length != 4)
            throw new AssertionError();
    }


}
