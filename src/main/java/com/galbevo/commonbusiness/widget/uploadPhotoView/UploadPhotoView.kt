/*
 * A clickable photo slot that gates capture behind a privacy prompt and runtime permissions, then
 * hands capture to an OcrUploadPresenter. Styled attributes set the placeholder, margins, caption
 * and type during init. A tap on the photo goes through the privacy dialog and the permission
 * request, and ends in controller.openCapture. External callers report progress through
 * onUploadStart, onUploadSuccess and onUploadFail, and the resulting status blocks new captures
 * while LOADING.
 */
package com.galbevo.commonbusiness.widget.uploadPhotoView

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.R

import app.base.BaseActivity
import app.ocr.capture.OcrUploadPresenter
import app.util.PrefUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import i.n.b.popup.PrivacyDialog
import i.n.b.popup.TipMsgPopup

class UploadPhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) , View.OnClickListener {

    /**
     * Created together with this view in init. Its ocrType mirrors fileType, and it is disposed
     * when the view leaves the window.
     */
    var controller: OcrUploadPresenter

    /**
     * Notified each time a capture is opened, whether from a tap or from a granted permission
     * request.
     */
    var clickUpViewListener: ClickUpViewListener? = null

    var mPrivacyAgreementPopup : PrivacyDialog? = null

    /**
     * The initializer is overwritten in readAttributes, which falls back to this same drawable.
     */
    var bgSrc = R.drawable.business_upload_error

    /**
     * Pixel margins around the photo; readAttributes truncates them, so 13.7 px becomes 13.
     */
    var marginHorizon: Int = 0
    var marginVertical: Int = 0

    var desc : String = ""

    /**
     * Only LOADING changes behavior: it suppresses openCapture both on tap and after a permission
     * grant.
     */
    var mStatus: UploadStatus

    /**
     * Copied into controller.ocrType once, in readAttributes; later assignments to this field are
     * not forwarded.
     */
    var fileType : Int = 100

    init {
        // Inflation has to come first so the later findViewById calls resolve.
        LayoutInflater.from(context).inflate(R.layout.business_view_upload, this, true)
        // The controller has to exist before readAttributes, which writes its ocrType.
        controller = OcrUploadPresenter(this)
        readAttributes(attrs)
        mStatus = UploadStatus.NORMAL
        // Runs after readAttributes so the views get the styled values instead of the field
        // initializers.
        setupViews()
    }


    private fun setupViews() {
        findViewById<ImageView>(R.id.ivPhoto).apply {
            setImageResource(bgSrc)
            // The cast assumes ivPhoto sits inside a FrameLayout; any other parent throws
            // ClassCastException.
            val params = layoutParams as FrameLayout.LayoutParams
            params.setMargins(marginHorizon, marginVertical, marginHorizon, marginVertical)
            layoutParams = params
        }
        findViewById<TextView>(R.id.tvDesc).apply {
            text = desc
        }
        findViewById<ImageView>(R.id.ivPhoto)
                .setOnClickListener(this)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.UploadPhotoView)
        bgSrc = attributes.getResourceId(R.styleable.UploadPhotoView_upload_bgSrc, R.drawable.business_upload_error)
        marginHorizon = attributes.getDimension(R.styleable.UploadPhotoView_margin_horizontal, 13f).toInt()
        marginVertical = attributes.getDimension(R.styleable.UploadPhotoView_margin_vertical, 10f).toInt()
        // A missing upload_desc falls back to a built-in caption.
        desc = attributes.getString(R.styleable.UploadPhotoView_upload_desc)?:"请上传照片"
        fileType = attributes.getInteger(R.styleable.UploadPhotoView_upload_type, 100)
        controller.ocrType = fileType
        // Recycling releases the TypedArray, so it must come after the last read.
        attributes.recycle()
    }


    @SuppressLint("CheckResult")
    private fun requestPermissionsAndPick() {
        // The cast requires a BaseActivity context. RxPermissions emits true only when all three
        // permissions are granted.
        RxPermissions(context as BaseActivity).request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe {
            if (it) {
                // Storing the grant lets later taps skip the privacy dialog and go straight to
                // capture.
                PrefUtils.putBoolean("PRIVACY_PHOTO", it)
                if (mStatus != UploadStatus.LOADING) {
                    controller.openCapture()
                    clickUpViewListener?.onUploadClick(this)
                }
            } else {
                showSettingsDialog()
            }
        }
    }


    /**
     * Offers to open this app's system details page so denied permissions can be enabled by hand;
     * either button dismisses the popup.
     */
    private fun showSettingsDialog() {
        val tipMsgBean = TipMsgBean()
        var tipsPopup = TipMsgPopup(context)
        tipMsgBean.tipContent = ("为了完成上传资料，需要访问相机或存储权限，是否去设置？")
        tipMsgBean.tipTitle = ("提示")
        tipMsgBean.tipSure = ("去设置")
        tipsPopup.bindTipMessage(tipMsgBean)
        tipsPopup.setOnSureCancelListener(OnClickListener {
            when (it.id) {
                R.id.ll_sure -> {
                    tipsPopup.dismiss()
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.data = uri
                    // If no activity can handle the settings intent, the error is only logged.
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                R.id.ll_cancel -> {
                    tipsPopup.dismiss()
                }
            }
        })
        tipsPopup.showPopupWindow()
    }

    val photoView : ImageView
        get() = findViewById<ImageView>(R.id.ivPhoto)

    fun onUploadSuccess(){
        mStatus = UploadStatus.SUCCESS
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
    }

    fun onUploadFail(){
        mStatus = UploadStatus.FAIL
        // Failure restores the error placeholder, whatever bgSrc was styled.
        findViewById<ImageView>(R.id.ivPhoto).setImageResource(R.drawable.business_upload_error)
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.GONE
    }

    fun onUploadStart(){
        mStatus = UploadStatus.LOADING
        // While the status is LOADING, taps are ignored until success or failure is reported.
        findViewById<LinearLayout>(R.id.llLoading).visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivPhoto -> {
                // cancel status loading need click event;
                if (PrefUtils.getBoolean("PRIVACY_PHOTO", false)) {
                    if (mStatus != UploadStatus.LOADING) {
                        controller.openCapture()
                        clickUpViewListener?.onUploadClick(this)
                    }
                } else {
                    mPrivacyAgreementPopup = PrivacyDialog(context)
                    mPrivacyAgreementPopup?.setPermissionType(2)
                    mPrivacyAgreementPopup?.setListener { status ->
                        if (status) {
                            // Only acceptance continues to the permission request; a false status
                            // ends the flow.
                            requestPermissionsAndPick()
                        }
                    }
                }
            }
        }
    }

    enum class UploadStatus {
        NORMAL, SUCCESS,FAIL,LOADING
    }

    interface ClickUpViewListener {
        fun onUploadClick(uploadView: View)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Hands cleanup to the presenter when the view is removed from the window.
        controller.dispose()
    }
}
