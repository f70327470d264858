/*
 * Empties the app's internal and external cache directories, removing each entry depth-first so
 * folders are cleared before deletion, while the two cache roots themselves stay.
 */
package yus.app.shiyan.manager;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class DataCleanManager {

    /** 清除内部缓存和外部缓存目录中的文件 */
    public static void cleanAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles is null for a plain file, which ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
