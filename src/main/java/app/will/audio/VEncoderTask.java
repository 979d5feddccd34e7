/*
 * Performs one step of video encoding for the recorder: it takes one frame from the encoder's
 * queue, rotates it, queues it into the MediaCodec input, then dequeues at most one output buffer
 * and writes it to the muxer. Writing filters out SPS/PPS buffers and any frame before the first
 * IDR frame, except on device models whose name contains the matched substring, where everything
 * is written. Each run handles at most one input frame and one output buffer, and nothing happens
 * unless the recorder is recording video and the encoder is started and recording.
 */
package app.will.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

import app.will.video.VideoEncoder;

import sdk.base.log.AppLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public class VEncoderTask implements Runnable {
   public final VideoAudioRecorder wbVideoAudioRecorder;

   public VEncoderTask(VideoAudioRecorder recorder) {
      this.wbVideoAudioRecorder = recorder;
   }

   @Override
   public void run() {
      VideoAudioRecorder recorder = this.wbVideoAudioRecorder;
      if(recorder.recordingVideo) {
         VideoEncoder encoder = recorder.videoEncoder;
         if(encoder == null) {
            return;
         }
         // While stopping, runs continue only until the queue drains: stopping with 3 queued
         // frames still encodes, stopping with 0 does nothing.
         if(encoder.videoStarted && encoder.recording && (!encoder.stopping || encoder.videoFrameQueue.size() != 0)) {
            VideoEncoder.VideoFrame frame = encoder.videoFrameQueue.poll();
            byte[] data = frame.data;
            if(data.length == 0) {
               // an empty frame: wait until the next frame is signalled
               CountDownLatch latch;
               // The new latch is published under stopLock so the thread that counts it down sees
               // this instance. await has no timeout, and an interrupt is only printed before the
               // queue is polled again.
               synchronized (encoder.stopLock) {
                  latch = encoder.stopLatch = new CountDownLatch(1);
               }
               try {
                  latch.await();
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
               frame = encoder.videoFrameQueue.poll();
               data = frame.data;
            }
            if(data != null) {
               try {
                  // Rotated at the encoder's default width and height before it enters the codec.
                  byte[] converted = encoder.rotateFrame(VideoEncoder.defaultWidth, VideoEncoder.defaultHeight, data);
                  // Waits up to 10000 µs (10 ms) for an input buffer. A negative index means the
                  // polled frame is not queued and videoFrameCount does not advance.
                  int inputIndex = encoder.videoCodec.dequeueInputBuffer(10000L);
                  // The first frame actually queued sets the time base, because the count only
                  // rises after a successful queue.
                  if(encoder.videoFrameCount == 0) {
                     encoder.videoStartTime = frame.timestamp;
                  }
                  // Dividing by 1000 turns a nanosecond difference into the microseconds
                  // queueInputBuffer takes, e.g. 2,034,000,000 − 2,000,000,000 = 34,000,000 →
                  // 34,000 µs.
                  long presentationTimeUs = (frame.timestamp - encoder.videoStartTime) / 1000L;
                  if(inputIndex >= 0) {
                     ByteBuffer inputBuffer = encoder.getInputBuffer2(VideoEncoder.TrackType.VideoType, inputIndex);
                     ((Buffer) inputBuffer).clear();
                     inputBuffer.put(converted);
                     encoder.videoCodec.queueInputBuffer(inputIndex, 0, converted.length, presentationTimeUs, 0);
                     encoder.videoFrameCount++;
                  }
                  // Output is polled whether or not this run queued input, so earlier frames can
                  // drain here.
                  MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                  int outputIndex = encoder.videoCodec.dequeueOutputBuffer(info, 10000L);
                  String message;
                  // No output within 10 ms.
                  if(outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                     message = "video No output from encoder available,\u83b7\u5f97\u7f16\u7801\u5668\u8f93\u51fa\u7f13\u5b58\u533a\u8d85\u65f6";
                  } else {
                     // The video track is added to the muxer and nothing is written on this run.
                     if(outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat outputFormat = encoder.videoCodec.getOutputFormat();
                        encoder.addMuxerTrack(VideoEncoder.TrackType.VideoType, outputFormat);
                        AppLogger.info("WillVideoEncoder",
                              "\u7f16\u7801\u5668\u8f93\u51fa\u7f13\u5b58\u533a\u683c\u5f0f\u6539\u53d8\uff0c\u6dfb\u52a0\u89c6\u9891\u8f68\u9053\u5230\u6df7\u5408\u5668");
                        return;
                     }
                     if(outputIndex >= 0) {
                        ByteBuffer outputBuffer = encoder.getOutputBuffer2(VideoEncoder.TrackType.VideoType, outputIndex);
                        // A null buffer is only logged; the index is still released below.
                        if(outputBuffer == null) {
                           AppLogger.error("WillVideoEncoder", "encoderOutputBuffer " + outputIndex + " was null");
                        } else {
                           ((Buffer) outputBuffer).position(info.offset);
                           ((Buffer) outputBuffer).limit(info.offset + info.size);
                           // H.264 NAL unit type: 5 = IDR frame, 7 = SPS, 8 = PPS
                           int nalType = outputBuffer.get(4) & 0x1f;
                           // On models whose name contains the matched substring, every buffer is
                           // written unfiltered, including SPS/PPS and frames before any IDR.
                           String deviceModel = Param.getDeviceModel();
                           if((TextUtils.isEmpty(deviceModel) ? "" : deviceModel).contains("Pixel")) {
                              // Each write holds the muxer's monitor, so it is serialized with any
                              // other code that locks the same muxer object.
                              synchronized (encoder.muxer) {
                                 encoder.muxer.writeSampleData(encoder.videoTrackIndex, outputBuffer, info);
                              }
                           } else if(nalType != 7 && nalType != 8) {
                              // An IDR frame is written and sets keyFrameWritten. Later non-IDR
                              // frames are written only once that flag is set, so frames that
                              // arrive before the first IDR are discarded.
                              if(nalType == 5) {
                                 synchronized (encoder.muxer) {
                                    encoder.muxer.writeSampleData(encoder.videoTrackIndex, outputBuffer, info);
                                 }
                                 encoder.keyFrameWritten = true;
                              } else if(encoder.keyFrameWritten) {
                                 synchronized (encoder.muxer) {
                                    encoder.muxer.writeSampleData(encoder.videoTrackIndex, outputBuffer, info);
                                 }
                              }
                           } else {
                              AppLogger.info("WillVideoEncoder",
                                    "------PPS\u3001SPS\u5e27(\u975e\u56fe\u50cf\u6570\u636e)\uff0c\u5ffd\u7565-------");
                           }
                        }
                        // Every dequeued output index is handed back to the codec, whether it was
                        // written, skipped or null.
                        encoder.videoCodec.releaseOutputBuffer(outputIndex, false);
                        return;
                     }
                     // Other status codes from dequeueOutputBuffer are only logged and nothing is
                     // released.
                     message = "unexpected result from encoder.dequeueOutputBuffer: " + outputIndex;
                  }
                  AppLogger.error("WillVideoEncoder", message);
               } catch (Exception e) {
                  // Renders the stack trace to a string for the logger; the exception ends this
                  // run only.
                  StringWriter writer = new StringWriter();
                  PrintWriter printWriter = new PrintWriter(writer);
                  e.printStackTrace(printWriter);
                  String trace = writer.toString();
                  try {
                     writer.close();
                     printWriter.close();
                  } catch (Exception closeError) {
                     closeError.printStackTrace();
                  }
                  AppLogger.error("WillVideoEncoder", trace);
                  e.printStackTrace();
               }
            }
         }
      }

   }
}
