package app.util;

import android.content.Context;

import java.io.File;

import app.base.BaseApplication;

public class StorageUtils {

    /**
     * The app's own files directory on external storage, or internal storage when there is none.
     */
    public static File getAppDirectory() {
        Context context = BaseApplication.currentInstance();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
