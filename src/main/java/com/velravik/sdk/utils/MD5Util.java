/*
 * Hashes text to a 32-character lower-case hex string. Two characters are written per digest byte.
 */
package com.velravik.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private MD5Util() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text (null counts as ""). */
    public static String MD5Hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xF drops the sign extension of negative bytes. For example, byte
                // -1 gives (b >> 4) & 0xF = 15 and b & 0xF = 15, so it is written as "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this unchecked wrap is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
