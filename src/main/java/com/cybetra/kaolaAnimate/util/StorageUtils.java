/*
 * Static helpers for external storage, files by path, a local timestamp and an MD5 hex signature.
 * None of them keeps state between calls.
 */
package com.cybetra.kaolaAnimate.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StorageUtils {
    /** Below this many free bytes the storage counts as full. */
    private static final long LOW_STORAGE_BYTES = 10L * 1024 * 1024;

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Compares the bytes the app may use on the external storage root with LOW_STORAGE_BYTES.
     * Exactly 10,485,760 free bytes does not count as low.
     */
    public static boolean isStorageLow() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return stat.getAvailableBytes() < LOW_STORAGE_BYTES;
    }

    /**
     * Deletes the files below the folder, sub-folders included, and keeps the folder itself.
     */
    public static void deleteFilesInDir(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null when the path is missing, is not a folder or cannot be read, so
        // those cases do nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A folder is emptied first because File.delete removes only empty folders. The
            // boolean from each delete is ignored.
            if (file.isDirectory()) {
                deleteFilesInDir(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 0 for a file that does not exist.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    public static boolean deleteFile(String path) {
        // True only when the file or empty folder was removed; a missing path gives false.
        return new File(path).delete();
    }

    public static String currentTimestamp() {
        // Year, month, day, 24-hour hour, minute and second, each zero-padded, give 14 digits.
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * The request signature of the membership server: hex MD5 of app id, key and timestamp.
     */
    public static String buildEncodedSign(String appId, String appKey, String timestamp) {
        try {
            // The three strings are joined with no separator before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest((appId + appKey + timestamp).getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, and %02x keeps the leading zero
                // (10 becomes 0a). The 16-byte digest therefore gives 32 lowercase hex characters.
                sign.append(String.format("%02x", b & 0xff));
            }
            return sign.toString();
        } catch (Exception e) {
            // getInstance and getBytes declare checked exceptions; wrapping them as
            // IllegalStateException means callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
