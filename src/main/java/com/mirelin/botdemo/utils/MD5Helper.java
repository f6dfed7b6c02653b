/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, either all 32 characters or
 * the middle 16.
 */
package com.mirelin.botdemo.utils;

import java.security.MessageDigest;

/**
  * Md5加密 32位 16位
 */
public class MD5Helper {
    // 32位加密
    public static String encrypt32(String str) {
        try {
            // getBytes uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < j; i++) {
                // Each byte is masked to 0-255 and written as two hex digits, with a zero added
                // below 16, so 0x0a becomes 0a and the result is always 32 characters.
                int tmp = md[i] & 0xff;

                if (tmp < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(tmp));

            }
            return buf.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // 16位加密
    public static String encrypt16(String str) {
        // Keeps hex characters 8 through 23, the middle 16 of the 32.
        return encrypt32(str).substring(8, 24);
    }

    /**
     * Prints both forms of one sample string.
     */
    public static void main(String[] args) {
        System.out.println(encrypt32("22222222222,./.,./.,./!@#$%^&*()"));
        System.out.println(encrypt16("22222222222,./.,./.,./!@#$%^&*()"));
    }
}
