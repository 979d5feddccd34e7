/*
 * Runs image capture for an upload widget in one of two ways: a cloud OCR scan (ID card front,
 * back, or bank card) or a manual camera/album pick. The OCR path goes fetchOcrInit, then
 * startWbOcr, then the SDK login listener, then the scan result listener, which shows the cropped
 * image, uploads it and reports the order through submitOrder. Manual picks and bank-card scans go
 * through uploadImage, and ID-card crops go through uploadBase64Image. Results reach the host
 * through callback, and retryCount decides whether the next openCapture offers OCR or manual
 * picking.
 */
package app.ocr.capture

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import app.base.ActivityResultListener
import app.base.BaseActivity
import app.common.network.ApiProvider
import app.image.ImageLoaderImpl
import app.image.upload.UploadImages
import app.image.upload.RequestKt.requestWithTransformer
import app.image2.ImageUtils
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.LogUtils
import app.util.ToastUtils
import com.galbevo.commonbusiness.R
import com.galbevo.commonbusiness.entity.OcrInitBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK
import com.tencent.cloud.huiyansdkocr.WbCloudOcrConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.lzy.imagepicker.ImagePicker
import retrofit2.HttpException
import java.io.File

/**
 * OCR 图片采集 Presenter
 */
class OcrUploadPresenter(val photoView: UploadPhotoView) {

    /**
     * Chooses both the SDK scan mode in startWbOcr and the ocrType sent by submitOrder: 300 scans
     * the ID front, 400 the back, and any other value, including this default, scans a bank card.
     */
    var ocrType: Int = 100

    /**
     * Holds only the most recent upload subscription.
     */
    var disposable: Disposable? = null
    private val uploads = CompositeDisposable()
    private var imagePicker: ImagePicker? = null
    /**
     * Reset to 0 by each successful scan and incremented by each scan that finishes with a code
     * other than success or the two cancel codes; openCapture switches to manual picking once it
     * reaches 3.
     */
    var retryCount = 0

    /**
     * onIdCardResult fires from front/back scans, onBankCardResult from a successful uploadImage,
     * onUploadSuccess from a successful base64 upload, and onUploadFailed from either upload
     * failing.
     */
    interface OcrResultCallback {
        fun onIdCardResult(back: UploadImgBackBean)
        fun onBankCardResult(back: UploadImgBackBean)
        fun onUploadSuccess(path: String)
        fun onUploadFailed()
    }

    var callback: OcrResultCallback? = null

    // ============ 打开采集 ============

    fun openCapture() {
        // For example, after three failed scans retryCount is 3, so the ImagePicker singleton is
        // configured for a single image with a camera entry and no crop, and the dialog opens in
        // manual mode.
        if (retryCount < 3 && ocrType < 1000) {
            showImageSourceDialog(true)
        } else {
            imagePicker = ImagePicker.getInstance()
            imagePicker?.setImageLoader(ImageLoaderImpl())
            imagePicker?.setMultiMode(false)
            imagePicker?.setShowCamera(true)
            imagePicker?.setCrop(false)
            showImageSourceDialog(false)
        }
    }

    /**
     * 从 Uri 获取真实路径
     */
    @SuppressLint("Range")
    fun getRealPathFromUri(context: Context, uri: Uri?): String {
        // Returns "" for a null uri, a null cursor, or any exception while reading the _data
        // column. The cursor is closed in finally on both outcomes.
        return if (uri == null) {
            ""
        } else {
            val proj = arrayOf("_data")
            val resolver = context.contentResolver
            val cursor = resolver.query(uri, proj, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                try {
                    cursor.getString(cursor.getColumnIndex(proj[0]))
                } catch (e: Exception) {
                    ""
                } finally {
                    cursor.close()
                }
            } else {
                ""
            }
        }
    }

    // ============ OCR 流程 ============

