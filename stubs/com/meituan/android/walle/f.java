/*
 * Stand-in for the APK channel reader (not served here). It reads the APK at the context's
 * ApplicationInfo.sourceDir, finds the APK Signing Block just before the central directory, takes
 * its ID-value pair 0x71777777 (a JSON object) and returns the value under the key.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class f {
    private static final int CHANNEL_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    /** "APK Sig Block 42" as two little-endian longs. */
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    /** The value under key in the channel pair; null when the file, block, pair or key is missing. */
    public static String a(Context context, String key) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String channel = channelJson(apk);
            if (channel == null) {
                return null;
            }
            JSONObject json = new JSONObject(channel);
            return json.has(key) ? json.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String channelJson(RandomAccessFile apk) throws IOException {
        int tail = (int) Math.min(apk.length(), EOCD_SIZE + 0xFFFF);
        ByteBuffer end = read(apk, apk.length() - tail, tail);
        // Takes the first signature met scanning back, unlike Walle, which also needs the record's
        // comment length to reach the file's end.
        for (int eocd = tail - EOCD_SIZE; eocd >= 0; eocd--) {
            if (end.getInt(eocd) != EOCD_SIGNATURE) {
                continue;
            }
            long centralDirectory = end.getInt(eocd + 16) & 0xFFFFFFFFL;
            if (centralDirectory < 32) {
                return null;
            }
            ByteBuffer footer = read(apk, centralDirectory - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI
                    || blockSize < 24 || blockSize > centralDirectory - 8) {
                return null;
            }
            // The size field before the pairs is skipped, unlike Walle, which rejects a block
            // whose header and footer sizes differ.
            ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
