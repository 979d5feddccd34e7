/*
 * Saves images to the shared image collection under DCIM/xfs. saveBitmap first asks for the
 * storage write permission through RxPermissions and lets ImageSaveCallback do the writing for
 * each result. saveFileToGallery copies an existing file straight into a new MediaStore entry
 * without asking for any permission. Both methods name the entry after the current epoch
 * milliseconds and set relative_path only on API 29 and later.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageSaver {

    /**
     * Shared instance through which both save methods are reached.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public final void saveBitmap(Bitmap bitmap, FragmentActivity activity) {
            Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            // RxPermissions needs a FragmentActivity; the subscription delivers true when the
            // permission is granted and false when it is denied.
            com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
            rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new ImageSaveCallback(activity, bitmap));
        }

        public final void saveFileToGallery(File file, Context context) {
            Intrinsics.checkParameterIsNotNull(file, "file");
            Intrinsics.checkParameterIsNotNull(context, "context");
            String relativePath = Environment.DIRECTORY_DCIM + "/xfs";
            String fileName = System.currentTimeMillis() + ".jpg";
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "image/jpeg");
            contentValues.put("date_added", Long.valueOf(System.currentTimeMillis()));
            contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis()));
            if (Build.VERSION.SDK_INT >= 29) {
                contentValues.put("relative_path", relativePath);
            }
            Uri insert = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                if (insert != null) {
                    outputStream = context.getContentResolver().openOutputStream(insert);
                    // The source file is opened through the ContentResolver as a file Uri.
                    inputStream = context.getContentResolver().openInputStream(Uri.fromFile(file));
                    byte[] bArr = new byte[1024];
                    // Copies in 1024-byte chunks until read returns zero or less (-1 at end of
                    // stream); only then is the output flushed and the success message scheduled.
                    while (true) {
                        Integer valueOf;
                        if (inputStream != null) {
                            valueOf = Integer.valueOf(inputStream.read(bArr));
                        } else {
                            // A null input stream throws inside the try, so it ends in the catch
                            // and is only printed.
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        if (valueOf.intValue() > 0) {
                            if (outputStream != null) {
                                outputStream.write(bArr, 0, valueOf.intValue());
                            }
                        } else {
                            if (outputStream != null) {
                                outputStream.flush();
                            }
                            // The success toast is posted to the UI thread with Anko, so the copy
                            // itself may run on a worker thread.
                            org.jetbrains.anko.AsyncKt.runOnUiThread(context, new SaveSuccessAction(context, fileName));
                            break;
                        }
                    }
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor; the shared companion instance is created
         * through it.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker f_2Var) {
            this();
        }
    }
}
