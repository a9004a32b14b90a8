/*
 * Delegates to CryptoUtils2.transform with AES. A key whose UTF-8 form is not 16, 24 or 32 bytes
 * makes it throw IllegalStateException.
 */
package com.soltafen.fuli.app.external.crypto;

import javax.crypto.Cipher;

/**
 * 与服务端约定的加解密（密码、验证码）：AES，密钥为给定字符串的 UTF-8 字节（16 位），
 * 密文为 URL 安全的 Base64，可直接作为请求参数。
 */
public class CryptoUtils {

    public static String encrypt(String value, String key) {
        return CryptoUtils2.transform(Cipher.ENCRYPT_MODE, value, key, "AES");
    }

    public static String decrypt(String value, String key) {
        return CryptoUtils2.transform(Cipher.DECRYPT_MODE, value, key, "AES");
    }
}
