/*
 * Key scheme that folds the pass type identifier into the KDF shared info and uses no AAD, so
 * Aes256gcm skips updateAAD.
 */
package com.caldenia.vas.crypto;

import com.caldenia.vas.utils.Bytes;
import com.caldenia.vas.utils.Sha256;

public class Scheme2 implements IScheme {

    public final String passTypeIdentifier;

    public Scheme2(String passTypeIdentifier) {
        this.passTypeIdentifier = passTypeIdentifier;
    }

    @Override
    public byte[] getKDF_SharedInfo() {
        return sharedInfo(passTypeIdentifier);
    }

    /**
     * The layout is one length byte, the 13-byte algorithm name, the fixed label, then
     * Sha256.merchantId of the identifier; the check keeps the name equal to the 13 its length
     * prefix states.
     */
    public static byte[] sharedInfo(String passTypeIdentifier) {

        byte[] id_aes256gcm = Bytes.ascii("id-aes256-GCM");
        if (id_aes256gcm.length != 13) {
            throw new AssertionError();
        }
        return Bytes.concat(
                new byte[]{(byte) id_aes256gcm.length},
                id_aes256gcm,
                Bytes.ascii("ApplePay encrypted VAS data"),
                Sha256.merchantId(passTypeIdentifier));
    }

    @Override
    public byte[] getAES_AAD() {
        return null;
    }
}
