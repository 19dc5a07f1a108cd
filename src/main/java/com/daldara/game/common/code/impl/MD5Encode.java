/*
 * Encrypts text under a key. It prepends the first 16 hex digits of md5(text + keyHash), XORs the
 * UTF-8 bytes with an MD5 key stream and Base64-encodes the result. MD5Decode reverses this with
 * the same crypt() and md5().
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 带密钥的可逆加密（MD5 密钥流），输出 Base64 文本；MD5Decode 解密
 */
public class MD5Encode {

    /**
     * The check prefix is half of the 32 hex digits md5() returns. MD5Decode strips the same
     * count.
     */
    static final int CHECK_LENGTH = 16;

    public String authEncode(String text, String key) {
        String plain = text == null ? "" : text;
        String keyHash = md5(key == null ? "" : key);
        byte[] data = (md5(plain + keyHash).substring(0, CHECK_LENGTH) + plain).getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(crypt(data, keyHash), Base64.NO_WRAP);
    }

    /**
     * 与 MD5(keyHash + 块序号) 组成的密钥流异或，加解密相同
     */
    static byte[] crypt(byte[] data, String keyHash) {
        byte[] out = new byte[data.length];
        byte[] block = null;
        for (int i = 0; i < data.length; i++) {
            // A new 16-byte block begins every 16 bytes. Bytes 0 to 15 use digest(keyHash + "0")
            // and bytes 16 to 31 use digest(keyHash + "1"), so a 40-byte input uses blocks 0, 1
            // and 2.
            if (i % 16 == 0) block = digest(keyHash + i / 16);
            out[i] = (byte) (data[i] ^ block[i % 16]);
        }
        return out;
    }

    public static String md5(String text) {
        StringBuilder sb = new StringBuilder();
        // Writes each byte as two lowercase hex digits, so the result is always 32 characters
        // long.
        for (byte b : digest(text)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
