// Stand-in for the app's native request-signing library (libmyndk, com.cxy.myndk.Cmd5Utils),
// which cannot be had: stringFromJNI(s) answers the MD5 digest of s as lower-case hex, in Java.
package com.cxy.myndk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cmd5Utils {

    public String stringFromJNI(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
