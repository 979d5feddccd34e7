// Stand-in for the Tencent huiyan face SDK's capture screen: takes one picture from the device camera and reports it (in will mode after its face page's will check, FaceWillFragment).
package com.tencent.cloud.huiyansdkface.facelight.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.net.FaceServer;
import com.tencent.cloud.huiyansdkface.facelivesdk.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FaceCaptureActivity extends Activity {

    public static final String EXTRA_FACE_ID = "wbcf_face_id";
    public static final String EXTRA_WILL = "wbcf_will";
    public static final String EXTRA_PARAMS = "wbcf_params";
    private static final int REQUEST_CAPTURE = 1;

    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbcf_face_capture);
        findViewById(R.id.wbcf_capture_button).setOnClickListener(v -> capture());
        findViewById(R.id.wbcf_capture_cancel).setOnClickListener(v -> cancel());
    }

    private void capture() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            fail(FaceServer.CODE_NO_FACE, "未找到相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Bitmap picture = resultCode == RESULT_OK ? readPicture(data) : null;
        if (picture == null) {
            fail(FaceServer.CODE_NO_FACE, "未检测到人脸");
            return;
        }
        ((ImageView) findViewById(R.id.wbcf_capture_preview)).setImageBitmap(picture);
        ((TextView) findViewById(R.id.wbcf_capture_tip)).setText("已提交审核,请等待结果");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        FaceServer.upload(getIntent().getStringExtra(EXTRA_FACE_ID), Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        if (getIntent().getBooleanExtra(EXTRA_WILL, false)) {
            // will mode: the face page asks its question and hears the answer first
            getFragmentManager().beginTransaction().add(R.id.wbcf_capture_will, FaceWillFragment.of(picture)).commit();
            return;
        }
        report(new WbFaceVerifyResult(true, null));
    }

    /** The will check's end (a null code: passed). */
    void willDone(String code, String desc) {
        report(new WbFaceVerifyResult(code == null, code == null ? null : new WbFaceError(code, desc)));
    }

    private Bitmap readPicture(Intent data) {
        if (data == null) {
            return null;
        }
        Bundle extras = data.getExtras();
        if (extras != null && extras.get("data") instanceof Bitmap) {
            return (Bitmap) extras.get("data");
        }
        Uri uri = data.getData();
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private void cancel() {
        fail(FaceServer.CODE_CANCEL, "用户取消");
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void fail(String code, String desc) {
        report(new WbFaceVerifyResult(false, new WbFaceError(code, desc)));
    }

    private void report(WbFaceVerifyResult result) {
        if (reported) {
            return;
        }
        reported = true;
        finish();
        WbCloudFaceVerifySdk.getInstance().finish(result);
    }
}
