/*
 * Receives the end-of-recording result. It first detaches the encode listener from the recorder's
 * video encoder, then passes success or the error to the fragment's callback.
 */
package app.face.will;

import app.asr.AsrResultCallback;
import sdk.base.log.AppLogger;
import sdk.core.api.ErrorInfo;
import app.will.audio.VideoAudioRecorder;
import app.will.video.VideoEncoder;

public class RecordCallbackImpl implements AsrResultCallback {
    public final WillFragment fragment;
    public final String recordId;

    public RecordCallbackImpl(WillFragment main, String recordId) {
        this.fragment = main;
        this.recordId = recordId;
    }

    @Override
    public void onRecordResult(boolean isSuccess, ErrorInfo error) {
        VideoAudioRecorder recorder = fragment.recordController;
        AppLogger.debug("WbVideoAudioRecorder", "cancelVideoCallback:" + recorder.videoEncoder);
        VideoEncoder encoder = recorder.videoEncoder;
        // A null encoder means there is nothing to detach.
        if (encoder != null) {
            encoder.encodeListener = null;
        }
        // 录制结束回调
        if (isSuccess) {
            if (fragment.callback != null) {
                fragment.callback.onRecordSuccess();
            }
        } else {
            if (fragment.callback != null) {
                // The recorder's error object is forwarded unchanged; with no callback set, the
                // result is dropped.
                fragment.callback.onError(error);
            }
        }
    }
}
