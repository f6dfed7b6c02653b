/*
 * Encodes bytes to Base64 characters with = padding and decodes them back, using a char table for
 * output and a 256-entry reverse table for input.
 */
package com.mirelin.botdemo.utils;

/**
 * Base64编码解码
 * */
public class BASE64 {
    private static char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Maps each 8-bit char value to its 6-bit digit, or -1 for anything else, so decode skips
     * padding, whitespace and unknown characters.
     */
    private static byte[] codes = new byte[256];
    static {
        for (int i = 0; i < 256; i ++) codes[i] = -1;
        for (int i = 'A'; i <= 'Z'; i ++) codes[i]      = (byte)(i - 'A');
        for (int i = 'a'; i <= 'z'; i ++) codes[i]      = (byte)(i - 'a' + 26);
        for (int i = '0'; i <= '9'; i ++) codes[i]      = (byte)(i - '0' + 52);
        codes['+'] = 62;
        codes['/'] = 63;
    }

    public static char[] encode(byte[] data) {
        int  s = 0;
        int  d = 0;
        // Every 3 input bytes become 4 chars, rounding up: 1 byte gives 4, 4 bytes give 8.
        char[] r = new char[(data.length + 2) / 3 * 4];
        while (s < data.length) {
            // Packs up to three bytes into 24 bits; b records whether the second and third bytes
            // existed, and a missing byte writes index 64, the = sign. The single byte 0x4D gives
            // groups 19 and 16 plus two pads, so TQ==.
            int i = (data[s++] & 0xff) << 8;
            int b = 0;
            if (s < data.length) {
                i |= (data[s++] & 0xff);
                b |= 1;
            }
            i <<= 8;
            if (s < data.length) {
                i |= (data[s++] & 0xff);
                b |= 2;
            }
            r[d + 3] = alphabet[(b & 2) != 0 ? (i & 0x3f) : 64];
            i >>= 6;
            r[d + 2] = alphabet[(b & 1) != 0 ? (i & 0x3f) : 64];
            i >>= 6;
            r[d + 1] = alphabet[i & 0x3f];
            i >>= 6;
            r[d + 0] = alphabet[i & 0x3f];
            d += 4;
        }
        return r;
    }

    public static byte[] decode(char[] src) {
        int  sp = 0;
        // 3 bytes per 4 chars less one per trailing =, so TQ== gives 1; input whose length is not
        // a multiple of 4, or that holds skipped chars, makes the count differ and raises the
        // Error below.
        int  slen = (src.length + 3) / 4 * 3;
        if (src.length > 0 && src[src.length - 1] == '=')
            slen--;
        if (src.length > 1 && src[src.length - 2] == '=')
            slen--;
        byte[] dst = new byte[slen];
        int    bits = 0;
        int    shiftto = 0;
        for (int i = 0; i < src.length; i ++) {
            int b = codes[src[i] & 0xff];
            if (b < 0)
                continue;
            bits += 6;
            // Gathers 6 bits per valid char and emits the top byte whenever 8 or more are pending;
            // higher bits shift out and are never read.
            shiftto = (shiftto << 6) | b;
            if (bits >= 8) {
                bits -= 8;
                dst[sp++] = (byte)((shiftto >> bits) & 0xff);
            }
        }
        if (sp != dst.length)
            throw new Error("miscalculated data length!");
        return dst;
    }
}
