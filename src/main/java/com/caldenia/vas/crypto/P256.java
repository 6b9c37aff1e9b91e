package com.caldenia.vas.crypto;

import com.caldenia.vas.utils.B64;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

public class P256 {

    /**
     * The curve lookup happens once, when the class loads. Every point here belongs to this curve.
     */
    private static final String curveName = "P-256";
    private static final ECNamedCurveParameterSpec namedCurve = ECNamedCurveTable.getParameterSpec(curveName);
    private static final ECCurve curve = namedCurve.getCurve();

    public static ECPoint derivePublic(BigInteger privateKey) {
        return namedCurve.getG().multiply(privateKey).normalize();
    }

    /**
     * Element 1 of the outer DER sequence holds the point as a bit string. It must be 65 bytes
     * (uncompressed) or 33 bytes (compressed).
     */
    public static ECPoint pointFromBase64EncryptionPublicKey(String encryptionPublicKey) {
        byte[] encoded = B64.decode(encryptionPublicKey);
        ASN1InputStream asn1InputStream = new ASN1InputStream(encoded);
        try {
            ASN1Primitive primitive = asn1InputStream.readObject();
            DLSequence sequence = (DLSequence) primitive;
            ASN1Encodable derEncodable = sequence.getObjectAt(1);
            DERBitString derBitString = (DERBitString) derEncodable;
            byte[] bytes = derBitString.getBytes();

            // uncompressed (65 bytes) or compressed (33 bytes) point
            if (bytes.length != 65 && bytes.length != 33) {
                throw new AssertionError();
            }
            return decodePoint(bytes);

        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Element 1 of the DER sequence is the private key octet string, and any length other than 32
     * bytes is rejected. The bytes are read as an unsigned big-endian number.
     */
    public static BigInteger privateFromBase64PrivateKey(String base64) {
        // decode DER encoded and get the 32 bytes from inside,
        // the private key scalar of P-256
        byte[] encoded = B64.decode(base64);
        ASN1InputStream asn1InputStream = new ASN1InputStream(encoded);
        try {
            ASN1Primitive primitive = asn1InputStream.readObject();
            DLSequence sequence = (DLSequence) primitive;
            ASN1Encodable derEncodable = sequence.getObjectAt(1);
            DEROctetString derOctetString = (DEROctetString) derEncodable;
            byte[] octets = derOctetString.getOctets();
            if (octets.length != 32) {
                throw new AssertionError();
            }
            return new BigInteger(1, octets);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * The first byte selects the encoding: 02 or 03 for compressed and 04 for uncompressed.
     */
    public static ECPoint decodePoint(byte[] bytes) {
        // Consider adding checks that help to validate points, see Guide to Elliptic Curve
        // Cryptography book, chapter 4.3. For example, point coordinates must lie in Fq.
        // But at the end of the day this is all integers mod q anyway.
        return curve.decodePoint(bytes);
    }

}
