/*
 * Ends an answer recording once and turns the captured audio into the next step of the will flow.
 * On the first onDetectFinished call it resets the owning recorder's detector counters, stops
 * video and audio capture, wraps the buffered PCM in a WAV header and Base64-encodes it. Empty
 * audio is reported to the fragment callback as error 41101. Otherwise the audio goes to a result
 * task or to speech recognition, chosen by willType and the question index. Later calls only log a
 * warning.
 */
package app.will.audio;

import android.text.TextUtils;
import android.util.Base64;

import app.asr.AsrRequester;
import app.face.will.HideWaveTask;
import app.face.will.RecordCallbackImpl;
import app.face.will.ResultCallbackTask;
import app.face.will.ShowWaitTipTask;
import app.face.will.WillFragment;
import app.task.TaskExecutor;
import app.will.video.VideoEncoder;
import app.will.video.WavHeaderWriter;
import sdk.core.util.Analytics;
import sdk.core.api.ErrorInfo;
import sdk.core.api.WillCallback;
import sdk.base.log.AppLogger;
import sdk.base.thread.ThreadUtils;

import java.io.ByteArrayOutputStream;

public class VolumeDetector {
    public long lastVoiceTime;
    public long startTime;
    public double volumeThreshold;
    public long duration;

    /**
     * Expected to be a VideoAudioRecorder.AudioCallback; onDetectFinished casts it and sets it to
     * null once the audio has been handled.
     */
    public DetectListener listener;

    public int speechFrames;

    public long startOffset;

    /**
     * Set before any other work in onDetectFinished, so a second call only logs a warning.
     */
    public boolean finished = false;

    public int silentFrames;
    public boolean fromUser;
    public boolean paused = false;
    public boolean vadEnabled = true;
    public boolean recording = true;
    public boolean isMute;
    public boolean hasSpoken;
    public boolean resetMuteStart;

    public interface DetectListener {
    }

    public VolumeDetector(double threshold, long detectStartTime, long detectTimeout,
            boolean userInteractive, DetectListener l) {
        volumeThreshold = threshold;
        startTime = detectStartTime;
        duration = detectTimeout;
        fromUser = userInteractive;
        listener = l;
    }

