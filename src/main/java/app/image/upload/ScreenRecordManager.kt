/*
 * Records the device screen, with microphone audio, into one MP4 file and then uploads that file.
 * All state lives in this single object, so only one recording can exist at a time. The expected
 * order is: start builds and prepares the recorder; requestPermission asks the user for screen
 * capture; setupProjection takes the result and mirrors the screen onto the recorder's surface;
 * startRecording begins; stopRecording ends and tears everything down. The state field guards
 * start and stop so that an out-of-order call is skipped rather than sent to MediaRecorder.
 */
package app.image.upload

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Environment
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import app.base.BaseApplication
import app.net.BaseObserver
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

object ScreenRecordManager {

    private var projectionManager: MediaProjectionManager? = null
    private var recorder: MediaRecorder? = null
    private var screenDensity = 0
    private const val VIDEO_WIDTH = 480
    private const val VIDEO_HEIGHT = 640
    private var virtualDisplay: VirtualDisplay? = null
    private var mediaProjection: MediaProjection? = null
    /**
     * Stays WAITINIT until prepare succeeds, then goes to PREPARE, START while recording and STOP
     * after stopping; release always resets it to WAITINIT.
     */
    private var state = RecordState.WAITINIT

    enum class RecordState {
        START, STOP, PREPARE, WAITINIT
    }

    /**
     * Every recording goes to the same capture_record.mp4 path, so a new recording overwrites the
     * last one. Returns null when external storage isn't mounted or the Recordings directory can't
     * be created.
     */
    private fun getOutputPath(): String? {
        val curPath = BaseApplication.instance!!.getExternalFilesDir("video")?.path + File.separator + "Recordings"
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val file = File(curPath)
            if (!file.exists() && !file.mkdir()) {
                null
            } else "$curPath${File.separator}capture_record.mp4"
        } else {
            null
        }
    }

    /**
     * Fetches the projection manager that requestPermission and setupProjection use, so it has to
     * run before either of them.
     */
    fun start(listener: MediaRecorder.OnInfoListener) {
        if (projectionManager == null) {
            projectionManager = BaseApplication.instance!!.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        }
        initRecorder(listener)
        prepareRecorder()
    }

    private fun initRecorder(listener: MediaRecorder.OnInfoListener) {
        // Returns early when a recorder already exists, so a second start keeps the first listener
        // and settings.
        if (recorder != null) {
            return
        }
        recorder = MediaRecorder()
        recorder?.apply {
            // MediaRecorder needs sources before the output format, and encoders, rates and size
            // after it; otherwise it throws IllegalStateException.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setVideoSource(MediaRecorder.VideoSource.SURFACE)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            setVideoEncodingBitRate(1 * 1024 * 1024)
            setVideoFrameRate(CamcorderProfile.get(CamcorderProfile.QUALITY_480P).videoFrameRate)
            setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT)

            // 录制的文件路径
            setOutputFile(getOutputPath())
            // The caps are 10 MiB (10,485,760 bytes) and 9 minutes (540,000 ms). When either is
            // reached, MediaRecorder reports it through the OnInfoListener.
            setMaxFileSize(10L * 1024 * 1024)
            setMaxDuration(9 * 60 * 1000)

            setOnInfoListener(listener)
        }
        // Saved here for createVirtualDisplay, which needs the screen density.
        screenDensity = BaseApplication.instance!!.resources.displayMetrics.densityDpi
    }

    private fun prepareRecorder() {
        try {
            recorder?.prepare()
            state = RecordState.PREPARE
        } catch (e: Exception) {
            e.printStackTrace()
            recorder?.release()
            recorder = null
            state = RecordState.WAITINIT
        }
    }

    fun setupProjection(resultCode: Int, data: Intent, handler: Handler?) {
        mediaProjection = projectionManager?.getMediaProjection(resultCode, data)
        // If the system ends the projection, the callback releases everything here.
        mediaProjection?.registerCallback(ProjectionStopCallback(), handler)
        virtualDisplay = createVirtualDisplay()
    }

    private fun createVirtualDisplay(): VirtualDisplay {
        // MediaRecorder's input surface only exists after prepare, so this depends on start having
        // succeeded. The 480x640 size matches the recorder's video size.
        return mediaProjection!!.createVirtualDisplay(
                "videoRecorder", VIDEO_WIDTH, VIDEO_HEIGHT, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                recorder?.surface, null, null
        )
    }

    fun release() {
        // Projection, recorder and display are each shut down in turn; a failing stop is only
        // printed, so the later releases still run.
        if (mediaProjection != null) {
            mediaProjection?.stop()
            mediaProjection = null
        }
        try {
            if (state == RecordState.START) {
                recorder?.stop()
                state = RecordState.STOP
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        if (virtualDisplay != null) {
            virtualDisplay?.release()
            virtualDisplay = null
        }
        if (recorder != null) {
            recorder?.release()
            recorder = null
        }
        state = RecordState.WAITINIT
    }

    /*****************************授权********************************/
    fun requestPermission(activity: FragmentActivity, requestCode: Int) {
        // The consent screen is skipped when a projection is already held.
        if (mediaProjection == null) {
            activity.startActivityForResult(projectionManager?.createScreenCaptureIntent(), requestCode)
        }
    }

    fun startRecording() {
        // Does nothing unless the recorder is prepared, so calling it twice or before start has no
        // effect.
        if (state == RecordState.PREPARE) {
            recorder?.start()
            state = RecordState.START
        }
    }

    fun stopRecording() {
        try {
            recorder?.setOnErrorListener(null)
            recorder?.setPreviewDisplay(null)
            if (state == RecordState.START) {
                recorder?.stop()
                state = RecordState.STOP
            }
        } catch (s: IllegalStateException) {
            s.printStackTrace()
        } catch (r: java.lang.RuntimeException) {
            r.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Always tears everything down, so another recording needs a new start and a new
        // projection.
        release()
    }

    fun uploadSignature(orderNo: String, signUrl: String, handSignUrl: String, callback: ((ResponseInfo<UploadImgBackBean>) -> Unit)?) {
        // Sends the fixed output file together with the given URLs and order number; the response
        // is delivered on the main thread.
        UploadImages.uploadSignedImage(getOutputPath(), signUrl, orderNo, handSignUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadObserver(callback))
    }

    class ProjectionStopCallback : MediaProjection.Callback() {
        override fun onStop() {
            release()
        }
    }

    /**
     * Successful responses go to the callback; errors go only to BaseObserver, and the callback is
     * not invoked.
     */
    class UploadObserver(val callback: ((ResponseInfo<UploadImgBackBean>) -> Unit)?) : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
        override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
            callback?.invoke(t)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
        }

    }
}