    private fun fetchOcrInit() {
        // The request body is empty. The init data returned on success feeds startWbOcr, and a
        // failure only shows the server message.
        val call = ApiProvider.getService().getOcrInit(RequestBodyBuilder.buildEmptyRequestBody())
        requestWithTransformer(call, photoView.context as BaseActivity, object : BaseObserver<ResponseInfo<OcrInitBean>>(photoView.context as BaseActivity) {
            override fun onNext(t: ResponseInfo<OcrInitBean>) {
                if (t.isSuccessResult) {
                    startWbOcr(t.data)
                } else {
                    ToastUtils.showShort(t.getMsg())
                }
            }
        })
    }

    fun startWbOcr(bean: OcrInitBean) {
        val activity = photoView.context as BaseActivity
        var type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal
        var title = "身份证识别"
        // For example, ocrType 400 selects the back-side mode and keeps the ID-card title, while
        // 100 falls to the else branch and selects bank-card mode with the bank-card title.
        when (ocrType) {
            300 -> type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
            400 -> type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide
            else -> {
                type = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide
                title = "银行卡识别"
            }
        }
        val bundle = Bundle()
        // The six OcrInitBean fields are passed in this order as the SDK login input. The same
        // bean is kept by the listener so that its orderNo can be submitted after the scan.
        val inputData = WbCloudOcrSDK.InputData(bean.orderNo, bean.openWbAppId, bean.openApiAppVersion, bean.openApiNonce, bean.openApiUserId, bean.openApiSign)
        bundle.putSerializable("inputData", inputData)
        bundle.putString("title_bar_color", "#ffffff")
        bundle.putString("title_bar_content", title)
        bundle.putString("water_mask_text", "仅供本次业务使用")
        bundle.putLong("scan_time", 20000L)
        bundle.putString("ocr_flag", "1")
        // Global SDK settings are set before init so that they are already in place when the login
        // and scan start.
        WbCloudOcrConfig.getInstance().setCheckWarnings(false)
        WbCloudOcrConfig.getInstance().setEnableLog(false)
        WbCloudOcrConfig.getInstance().setRetCrop(true)
        WbCloudOcrSDK.getInstance().init(activity, type, bundle, WbOcrInitListener(activity, bean))
    }

