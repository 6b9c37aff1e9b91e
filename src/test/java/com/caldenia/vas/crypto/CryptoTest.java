/*
 * Round-trip crypto tests. Sealer encrypts with the JDK, and decrypt wraps the payload in a
 * response, parses it and decrypts it with a KeyPair loaded from the merchant's SEC1 key. One
 * merchant key serves all tests. The tests cover key loading, both schemes, and the errors for a
 * foreign key, tampered bytes and mismatched scheme or pass identifier.
 */
package com.caldenia.vas.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.caldenia.vas.Sealer;
import com.caldenia.vas.VasDataResponseParser;

import java.security.interfaces.ECPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;

public class CryptoTest {

    static final String PASS = "pass.com.example.loyalty";
    /**
     * The non-ASCII letters mean decryption must decode the message as UTF-8 for it to match.
     */
    static final String MESSAGE = "Grüße, member 0042 since 2019, tier gold, points 12345";
    static final java.security.KeyPair MERCHANT;

    static {
        try {
            // A static initializer cannot throw checked exceptions, so key generation errors are
            // rethrown unchecked.
            MERCHANT = Sealer.newKey();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Decrypted decrypt(byte[] payload, java.security.KeyPair merchant, IScheme scheme) throws Exception {
        byte[] response = Sealer.response(new byte[]{1, 2, 3, 4}, payload);
        return new Decrypter().decryptVASData(
                VasDataResponseParser.parse(response).parseEncryptedVasData(),
                KeyPair.fromBase64Der(Sealer.privateBase64Der(merchant)), scheme);
    }

    @Test
    public void loadsMerchantKeyAndHash() throws Exception {
        KeyPair keyPair = KeyPair.fromBase64Der(Sealer.privateBase64Der(MERCHANT));
        java.security.spec.ECPoint w = ((ECPublicKey) MERCHANT.getPublic()).getW();
        // The point derived from the loaded private key must equal the JDK's own public point.
        assertEquals(w.getAffineX(), keyPair.publicKey.getAffineXCoord().toBigInteger());
        assertEquals(w.getAffineY(), keyPair.publicKey.getAffineYCoord().toBigInteger());
        assertArrayEquals(Arrays.copyOf(Sealer.sha256(Sealer.x(MERCHANT)), 4), keyPair.pubHashFirst4Bytes());
    }

    @Test
    public void readsEncryptionPublicKey() throws Exception {
        // getEncoded on the JDK public key gives X.509 SubjectPublicKeyInfo.
        String spki = Base64.getEncoder().encodeToString(MERCHANT.getPublic().getEncoded());
        KeyPair keyPair = KeyPair.fromBase64Der(Sealer.privateBase64Der(MERCHANT));
        assertEquals(keyPair.publicKey, P256.pointFromBase64EncryptionPublicKey(spki));
    }

    @Test
    public void decryptsScheme1() throws Exception {
        Decrypted decrypted = decrypt(Sealer.seal(MERCHANT, 1, PASS, 820000000, MESSAGE), MERCHANT, new Scheme1(PASS));
        assertEquals(new Date(EpochDate.EPOCH_MS + 820000000000L), decrypted.timestamp);
        assertEquals(MESSAGE, decrypted.message);
    }

    @Test
    public void decryptsScheme2() throws Exception {
        // 0xfffffffe exceeds the signed 32-bit range, so only an unsigned read of the timestamp
        // bytes gives this date. The long literal keeps the millisecond product from overflowing.
        Decrypted decrypted = decrypt(Sealer.seal(MERCHANT, 2, PASS, 0xfffffffeL, MESSAGE), MERCHANT, new Scheme2(PASS));
        assertEquals(new Date(EpochDate.EPOCH_MS + 0xfffffffeL * 1000), decrypted.timestamp);
        assertEquals(MESSAGE, decrypted.message);
        assertEquals("", decrypt(Sealer.seal(MERCHANT, 2, PASS, 1, ""), MERCHANT, new Scheme2(PASS)).message);
    }

    @Test
    public void refusesPayloadForAnotherKey() throws Exception {
        // Sealed for a fresh key, so the 4-byte key hash prefix does not match MERCHANT.
        byte[] payload = Sealer.seal(Sealer.newKey(), 1, PASS, 1, MESSAGE);
        AssertionError error = assertThrows(AssertionError.class, () -> decrypt(payload, MERCHANT, new Scheme1(PASS)));
        assertEquals("Incorrect key!", error.getMessage());
    }

    @Test
    public void refusesTamperedOrMismatchedPayload() throws Exception {
        byte[] payload = Sealer.seal(MERCHANT, 1, PASS, 1, MESSAGE);
        // Index 36 is the first encrypted timestamp byte, after the 4-byte hash and the 32-byte x.
        // The last index lies in the tag, and either flip must fail authentication.
        for (int index : new int[]{36, payload.length - 1}) {
            byte[] flipped = payload.clone();
            flipped[index] ^= 1;
            assertDecryptError(flipped, new Scheme1(PASS));
        }
        // A wrong scheme or pass identifier changes the authenticated data or the derived key, so
        // decryption must fail the same way.
        assertDecryptError(payload, new Scheme2(PASS));
        assertDecryptError(payload, new Scheme1(PASS + "x"));
        assertDecryptError(Sealer.seal(MERCHANT, 2, PASS, 1, MESSAGE), new Scheme2(PASS + "x"));
    }

    static void assertDecryptError(byte[] payload, IScheme scheme) {
        RuntimeException error = assertThrows(RuntimeException.class, () -> decrypt(payload, MERCHANT, scheme));
        // The error message doubles as the failure text.
        assertTrue(error.getMessage(), error.getMessage().startsWith("decrypt error"));
    }
}
