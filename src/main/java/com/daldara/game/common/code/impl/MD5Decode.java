/*
 * Reverses MD5Encode.authEncode. It Base64-decodes the text and XORs it with the same key stream.
 * It then checks the 16-character prefix against md5(rest + keyHash). Empty input, bad Base64, a
 * short result or a failed check all return "".
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * MD5Encode.authEncode 的解密；密钥不对或文本无效时返回空串
 */
public class MD5Decode {

    public String authcodeDecode(String text, String key) {
        if (text == null || text.isEmpty()) return "";
        String keyHash = MD5Encode.md5(key == null ? "" : key);
        String data;
        try {
            data = new String(MD5Encode.crypt(Base64.decode(text, Base64.NO_WRAP), keyHash), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (data.length() < MD5Encode.CHECK_LENGTH) return "";
        String plain = data.substring(MD5Encode.CHECK_LENGTH);
        // A wrong key changes both the stream and the hash, so the prefix no longer matches and ""
        // is returned.
        return MD5Encode.md5(plain + keyHash).startsWith(data.substring(0, MD5Encode.CHECK_LENGTH)) ? plain : "";
    }
}
