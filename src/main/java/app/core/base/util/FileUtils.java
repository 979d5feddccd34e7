/*
 * Saves a bitmap as a full-quality JPEG file, creating any missing parent folders first, and lets
 * write failures reach the caller as IOException.
 */
package app.core.base.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public final class FileUtils {

    /** Writes the bitmap as JPEG to path, creating the parent folder. */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent, so no folder is made.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
