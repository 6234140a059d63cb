/*
 * Two static steps that each list the same .zip files in the activity's files directory: unzip
 * writes every entry of each archive beside it, and deleteZips removes every archive listed.
 * Callers run unzip first. deleteZips removes archives whether or not they unpacked. A failed
 * archive keeps any entries already written before the failure.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.a.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the .zip archives lying in the activity's files directory into that directory, and then
 * removes them.
 */
public class UnzipActivity {

    private static File[] zips(Activity activity) {
        File[] zips = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".zip"));
        // listFiles gives null when the directory cannot be listed; the empty array makes both
        // loops run zero times.
        return zips == null ? new File[0] : zips;
    }

    public static void unzip(Activity activity) {
        for (File zip : zips(activity)) {
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File file = new File(zip.getParentFile(), entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Entries such as game/main.js may come without a directory entry of their
                    // own, so parents are made here.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            } catch (IOException e) {
                // One failing archive is logged and skipped, and the loop goes on with the rest.
                LogUtil.e("UnzipActivity", "unzip failed: " + zip, e);
            }
        }
    }

    public static void deleteZips(Activity activity) {
        for (File zip : zips(activity)) {
            zip.delete();
        }
    }
}
