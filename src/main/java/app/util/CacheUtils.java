/*
 * Deletes the app's cache and files directories and reports directory sizes. clearAppCache passes
 * each directory to the recursive deleteDir, which removes the directory itself along with its
 * contents. getDirSize sums file lengths recursively, and formatFileSize turns a byte count into a
 * KB, MB, GB or TB string.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    public static void clearAppCache(Context context) {
        //清除外部存储files文件夹
        deleteDir(context.getExternalFilesDir(null));
        //清除内部存储cache文件夹
        deleteDir(context.getCacheDir());
        //清除内部存储files文件夹
        deleteDir(context.getFilesDir());
        // Only the external cache waits for mounted storage; a null directory from any getter
        // counts as success in deleteDir, and all results are ignored here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //清除外部存储cache文件夹
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Depth first: children are removed before their directory, and the first failure returns
     * false at once, leaving the remaining entries in place; null returns true.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        boolean success = deleteDir(new File(dir, children[i]));
                        if (!success) {
                            return false;
                        }
                    }
                }

            }
            return dir.delete();
        } else {
            return true;
        }
    }

    public static long getDirSize(File file) throws Exception{
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable directory. The exception
            // that follows is caught here, so the size gathered so far is returned, 0 for a plain
            // file, and nothing escapes despite the throws clause.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                //如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getDirSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    public static  String formatFileSize(double fileSize) {
        //byte => kb
        double kb = fileSize / 1024;
        // Under 1024 bytes the result is "0KB"; each later step divides by 1024 and rounds half up
        // to two places, e.g. 1536 bytes gives "1.50KB" and 5242880 gives "5.00MB".
        if (kb < 1) {
            return "0KB";
        }
        //kb => mb
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+"KB";
        }
        //mb => gb
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+"MB";
        }
        //gb => tb
        double tb = gb / 1024;
        if (tb < 1) {
            return new BigDecimal(Double.toString(gb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+"GB";
        }
        return new BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+"TB";
    }

}