    /**
     * A successful login starts the SDK scan activity. A failed login only shows a toast and does
     * not change retryCount.
     */
    private inner class WbOcrInitListener(private val activity: BaseActivity, private val bean: OcrInitBean) : WbCloudOcrSDK.OcrLoginListener {
        override fun onLoginSuccess() {
            WbCloudOcrSDK.getInstance().startActivityForOcr(activity, WbOcrResultListener())
        }

        override fun onLoginFailed(errorCode: String, errorMsg: String) {
            if ("-20000" == errorCode) {
                Toast.makeText(activity, "传入参数有误！$errorMsg", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "登录OCR失败！errorCode= $errorCode ;errorMsg=$errorMsg", Toast.LENGTH_SHORT).show()
            }
        }

        private inner class WbOcrResultListener : WbCloudOcrSDK.IDCardScanResultListener {
            override fun onFinish(errorCode: String?, errorMsg: String?) {
                LogUtils.d("===", errorCode)
                // The branch follows the mode reported by the SDK singleton, not ocrType. In each
                // mode only errorCode "0" displays and uploads the image.
                val type = WbCloudOcrSDK.getInstance().getModeType()
                if (type == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide) {
                    if ("0" == errorCode) {
                        retryCount=0
                        val result = WbCloudOcrSDK.getInstance().getBankCardResult()
                        // Worked example: a 1000×600 photo gives width 850 and height 200, so the
                        // crop spans x 130–980 and y 180–380. The cropped bitmap is only shown,
                        // while the full photo file is what gets uploaded.
                        var bitmap = BitmapFactory.decodeFile(result.bankcardFullPhoto)
                        val x = 130 // 裁剪开始x
                        val y = 180 // 裁剪开始y
                        val width = bitmap.width - 150 // 裁剪宽度
                        val height = bitmap.height / 3 // 裁剪高度
                        bitmap = Bitmap.createBitmap(bitmap, x, y, width, height)
                        photoView.photoView.setImageBitmap(bitmap)
                        photoView.onUploadSuccess()
                        uploadImage(result.bankcardFullPhoto)
                    }
                } else if (type == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide) {
                    if ("0" == errorCode) {
                        retryCount=0
                        val result = WbCloudOcrSDK.getInstance().getResultReturn()
                        // The crops arrive as Base64 strings. They are decoded for display, and
                        // the same string is uploaded unchanged.
                        val bitmap = ImageUtils.decodeBase64(result.frontCrop)
                        photoView.photoView.setImageBitmap(bitmap)
                        photoView.onUploadSuccess()
                        callback?.onIdCardResult(UploadImgBackBean(idCardFrontSide = result))
                        uploadBase64Image(result.frontCrop)
                    }
                } else if (type == WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide) {
                    if ("0" == errorCode) {
                        retryCount=0
                        val result = WbCloudOcrSDK.getInstance().getResultReturn()
                        val bitmap = ImageUtils.decodeBase64(result.backCrop)
                        photoView.photoView.setImageBitmap(bitmap)
                        photoView.onUploadSuccess()
                        callback?.onIdCardResult(UploadImgBackBean(idCardBackSide = result))
                        uploadBase64Image(result.backCrop)
                    }
                }
                // This runs after the mode branch for every finish. The two cancel codes only show
                // a toast, "0" submits the order, and any other code counts a retry, shows the
                // message and still submits the order.
                when (errorCode) {
                    "200101", "200100" -> {
                        ToastUtils.showShort("用户取消操作")
                    }
                    "0" -> submitOrder(bean.orderNo)
                    else -> {
                        retryCount++
                        ToastUtils.showShort(errorMsg.toString())
                        submitOrder(bean.orderNo)
                    }
                }
            }
        }
    }

    // ============ 上传 ============

