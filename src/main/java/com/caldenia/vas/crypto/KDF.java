/*
 * Derives the 32-byte AES key from the 32-byte ECDH x coordinate with one SHA-256 pass.
 */
package com.caldenia.vas.crypto;

import org.bouncycastle.crypto.digests.SHA256Digest;

public class KDF {

    /**
     * Single-round concatenation KDF: SHA-256(keyMaterial || 00000001 || sharedInfo).
     */
    public static byte[] generateSymmetric(byte[] keyMaterial, byte[] sharedInfo) {

        // Rejects anything but the 32-byte form that Decrypter produces.
        if (keyMaterial.length != 32) {
            throw new AssertionError();
        }

        SHA256Digest digest = new SHA256Digest();
        digest.update(keyMaterial, 0, keyMaterial.length);
        // The counter stays at 1 because one SHA-256 output already gives all 32 key bytes, so no
        // second round is needed.
        byte[] counter = new byte[]{0, 0, 0, 1};
        digest.update(counter, 0, 4);

        digest.update(sharedInfo, 0, sharedInfo.length);

        byte[] result = new byte[32];
        digest.doFinal(result, 0);
        return result;
    }






}
