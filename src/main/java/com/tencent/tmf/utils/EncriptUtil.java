package com.tencent.tmf.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA encryption of the login password with the console's public key.
 */
public class EncriptUtil {

    /**
     * PEM text ("-----BEGIN PUBLIC KEY-----" ...) to the Base64 key body, without header, footer
     * and whitespace.
     */
    public static String extractRsaKey(String pem) {
        if (pem == null) {
            return "";
        }
        // Removes every "-----...-----" marker, then all whitespace including line breaks. A bare
        // Base64 body comes out with only its whitespace removed.
        return pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
    }

    /**
     * RSA/ECB/PKCS1Padding with the X.509 public key given as Base64 body; result in Base64.
     */
    public static String encrypt(String text, String publicKey) throws Exception {
        // The key goes through extractRsaKey, so both PEM text and a bare Base64 body are
        // accepted.
        byte[] keyBytes = Base64.getDecoder().decode(extractRsaKey(publicKey));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding limits the input length. With a 2048-bit key, at most 245 bytes of
        // UTF-8 text fit.
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