    /**
     * The reason is only logged; every reason takes the same path.
     */
    public void onDetectFinished(int reason) {
        if (!finished) {
            AppLogger.i("VolumeDetector", "detect finish:" + reason);
            finished = true;
            DetectListener detectListener = this.listener;
            if (detectListener != null) {
                VideoAudioRecorder owner = ((VideoAudioRecorder.AudioCallback) detectListener).recorder;
                // The reset targets the recorder's own detector, which may be a different instance
                // from this one, so both end up marked finished.
                VolumeDetector detector = owner.audioRecorder;
                detector.finished = true;
                detector.silentFrames = 0;
                detector.vadEnabled = true;
                detector.speechFrames = 0;
                // audioEncoder must hold the WillFragment, or this cast throws ClassCastException.
                WillFragment fragment = (WillFragment) owner.audioEncoder;
                AppLogger.d("FaceWillFragment", "onVadFinished:" + reason);
                Analytics.getInstance().reportEvent(fragment.context, "willpage_record_answer_end", null, null);
                // The video stop runs on the shared executor, so it may still be in progress while
                // the audio is encoded below.
                if (fragment.videoEnabled) {
                    VideoAudioRecorder videoRecorder = fragment.recordController;
                    AppLogger.i("WbVideoAudioRecorder", "stopRecordVideo");
                    videoRecorder.recordingVideo = false;
                    StopWorkTask stopTask = new StopWorkTask(videoRecorder);
                    TaskExecutor.executor.submit(stopTask);
                }
                VideoAudioRecorder audioRecorder = fragment.recordController;
                audioRecorder.recordingAudio = false;
                audioRecorder.recordingAudio = false;
                VideoEncoder encoder = audioRecorder.videoEncoder;
                if (encoder != null) {
                    AppLogger.i("WillVideoEncoder", "stopAudioRecord");
                    // Only applies when a video encoder exists; the recorder flags above are
                    // cleared in either case.
                    encoder.callback = null;
                    encoder.audioStopped = true;
                }
                WavHeaderWriter pcmCallback = audioRecorder.audioBuffer;
                String audio = "";
                encode:
                {
                    // A null audioBuffer or a stream that is already gone leaves audio empty,
                    // which the check below turns into error 41101.
                    if (pcmCallback != null) {
                        ByteArrayOutputStream outputStream = pcmCallback.buffer;
                        if (outputStream == null) {
                            AppLogger.e("PcmAudioDataCallback", "fos already finished!");
                        } else {
                            byte[] pcm = outputStream.toByteArray();
                            int pcmLength = pcm.length;
                            // 44 bytes of WAV header in front of the PCM data
                            int totalLength = pcmLength + 44;
                            // For 32000 bytes of PCM the array is 32044 bytes.
                            byte[] wav = new byte[totalLength];
                            // When enabled is false nothing is copied, so the Base64 string
                            // encodes a zeroed array of the full length.
                            if (pcmCallback.enabled) {
                                try {
                                    byte[] header = pcmCallback.buildWavHeader(pcmLength, totalLength, 16000, 1, 4000);
                                    System.arraycopy(header, 0, wav, 0, header.length);
                                    System.arraycopy(pcm, 0, wav, header.length, pcm.length);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Leaving the block here keeps audio empty, so a header
                                    // failure is reported as a recording error.
                                    break encode;
                                }
                            }
                            audio = Base64.encodeToString(wav, Base64.NO_WRAP);
                        }
                    }
                }
                // Reporting 41101 ends the flow; the empty audio is not passed on below.
                if (TextUtils.isEmpty(audio)) {
                    AppLogger.e("FaceWillFragment", "record failed!");
                    Analytics.getInstance().reportEvent(fragment.context, "willpage_record_answer_failed", null, null);
                    if (fragment.callback != null) {
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.domain = "WBFaceErrorDomainNativeProcess";
                        errorInfo.code = "41101";
                        errorInfo.desc = "\u97f3\u9891\u5f55\u5236\u4e2d\u51fa\u9519";
                        errorInfo.reason = "\u97f3\u9891\u5f55\u5236\u4e2d\u51fa\u9519";
                        fragment.callback.onError(errorInfo);
                    }
                    this.listener = null;
                    return;
                }
                AppLogger.d("FaceWillFragment", "audio len=" + audio.length());
                // Type "3" skips recognition and passes the audio straight to the result; other
                // types run recognition while currentQuestion is below questionCount, and the
                // final question goes straight to the result.
                if ("3".equals(fragment.willType)) {
                    ThreadUtils.runOnUiThread(new HideWaveTask(fragment));
                    String index = String.valueOf(fragment.currentQuestion);
                    ThreadUtils.runOnUiThread(new ResultCallbackTask(fragment, "0", index, audio));
                } else if (fragment.currentQuestion < fragment.questionCount) {
                    AppLogger.d("FaceWillFragment", "startWillAsr");
                    ThreadUtils.runOnUiThread(new ShowWaitTipTask(fragment));
                    WillCallback willCallback = fragment.callback;
                    if (willCallback != null) {
                        willCallback.onAsrStart();
                    }
                    String index = String.valueOf(fragment.currentQuestion);
                    // A new requester is created for each answer and kept in audioGuard;
                    // RecordCallbackImpl receives the recognition result for this question index.
                    fragment.audioGuard = new AsrRequester(fragment.asrConfig);
                    fragment.audioGuard.requestAsr(fragment.context, fragment.asrParam, audio, index,
                            new RecordCallbackImpl(fragment, index));
                } else {
                    AppLogger.d("FaceWillFragment", "last asr");
                    ThreadUtils.runOnUiThread(new HideWaveTask(fragment));
                    String index = String.valueOf(fragment.currentQuestion);
                    ThreadUtils.runOnUiThread(new ResultCallbackTask(fragment, "0", index, audio));
                }
                // Clearing the listener here, as in the error path, drops this detector's
                // reference to the recorder callback.
                this.listener = null;
            }
        } else {
            AppLogger.w("VolumeDetector", "already finish detect!");
        }
    }
}
