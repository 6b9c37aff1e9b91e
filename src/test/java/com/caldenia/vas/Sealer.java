/*
 * Builds what the parser and Decrypter consume: P-256 keys, SEC1 private keys as base64 DER,
 * sealed payloads and wrapped reader responses. seal runs ECDH with a fresh ephemeral key and
 * hashes the shared secret into an AES-256 key. It then encrypts timestamp and message with
 * AES-GCM.
 */
package com.caldenia.vas;

import com.caldenia.vas.utils.Bytes;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.util.BigIntegers;

/**
 * Test helper: seals VAS payloads with the JDK's own JCE, from the steps that Decrypter undoes.
 */
public class Sealer {

    static final String LABEL = "ApplePay encrypted VAS data";

    public static KeyPair newKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    /** The SEC1 "EC PRIVATE KEY" body, as base64 DER. */
    public static String privateBase64Der(KeyPair key) throws Exception {
        // The JDK encodes private keys as PKCS#8; parsePrivateKey unwraps the SEC1 structure
        // inside.
        byte[] sec1 = PrivateKeyInfo.getInstance(key.getPrivate().getEncoded())
                .parsePrivateKey().toASN1Primitive().getEncoded();
        return Base64.getEncoder().encodeToString(sec1);
    }

    public static byte[] x(KeyPair key) {
        // Affine x, left-padded to exactly 32 unsigned bytes.
        return BigIntegers.asUnsignedByteArray(32, ((ECPublicKey) key.getPublic()).getW().getAffineX());
    }

    /** keyHash || ephemeral x || AES-256-GCM(timestamp || message) || tag */
    public static byte[] seal(KeyPair merchant, int scheme, String passTypeIdentifier,
                              long secondsSince2001, String message) throws Exception {
        KeyPair ephemeral = newKey();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(ephemeral.getPrivate());
        agreement.doPhase(merchant.getPublic(), true);
        byte[] z = agreement.generateSecret();

        byte[] merchantId = sha256(passTypeIdentifier.getBytes(StandardCharsets.US_ASCII));
        byte[] label = LABEL.getBytes(StandardCharsets.US_ASCII);
        // Scheme 1 uses only the label as shared info. Scheme 2 adds the byte 13, which equals the
        // algorithm name's character count, before the name, and appends the merchant id.
        byte[] sharedInfo = scheme == 1 ? label
                : Bytes.concat(new byte[]{13}, "id-aes256-GCM".getBytes(StandardCharsets.US_ASCII), label, merchantId);
        // One SHA-256 over z, a four-byte big-endian 1 and the shared info gives the 32-byte key.
        byte[] secret = sha256(Bytes.concat(z, new byte[]{0, 0, 0, 1}, sharedInfo));

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, new byte[16]));
        // Scheme 1 binds the merchant id as additional authenticated data instead of putting it in
        // the key.
        if (scheme == 1) {
            cipher.updateAAD(merchantId);
        }
        byte[] timestamp = BigIntegers.asUnsignedByteArray(4, BigInteger.valueOf(secondsSince2001));
        byte[] sealed = cipher.doFinal(Bytes.concat(timestamp, message.getBytes(StandardCharsets.UTF_8)));
        // The result is a 4-byte hash prefix of the merchant x, the 32-byte ephemeral x, then
        // ciphertext with GCM's 16-byte tag. An empty message gives 56 bytes.
        return Bytes.concat(Arrays.copyOf(sha256(x(merchant)), 4), x(ephemeral), sealed);
    }

    /** 70 L 9F2A n token 9F27 m data 90 00 */
    public static byte[] response(byte[] token, byte[] vasData) {
        // Each length is one byte holding the low 8 bits of the array length. For a 3-byte token
        // and 70 data bytes, inner is 79 bytes and the response is 83.
        byte[] inner = Bytes.concat(new byte[]{(byte) 0x9f, 0x2a, (byte) token.length}, token,
                new byte[]{(byte) 0x9f, 0x27, (byte) vasData.length}, vasData);
        return Bytes.concat(new byte[]{0x70, (byte) inner.length}, inner, new byte[]{(byte) 0x90, 0});
    }

    public static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
