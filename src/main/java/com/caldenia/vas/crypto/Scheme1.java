/*
 * Key scheme whose KDF shared info is a fixed ASCII label alone and whose AAD comes from the pass
 * type identifier. The identifier is therefore authenticated by GCM rather than mixed into the
 * key.
 */
package com.caldenia.vas.crypto;

import com.caldenia.vas.utils.Bytes;
import com.caldenia.vas.utils.Sha256;

public class Scheme1 implements IScheme {

    public final String passTypeIdentifier;

    public Scheme1(String passTypeIdentifier) {
        this.passTypeIdentifier = passTypeIdentifier;
    }

    @Override
    public byte[] getKDF_SharedInfo() {
        return Bytes.ascii("ApplePay encrypted VAS data");
    }

    @Override
    public byte[] getAES_AAD() {
        // concatenated header: SHA256([pass type Id])
        return Sha256.merchantId(passTypeIdentifier);
    }
}
