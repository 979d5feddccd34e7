/*
 * Starts the recorder's audio encoding and, only if that succeeds, prepares H.264 video encoding
 * into an MP4 file at recorder.savePath. It deletes any old file and ensures a MediaMuxer exists.
 * When encoding is enabled, it sizes the frame buffers, picks the first AVC encoder and a YUV420
 * color format, then configures and starts the MediaCodec. Each video setup failure jumps out of
 * the labelled block and leaves videoStarted unset. The Boolean returned reports only whether
 * audio encoding started.
 */
package app.will.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.will.video.VideoConfig;
import app.will.video.VideoEncoder;
import facesdk.core.base.DisplayUtil;
import sdk.base.log.AppLogger;

import java.io.File;
import java.util.concurrent.Callable;

public class VideoEncodeTask implements Callable {
    public final VideoAudioRecorder recorder;

    public VideoEncodeTask(VideoAudioRecorder videoAudioRecorder) {
        recorder = videoAudioRecorder;
    }

    @Override
    public Object call() throws Exception {
        VideoEncoder encoder = recorder.videoEncoder;
        // Everything below depends on this result; when audio fails to start, no file is touched
        // and false is returned.
        boolean audioStarted = encoder.startAudioEncoding(true, 16000, 16000, recorder.config.frameRate);
        if (audioStarted) {
            VideoAudioRecorder videoRecorder = recorder;
            VideoEncoder videoEncoder = videoRecorder.videoEncoder;
            VideoConfig config = videoRecorder.config;
            File file = new File(recorder.savePath);
            int width = config.width;
            int height = config.height;
            int frameRate = config.frameRate;
            int bitrate = config.bitRate;
            boolean muxerReady;
            try {
                // Deleting first makes the muxer write a fresh file rather than reuse one from an
                // earlier recording; a missing file does not throw here.
                file.delete();
                String canonicalPath = file.getCanonicalPath();
                // An existing muxer is reused, so a repeated call does not reopen the output file.
                if (videoEncoder.muxer == null) {
                    videoEncoder.muxer = new MediaMuxer(canonicalPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                }
                muxerReady = true;
            } catch (Exception e) {
                e.printStackTrace();
                muxerReady = false;
            }
            if (muxerReady) {
                AppLogger.d("WillVideoEncoder", "startEncoding:" + width + "," + height + ",bitrate=" + bitrate);
                encode:
                if (videoEncoder.encodingEnabled) {
                    // These fields are static, so every VideoEncoder instance sees the size set by
                    // the latest task.
                    VideoEncoder.defaultWidth = width;
                    VideoEncoder.defaultHeight = height;
                    videoEncoder.frameRate = frameRate;
                    // YUV420 frame size
                    int bufferSize = width * height * 3 / 2;
                    // For a 640x480 config each of the three buffers is 640*480*3/2 = 460800
                    // bytes.
                    videoEncoder.outputBuffer = new byte[bufferSize];
                    videoEncoder.scratchBufferA = new byte[bufferSize];
                    videoEncoder.scratchBufferB = new byte[bufferSize];
                    videoEncoder.outputFile = file;
                    try {
                        // getCanonicalPath can throw, which ends video setup before any codec is
                        // chosen.
                        String canonicalPath = file.getCanonicalPath();
                        AppLogger.d("WillVideoEncoder", "new MediaMuxer");
                        if (videoEncoder.muxer == null) {
                            videoEncoder.muxer = new MediaMuxer(canonicalPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.w("WillVideoEncoder", "Unable to get path for " + file + "," + e.toString());
                        break encode;
                    }
                    AppLogger.d("WillVideoEncoder", "selectCodec");
                    MediaCodecInfo codecInfo = null;
                    int codecCount = MediaCodecList.getCodecCount();
                    // The labelled loop stops at the first encoder, in MediaCodecList order, that
                    // lists video/avc among its types; later matches are ignored.
                    search:
                    for (int i = 0; i < codecCount; i++) {
                        MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                        if (info.isEncoder()) {
                            String[] supportedTypes = info.getSupportedTypes();
                            for (int j = 0; j < supportedTypes.length; j++) {
                                if (supportedTypes[j].equalsIgnoreCase("video/avc")) {
                                    codecInfo = info;
                                    break search;
                                }
                            }
                        }
                    }
                    // Without an AVC encoder no codec is created, yet the task still returns true
                    // because audio started.
                    if (codecInfo == null) {
                        AppLogger.e("WillVideoEncoder", "Unable to find an appropriate codec for video/avc");
                        break encode;
                    }
                    AppLogger.i("WillVideoEncoder", "found codec: " + codecInfo.getName());
                    // Semi-planar YUV420 is the fallback when reading the codec capabilities throws
                    // or the codec lists none of the formats below.
                    videoEncoder.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    try {
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
                        int selectedFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                        int[] colorFormats = capabilities.colorFormats;
                        // The first format in the codec's own list that passes the check wins; if
                        // none match, selectedFormat keeps the semi-planar default.
                        for (int i = 0; i < colorFormats.length; i++) {
                            int format = colorFormats[i];
                            AppLogger.d("WillVideoEncoder", "found colorformat: " + format);
                            // supported YUV420 planar / semi-planar formats
                            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar
                                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
                                    || format == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                                selectedFormat = format;
                                break;
                            }
                        }
                        videoEncoder.colorFormat = selectedFormat;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.e("WillVideoEncoder", "Unable to find color format use default");
                        videoEncoder.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    }
                    try {
                        // Creating by name pins the exact codec found above instead of letting the
                        // system pick another AVC encoder.
                        videoEncoder.videoCodec = MediaCodec.createByCodecName(codecInfo.getName());
                        AppLogger.d("WillVideoEncoder", "Create videoEncoder createByCodecName");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.w("WillVideoEncoder", "Unable to create MediaCodec " + e.toString());
                        break encode;
                    }
                    try {
                        int rotateTag = DisplayUtil.getRotateTag();
                        int frameWidth = VideoEncoder.defaultWidth;
                        int frameHeight = VideoEncoder.defaultHeight;
                        // Rotate tags 5 to 8 swap the encoded dimensions, so a 640x480 config
                        // yields a 480x640 format; other tags keep the config order.
                        if (rotateTag == 5 || rotateTag == 6 || rotateTag == 7 || rotateTag == 8) {
                            int swap = frameHeight;
                            frameHeight = frameWidth;
                            frameWidth = swap;
                        }
                        MediaFormat format = MediaFormat.createVideoFormat("video/avc", frameWidth, frameHeight);
                        // The frame-rate key is set to 25 here, independent of the configured rate
                        // stored in videoEncoder.frameRate.
                        format.setInteger("bitrate", bitrate);
                        format.setInteger("frame-rate", 25);
                        format.setInteger("color-format", videoEncoder.colorFormat);
                        // An i-frame interval of 1 requests one key frame per second.
                        format.setInteger("i-frame-interval", 1);
                        // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE, putting the codec in encoder
                        // mode; no output surface or crypto is passed.
                        videoEncoder.videoCodec.configure(format, null, null, 1);
                        videoEncoder.videoCodec.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.e("WillVideoEncoder", "encoder configure failed:" + e.toString());
                        break encode;
                    }
                    AppLogger.i("WillVideoEncoder",
                            "Initialization complete. Starting encoder..." + Thread.currentThread().getName());
                    // Set only after configure and start both succeed; every earlier failure
                    // leaves it unchanged.
                    videoEncoder.videoStarted = true;
                }
                try {
                    Thread.sleep(0L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result says nothing about the video path; callers can read videoStarted to know
        // whether video encoding began.
        return new Boolean(audioStarted);
    }
}
