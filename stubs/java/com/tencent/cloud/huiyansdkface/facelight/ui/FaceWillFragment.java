// Stand-in for the Tencent huiyan SDK's face page in will mode: logs in to the will server, shows the project's WillFragment with the question, feeds it the camera's picture as preview frames, then has the answers compared and the will video uploaded.
package com.tencent.cloud.huiyansdkface.facelight.ui;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.WbFaceWillRes;
import com.tencent.cloud.huiyansdkface.facelight.net.model.result.LoginResult;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.WbFaceWillImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.face.will.WillFragment;
import app.task.TaskExecutor;
import app.will.api.AnimationFinishListener;
import sdk.base.thread.ThreadUtils;
import sdk.base.core.listener.PixelCopyListener;
import sdk.core.api.BitmapScreenshotTask;
import sdk.core.api.ErrorInfo;
import sdk.core.api.FaceView;
import sdk.core.api.WbFaceCallback;
import sdk.core.api.WillCallback;
import sdk.core.api.WillParam;

public class FaceWillFragment extends Fragment implements FaceView, WillCallback, PixelCopyListener, BitmapScreenshotTask {

    /** The will page's preview size (the will video's). */
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    public final WbFaceWillImpl will = new WbFaceWillImpl(null);
    private final Handler main = new Handler(Looper.getMainLooper());
    private TextView tips;
    private TextView hint;
    private Bitmap picture;
    private WillParam param;
    private byte[] frame;
    private boolean ended;

    public static FaceWillFragment of(Bitmap picture) {
        FaceWillFragment page = new FaceWillFragment();
        page.picture = picture;
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        tips = new TextView(getActivity());
        tips.setGravity(Gravity.CENTER);
        tips.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        hint = new TextView(getActivity());
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.rgb(0xE5, 0x4D, 0x42));
        FrameLayout willContainer = new FrameLayout(getActivity());
        willContainer.setId(View.generateViewId());
        root.addView(tips);
        root.addView(hint);
        root.addView(willContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        will.context = getActivity();
        Bundle params = getActivity().getIntent().getBundleExtra(FaceCaptureActivity.EXTRA_PARAMS);
        WbCloudFaceVerifySdk.InputData in = (WbCloudFaceVerifySdk.InputData) params.getSerializable("inputData");
        showTips("正在获取意愿表达问题");
        will.login(in.openApiNonce, in.openApiSign, 30000, new Callback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                will.getFaceResource(false, null, new Callback<WbFaceWillRes>() {
                    @Override
                    public void onSuccess(WbFaceWillRes res) {
                        startWill(res, ((ViewGroup) view).getChildAt(2).getId(), params.getBoolean("recordWillVideo"));
                    }
                });
            }
        });
    }

    private void startWill(WbFaceWillRes res, int containerId, boolean video) {
        param = new WillParam();
        param.willType = res.willType;
        param.willText = res.content.question;
        param.willAudio = res.content.questionAudio;
        param.videoEnabled = video;
        will.startWill(getChildFragmentManager(), containerId, param, this, this, this);
        WillFragment page = will.willFragment;
        page.questionCount = 1;
        page.asrConfig = 1;
        page.previewWidth = WIDTH;
        page.previewHeight = HEIGHT;
        page.scaledWidth = WIDTH / 2;
        page.scaledHeight = HEIGHT / 2;
        frame = nv21(Bitmap.createScaledBitmap(picture, WIDTH, HEIGHT, true));
        main.post(this::feed);
    }

    /** The camera's picture as the preview, ten frames a second, while the will page runs. */
    private void feed() {
        if (ended || will.willFragment == null) {
            return;
        }
        will.onPreviewFrame(frame.clone());
        main.postDelayed(this::feed, 100);
    }

    private static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                out[y * w + x] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if (y % 2 == 0 && x % 2 == 0) {
                    out[uv++] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    out[uv++] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return out;
    }

    // ---- what the will page reports

    @Override
    public void onResult(String code, String index, String audio, String screenshot) {
        // the one question is answered: the will page stops its recording and reports onSuccess
        will.willFragment.stopVideoRecord();
    }

    @Override
    public void onSuccess(Object video, String confirmCount, Object extra, String screenshot) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        will.getFaceResult(2, jpeg.toByteArray(), null, null, null, null, null, param.willType, confirmCount, null, null, null,
                new Callback<FaceWillResult>() {
                    @Override
                    public void onSuccess(FaceWillResult result) {
                        // after the encoder's stop (same single thread): the video it wrote
                        TaskExecutor.executor.submit(() -> main.post(FaceWillFragment.this::uploadVideo));
                    }
                });
    }

    private void uploadVideo() {
        String path = will.willFragment == null ? null : will.willFragment.recordController.savePath;
        String video = "";
        try {
            if (path != null && new File(path).exists()) {
                video = Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            video = "";
        }
        will.uploadFaceWillVideo(2, video, "mp4", new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                end(null);
            }
        });
    }

    @Override
    public void onCompose(File video) {
        // the will video is read from the recorder's path once the encoder has stopped
    }

    @Override
    public void onRecordSuccess() {
        // the answer was recorded but not recognised as the expected one
        end(ErrorInfo.create("WBFaceErrorDomainCompareServer", "66660011", "回答不正确", "asr mismatch"));
    }

    @Override
    public void onError(ErrorInfo error) {
        // also reported from the audio capture thread (a failed recording)
        ThreadUtils.runOnUiThread(() -> end(error));
    }

    @Override
    public void onFailed(ErrorInfo error) {
        end(error);
    }

    @Override
    public void onMuteTimeout(ErrorInfo error) {
        end(error);
    }

    @Override
    public void showActionAnimation(String tip, int drawable, AnimationFinishListener listener) {
        showTip(tip);
        listener.onFinish();
    }

    @Override
    public void restartNod(boolean confirm) {
    }

    @Override
    public void onAsrStart() {
        // reported from the audio capture thread: showTips goes to the main thread
        showTip("正在识别");
    }

    @Override
    public void onStep(int step, Object data) {
    }

    /** The will check's end: null is success. */
    private void end(ErrorInfo error) {
        if (ended) {
            return;
        }
        ended = true;
        if (will.willFragment != null && isAdded()) {
            will.stopWill(getChildFragmentManager());
        }
        ((FaceCaptureActivity) getActivity()).willDone(error == null ? null : error.code, error == null ? null : error.desc);
    }

    // ---- the face page's tip lines (its views are touched on the main thread only)

    @Override
    public void setTipsVisibility(int visibility) {
        ThreadUtils.runOnUiThread(() -> tips.setVisibility(visibility));
    }

    @Override
    public void setTips(String text) {
        ThreadUtils.runOnUiThread(() -> tips.setText(text));
    }

    @Override
    public void showTips(String text) {
        ThreadUtils.runOnUiThread(() -> {
            tips.setVisibility(View.VISIBLE);
            tips.setText(text);
        });
    }

    @Override
    public void showTip(String text) {
        showTips(text);
    }

    @Override
    public void showHint(String text) {
        ThreadUtils.runOnUiThread(() -> hint.setText(text));
    }

    @Override
    public void prepareRetry() {
        showHint("网络异常，正在重试");
    }

    /** A request's failure ends the check with its error. */
    private abstract class Callback<T> implements WbFaceCallback<T> {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailed(ErrorInfo error) {
            end(error);
        }
    }
}
