/*
 * Captures microphone PCM on its own thread and feeds it to VideoEncoder. It starts
 * encoder.audioRecord and reads up to 2048 bytes at a time until the encoding thread sets
 * encoder.audioFinished, queuing each read in encoder.audioChunkQueue with a System.nanoTime
 * timestamp. When encoder.callback is set, it must be a VideoAudioRecorder.AudioCallback. Then,
 * while that recorder's cancelled flag is true, each read also drives the WillFragment wave view
 * and the VolumeDetector silence logic. While recordingAudio is true, the raw bytes are appended
 * to the recorder's WavHeaderWriter buffer. After the loop the AudioRecord is stopped, released
 * and the encoder's field cleared.
 */
package app.will.video;

import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.ui.widget.WaveView;

import app.will.audio.VideoAudioRecorder;
import app.will.audio.VolumeDetector;
import app.face.will.ClearTextTask;
import app.face.will.SpeakPromptTask;
import app.face.will.WillFragment;
import sdk.base.log.AppLogger;
import sdk.base.thread.ThreadUtils;
import sdk.core.util.CountDownTimer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class AudioCaptureTask implements Runnable {
    public final VideoEncoder encoder;

    public AudioCaptureTask(VideoEncoder videoEncoder) {
        this.encoder = videoEncoder;
    }

    @Override
    public void run() {
        // Reused for every read; after each read only its first bufferReadResult bytes are fresh.
        byte[] buf = new byte[2048];
        AppLogger.debug("WillVideoEncoder", "start audio recording");
        // startRecording has to come before the first read, so it runs ahead of the loop;
        // initAudioRecord has already checked that the recorder initialized.
        this.encoder.audioRecord.startRecording();
        AppLogger.debug("WillVideoEncoder", "start audio recording end");
        // The encoding thread sets audioFinished once it has queued end of stream, so capture
        // keeps supplying chunks until then; VideoEncoder.stop relies on this so the encoder sees
        // a chunk after recording turns false.
        while (!this.encoder.audioFinished) {
            int bufferReadResult = this.encoder.audioRecord.read(buf, 0, 2048);
            // Zero or negative results from read are skipped without queuing anything.
            if (bufferReadResult > 0) {
                long timestamp = System.nanoTime();

                // Copying just the bytes read matters because buf is overwritten on the next pass;
                // the encoding thread subtracts videoStartTime from this timestamp and divides by
                // 1000 to get the presentation time.
                this.encoder.audioChunkQueue.add(this.encoder.new AudioChunk(timestamp, Arrays.copyOf(buf, bufferReadResult)));
                VideoEncoder.EncoderCallback encoderCallback = this.encoder.callback;

                if (encoderCallback != null) {
                    // The cast is unconditional, so an EncoderCallback that is not an
                    // AudioCallback throws ClassCastException here and ends this thread.
                    VideoAudioRecorder.AudioCallback audioCallback = (VideoAudioRecorder.AudioCallback) encoderCallback;

                    // The volume and silence logic below runs only while cancelled is true; the
                    // buffering further down does not depend on it.
                    if (audioCallback.recorder.cancelled) {
                        //计算16位小端PCM的音量（分贝）
                        double sum = 0.0;
                        for (int i = 0; i < 2048; i += 2) {
                            // Samples are 16-bit little endian: low byte first, then the high byte
                            // shifted up 8, giving an unsigned 0..65535 value.
                            int sample = (buf[i] & 0xff) + ((buf[i + 1] & 0xff) << 8);
                            // Values from 32768 up are negative in two's complement; 65535 -
                            // sample turns them into a magnitude, e.g. 0xFFFF (-1) becomes 0 and
                            // 0x8000 becomes 32767.
                            if (sample >= 32768) {
                                sample = 65535 - sample;
                            }
                            sum += (double) Math.abs(sample);
                        }
                        // The loop covers 1024 samples; dividing by 2048 and then 2 gives
                        // sum/4096, and the +1 keeps silence at 0. Example: every magnitude 1000
                        // gives sum 1,024,000, then 250, and log10(251)*10 ≈ 24.0.
                        double decibel = Math.log10(sum / 2048 / 2.0 + 1.0) * 10.0;

                        //刷新波形
                        WillFragment fragment = (WillFragment) audioCallback.recorder.audioEncoder;
                        AppLogger.debug("FaceWillFragment", "onVolume:" + decibel);
                        WaveView waveView = fragment.waveView;
                        // decibel is truncated to an int before scaling, so 24.0 gives 24/28 ≈
                        // 0.857; from 28 upward the value reaches 1 and is clamped below.
                        float volume = (int) decibel / 28.0F;
                        waveView.k = volume;
                        if (volume > 1.0F) {
                            volume = 1.0F;
                        }
                        waveView.k = volume;
                        synchronized (waveView) {
                            int minHeight = waveView.b;
                            // threshold = b + round(k*(c-b)), e.g. b=10, c=100, k=0.5 gives 55.
                            int threshold = minHeight + Math.round(waveView.k * (waveView.c - minHeight));
                            for (int i = 0; i < waveView.g.size(); i++) {
                                // Entries of d under threshold are multiplied by 1+k and truncated
                                // before going into g at the same index, e.g. 40 with k=0.5
                                // becomes 60; d must be at least as long as g.
                                int height = waveView.d[i];
                                if (height < threshold) {
                                    height = (int) (height * (waveView.k + 1.0F));
                                }
                                waveView.g.set(i, height);
                            }
                        }
                        // postInvalidate is the View redraw request that may be called off the UI
                        // thread, which this capture thread is.
                        waveView.postInvalidate();

                        //静音检测
                        VolumeDetector volumeDetector = audioCallback.recorder.audioRecorder;
                        long elapsed = System.currentTimeMillis() - volumeDetector.startTime;
                        long timeout;
                        // A duration of zero or less disables this timeout; once the time since
                        // startTime reaches duration, detection finishes with code 1 and the
                        // window logic is skipped for this read.
                        if (!volumeDetector.finished && (timeout = volumeDetector.duration) > 0L && elapsed >= timeout) {
                            volumeDetector.onDetectFinished(1);
                        } else {
                            // Each read counts as three frames with the same decibel. speechFrames
                            // cycles through remainders 1, 2, 0: at 1 the silent count resets,
                            // each frame below volumeThreshold adds one, and at 0 the window is
                            // judged mute when at least two were silent. When the counter starts
                            // aligned, one read fills one window, so the verdict is just whether
                            // this read's decibel is under the threshold.
                            for (int i = 0; i < 3 && !volumeDetector.finished; i++) {
                                int step = ++volumeDetector.speechFrames % 3;
                                if (step == 1) {
                                    volumeDetector.silentFrames = 0;
                                }
                                if (decibel < volumeDetector.volumeThreshold) {
                                    volumeDetector.silentFrames++;
                                }
                                if (step == 0) {
                                    if (volumeDetector.silentFrames >= 2) {
                                        AppLogger.debug("VolumeDetector", "isMute==true");
                                        // Entering silence from sound stamps lastVoiceTime, so
                                        // silence is timed from the first mute window.
                                        if (!volumeDetector.isMute) {
                                            volumeDetector.lastVoiceTime = System.currentTimeMillis();
                                        } else {
                                            // resetMuteStart lets other code restart that silence
                                            // clock once; it is cleared after use.
                                            if (volumeDetector.resetMuteStart) {
                                                volumeDetector.lastVoiceTime = System.currentTimeMillis();
                                                volumeDetector.resetMuteStart = false;
                                            }
                                            if (volumeDetector.fromUser) {
                                                long muteTime = System.currentTimeMillis() - volumeDetector.lastVoiceTime;
                                                // Code 2 needs fromUser, an earlier voiced window
                                                // and silence longer than startOffset in
                                                // milliseconds, e.g. startOffset 1500 ends detection
                                                // after more than 1.5 s of quiet following speech.
                                                if (volumeDetector.hasSpoken && muteTime > volumeDetector.startOffset) {
                                                    volumeDetector.onDetectFinished(2);
                                                }
                                            }
                                        }
                                        volumeDetector.isMute = true;
                                    } else {
                                        AppLogger.debug("VolumeDetector", "isMute==false");
                                        volumeDetector.isMute = false;
                                        volumeDetector.hasSpoken = true;
                                    }
                                    boolean isMute = volumeDetector.isMute;
                                    // The listener is told after every judged window, not only
                                    // when isMute changes, so while silent before any voice a
                                    // SpeakPromptTask is posted once per window.
                                    VolumeDetector.DetectListener volumeListener = volumeDetector.listener;
                                    if (volumeListener != null) {
                                        // The listener has to be an AudioCallback whose
                                        // recorder.audioEncoder is a WillFragment; both casts are
                                        // unchecked.
                                        WillFragment willFragment = (WillFragment) ((VideoAudioRecorder.AudioCallback) volumeListener).recorder.audioEncoder;
                                        AppLogger.debug("FaceWillFragment", "onVolumeChanged:" + isMute);
                                        if (isMute) {
                                            if (!willFragment.voiceDetected) {
                                                ThreadUtils.post(new SpeakPromptTask(willFragment));
                                            }
                                        } else {
                                            // A voiced window clears the text, cancels and drops
                                            // any pending muteTimer, and sets voiceDetected so
                                            // later silent windows post no prompt.
                                            ThreadUtils.post(new ClearTextTask(willFragment));
                                            CountDownTimer muteTimer = willFragment.muteTimer;
                                            if (muteTimer != null) {
                                                muteTimer.cancel();
                                                willFragment.muteTimer = null;
                                                AppLogger.debug("FaceWillFragment", "detect voice,cancel mute cdt!");
                                            }
                                            if (!willFragment.voiceDetected) {
                                                willFragment.voiceDetected = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //获取音频数据后写入缓存
                    VideoAudioRecorder recorder = audioCallback.recorder;
                    // Raw PCM is kept while recordingAudio is true, whatever the cancelled flag;
                    // the stream is created on first use and receives only the bytes actually
                    // read.
                    if (recorder.recordingAudio){
                        WavHeaderWriter audioBuffer = recorder.audioBuffer;
                        if (audioBuffer.buffer == null) {
                            audioBuffer.buffer = new ByteArrayOutputStream();
                        }
                        try {
                            audioBuffer.buffer.write(Arrays.copyOf(buf, bufferReadResult));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        AppLogger.debug("WillVideoEncoder", "Audio push last buffer");

        // Reached once audioFinished ends the loop; the field is nulled after release so the
        // released recorder is not reused.
        this.encoder.audioRecord.stop();
        this.encoder.audioRecord.release();
        this.encoder.audioRecord = null;
    }


}
