/*
 * Checks EncriptUtil against the JDK's own RSA. A fresh 2048-bit public key is written out as PEM
 * text, EncriptUtil encrypts a password with the key it extracts from that text, and
 * RSA/ECB/PKCS1Padding decryption with the private key must give the same UTF-8 text back.
 */
package com.tencent.tmf.utils;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;

public class EncriptUtilTest {

    @Test
    public void loginPasswordDecryptsWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The MIME encoder breaks the Base64 into 64-character lines, so extractRsaKey is given
        // multi-line PEM input.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(pair.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";

        String sent = EncriptUtil.encrypt("pass 密码", EncriptUtil.extractRsaKey(pem));

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The password mixes ASCII and Chinese, so the round trip also checks that both sides use
        // UTF-8 bytes.
        assertEquals("pass 密码", new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));
    }
}
