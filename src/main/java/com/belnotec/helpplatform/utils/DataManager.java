/*
 * Measures and empties the app's internal and external cache directories by walking their file
 * trees recursively. getTotalCacheSize formats the summed byte count, and clearAllCache deletes
 * everything below both roots.
 */
package com.belnotec.helpplatform.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清理
 */
public class DataManager {

    /** 缓存总大小，如 "1.25MB" */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir() can return null when external storage is unavailable, and
        // getFolderSize counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Below 1 MiB the size is shown in KB, e.g. 524288 bytes gives "512.00KB", while 3145728
        // bytes gives "3.00MB".
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, so such a directory counts as empty.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** 删除目录下的全部内容，目录本身保留 */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied before delete(), because File.delete() does not remove a
                // non-empty directory.
                deleteDir(child);
                child.delete();
            }
        }
    }
}
