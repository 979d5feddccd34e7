/*
 * Holds a recorder and an encoder hook as a Boolean result callback; this class only stores the
 * two references it is given.
 */
package app.will.audio;

import app.task.TaskExecutor;
import app.will.video.EncoderHook;

public class EncodeStartTask implements TaskExecutor.ResultCallback<Boolean> {
    public final VideoAudioRecorder recorder;
    public final EncoderHook listener;

    public EncodeStartTask(VideoAudioRecorder videoAudioRecorder, EncoderHook encoderHook) {
        recorder = videoAudioRecorder;
        listener = encoderHook;
    }
}
