/*
 * Reads text files shipped in the app's assets into strings.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsManager {
    /** The whole text of an assets file, read as UTF-8. */
    public static String getTextFromAssetsFile(Context context, String fileName) throws IOException {
        // try-with-resources closes the asset stream even when reading throws, and the IOException
        // then reaches the caller.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters whole
            // across the 4096-byte chunk borders.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
