/*
 * Holds the mobile token and VAS data bytes that VasDataResponseParser pulls from a card response.
 * It splits the VAS data at fixed offsets into an EncryptedVasData for decryption.
 */
package com.caldenia.vas;

import com.caldenia.vas.utils.Bytes;

public class VasDataOKResponse {

    public final byte[] mobileToken;
    public final byte[] vasData;

    public VasDataOKResponse(byte[] mobileToken, byte[] vasData) {
        this.mobileToken = mobileToken;
        this.vasData = vasData;
    }

    /**
     * The layout is key hash 0..4, point 4..36, timestamp 36..40, message up to length-16, and tag
     * in the last 16 bytes. For a 60-byte blob the message is bytes 40..44. The layout needs at
     * least 56 bytes.
     */
    public EncryptedVasData parseEncryptedVasData() {
        final int ecScalarSize = 32;
        final int len4TagSize = 4;
        final int gcmTagSize = 16;

        int endPkId = len4TagSize;
        int endRandomPoint = endPkId + ecScalarSize;
        int endEncryptedTimestamp = endRandomPoint + len4TagSize;
        int endEncryptedMessage = vasData.length - gcmTagSize;

        return new EncryptedVasData(
                Bytes.slice(vasData, 0, endPkId),
                Bytes.slice(vasData, endPkId, endRandomPoint),
                Bytes.slice(vasData, endRandomPoint, endEncryptedTimestamp),
                Bytes.slice(vasData, endEncryptedTimestamp, endEncryptedMessage),
                Bytes.slice(vasData, endEncryptedMessage, vasData.length));
    }


}
