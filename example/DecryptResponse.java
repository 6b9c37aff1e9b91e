/*
 * Decrypts one reader response given on the command line. The hex response is parsed into token
 * and VAS data, and the data is split into fields. The merchant key and scheme are then loaded,
 * and Decrypter returns the timestamp and message, which are printed with the token and fields.
 * Any failure, including a missing argument or an AssertionError from parsing or the key check, is
 * printed to stderr and exits with status 1.
 */
import com.caldenia.vas.EncryptedVasData;
import com.caldenia.vas.VasDataOKResponse;
import com.caldenia.vas.VasDataResponseParser;
import com.caldenia.vas.crypto.Decrypted;
import com.caldenia.vas.crypto.Decrypter;
import com.caldenia.vas.crypto.IScheme;
import com.caldenia.vas.crypto.KeyPair;
import com.caldenia.vas.crypto.Scheme1;
import com.caldenia.vas.crypto.Scheme2;
import com.caldenia.vas.utils.B16;

/**
 * Decrypts one reader's response, as a terminal would.
 * Arguments: private key (base64 DER), pass type identifier, scheme (1 or 2), response (hex).
 */
public class DecryptResponse {

    public static void main(String[] args) {
        try {
            VasDataOKResponse response = VasDataResponseParser.parse(B16.decode(args[3]));
            EncryptedVasData encryptedVasData = response.parseEncryptedVasData();
            KeyPair keyPair = KeyPair.fromBase64Der(args[0]);
            // Any scheme argument other than "1" selects Scheme2.
            IScheme scheme = args[2].equals("1") ? new Scheme1(args[1]) : new Scheme2(args[1]);
            Decrypted decrypted = new Decrypter().decryptVASData(encryptedVasData, keyPair, scheme);
            System.out.println("mobileToken=" + B16.encode(response.mobileToken));
            System.out.println(encryptedVasData);
            System.out.println("timestamp=" + decrypted.timestamp.toInstant());
            System.out.println("message=" + decrypted.message);
        } catch (Throwable e) {
            System.err.println("error: " + e);
            System.exit(1);
        }
    }
}
