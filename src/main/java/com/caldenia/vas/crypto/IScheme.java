/*
 * Supplies the KDF shared info and AES associated data that differ between decryption schemes.
 */
package com.caldenia.vas.crypto;

public interface IScheme {

    byte[] getKDF_SharedInfo();

    byte[] getAES_AAD();

}
