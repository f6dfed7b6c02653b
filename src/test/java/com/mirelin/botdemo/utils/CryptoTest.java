/*
 * Checks the DES, Base64 and MD5 helpers against known values: a DES round trip, the JDK encoder,
 * and fixed MD5 digests, including the printed output of MD5Helper.main.
 */
package com.mirelin.botdemo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Base64;
import org.junit.Test;

public class CryptoTest {
    @Test
    public void desRoundTrips() throws Exception {
        // DES takes an 8-byte key. The plaintext mixes in a non-ASCII character so that the round
        // trip also covers the multi-byte encoding.
        String key = "k3y-8chr";
        String secret = EncryptUtils.encryptDES("card 卡 123", key);
        assertEquals("card 卡 123", EncryptUtils.decryptDES(secret, key));
    }

    @Test
    public void base64MatchesJdk() {
        byte[] all = {0, -1, 65, 127, -128, 42};
        // Prefix lengths 0 through 6 cover the empty case and every remainder mod 3, which means
        // every padding case.
        for (int n = 0; n <= all.length; n++) {
            byte[] data = Arrays.copyOf(all, n);
            String jdk = Base64.getEncoder().encodeToString(data);
            assertEquals(jdk, new String(BASE64.encode(data)));
            assertArrayEquals(data, BASE64.decode(jdk.toCharArray()));
        }
    }

    @Test
    public void md5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Helper.encrypt32("abc"));
        // The 16-character digest is the middle of the 32-character one, characters 8 to 23:
        // "900150983cd24fb0..." gives "3cd24fb0d6963f7d".
        assertEquals("3cd24fb0d6963f7d", MD5Helper.encrypt16("abc"));
        // stdout is swapped for a buffer so main's output can be compared, and it is restored in
        // finally even if main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            MD5Helper.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String s = "22222222222,./.,./.,./!@#$%^&*()";
        assertEquals(MD5Helper.encrypt32(s) + "\n" + MD5Helper.encrypt16(s) + "\n", out.toString());
    }
}
