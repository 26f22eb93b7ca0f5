/*
 * Produces lowercase hexadecimal MD5 digests of UTF-8 text, and builds login tokens from them.
 */
package com.belnotec.helpplatform.utils;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * MD5加密
 */
public class MD5Coding {

    /** 32位小写MD5 */
    public static String encode(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff removes sign extension, so each byte gives exactly two hex digits (for
                // example, -1 becomes ff). 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 每次登录生成新的token */
    public static String getToken() {
        // The input is a random UUID plus the current time, so each call produces a new
        // 32-character value.
        return encode(UUID.randomUUID().toString() + System.currentTimeMillis());
    }
}
