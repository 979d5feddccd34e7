/*
 * Runs a Callable on the thread that calls run, then posts its result to the main thread to finish
 * starting the recording. The callback is treated as an EncodeStartTask. A true result marks its
 * recorder as recording video; false reports a record failure through the fragment behind its
 * encoder hook.
 */
package app.task;

import app.face.will.WillFragment;
import app.will.audio.EncodeStartTask;
import app.will.audio.VideoAudioRecorder;

import java.util.concurrent.Callable;

public class CallableTask implements Runnable {
    
    public final Callable callable;

    public final TaskExecutor.ResultCallback callback;

    public CallableTask(Callable callable, TaskExecutor.ResultCallback callback) {
        this.callable = callable;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object result = null;
        try {
            result = callable.call();
        } catch(Exception e) {
            // A thrown exception leaves the result null. Unboxing that null then throws on the
            // main thread, the inner catch swallows it, and neither branch runs.
            e.printStackTrace();
        }
        final Object finalResult = result;
        TaskExecutor.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null) {
                    try {
                        EncodeStartTask startTask = (EncodeStartTask) callback;
                        if ((Boolean) finalResult) {
                            VideoAudioRecorder.setRecordingVideo(startTask.recorder, true);
                        } else {
                            WillFragment.EncoderHookImpl hook = (WillFragment.EncoderHookImpl) startTask.listener;
                            hook.fragment.reportRecordFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
