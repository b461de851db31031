/*
 * File helpers: resolving and creating a named folder under the app's storage, deleting a single
 * file, and copying one file to another path through an 8 KB buffer.
 */
package dalnetro.risk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import dalnetro.risk.BaseApp;

public class FileUtil {
    // 应用目录下的子目录，不存在则创建
    public static String getFilePath(String dirName) {
        File root = BaseApp.getInstance().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (root == null) {
            root = BaseApp.getInstance().getFilesDir();
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Only regular files are deleted; a directory or a missing path returns false.
        return file.isFile() && file.delete();
    }

    public static boolean copyFiles(String src, String dst, boolean overwrite) {
        File from = new File(src);
        File to = new File(dst);
        // The source must be a regular file, and an existing target is replaced only when
        // overwrite is true.
        if (!from.isFile() || (to.exists() && !overwrite)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the copy.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
