/*
 * Shows the merchant's profile and lets the merchant replace the avatar. The repository's
 * merchantInfo LiveData fills the text fields, with the real name and phone masked, and loads the
 * avatar into the head image. Tapping the head image checks the stored "PRIVACY_PHOTO" flag. If
 * the flag is set, the photo popup opens. If not, a tip explains why camera and storage access is
 * needed and RxPermissions requests it; on grant the flag is saved, and on refusal the app
 * settings page is offered. The picked image returns through handleActivityResult and is uploaded,
 * after which the head image shows the returned uri and merchant info is fetched again.
 */
package com.galbevo.melrevan.ui.my

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.galbevo.commonbase.entity.TipMsgBean
import app.net.BaseObserver
import i.n.b.popup.TipMsgPopup
import app.util.CommonUtils
import app.util.DateUtils
import app.util.ImageLoader
import app.util.PrefUtils
import app.common.merchant.MerchantRepository
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import app.image.upload.UploadImages
import app.image.upload.RequestKt
import com.galbevo.commonbusiness.popup.SelectPhotoPopup
import com.galbevo.melrevan.R
import app.ui.merchant.inject.MerchantInfoBaseActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import javax.inject.Inject

class MerchantInfoActivity : MerchantInfoBaseActivity(), SelectPhotoPopup.Callback,
    View.OnClickListener {
    /**
     * Its merchantInfo LiveData is observed in loadMerchantInfo; because it is lateinit, reading
     * it before injection throws.
     */
    @Inject
    lateinit var appCache: MerchantRepository

    /**
     * Assigned in loadMerchantInfo, which onCreate calls; onClick and the permission grant call
     * show() on it, so they depend on onCreate having run first.
     */
    private lateinit var selectPhotoPopup: SelectPhotoPopup

    /**
     * Only ImagePicker.RESULT_CODE_ITEMS is handled and requestCode is not checked, so any other
     * result, such as a cancelled pick, is ignored.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                uploadPickedAvatar(data)
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun uploadPickedAvatar(data: Intent) {
        // An empty result list returns before the loading indicator is shown.
        val images: ArrayList<ImageItem> = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
        if (images.size == 0) return
        showLoading()
        // Only the first picked image is used, and 100 * 1024 = 102400 bytes is the size threshold
        // passed to uploadImageIfLarge.
        RequestKt.requestWithTransformer(UploadImages.uploadImageIfLarge(images[0].path, 100 * 1024L), this, object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this) {
            override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                // A result that is not a success changes nothing on screen here.
                if (t.isSuccessResult) {
                    ImageLoader.load(t.data.uri, findViewById(R.id.ivHead), R.drawable.ic_default_head)
                    //更新我自己的
                    MerchantRepository.instance.fetchMerchantInfo()
                }
            }
        })
    }

    /**
     * Shown on tapping the avatar while the stored flag is false; it explains the need for camera
     * and album access before the system permission dialog appears.
     */
    private fun showCameraPermissionTip() {
        val tipMsgBean = TipMsgBean()
        val popup = TipMsgPopup(this@MerchantInfoActivity)
        tipMsgBean.tipTitle = "温馨提示"
        tipMsgBean.tipContent = "为保证给您提供更好的使用体验，设置头像需要访问拍照或打开相册功能"
        tipMsgBean.tipSure = "同意"
        tipMsgBean.tipCancel = "拒绝"

        popup.bindTipMessage(tipMsgBean)
        popup.setOnSureCancelListener { v ->
            when (v.id) {
                R.id.ll_cancel -> popup.dismiss()
                R.id.ll_sure -> {
                    popup.dismiss()
                    //申请权限
                    RxPermissions(this@MerchantInfoActivity).request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).subscribe(object : Consumer<Boolean> {
                        override fun accept(t: Boolean) {
                            // RxPermissions.request emits a single Boolean that is true only when
                            // every requested permission is granted.
                            handleResult(t)
                        }

                        private fun handleResult(t: Boolean) {
                            if (t) {
                                // The flag is written only on grant, so after a refusal the next
                                // tap shows this tip again rather than opening the picker.
                                PrefUtils.putBoolean("PRIVACY_PHOTO", t)
                                selectPhotoPopup.show()
                            } else {
                                showSettingsTip()
                            }
                        }
                    })
                }
            }
        }
        popup.showPopupWindow()
    }

    /**
     * Offered after permission is refused. No cancel label is set here, so the cancel button shows
     * whatever TipMsgBean holds by default.
     */
    private fun showSettingsTip() {
        val tipMsgBean = TipMsgBean().apply {
            tipContent = "缺少相机、存储空间权限，是否去设置？"
            tipTitle = "提示"
            tipSure = "去设置"
        }
        val popup = TipMsgPopup(this@MerchantInfoActivity)
        popup.bindTipMessage(tipMsgBean)
        popup.setOnSureCancelListener { v ->
            when (v.id) {
                R.id.ll_cancel -> popup.dismiss()
                R.id.ll_sure -> {
                    popup.dismiss()
                    // Opens this app's details page in system settings, where the merchant can
                    // grant the permissions by hand.
                    val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val mUri = Uri.fromParts("package", context?.packageName, null)
                    mIntent.data = mUri
                    // If context is null nothing starts; any exception from startActivity is
                    // printed and ignored.
                    try {
                        context?.startActivity(mIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        popup.showPopupWindow()
    }

    private fun loadMerchantInfo() {
        // The observer is tied to this activity's lifecycle, and null values are skipped, so the
        // fields keep their previous text until real data arrives.
        appCache.merchantInfo.observe(this, object : Observer<MerchantInfo> {
            override fun onChanged(t: MerchantInfo?) {
                if (t == null) return
                findViewById<TextView>(R.id.tvMerchantName).text = t?.merchantName
                findViewById<TextView>(R.id.tvName).text = CommonUtils.maskMiddle(t.realName)
                findViewById<TextView>(R.id.tvMerchantId).text = t?.code
                findViewById<TextView>(R.id.tvPhone).text = CommonUtils.maskPhone(t?.phone)
                // registerTime is converted from the "yyyyMMdd" pattern to "yyyy-MM-dd" for
                // display.
                findViewById<TextView>(R.id.tvRegistTime).text =
                    DateUtils.convertDateFormat(t?.registerTime, "yyyyMMdd", "yyyy-MM-dd")
                findViewById<TextView>(R.id.tvBankCardNo).text = t?.settleCardNo

                ImageLoader.load(t.avatarImgUrl, findViewById(R.id.ivHead), R.drawable.ic_default_head)
            }
        })
        // This activity is set as the popup's callback; the popup is built after the observer is
        // registered.
        selectPhotoPopup = SelectPhotoPopup(this, true, false).apply {
            setCallback(this@MerchantInfoActivity)
        }
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.ivHead).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivHead -> {
                // Once permission was granted, open the photo picker directly
                val privacy = PrefUtils.getBoolean("PRIVACY_PHOTO", false)
                if (privacy) {
                    selectPhotoPopup.show()
                } else {
                    showCameraPermissionTip()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before loadMerchantInfo, whose observer and listener look up
        // views by id.
        setContentView(R.layout.activity_merchant_info)
        setStatusBarColor(R.color.colorBackground, true)
        initNavigationBar(true, "商户信息")
        loadMerchantInfo()
    }
}
