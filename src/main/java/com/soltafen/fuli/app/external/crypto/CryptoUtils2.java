/*
 * One shared transform serves both this class and CryptoUtils. It builds a cipher for the given
 * algorithm, turns UTF-8 text into Base64 or reverses that, and wraps every failure in
 * IllegalStateException.
 */
package com.soltafen.fuli.app.external.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地安全存储的加解密：DES，密钥为给定的 8 位字符串，密文为 URL 安全的 Base64。
 */
public class CryptoUtils2 {

    public static String encrypt(String value, String key) {
        return transform(Cipher.ENCRYPT_MODE, value, key, "DES");
    }

    public static String decrypt(String value, String key) {
        return transform(Cipher.DECRYPT_MODE, value, key, "DES");
    }

    static String transform(int mode, String value, String key, String algorithm) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
            // DES needs exactly 8 key bytes, so a key with any other UTF-8 length fails here.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
            }
            // Decryption expects the same unpadded URL-safe form that encryption produces. Bad
            // Base64 throws IllegalArgumentException, which is also wrapped below.
            byte[] data = cipher.doFinal(Base64.getUrlDecoder().decode(value));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(algorithm + " " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}
