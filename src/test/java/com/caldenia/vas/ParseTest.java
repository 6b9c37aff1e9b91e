/*
 * Tests response parsing and VAS data splitting. Responses are built with Sealer.response from
 * known tokens and counting byte patterns, and parsed fields are compared with slices of the same
 * pattern.
 */
package com.caldenia.vas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class ParseTest {

    /**
     * Byte i holds i, so each expected field is just a range of this pattern.
     */
    static byte[] counting(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    @Test
    public void parsesTokenAndVasData() {
        byte[] token = {9, 8, 7};
        byte[] data = counting(70);
        VasDataOKResponse response = VasDataResponseParser.parse(Sealer.response(token, data));
        assertArrayEquals(token, response.mobileToken);
        assertArrayEquals(data, response.vasData);
    }

    @Test
    public void refusesMalformedResponses() {
        byte[] good = Sealer.response(new byte[]{1}, counting(56));
        // Index of the data tag: two outer header bytes, the three-byte token header and one token
        // byte.
        int vasTag = 2 + 3 + 1;
        // Each change alters one fixed byte of the 67-byte response: the two status bytes, the
        // outer tag, the token tag's second byte and the data tag's second byte. Parsing must
        // throw AssertionError for each.
        for (int[] change : new int[][]{{good.length - 1, 1}, {good.length - 2, 0x61}, {0, 0x71}, {3, 0x2b}, {vasTag + 1, 0x28}}) {
            byte[] bad = good.clone();
            bad[change[0]] = (byte) change[1];
            assertThrows(AssertionError.class, () -> VasDataResponseParser.parse(bad));
        }
    }

    @Test
    public void splitsVasDataIntoFields() {
        byte[] data = counting(70);
        EncryptedVasData fields = new VasDataOKResponse(new byte[0], data).parseEncryptedVasData();
        assertArrayEquals(Arrays.copyOfRange(data, 0, 4), fields.publicKeyHash);
        assertArrayEquals(Arrays.copyOfRange(data, 4, 36), fields.randomPoint);
        assertArrayEquals(Arrays.copyOfRange(data, 36, 40), fields.encryptedTimeStamp);
        assertArrayEquals(Arrays.copyOfRange(data, 40, 54), fields.encryptedMessage);
        assertArrayEquals(Arrays.copyOfRange(data, 54, 70), fields.authenticationTag);
        assertArrayEquals(Arrays.copyOf(data, 54), fields.wholePayloadMinusTag());
    }

    @Test
    public void shortestPayloadHasEmptyMessage() {
        // 56 bytes is 4 + 32 + 4 + 16, which leaves nothing for the message.
        EncryptedVasData fields = new VasDataOKResponse(new byte[0], counting(56)).parseEncryptedVasData();
        assertEquals(0, fields.encryptedMessage.length);
        assertArrayEquals(Arrays.copyOfRange(counting(56), 40, 56), fields.authenticationTag);
    }
}
