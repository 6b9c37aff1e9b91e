/*
 * Holds a P-256 private scalar with its public point and does the recipient side of ECDH. The
 * public point is either derived from the private key or checked against it. pubHash identifies
 * the key to incoming payloads, and deriveSharedGetX gives the x coordinate that Decrypter turns
 * into key material.
 */
package com.caldenia.vas.crypto;

import com.caldenia.vas.utils.B16;
import com.caldenia.vas.utils.Sha256;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.math.ec.ECPoint;

public class KeyPair {


    public final BigInteger privateKey;
    public final ECPoint publicKey;

    public KeyPair(BigInteger privateKey) {
        this(privateKey, null);
    }

    /**
     * Hashes the public point's x coordinate as 32 big-endian bytes, zero-padded by the 64-digit
     * format.
     */
    public byte[] pubHash(){
        String X = String.format("%064x", publicKey.getXCoord().toBigInteger());
        if (X.length() != 64)
            throw new AssertionError();
        // the first four bytes of this hash are the payload's public key hash
        return Sha256.digest(B16.decode(X));
    }

    public byte[] pubHashFirst4Bytes(){
        return Arrays.copyOfRange(pubHash(), 0, 4);
    }

    /**
     * A supplied public point must equal the one derived from the private key, or AssertionError
     * is thrown; null means derive it.
     */
    KeyPair(BigInteger privateKey, ECPoint publicKey) {
        this.privateKey = privateKey;
        if (publicKey != null) {
            if (!P256.derivePublic(privateKey).equals(publicKey)) {
                throw new AssertionError("private/public mismatch");
            }
            this.publicKey = publicKey;
        } else {
            this.publicKey = P256.derivePublic(privateKey);
        }
    }

    /**
     * normalize puts the point in affine form so that its x coordinate can be read directly.
     */
    public ECPoint deriveShared(ECPoint theirPublic) {
        return theirPublic.multiply(
                this.privateKey
        ).normalize();
    }


    public BigInteger deriveSharedGetX(ECPoint theirPublic) {
        ECPoint derived = deriveShared(theirPublic);
        return derived.getXCoord().toBigInteger();
    }


    /**
     * Only the private scalar is read from the DER; the public point is then derived from it.
     */
    public static KeyPair fromBase64Der(String b64payload) {
        BigInteger prv = P256.privateFromBase64PrivateKey(b64payload);
        return new KeyPair(prv);
    }

}
