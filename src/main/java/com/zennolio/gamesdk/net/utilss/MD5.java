/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.zennolio.gamesdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

    public static String getMD5String(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Each byte takes two digits with a leading zero, so 10 becomes 0a and -1 becomes
                // ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
