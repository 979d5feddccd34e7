/*
 * Collects a handwritten signature for a promise, uploads it, and then starts a face task that
 * runs while the screen is recorded. On confirm, the activity either reuses a promise image
 * already uploaded for the current bizKey with an unchanged signature, or it renders the signature
 * and an offscreen promise layout to files. In the second case it uploads the signature first,
 * then the promise image, and stores the results in PrefUtils. Both paths pass the serial number
 * and the remote paths to faceTask. They then request microphone permission, start the recording
 * service and ask for screen-capture consent with request code 200. After consent, faceTask
 * starts, and its success closes the activity with an orderNo result.
 */
package com.galbevo.machine.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.base.BaseActivity
import app.base.BaseApplication
import app.base.callback.ResultCallback
import app.net.BaseObserver
import app.core.base.util.BitmapUtils
import app.util.DimenUtils
import app.util.ImageLoader
import app.util.LogUtils
import app.util.PrefUtils
import app.util.ToastUtils
import app.common.merchant.MerchantRepository
import app.image.upload.ScreenRecordManager
import app.image.upload.UploadImages
import com.galbevo.commonbase.widget.SignNameView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.services.ScreenRecordService
import com.galbevo.face.task.WillFaceTask
import com.galbevo.machine.R
import com.galbevo.machine.entity.WillFaceBean
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.machine_activity_sing_sure.*
import java.io.File

class SignSureActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "sn" extra and passed to faceTask together with the sign data.
     */
    private var serialNumber: String = ""

    /**
     * Set by reset and by any change to the signature path; once it is true, confirm re-renders
     * and re-uploads instead of reusing the saved promise image.
     */
    private var modified = false

    /**
     * Built in initData from the merchant and activity ids; it prefixes the saved file names and
     * the MACHINE_PROMISE preference value.
     */
    private var bizKey: String = ""

    private var faceTask: WillFaceTask? = null

    lateinit var bean: WillFaceBean

    /**
     * Remote path of the uploaded signature, set when the signature upload succeeds and later
     * passed to faceTask alongside the promise path.
     */
    private var signUrl: String = ""

    /**
     * Local file the signature bitmap was written to; it is stored in MACHINE_PROMISE_SIGN so that
     * initData can show it again later.
     */
    private var signFilePath: String = ""

    private val permissions by lazy {
        RxPermissions(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvReset -> {
                // Marking the signature as modified stops the next confirm from reusing the saved
                // promise image.
                modified = true
                snvInfo.clear()
            }
            R.id.tvSure -> {
                // The stored value after "p=" is the promise image's remote path: for
                // "12v5p=/up/a.jpeg", indexOf is 4 and substring(6) gives "/up/a.jpeg".
                if (isPromiseImageSaved() && !modified) {
                    val info = PrefUtils.getString("MACHINE_PROMISE")
                    if (!info.isNullOrEmpty()) {
                        val indexOf = info.indexOf("p=")
                        faceTask?.setSignData(
                            serialNumber,
                            info.substring(indexOf + 2),
                            PrefUtils.getString("MACHINE_PROMISE_SIGN_S")
                        )
                        LogUtils.log("===handSignUrl", PrefUtils.getString("MACHINE_PROMISE_SIGN_S"))
                        requestScreenRecordPermission()

                    } else {
                        submitSignature()
                    }
                } else {
                    // Without a reusable saved image, both images are rendered and uploaded again.
                    submitSignature()
                }
            }
        }
    }

    // Marks the promise image as uploaded by switching its suffix from is98 to is99.
    private fun renamePromiseImage() {
        val file = File(getPromiseImagePath())
        val name = file.name
        if (name.contains("is98")) {
            file.renameTo(File(file.absolutePath.replace("is98", "is99")))
        }
    }

    /**
     * Returns true only when the is99 image exists and MACHINE_PROMISE holds a value whose text
     * before "p=" occurs in that file's path, which ties reuse to the current bizKey.
     */
    private fun isPromiseImageSaved(): Boolean {
        val file = File(
            "${BaseApplication.getInstance()!!.getExternalFilesDir("image")?.path}${File.separator}${bizKey}" + "is99" + ".jpeg"
        )
        if (!file.exists()) {
            return false
        }
        // Stored as "<bizKey>p=<uploaded file path>".
        val info = PrefUtils.getString("MACHINE_PROMISE")

        if (!info.isNullOrEmpty()) {
            val indexOf = info.indexOf("p=")

            if (!file.absolutePath.contains(info.substring(0, indexOf))) {
                return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Inflates a detached promise layout and fills it with the merchant name or fallback text and
     * with the rich text. It copies the drawn signature in at 0.8 scale: the local snvInfo is the
     * layout's own view, while this.snvInfo is the view the user drew on. Width is forced to the
     * window width and height is capped at the window height.
     */
    private fun createPromiseImage(): String {
        val promiseView = LayoutInflater.from(this).inflate(R.layout.machine_save_promise_img, null);
        val tvTip1 = promiseView.findViewById<TextView>(R.id.tvTip1)
        val tvTip2 = promiseView.findViewById<TextView>(R.id.tvTip2)
        val snvInfo = promiseView.findViewById<SignNameView>(R.id.snvInfo)
        tvTip1.setText(
            HtmlCompat.fromHtml(
                getString(
                    R.string.machine_tip1,
                    MerchantRepository.instance.merchantInfo.value?.realName ?: "未认证"
                ),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        )
        tvTip2.setText(HtmlCompat.fromHtml(bean.willVo?.richText ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT))
        snvInfo.addScaledPath(this.snvInfo.getPath(), 0.8f, 0.8f)
        promiseView.measure(
            View.MeasureSpec.makeMeasureSpec(
                window.decorView.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(window.decorView.height, View.MeasureSpec.AT_MOST)
        )
        return savePromiseFromView(promiseView)
    }

    private fun savePromiseFromView(view: View): String {
        // ARGB_8888 with no fill keeps unpainted areas transparent.
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )!!
        val canvas = Canvas(bitmap)
        // A detached view has no size until it is laid out, so it is laid out at its measured size
        // before drawing.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)
        // Passing true clears the image directory first, so only this new is98 file remains; the
        // returned path is recomputed without clearing.
        val saved = BitmapUtils.saveBitmap(bitmap, getPromiseImagePath(true))
        return if (saved) getPromiseImagePath() ?: "" else ""
    }

    private fun saveSignFromView(view: View): String {
        // RGB_565 has no alpha channel, so the canvas is filled white first to give the signature
        // a white background.
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.RGB_565
        )!!
        val canvas = Canvas(bitmap)
        canvas.drawColor(DimenUtils.getColor(R.color.white))
        // The on-screen view is already measured, so its current measured size sets the bitmap
        // size.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)
        return if (BitmapUtils.saveBitmap(bitmap, getHandSignPath(true))) getHandSignPath() ?: ""
        else ""
    }

    /**
     * Builds "<image dir>/<bizKey>is98.jpeg", for example "12v5is98.jpeg". Returns null when
     * external storage is not mounted or the directory cannot be created. With isBoolean true,
     * every file in an existing directory is deleted first, including any is99 image.
     */
    private fun getPromiseImagePath(isBoolean: Boolean = false): String? {
        val path =
            "${BaseApplication.getInstance()!!.getExternalFilesDir("image")?.path}${File.separator}"
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) return null
        val dir = File(path)
        var doSuccess = true

        if (!dir.exists()) {
            doSuccess = dir.mkdir()
        } else {
            if (isBoolean) {
                dir.listFiles().forEach {
                    if (it.isFile) {
                        it.delete()
                    }
                }
            }
        }
        return if (doSuccess) {
            "$path$bizKey" + "is98.jpeg"
        } else null
    }

    /**
     * Follows the same rules as getPromiseImagePath, but uses the sign directory and the suffix
     * handis98.jpg.
     */
    private fun getHandSignPath(isBoolean: Boolean = false): String? {
        val path =
            "${BaseApplication.getInstance()!!.getExternalFilesDir("sign")?.path}${File.separator}"
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) return null
        val dir = File(path)
        var doSuccess = true

        if (!dir.exists()) {
            doSuccess = dir.mkdir()
        } else {
            if (isBoolean) {
                dir.listFiles().forEach {
                    if (it.isFile) {
                        it.delete()
                    }
                }
            }
        }
        return if (doSuccess) {
            "$path$bizKey" + "handis98.jpg"
        } else null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_sing_sure)
        initNavigationBar(true, "签字确认")
        setStatusBarColor(R.color.common_theme_color, false)
        initData()
    }

    private fun initData() {
        serialNumber = intent.getStringExtra("sn") ?: ""
        // The bean extra is required; if it is absent, this line throws.
        bean = intent.getParcelableExtra("bean")!!
        // With merchantId "12" and activeId "5", bizKey is "12v5"; a missing id is replaced by a
        // fixed string.
        bizKey =
            "${MerchantRepository.instance.merchantInfo?.value?.merchantId ?: "333"}v${bean.willVo?.sysVo?.activeId ?: "666"}"
        bindContent()
        createFaceTask()
        // When a promise image was already uploaded, the stored local signature is shown as the
        // background and confirm is enabled without drawing again.
        if (isPromiseImageSaved()) {
            tvBigName.visibility = View.GONE
            ivSignBg.visibility = View.VISIBLE
            if (!PrefUtils.getString("MACHINE_PROMISE_SIGN").isNullOrEmpty()) {
                ImageLoader.display(PrefUtils.getString("MACHINE_PROMISE_SIGN"), ivSignBg)
                LogUtils.log("===hand", PrefUtils.getString("MACHINE_PROMISE_SIGN"))
            }
            tvSure.isClickable = true
            tvSure.alpha = 1f
        }
        // When the view reports true and no saved image exists, the name hint is shown and confirm
        // is disabled; otherwise confirm is enabled and both the hint and the saved signature are
        // hidden.
        snvInfo.setPathChangeListener {
            if (it && !isPromiseImageSaved()) {
                tvBigName.visibility = View.VISIBLE
                tvSure.isClickable = false
                tvSure.alpha = 0.3F
            } else {
                tvBigName.visibility = View.GONE
                ivSignBg.visibility = View.GONE
                tvSure.isClickable = true
                tvSure.alpha = 1f
            }
            modified = true
        }
    }

    private fun createFaceTask() {
        faceTask = WillFaceTask(this, object : ResultCallback {
            override fun onStart() {

            }

            override fun onComplete(isSuccess: Boolean, e: Exception) {

            }

            // The value received as photo is returned to the caller as orderNo with RESULT_OK,
            // which ends the flow.
            override fun onSuccess(photo: String) {
                val intent = Intent()
                LogUtils.log("===", "orderNo${photo}")
                intent.putExtra("orderNo", photo)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    private fun bindContent() {
        val realName = MerchantRepository.instance.merchantInfo.value?.realName ?: "未认证"
        tvBigName.text = realName
        tvTip1.text = HtmlCompat.fromHtml(getString(R.string.machine_tip1, realName), HtmlCompat.FROM_HTML_MODE_COMPACT)
        // Clearing the background colour and its alpha lets the layout behind the WebView show
        // through.
        tvWebView.setBackgroundColor(0)
        tvWebView.background.alpha = 0
        tvWebView.loadDataWithBaseURL(
            null,
            bean.willVo?.richText ?: "",
            "text/html",
            "utf-8",
            null
        )
    }

    private fun requestScreenRecordPermission() {
        // Recording is set up only after the audio permission is granted: the foreground service
        // is started, then ScreenRecordManager, and request code 200 is matched in
        // onActivityResult.
        permissions.request(Manifest.permission.RECORD_AUDIO).subscribe {
            if (it) {
                ContextCompat.startForegroundService(this, Intent(this, ScreenRecordService::class.java))
                ScreenRecordManager.start(RecordInfoListener)
                ScreenRecordManager.requestPermission(this, 200)
            } else {
                ToastUtils.showLong("需要开启麦克风才能绑定设备")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                // On consent, the projection is set up from the returned data and then faceTask
                // starts; its sign data was set before the permission request.
                ScreenRecordManager.setupProjection(resultCode, data!!, null)
                faceTask?.start()
            } else {
                ToastUtils.showShort("请授权后提交")
            }
        }
    }

    /**
     * On success, stores "<bizKey>p=<remote path>" and passes both remote paths to faceTask. It
     * then renames the file to is99 so that isPromiseImageSaved accepts it, and starts the
     * recording permission flow.
     */
    private fun uploadPromiseImage(promiseImgPath: String) {
        UploadImages.uploadImageDefaultCompression(promiseImgPath, 2097152L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this) {
                override fun onNext(response: ResponseInfo<UploadImgBackBean>) {
                    dismissLoading()
                    if (response.isSuccessResult()) {
                        PrefUtils.putString("MACHINE_PROMISE", bizKey + "p=" + response.data.filepath)
                        faceTask?.setSignData(
                            serialNumber,
                            response.data.filepath,
                            signUrl
                        )
                        renamePromiseImage()
                        requestScreenRecordPermission()

                    } else {
                        ToastUtils.showShort("上传签名失败")
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()

                    super.onError(e)
                }
            })
    }

    /**
     * Both files are written before any upload, and the flow stops with a toast if either file is
     * missing.
     */
    private fun submitSignature() {
        val promiseImgPath = createPromiseImage()
        signFilePath = saveSignFromView(snvInfo)
        if(!File(signFilePath).exists()){
            ToastUtils.showShort("保存签名失败~")
            return
        }
        if(!File(promiseImgPath).exists()){
            ToastUtils.showShort("保存签名失败")
            return
        }
        showLoading()
        // The signature is uploaded first; the promise upload starts only after it succeeds.
        UploadImages.uploadImageHighCompression(signFilePath, 50L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this) {
                override fun onNext(response: ResponseInfo<UploadImgBackBean>) {
                    dismissLoading()
                    if (response.isSuccessResult()) {
                        // The promise upload's result arrives later on the main thread, so
                        // signUrl, assigned below, is already set when that upload's onNext reads
                        // it.
                        uploadPromiseImage(promiseImgPath)
                        PrefUtils.putString("MACHINE_PROMISE_SIGN", signFilePath)
                        PrefUtils.putString("MACHINE_PROMISE_SIGN_S", response.data.filepath)
                        signUrl = response.data.filepath
                    } else {
                        ToastUtils.showShort("上传签名失败")
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoading()

                    super.onError(e)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // On every destroy, stops the recording service and releases ScreenRecordManager.
        stopService(Intent(this, ScreenRecordService::class.java))
        ScreenRecordManager.release()
    }

}
