/*
 * Turns an EncryptedVasData into a timestamp and message using the recipient's P-256 key pair and
 * a scheme. The steps run in order: match the payload's 4-byte key hash to the key pair, rebuild
 * the ephemeral public point, and run ECDH. Then derive the AES key with KDF from the scheme's
 * shared info, decrypt with AES-GCM under the scheme's AAD, and split the plaintext.
 */
package com.caldenia.vas.crypto;

import com.caldenia.vas.EncryptedVasData;
import com.caldenia.vas.utils.B16;
import com.caldenia.vas.utils.Bytes;
import com.caldenia.vas.utils.Logging;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

public class Decrypter {


    public Decrypted decryptVASData(EncryptedVasData encryptedVasData,
                                    KeyPair keyPair,
                                    IScheme scheme) {
        // Registers Bouncy Castle so Aes256gcm can request the "BC" provider; later calls leave
        // the existing registration in place.
        Security.addProvider(new BouncyCastleProvider());

        // Checked first so that a payload for another key fails with a clear message instead of a
        // GCM tag error.
        if (!Arrays.equals(encryptedVasData.publicKeyHash, keyPair.pubHashFirst4Bytes())) {
            throw new AssertionError("Incorrect key!");
        }

        // A 33-byte elliptic curve public key: The first byte is 0x02 or 0x03, and the remaining 32 bytes are the x coordinate.
        ECPoint ephemeralPublic = getEphemeralPublic(encryptedVasData.randomPoint);

        byte[] keyMaterial = getKeyMaterialWithECDH(keyPair, ephemeralPublic);

        // secret is a 32-byte array containing the AES-256-GCM key.
        byte[] secret = KDF.generateSymmetric(keyMaterial, scheme.getKDF_SharedInfo());
        if (secret.length != 32) {
            throw new AssertionError();
        }
        Logging.logDisabled("keyMaterial=%s\n" +
                        "secret=%s",
                keyMaterial, secret);

        // The ciphertext is the timestamp bytes followed by the message bytes, decrypted as one
        // block under one tag.
        byte[] decrypted = Aes256gcm.decrypt(secret, getEncryptedDataMatchingTag(encryptedVasData),
                encryptedVasData.authenticationTag,
                scheme.getAES_AAD()
        );

        // The first 4 plaintext bytes are the timestamp and the rest is the message, which is
        // empty if the plaintext is exactly 4 bytes.
        byte[] timestampBytes = Bytes.slice(decrypted, 0, 4);
        Date date = EpochDate.decode(timestampBytes);
        byte[] restOfMessage = Bytes.slice(decrypted, 4, decrypted.length);
        String message = new String(restOfMessage, StandardCharsets.UTF_8);
        return new Decrypted(date, message);

    }

    private byte[] getEncryptedDataMatchingTag(EncryptedVasData encryptedVasData) {
        return Bytes.concat(
                encryptedVasData.encryptedTimeStamp, encryptedVasData.encryptedMessage);
    }

    private byte[] getKeyMaterialWithECDH(KeyPair keyPair, ECPoint ephemeralPublic) {
        // keyMaterial is a 32-byte array containing the ECDH shared secret.

        BigInteger sharedSecret = keyPair.deriveSharedGetX(ephemeralPublic);
        // Pads the x coordinate to 64 hex digits so that a value with leading zero bytes still
        // yields 32 bytes.
        byte[] keyMaterial = B16.decode(String.format("%064x", sharedSecret));
        if (keyMaterial.length != 32) {
            throw new AssertionError();
        }
        return keyMaterial;
    }

    /**
     * The fixed 0x02 prefix is enough because the two candidate points P and -P share x, and kP
     * and k(-P) also share x, so the ECDH x coordinate comes out the same either way.
     */
    private ECPoint getEphemeralPublic(byte[] randomPoint) {
        return P256.decodePoint(Bytes.concat(new byte[]{2}, /* 0x2 or 0x3 it's really just one byte */
                randomPoint));
    }

}
