/*
 * Resolves per-app cache subdirectories, preferring external cache storage when it is mounted, and
 * makes sure each resolved path exists as a directory. The image, crash and book getters pass
 * fixed subdirectory names to getAppCacheDir.
 */
package com.garveria.reader.base.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.garveria.reader.base.LBaseApplication;

import java.io.File;

public class CacheUtil {
    public static String getImageCacheDir() {
        return getAppCacheDir("ImageCache");
    }

    /**
     * 获取缓存目录
     * @param context   上下文
     * @param dirName   缓存的子目录名
     */
    public static String getCacheDirPath(Context context, String dirName) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            }
        }
        // Falls back to the internal cache when external storage is unmounted or its cache dir is
        // unavailable.
        if (cachePath == null) {
            File file = context.getCacheDir();
            if (file != null && file.exists()) {
                cachePath = file.getPath();
            }
        }
        return cachePath + File.separator + dirName;
    }

    public static String getAppCacheDir(String dirName) {
        String cacheDirPath = getCacheDirPath(LBaseApplication.getInstance(), dirName);
        createDir(cacheDirPath);
        return cacheDirPath;
    }

    public static String getCrashDir() {
        return getAppCacheDir("crash");
    }

    public static void createDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A plain file already at the path blocks the directory, so it is deleted and the
            // directory is made in its place; mkdirs results are not checked.
            if (file.isFile()) {
                file.delete();
                file.mkdirs();
            }
        }
    }

    public static String getBookDir() {
        return getAppCacheDir("Book");
    }
}