    fun uploadBase64Image(base64Data: String) {
        // Unlike uploadImage, this does not call onUploadStart. The upload runs on the io
        // scheduler and results are delivered on the main thread.
        UploadImages.uploadImageFile(photoView.context, base64Data, ocrType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onSubscribe(d: Disposable) {
                    // Each new upload overwrites this field. Every subscription is also kept in
                    // uploads, so dispose() cancels all of them.
                    disposable = d
                    uploads.add(d)
                    super.onSubscribe(d)
                }

                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    if (t.isSuccessResult) {
                        photoView.onUploadSuccess()
                        callback?.onUploadSuccess(t.data.filepath)
                    } else {
                        photoView.onUploadFail()
                        callback?.onUploadFailed()
                    }
                }

                override fun onError(e: Throwable) {
                    photoView.onUploadFail()
                    callback?.onUploadFailed()
                    // A 413 response gets its own toast and returns early, which skips the base
                    // observer's error handling. All other errors are passed on to super.
                    if (e is HttpException && e.code() == 413) {
                        ToastUtils.showShort("图片文件太大，请重新上传")
                        return
                    }
                    super.onError(e)
                }
            })
    }

    fun uploadImage(file: String) {
        photoView.onUploadStart()
        // Passes 2 * 1024 * 1024 = 2,097,152 bytes (2 MB) as the size limit, together with the
        // file path and ocrType.
        UploadImages.uploadCompressedImage(file, ocrType, (2 * 1024 * 1024).toLong())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onSubscribe(d: Disposable) {
                    // As in uploadBase64Image, each subscription replaces the disposable field and
                    // is also added to uploads.
                    disposable = d
                    uploads.add(d)
                    super.onSubscribe(d)
                }

                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    setLoading(false)
                    if (t.isSuccessResult) {
                        photoView.onUploadSuccess()
                        callback?.onBankCardResult(t.data)
                    } else {
                        photoView.onUploadFail()
                        callback?.onUploadFailed()
                    }
                }

                override fun onError(e: Throwable) {
                    setLoading(false)
                    photoView.onUploadFail()
                    callback?.onUploadFailed()
                    super.onError(e)
                }
            })
    }

    /**
     * 手动模式图片选择回调
     */
    fun onImagesPicked(images: ArrayList<ImageItem>) {
        // An empty list is ignored and only the first item is used. The path is turned into a file
        // URI for the preview, while the raw path is what gets uploaded.
        if (images.isNotEmpty()) {
            val item = images[0]
            val uri = Uri.fromFile(File(item.path))
            app.util.ImageLoader.load(uri.toString(), photoView.photoView)
            uploadImage(item.path)
        }
    }

    // ============ 内部 ============

    fun setLoading(loading: Boolean) {
    }

    /**
     * In OCR mode no cancel button is offered. Clicks are handled by ImageSourceClickListener,
     * which keeps the mode.
     */
    fun showImageSourceDialog(isOcr: Boolean) {
        val activity = photoView.context as BaseActivity
        val dialog = ImageSourceDialog(activity)
        if (isOcr) {
            dialog.hideCancelButton()
        }
        dialog.setOnItemClickListener(ImageSourceClickListener(isOcr, activity, dialog))
        dialog.show()
    }

    private inner class ImageSourceClickListener(
        private val isOcr: Boolean,
        private val activity: BaseActivity,
        private val dialog: ImageSourceDialog
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            // "Take photo" starts the OCR flow in OCR mode and the picker grid with the TAKE extra
            // otherwise. "Album" opens the system picker in either mode, so an OCR session can
            // still end up in the manual upload path.
            when (v.id) {
                R.id.rl_take_photo -> {
                    if (isOcr) {
                        fetchOcrInit()
                    } else {
                        val intent = Intent(activity, ImageGridActivity::class.java)
                        intent.putExtra("TAKE", true)
                        activity.startActivityWithResult(intent, 101, ImagePickResultListener())
                    }
                    dialog.dismiss()
                }
                R.id.rl_album -> {
                    dialog.dismiss()
                    val pickIntent = Intent(Intent.ACTION_PICK, null)
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    activity.startActivityWithResult(pickIntent, 202, AlbumPickResultListener())
                }
                R.id.rl_cancel -> dialog.dismiss()
            }
        }

        private inner class ImagePickResultListener : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // Only request code 101 with non-null data is handled. The picker's result list is
                // read from the "extra_result_items" extra.
                if (requestCode == 101 && data != null) {
                    val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    onImagesPicked(images)
                }
            }
        }

        private inner class AlbumPickResultListener : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // The preview is shown straight from the content URI, while the upload uses the
                // file path resolved through getRealPathFromUri.
                if (requestCode == 202 && data != null) {
                    val uri = data.data
                    photoView.photoView.setImageURI(uri)
                    uploadImage(getRealPathFromUri(activity, uri))
                }
            }
        }
    }

    /**
     * For example, ocrType 300 sends ocrType 100 with isFront true, 400 sends 100 with isFront
     * false, and any other value sends 200 with isFront false.
     */
    private fun submitOrder(orderNo: String?) {
        val map = HashMap<String, Any?>()
        map["ocrType"] = if (ocrType == 300 || ocrType == 400) 100 else 200
        map["orderNo"] = orderNo
        map["isFront"] = ocrType == 300
        val call = ApiProvider.getService().submitOcrResult(RequestBodyBuilder.buildRequestBody(map))
        requestWithTransformer(call, photoView.context as BaseActivity, object : BaseObserver<ResponseInfo<*>>(photoView.context as BaseActivity) {
            override fun onNext(t: ResponseInfo<*>) {
                t.isSuccessResult
            }
        })
    }

    fun dispose() {
        disposable?.dispose()
        // clear() disposes every tracked upload but leaves the composite usable, so later uploads
        // can still be added after dispose().
        uploads.clear()
    }
}
