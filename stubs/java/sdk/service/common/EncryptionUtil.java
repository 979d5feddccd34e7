// Stand-in for the Tencent huiyan SDK's encryption (all of its EncryptionUtil classes): the request key RSA-encrypted for the will server, answers AES-decrypted with it.
package sdk.service.common;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import facesdk.core.base.Requests;
import sdk.base.log.AppLogger;

public final class EncryptionUtil {

    /** The will server stand-in's public key. */
    private static final String SERVER_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1wY4QRWT7FjQr1kwmAyS4BQ1Q1YxYXMVfp9wLjgFI4BCgOkgsC0TgAYpNAilwyBI/o6JHPonN4CmNaDUnCNndde8p/oyUKgPSIGE2UGb/Z91lAgeonatyigH9Dgu9drPnDgv5OD+UKZ7Q9vDBxKtKpSCd9WDFUHKJCEPFRIrjeQIDAQAB";

    private EncryptionUtil() {
    }

    /** The key, RSA-encrypted under the server's public key, base64; null when that fails (the tag names the request in the log). */
    public static String encryptKey(String key, String tag) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(SERVER_KEY, Base64.NO_WRAP))));
            return Base64.encodeToString(rsa.doFinal(key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            AppLogger.e("EncryptionUtil", tag + " encryptKey failed:" + e);
            return null;
        }
    }

    /** enMsg is the answer's JSON, AES/ECB/PKCS5-encrypted with the request's key, base64. */
    public static <T> T decrypt(String enMsg, Class<T> type, String key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        String json = new String(aes.doFinal(Base64.decode(enMsg, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, type);
    }

    public static <T> void decryptWithCallback(String enMsg, Class<T> type, String key, Requests.Callback callback) throws Exception {
        callback.onResult(decrypt(enMsg, type, key));
    }
}
