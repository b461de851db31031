/*
 * Measures the total byte size of a file or directory tree as a formatted string, and empties a
 * directory by deleting its contents depth first.
 */
package dalnetro.risk.utils;

import java.io.File;
import java.math.BigDecimal;

// 缓存大小与清理
public class DataCleanManager {
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    public static void cleanCustomCache(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (File item : dir.listFiles()) {
                // Subdirectories are emptied before their delete, because File.delete fails on a
                // non-empty directory; dir itself is kept.
                if (item.isDirectory()) {
                    cleanCustomCache(item);
                }
                item.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles gives null for a plain file, so that file's own length is its size.
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // Example: 1,572,864 bytes becomes 1.5 MB and prints as "1.50MB"; from 1024 MB upward the
        // value is divided again and printed in GB.
        double mb = size / 1024 / 1024;
        if (mb < 1024) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(mb / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
