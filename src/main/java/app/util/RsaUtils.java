/*
 * Turns a UTF-8 string into Base64 RSA ciphertext, building the key and cipher anew on every call.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA (ECB, PKCS#1 v1.5 padding) with a Base64 X.509 public key; result as Base64.
 */
public class RsaUtils {

    public static String encrypt(String data, String publicKey) throws Exception {
        // MIME decoding skips line breaks, so wrapped keys decode.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Padding takes 11 bytes: a 2048-bit key encrypts at most 245 input bytes.
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
