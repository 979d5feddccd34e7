/*
 * Runnable that VolumeDetector submits to the task executor to stop the recorder's video encoder
 * off the calling thread; with no encoder it only logs.
 */
package app.will.audio;

import app.will.video.VideoEncoder;
import sdk.base.log.AppLogger;

public class StopWorkTask implements Runnable {
    public final VideoAudioRecorder recorder;

    public StopWorkTask(VideoAudioRecorder videoAudioRecorder) {
        recorder = videoAudioRecorder;
    }

    @Override
    public void run() {
        AppLogger.d("WbVideoAudioRecorder", "stopWork singleVideoEncodeThreadExecutor run");
        VideoEncoder encoder = recorder.videoEncoder;
        if (encoder != null) {
            encoder.stop(true);
        } else {
            AppLogger.d("WbVideoAudioRecorder", "stopWork video Encoder =null");
        }
    }
}
