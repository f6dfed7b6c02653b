/*
 * Copies a raw resource into memory in 8192-byte chunks, then decodes it once as UTF-8.
 */
package com.mirelin.botdemo.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * The raw resource's text, read as UTF-8.
     */
    public static String readTextFromRaw(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream. Decoding only after the loop keeps a multi-byte
            // character split across two chunks intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Makes a read failure unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
