/*
 * Decrypts AES-256-GCM data through the JCE with the "BC" provider, which must already be
 * registered, as Decrypter does before calling. The nonce is built internally rather than passed
 * in, so callers supply only the key, ciphertext, tag and optional AAD.
 */
package com.caldenia.vas.crypto;

import com.caldenia.vas.utils.Bytes;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes256gcm {

    /**
     * These static fields are mutable and shape every decrypt call. The 128-bit tag length matches
     * the 16-byte tag that EncryptedVasData requires.
     */
    public static int TAG_SIZE_BITS = 128;
    public static int IV_SIZE_BYTES = 16;
    public static byte IV_FILL_BYTE = 0;

    public static byte[] decrypt(byte[] secret, byte[] encrypted,
                                 byte[] tag, byte[] aad) {
        if (secret.length != 32)
            throw new AssertionError();
        // ^ a 256-bit AES key
        try {
            Key key = new SecretKeySpec(secret, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NOPADDING", "BC");
            byte[] initializationVectorNonce = getInitializationVectorNonce();
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(TAG_SIZE_BITS,
                    initializationVectorNonce);

            cipher.init(Cipher.DECRYPT_MODE, key, gcmParameterSpec);
            // A null AAD means no extra data is authenticated, which is what Scheme2 returns.
            if (aad != null) {
                cipher.updateAAD(aad);
            }
            // The JCE GCM cipher expects the tag appended after the ciphertext; a wrong key, AAD
            // or tag fails here.
            return cipher.doFinal(Bytes.concat(encrypted, tag));
        } catch (Exception e) {
            // Any failure, including a tag mismatch or a missing provider, is rethrown as
            // RuntimeException carrying only the message text.
            throw new RuntimeException("decrypt error: " + e);
        }
    }

    private static byte[] getInitializationVectorNonce() {
        byte[] bytes = new byte[IV_SIZE_BYTES];
        Arrays.fill(bytes, IV_FILL_BYTE);
        return bytes;
    }


}
