/*
 * Receives the outcome of a storage permission request and, when it is granted, writes the held
 * bitmap as a JPEG into the shared image collection under DCIM/xfs, reporting the result by toast.
 * The activity supplies the ContentResolver and the toast context. A denied request shows a
 * permission message, and a null result throws.
 */
package app.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.OutputStream;

import androidx.fragment.app.FragmentActivity;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class ImageSaveCallback<T> implements Consumer<Boolean> {
    public final FragmentActivity activity;
    public final Bitmap bitmap;

    @Override
    public final void accept(Boolean bool) {
        OutputStream outputStream = null;
        if (bool != null) {
            boolean booleanValue = bool.booleanValue();
            if (booleanValue) {
                // The name is the current epoch milliseconds, so two saves in the same millisecond
                // get the same name.
                String relativePath = Environment.DIRECTORY_DCIM + "/xfs";
                String fileName = System.currentTimeMillis() + ".jpg";
                ContentValues contentValues = new ContentValues();
                contentValues.put("_display_name", fileName);
                contentValues.put("mime_type", "image/jpeg");
                contentValues.put("date_added", Long.valueOf(System.currentTimeMillis()));
                contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis()));
                // The relative_path column exists only from API 29; older versions use the
                // provider's default location.
                if (Build.VERSION.SDK_INT >= 29) {
                    contentValues.put("relative_path", relativePath);
                }
                // insert can return null, and that case is reported as a failure below.
                Uri insert = this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    if (insert != null) {
                        outputStream = this.activity.getContentResolver().openOutputStream(insert);
                        // Quality 100 is the highest JPEG quality setting.
                        this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        if (outputStream != null) {
                            outputStream.flush();
                        }
                        Toast.makeText(this.activity, "保存成功路径为/xfs/" + fileName, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.activity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                ToastUtils.showLong("没有存储权限");
            }
        } else {
            // A null permission result throws NullPointerException.
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public ImageSaveCallback(FragmentActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }
}
