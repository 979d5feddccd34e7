/*
 * Records an MP4 through Android MediaCodec encoders and a MediaMuxer. startAudioEncoding sets up
 * an AAC encoder and an AudioRecord, then runs AudioCaptureTask to fill audioChunkQueue and
 * audioThread to encode those chunks, timed against videoStartTime, into the muxer's audio track.
 * addMuxerTrack registers each codec's output format and starts the muxer once every expected
 * track is present, coordinating through muxerLock. rotateFrame reorients a semi-planar frame and
 * passes it to mp4Jni.a, which fills outputBuffer. stop clears recording, wakes waiters, joins the
 * audio thread, releases codecs and muxer, then reports outputFile.
 */
package app.will.video;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.record.WeWrapMp4Jni;

import sdk.base.log.AppLogger;
import sdk.base.core.listener.PixelCopyListener;
import sdk.base.core.util.RotationUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class VideoEncoder {
    private static final String TAG = "WillVideoEncoder";

    /**
     * One captured read: timestamp is System.nanoTime at capture and data is sized to the bytes
     * actually read.
     */
    public class AudioChunk {
        public long timestamp = 0;

        public byte[] data;

        public AudioChunk(long f, byte[] data) {
            timestamp = f;
            this.data = data;
        }

    }


    public class VideoFrame {
        public long timestamp = 0;

        public byte[] data;

        public VideoFrame(long f, byte[] data) {
            this.timestamp = f;
            this.data = data;
        }
    }

    /**
     * Selects which codec, and which muxer track index, a helper works on.
     */
    public enum TrackType {
        VideoType,
        AudioType
    }

    /**
     * Handed to encodeListener.onCompose once stop has released the muxer.
     */
    public File outputFile;
    public int frameRate;
    public ConcurrentLinkedQueue<VideoFrame> videoFrameQueue = new ConcurrentLinkedQueue();
    /**
     * Filled by AudioCaptureTask and drained by audioThread; the concurrent queue lets the two
     * threads share it without locking.
     */
    public ConcurrentLinkedQueue<AudioChunk> audioChunkQueue = new ConcurrentLinkedQueue();


    public MediaCodec videoCodec;
    public MediaCodec audioCodec;
    public MediaMuxer muxer;

    public boolean muxerStarted = false;
    /**
     * When true, addMuxerTrack waits for both an audio and a video track before starting the
     * muxer; otherwise one track is enough.
     */
    public boolean audioEnabled = false;

    public AudioRecord audioRecord = null;

    /**
     * The encoding thread that drains audioChunkQueue; stop joins it. The capture thread is not
     * kept.
     */
    public Thread audioThread;
    public EncoderCallback callback;
    public static int defaultWidth;
    public static int defaultHeight;
    /**
     * stopLock guards the check-and-decrement of stopLatch; muxerLock guards track registration
     * and teardown and is the monitor addMuxerTrack waits on.
     */
    public final Object stopLock = new Object();
    public final Object muxerLock = new Object();
    /**
     * Set by startAudioEncoding before initAudioRecord reads it.
     */
    public int sampleRate;

    public WeWrapMp4Jni mp4Jni = new WeWrapMp4Jni();
    /**
     * When false, startAudioEncoding returns false at once and stop only logs.
     */
    public boolean encodingEnabled = false;
    public int videoFrameCount = 0;
    public int audioFrameCount = 0;
    public int videoTrackIndex;
    public int audioTrackIndex;
    public int trackCount = 0;
    public CountDownLatch stopLatch;
    /**
     * Zero means video has not started, and audio chunks are then fed to the codec as empty
     * buffers; stop resets it to 0.
     */
    public long videoStartTime;

    public boolean stopping = false;

    /**
     * Set true when audio encoding starts and false by stop; the audio thread marks end of stream
     * on the first chunk it handles after this turns false.
     */
    public boolean recording = false;

    /**
     * Ends both the capture loop and the encoding loop; written by the audio encoding thread.
     */
    public boolean audioFinished = false;


    /**
     * Destination passed to mp4Jni.a; rotateFrame returns this same array, so its contents are
     * replaced by the next call. stop clears it along with both scratch arrays.
     */
    public byte[] outputBuffer;
    public PixelCopyListener encodeListener;
    public int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    public byte[] scratchBufferA;
    public byte[] scratchBufferB;


    public boolean videoStarted = false;
    public boolean keyFrameWritten;
    public boolean audioStopped;


    public VideoEncoder(PixelCopyListener listener, boolean record) {
        this.encodeListener = listener;

        this.encodingEnabled = record;
    }

    public VideoEncoder(boolean encodingEnabled) {
        this.encodingEnabled = encodingEnabled;
    }

    public interface EncoderCallback {
    }

    /**
     * released decides whether encodeListener.onCompose is called with outputFile. Beyond clearing
     * recording, nothing happens unless encodingEnabled is set and videoCodec and muxer exist.
     */
    public void stop(boolean released) {
        AppLogger.info(TAG, "Stopping encoding");
        // Cleared first so the audio thread queues end of stream with the next chunk it takes and
        // then leaves its loop.
        this.recording = false;
        if (!this.encodingEnabled) {
            AppLogger.warn(TAG, "no need work,quit");
        } else if (this.videoCodec == null || this.muxer == null) {
            Log.i(TAG, "Failed to stop encoding since it never started");
        } else {
            AppLogger.info(TAG, "no more frames!");
            this.stopping = true;

            // Counting down only while above zero, under stopLock, makes this a single
            // check-and-decrement even if stop runs from two threads.
            synchronized (this.stopLock) {
                if (this.stopLatch != null && this.stopLatch.getCount() > 0) {
                    this.stopLatch.countDown();
                }
            }

            AppLogger.debug(TAG, "release:" + released);
            // Wakes a thread blocked in addMuxerTrack waiting for the second track; without it the
            // join below could wait forever on an audio thread stuck there.
            synchronized (this.muxerLock) {
                this.muxerLock.notifyAll();
            }
            // The join returns once the audio thread has drained its last output; because
            // AudioCaptureTask keeps queuing until audioFinished, that thread gets a chunk on
            // which to mark end of stream. An interrupt is logged and teardown goes on.
            if (audioThread != null) {
                try {
                    audioThread.join();
                } catch (InterruptedException e) {
                    AppLogger.warn(TAG, e.toString());
                }
            }
            synchronized (this.muxerLock) {
                if (videoCodec != null) {


                    try {
                        // A stop failure is logged and release still runs.
                        videoCodec.stop();
                    } catch (Exception e){
                        e.printStackTrace();
                        AppLogger.warn(TAG, "videoEncoder stop failed:" + e.toString());
                    }

                    videoCodec.release();
                    this.videoCodec = null;

                    AppLogger.debug(TAG, "RELEASE Video CODEC");
                } else {
                    AppLogger.debug(TAG, "videoEncoder null");
                }

                /*取消音频编码和混合*/
                if (audioCodec != null) {
                    try {
                        // Joining again ensures no input is queued while the codec stops; it
                        // returns at once if the thread has already ended.
                        audioThread.join();
                        audioCodec.stop();
                    } catch (Exception e) {
                        AppLogger.warn(TAG, e.toString());
                        e.printStackTrace();
                    }


                    audioCodec.release();
                    audioCodec = null;
                    AppLogger.debug(TAG, "RELEASE Audio CODEC");
                } else {
                    AppLogger.debug(TAG, "audioEncoder null");
                }



                if (muxer != null) {


                    try {
                        // release sits in finally so the muxer is released even when stop throws.
                        muxer.stop();
                    }catch (Exception e){
                        e.printStackTrace();
                        AppLogger.error(TAG,"media muxer stop failed:" + e.getLocalizedMessage());
                    } finally {
                        muxer.release();
                    }

                    // onCompose comes after the muxer is released, so the listener receives the
                    // finished file.
                    if (released) {
                        if (encodeListener != null) {
                            AppLogger.debug(TAG, "encoder callback video");

                            encodeListener.onCompose(outputFile);
                        }else {
                            AppLogger.debug(TAG, "encoder callback null");

                        }
                    }

                    // Resetting these readies the object for a new run; a second stop call then
                    // finds videoCodec null and only logs.
                    muxer = null;
                    muxerStarted = false;
                    videoStarted = false;
                    videoStartTime = 0;
                    videoFrameCount = 0;
                    audioFrameCount = 0;

                    outputBuffer = null;
                    scratchBufferA = null;
                    scratchBufferB = null;
                    AppLogger.debug(TAG, "RELEASE MUXER");
                } else {
                    AppLogger.debug(TAG, "mediaMuxer null");
                }
            }
        }
    }

    /**
     * 获取数据，并且执行旋转orientation的角度
     */
    public final byte[] rotateFrame(int width, int height, byte[] data) {
        // The angle comes from Param as a string; anything that is not an integer throws
        // NumberFormatException.
        String rotateInfo = Param.getRolateInfo();
        int rotate = Integer.parseInt(rotateInfo);
        byte[] size;
        int alignedLength;
        int x;
        int w;
        if (rotate == 90) {
            // Output is a 4:2:0 semi-planar frame: width*height luma bytes, then half as many
            // interleaved chroma bytes from offset width*height, e.g. 640x480 gives 307200 +
            // 153600 = 460800 bytes.
            size = new byte[width * height * 3 / 2];
            alignedLength = width * height;
            x = 0;

            // 90 degrees: output rows are input columns taken right to left, each read top to
            // bottom, so a 4x2 input's first output row is data[3], data[7].
            for (w = width - 1; w >= 0; --w) {
                for (int j = 0; j < height; ++j) {
                    size[x++] = data[width * j + w];
                }
            }

            // Chroma moves two bytes at a time so each interleaved pair stays together, with pair
            // columns right to left over height/2 chroma rows.
            for (w = width - 1; w > 0; w -= 2) {
                for (int j = 0; j < height / 2; ++j) {
                    size[x++] = data[alignedLength + j * width + w - 1];
                    size[x++] = data[alignedLength + j * width + w];
                }
            }
            // Width and height are passed swapped because the rotated frame is height wide and
            // width tall.
            this.mp4Jni.a(size, this.outputBuffer, height, width, this.colorFormat, this.frameRate, this.scratchBufferA, this.scratchBufferB);
            return this.outputBuffer;
        } else if (rotate == 270) {
            size = new byte[width * height * 3 / 2];
            alignedLength = width * height;
            x = 0;

            // 270 degrees: output rows are input columns taken left to right, each read bottom to
            // top.
            for (w = 0; w < width; ++w) {
                for (int j = height - 1; j >= 0; --j) {
                    size[x++] = data[j * width + w];
                }
            }

            //色度数据从数组末尾倒序写入
            x = size.length - 1;
            // Writing backwards with the two bytes swapped keeps each pair's order while reversing
            // the walk, so read forwards the chroma runs columns left to right and rows bottom to
            // top, matching the luma; for even width this fills exactly the width*height/2 chroma
            // bytes.
            for (w = width - 1; w > 0; w -= 2) {
                for (int j = 0; j < height / 2; ++j) {
                    size[x--] = data[alignedLength + j * width + w];
                    size[x--] = data[alignedLength + j * width + w - 1];
                }
            }

            this.mp4Jni.a(size, this.outputBuffer, height, width, this.colorFormat, this.frameRate, this.scratchBufferA, this.scratchBufferB);
            return this.outputBuffer;
        } else {
            // Other angles defer to RotationUtils; orientation values 5 to 8 get width and height
            // swapped for the encoder, all others keep them.
            int orientation = RotationUtils.getOrientation();
            byte[] result = RotationUtils.rotate(orientation, data, width, height);
            if (orientation != 5 && orientation != 6 && orientation != 7 && orientation != 8) {
                this.mp4Jni.a(result, this.outputBuffer, width, height, this.colorFormat, this.frameRate, this.scratchBufferA, this.scratchBufferB);
                return this.outputBuffer;
            } else {
                this.mp4Jni.a(result, this.outputBuffer, height, width, this.colorFormat, this.frameRate, this.scratchBufferA, this.scratchBufferB);
                return this.outputBuffer;
            }
        }
    }

    /**
     * 开启音频编码线程
     *
     * @param enabled   是否启动音频编码
     */
    public boolean startAudioEncoding(boolean enabled, int bitRate, int sampleRate, int audioSource) {
        // Returns false when encoding is disabled, AudioRecord init fails or any other setup
        // exception is thrown. audioEnabled is set first, so the muxer expects an audio track
        // from then on unless setup fails.
        if (!this.encodingEnabled) {
            return false;
        }
        AppLogger.debug(TAG, "startAudioEncoding:bitRate=" + bitRate + ",sampleRate=" + sampleRate + ",audioSrc=" + audioSource);
        this.audioEnabled = true;

        try {
            //build音频编码器
            this.audioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            //创建格式
            MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, 1);
            //设置参数
            audioFormat.setInteger("aac-profile", 2);
            audioFormat.setInteger("bitrate", bitRate);
            // Each input buffer can hold 16384 bytes, well above the 2048-byte maximum of one
            // chunk.
            audioFormat.setInteger("max-input-size", 16384);

            // Must be set before initAudioRecord, which reads this field for the recorder's sample
            // rate.
            this.sampleRate = sampleRate;
            //配置
            this.audioCodec.configure(audioFormat, (Surface) null, (MediaCrypto) null, 1);

            // Set before the threads start, since the encoding loop treats recording false as the
            // signal to end the stream.
            this.recording = true;

            boolean initSuc = this.initAudioRecord(audioSource);

            if (!initSuc) {
                this.audioEnabled = false;
                return false;
            }

            // Capture starts first; its thread is not stored, and it exits when audioFinished is
            // set.
            Thread recThread = new Thread(new AudioCaptureTask(this));
            recThread.start();


            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // With enabled false the thread returns at once, leaving the codec unstarted
                    // and the queue undrained.
                    if (enabled) {

                        AppLogger.debug(TAG, "onAudioStart");

                        try {
                            audioCodec.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.error(TAG, "onAudioStart error:" + e.toString());
                            return;
                        }

                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        audioFinished = false;

                        while (!audioFinished) {
                            //从队列获取音频buffer
                            AudioChunk audioChunk = (AudioChunk) audioChunkQueue.poll();
                            // Empty queue: sleep 1 ms and poll again instead of blocking.
                            if (audioChunk == null) {
                                try {
                                    Thread.sleep(1L);
                                } catch (InterruptedException e) {
                                    AppLogger.error(TAG, e.getLocalizedMessage());
                                }
                            } else {
                                try {
                                    byte[] chunkData = audioChunk.data;
                                    //查找输入buffer可用索引
                                    int bufferIndex = audioCodec.dequeueInputBuffer(10000L);
                                    if (bufferIndex >= 0) {
                                        //获取音频编码器可用buffer
                                        ByteBuffer inBuffer = VideoEncoder.this.getInputBuffer2(VideoEncoder.TrackType.AudioType, bufferIndex);
                                        //清除buffer
                                        inBuffer.clear();
                                        //设置limit
                                        inBuffer.limit(chunkData.length);
                                        //向buffer放入chunk
                                        inBuffer.put(chunkData);

                                        // Before video starts, an empty buffer at time 0 returns
                                        // the input slot to the codec; if recording has ended it
                                        // carries end of stream, so a stop before any video still
                                        // ends the loop. continue skips output draining for this
                                        // pass.
                                        if (videoStartTime == 0) {
                                            AppLogger.warn(TAG, "video not started!return");
                                            audioFinished = !recording;
                                            audioCodec.queueInputBuffer(bufferIndex, 0, 0, 0, audioFinished ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                                            continue;
                                        }

                                        // Chunks captured before videoStartTime are handled the
                                        // same way, which keeps presentation times non-negative.
                                        long audioStartTime = audioChunk.timestamp - videoStartTime;
                                        if (audioStartTime < 0) {
                                            AppLogger.warn(TAG, "video not started!");
                                            audioFinished = !recording;
                                            audioCodec.queueInputBuffer(bufferIndex, 0, 0, 0, audioFinished ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                                            continue;
                                        }

                                        // Nanoseconds to the microseconds MediaCodec expects, e.g.
                                        // a difference of 40,000,000 gives 40,000.
                                        long audioStartTime2 = audioStartTime / 1000L;

                                        //录制结束时标记流结束
                                        if (recording) {
                                            audioCodec.queueInputBuffer(bufferIndex, 0, chunkData.length, audioStartTime2, 0);
                                        } else {
                                            AppLogger.debug(TAG, "End of audio stream");
                                            audioFinished = true;
                                            audioCodec.queueInputBuffer(bufferIndex, 0, chunkData.length, audioStartTime2, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        }

                                        ++audioFrameCount;
                                    }


                                    //获取音频编码器的有效buffer
                                    int outputIndex = audioCodec.dequeueOutputBuffer(bufferInfo, 10000L);
                                    if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                        AppLogger.info(TAG, "获得编码器输出缓存区超时");
                                    } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                        //编码器输出缓存区格式改变，添加音频轨道到混合器
                                        AppLogger.debug(TAG, "audio INFO_OUTPUT_FORMAT_CHANGED,编码器输出缓存区格式改变，添加音频轨道到混合器");
                                        // The format change arrives before any encoded data;
                                        // registering the track can block in addMuxerTrack until
                                        // the video track is added or stop notifies.
                                        MediaFormat newFormat = audioCodec.getOutputFormat();
                                        VideoEncoder.this.addMuxerTrack(TrackType.AudioType, newFormat);
                                    } else if (outputIndex >= 0) {
                                        // Flag 2 is MediaCodec.BUFFER_FLAG_CODEC_CONFIG; that data
                                        // is already part of the format given to addTrack, so its
                                        // size is zeroed to skip writing it.
                                        if ((bufferInfo.flags & 2) != 0) {
                                            AppLogger.info(TAG, "编码数据被消费，audio BufferInfo的size属性置0");
                                            bufferInfo.size = 0;
                                        }

                                        if (bufferInfo.size > 0) {

                                            //获取输出缓存
                                            ByteBuffer outputBuffer = VideoEncoder.this.getOutputBuffer2(TrackType.AudioType, outputIndex);
                                            //不为空
                                            if (outputBuffer != null) {
                                                //设置位置 限制
                                                outputBuffer.position(bufferInfo.offset);
                                                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                                                // Sample writes lock the muxer object itself, not
                                                // muxerLock.
                                                synchronized (VideoEncoder.this.muxer) {
                                                    //向音频轨道添加数据
                                                    VideoEncoder.this.muxer.writeSampleData(VideoEncoder.this.audioTrackIndex, outputBuffer, bufferInfo);
                                                }
                                            }
                                        }

                                        //释放输出缓存
                                        audioCodec.releaseOutputBuffer(outputIndex, false);
                                    }
                                } catch (Exception e) {
                                    // A failure on one chunk is logged and the loop moves on to
                                    // the next chunk.
                                    e.printStackTrace();
                                    AppLogger.error(TAG, e.toString());
                                }
                            }
                        }

                        try {
                            int outputIndex;
                            // After end of stream is queued, remaining output is drained until the
                            // codec reports nothing within 10 ms or hands back the end-of-stream
                            // buffer.
                            while ((outputIndex = audioCodec.dequeueOutputBuffer(bufferInfo, 10000L)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                // Negative status codes such as a format change are skipped here.
                                if (outputIndex < 0) {
                                    continue;
                                }
                                if (bufferInfo.size > 0 && (bufferInfo.flags & 2) == 0) {
                                    ByteBuffer outputBuffer = VideoEncoder.this.getOutputBuffer2(TrackType.AudioType, outputIndex);
                                    outputBuffer.position(bufferInfo.offset);
                                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                    synchronized (VideoEncoder.this.muxer) {
                                        VideoEncoder.this.muxer.writeSampleData(VideoEncoder.this.audioTrackIndex, outputBuffer, bufferInfo);
                                    }
                                }
                                audioCodec.releaseOutputBuffer(outputIndex, false);
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.error(TAG, e.toString());
                        }

                        AppLogger.debug(TAG, "Audio encoder stop");

                    }
                }

            });
            audioThread.start();
        } catch (Exception e) {

            AppLogger.error(TAG, "startAudioEncoding failed:" + e.toString());
            AppLogger.error(TAG, Log.getStackTraceString(e.getCause()));
            e.printStackTrace();
            // Reverting audioEnabled lets addMuxerTrack start the muxer with the video track
            // alone.
            this.audioEnabled = false;
            return false;
        }

        return true;
    }

    /**
     * 获取编码器可用的输入buffer，并初始化
     *
     * @param trackType  音频 or 视频
     *                   track
     * @param index      输入buffer的可用索引
     * @return ByteBuffer
     */
    public final ByteBuffer getInputBuffer2(TrackType trackType, int index) {
        // From API 21 one buffer is fetched by index; older releases index into the codec's buffer
        // array.
        if (Build.VERSION.SDK_INT >= 21) {
            return (trackType == TrackType.VideoType ? videoCodec : audioCodec).getInputBuffer(index);
        } else {
            return (trackType == TrackType.VideoType ? videoCodec.getInputBuffers() : this.audioCodec.getInputBuffers())[index];
        }
    }


    /**
     * 添加混合器轨道
     *
     * @param trackType 音频 OR 视频
     * @param mediaFormat 对应轨道的格式
     */
    public final void addMuxerTrack(TrackType trackType, MediaFormat mediaFormat) {
        // Tracks are added only before the muxer starts; later calls do nothing. It starts after
        // two tracks with audio, or one without. With audio, while recording, the first call waits
        // on muxerLock, releasing it, until the other track's call starts the muxer or stop() notifies.
        synchronized (this.muxerLock) {
            if (!this.muxerStarted) {
                if (trackType == TrackType.VideoType) {
                    //混合器添加对应的轨道
                    this.videoTrackIndex = this.muxer.addTrack(mediaFormat);
                    ++this.trackCount;
                }

                if (trackType == TrackType.AudioType) {
                    this.audioTrackIndex = this.muxer.addTrack(mediaFormat);
                    ++this.trackCount;
                }

                // Example with audio: video registers first, trackCount becomes 1 and it waits;
                // audio then brings trackCount to 2, starts the muxer, and notifyAll wakes the
                // video caller, which leaves without adding anything. If recording is already
                // false the first caller returns without waiting, and the muxer stays unstarted
                // until the second call.
                if ((!this.audioEnabled || this.trackCount < 2) && (this.audioEnabled || this.trackCount < 1)) {
                    if (this.audioEnabled && this.recording) {
                        try {
                            // An interrupt is swallowed, and the call returns with the muxer
                            // possibly still unstarted.
                            this.muxerLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    AppLogger.debug(TAG, "Media muxer is starting..." + trackType);
                    this.muxer.start();
                    this.muxerStarted = true;
                    this.muxerLock.notifyAll();
                }
            }

        }
    }


    /**
     * buildAudioRecord
     */
    public final boolean initAudioRecord(int audioSource) {
        //返回音频 录音处理所需的最小缓冲区大小，会使用客户端设置的采样率、通道和格式参数。
        int minAudioSize = AudioRecord.getMinBufferSize(this.sampleRate, 16, 2);
        // Twice the minimum, capped at 16384 but never below the minimum: min 1280 gives 2560, min
        // 10000 gives 16384, min 20000 gives 20000.
        int bufferSize = Math.min(16384, minAudioSize * 2);
        if (bufferSize < minAudioSize) {
            bufferSize = minAudioSize;
        }
        //Audio recorder init
        AppLogger.info(TAG, "Audio init：minAudioSize=" + minAudioSize + "，bufferSize=" + bufferSize);

        // 16 and 2 are AudioFormat.CHANNEL_IN_MONO and ENCODING_PCM_16BIT, matching the mono
        // 16-bit samples AudioCaptureTask parses.
        this.audioRecord = new AudioRecord(audioSource, this.sampleRate, 16, 2, bufferSize);

        int state = this.audioRecord.getState();
        // 1 is AudioRecord.STATE_INITIALIZED; any other state makes startAudioEncoding return
        // false.
        if (state != 1) {
            //Audio recorder init failed
            AppLogger.info(TAG, "Audio recorder init failed:" + state);
            return false;
        }

        return true;
    }
    /**
     * 获取输出缓存
     *
     * @param trackType 音频 or 视频
     */
    public final ByteBuffer getOutputBuffer2(TrackType trackType, int index) {

        // Same API 21 split as getInputBuffer2, for output buffers.
        if (Build.VERSION.SDK_INT >= 21) {
            return (trackType == TrackType.VideoType ? this.videoCodec : this.audioCodec).getOutputBuffer(index);
        } else {
            return (trackType == TrackType.VideoType ? this.videoCodec.getOutputBuffers() : this.audioCodec.getOutputBuffers())[index];

        }
    }
}
