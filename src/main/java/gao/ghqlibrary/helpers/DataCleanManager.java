/*
 * Measures and deletes the files under the app's internal cache directory, and also under the
 * external cache directory when external storage reports MEDIA_MOUNTED. getTotalCacheSize adds up
 * both trees with getFolderSize and passes the byte total to getFormatSize. clearAllCache walks
 * the same directories with deleteDir. Each method reads the storage state on its own, so a mount
 * change between the two calls can make them cover different directories.
 */
package gao.ghqlibrary.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小和清除: the internal cache dir and, when mounted, the external one.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null even while storage is mounted; getFolderSize
            // counts null as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything inside dir; dir itself stays.
     */
    private static void deleteDir(File dir) {
        // A null entry or a plain file has nothing inside to empty; the caller's loop deletes a
        // plain file itself.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The recursion empties a subdirectory first, because File.delete cannot remove a
            // directory that still has entries.
            deleteDir(file);
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file counts its length, while a directory adds nothing of its own beyond its
        // contents.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a directory then counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File item : files) {
                size += getFolderSize(item);
            }
        }
        return size;
    }

    /**
     * 格式化单位, e.g. "0K", "12.50KB", "3.20MB".
     */
    private static String getFormatSize(double size) {
        // Under 1024 bytes the result is "0K". For example, 12800 bytes is 12.5 KB and gives
        // "12.50KB", and 3355443 bytes is about 3276.8 KB and gives "3.20MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // The unit stops at TB, so larger sizes keep growing in that unit: 2048 TB stays
        // "2048.00TB".
        while (kiloByte >= 1024 && unit < units.length - 1) {
            kiloByte /= 1024;
            unit++;
        }
        // HALF_UP rounds to two decimals, and toPlainString keeps very large values out of
        // exponent notation.
        return new BigDecimal(kiloByte).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }
}
