/*
 * Reads a successful card response into a VasDataOKResponse by walking a fixed tag-length-value
 * layout. An outer template tag with a one-byte length holds the mobile token field and then the
 * VAS data field, each with a two-byte tag and a one-byte length. Any status or tag mismatch
 * throws AssertionError.
 */
package com.caldenia.vas;

import com.caldenia.vas.utils.APDU;
import com.caldenia.vas.utils.B16;
import com.caldenia.vas.utils.Bytes;

public class VasDataResponseParser {

    public static final int VAS_DATA_TEMPLATE_TAG = 0x70;
    public static final int MOBILE_TOKEN_TAG = 0x9f2a;
    public static final int VAS_DATA_TAG = 0x9f27;

    public static VasDataOKResponse parse(byte[] bytes) {
        if (!APDU.OK_90_00(bytes)) {
            throw new AssertionError("Need *-90-00 response, got:" + B16.encode(bytes));
        }

        // Every length is a single byte, so the template and each field are at most 255 bytes
        // long. Example: 70 0A 9F2A 02 AA BB 9F27 02 CC DD gives token AA BB and data CC DD.
        if (Bytes.uint8(bytes, 0) != VAS_DATA_TEMPLATE_TAG) {
            throw new AssertionError();
        }
        int vasDataTemplateSize = Bytes.uint8(bytes, 1);

        // Bytes after the template, such as the trailing status word, are left out of allData.
        final byte[] allData = Bytes.slice(bytes, 2, 2 + vasDataTemplateSize);

        int mobileTokenTag = Bytes.uint16be(allData, 0);
        if (mobileTokenTag != MOBILE_TOKEN_TAG) {
            throw new AssertionError();
        }
        int mobileTokenSize = Bytes.uint8(allData, 2);
        int startMobileToken = 3;
        int endMobileToken = startMobileToken + mobileTokenSize;
        final byte[] mobileTokenData = Bytes.slice(allData, startMobileToken, endMobileToken);

        // The VAS data tag must directly follow the token; its offset comes from the token's
        // declared length.
        int vasDataTag = Bytes.uint16be(allData, endMobileToken);
        if (vasDataTag != VAS_DATA_TAG) {
            throw new AssertionError();
        }
        int vasDataSize = Bytes.uint8(allData, endMobileToken + 2);
        int startVasData = endMobileToken + 3;
        int endVasData = startVasData + vasDataSize;
        final byte[] vasData = Bytes.slice(allData, startVasData, endVasData);

        return new VasDataOKResponse(mobileTokenData, vasData);
    }




}
