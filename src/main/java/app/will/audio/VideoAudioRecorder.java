/*
 * Holds the recording state shared by the audio and video sides: flags, encoders, the audio buffer
 * and the volume detector. While recordingAudio is true, audioCallback appends incoming audio to
 * audioBuffer's stream, and videoCallback drops the buffer reference when encoding completes.
 * VEncoderTask reads recordingVideo and videoEncoder on each run. cancelRecord tears this down in
 * order: it stops audio, closes the buffer, resets the detector, detaches the encoder callback and
 * submits the video stop to TaskExecutor.
 */
package app.will.audio;

import app.task.TaskExecutor;
import app.will.video.AudioEncoder;
import app.will.video.VideoConfig;
import app.will.video.VideoEncoder;
import app.will.video.WavHeaderWriter;

import sdk.base.log.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class VideoAudioRecorder {
   /**
    * Gates audio writes; cleared by onFinished and by cancelRecord.
    */
   public boolean recordingAudio;
   /**
    * Checked by VEncoderTask before each encoding step; cancelRecord clears it before submitting
    * the video stop.
    */
   public boolean recordingVideo;
   public VideoConfig config = new VideoConfig();
   public AudioEncoder audioEncoder;
   public VideoEncoder videoEncoder;
   public WavHeaderWriter audioBuffer;
   public String savePath;

   public VolumeDetector audioRecorder;
   public AudioCallback audioCallback = new AudioCallback(this) {

     public void onFinished() {
       VideoAudioRecorder.this.recordingAudio = false;
     }

     public void onAudioData(byte[] data, int length, int volume) {
       if (VideoAudioRecorder.this.recordingAudio) {
         if (VideoAudioRecorder.this.audioBuffer != null) {
           // Appends data.length bytes, not the length argument, so the whole array is written on
           // every call.
           VideoAudioRecorder.this.audioBuffer.buffer.write(data, 0, data.length);
         }
       }

     }
   };
   public VideoEncoder.EncoderCallback videoCallback = new VideoEncoder.EncoderCallback() {
     public void onComplete(String path, String videoPath, String audioPath) {
       AppLogger.info("WbVideoAudioRecorder", "VideoAudioRecorder savePath=" + path);
       // Drops the reference without closing its stream.
       VideoAudioRecorder.this.audioBuffer = null;
     }
   };
   public volatile boolean cancelled;

   /**
    * The recorder's listener for its encoder's audio and its volume detector's end.
    */
   public static class AudioCallback implements VideoEncoder.EncoderCallback, VolumeDetector.DetectListener {
      /**
       * Back-reference passed in at construction; the anonymous subclass above reaches the
       * recorder through VideoAudioRecorder.this.
       */
      public final VideoAudioRecorder recorder;

      public AudioCallback(VideoAudioRecorder recorder) {
         this.recorder = recorder;
      }
   }

   public void cancelRecord() {
      AppLogger.info("WbVideoAudioRecorder", "cancelRecord");
      this.recordingAudio = false;
      this.cancelled = false;
      // Closing and nulling the stream means later onAudioData calls find nothing to write to,
      // even if a write was already on its way.
      if(this.audioBuffer != null) {
         if(this.audioBuffer.buffer != null) {
            try {
               this.audioBuffer.buffer.close();
            } catch (IOException e) {
               e.printStackTrace();
            }

            this.audioBuffer.buffer = null;
         }

         this.audioBuffer = null;
      }

      if(this.audioRecorder != null) {
         // Marks the detector finished and zeroes its frame counters so a later recording starts
         // from a clean count.
         this.audioRecorder.finished = true;
         this.audioRecorder.speechFrames = 0;
         this.audioRecorder.vadEnabled = true;
         this.audioRecorder.silentFrames = 0;
      }

      if(this.videoEncoder != null) {
         AppLogger.info("WillVideoEncoder", "stopAudioRecord");
         // Clearing the callback first leaves the encoder with no callback to call for the stopped
         // recording.
         this.videoEncoder.callback = null;
         this.videoEncoder.audioStopped = true;
         // recordingVideo is cleared before stop is queued, so any VEncoderTask run after this
         // sees false and returns. stop(false) then runs on an executor thread, not the caller's.
         if(this.recordingVideo) {
            this.recordingVideo = false;
            Runnable stopTask = new Runnable() {
               @Override
               public void run() {
                  AppLogger.debug("WbVideoAudioRecorder", "cancelRecord singleVideoEncodeThreadExecutor run");
                  VideoAudioRecorder.this.videoEncoder.stop(false);
               }
            };
            TaskExecutor.executor.submit(stopTask);
         } else {
            AppLogger.debug("WbVideoAudioRecorder", "isRecordingVideo false,no more stop video encode");
         }
      } else {
         AppLogger.debug("WbVideoAudioRecorder", "cancelRecord video Encoder =null");
      }

      // Assumes TaskExecutor.executor is a ThreadPoolExecutor. Pending work is total minus
      // completed minus active, e.g. 10 − 7 − 1 = 2.
      ThreadPoolExecutor executor = (ThreadPoolExecutor) TaskExecutor.executor;
      int activeCount = executor.getActiveCount();
      long taskCount = executor.getTaskCount();
      long completedTaskCount = executor.getCompletedTaskCount();
      AppLogger.debug(TaskExecutor.TAG,
            "taskCount=" + taskCount + ",competed=" + completedTaskCount + ",active=" + activeCount + ",tasksTodo="
            + (taskCount - completedTaskCount - activeCount));
   }

  /**
   * Deletes everything under file but not file itself, and subdirectories are emptied before they
   * are deleted. A null or empty listing (not a directory, or unreadable) does nothing.
   */
  public final void deleteRecursively(File file) {
    File[] list = file.listFiles();
    if(list != null && list.length != 0) {
      File[] fileArray = list;
      int length = list.length;

      for(int index = 0; index < length; ++index) {
        File file1 = fileArray[index];
        if(file1.isDirectory()) {
          this.deleteRecursively(file1);
        }

        if(file1.exists()) {
          try {
            file1.delete();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

    }
  }

   /**
    * Returns the value it stored, so the call can be used inside a condition.
    */
   public static boolean setRecordingVideo(VideoAudioRecorder record, boolean recording) {
      record.recordingVideo = recording;
      return recording;
   }
}
