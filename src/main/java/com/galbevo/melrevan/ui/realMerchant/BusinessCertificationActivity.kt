/*
 * Business certification screen: it lists the documents a merchant must provide and reads the
 * business license from a photo. onCreate runs initViews, which sets up the list, tip text and
 * photo popup, then initAuthList, which fills the list and replaces the tip text with HTML from
 * static resources. Picking a photo goes through handleActivityResult. The photo is uploaded in
 * compressed form, and the returned file path is sent with the merchant id to the license OCR
 * endpoint. On success the recognised license name, registration number and isSelf flag are passed
 * to the "/app/upgradeInfo" route, and this screen finishes.
 */
package com.galbevo.melrevan.ui.realMerchant

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.base.BaseActivity
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.DimenUtils
import com.galbevo.commonbase.widget.HcLinearLayout
import app.common.merchant.MerchantRepository
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import app.image.upload.AppResources
import app.image.upload.StaticResourceRepo
import app.image.upload.UploadImages
import app.image.upload.RequestKt
import com.galbevo.commonbusiness.popup.SelectPhotoPopup
import com.galbevo.melrevan.R
import app.adapter.RealAuthAdapter
import com.galbevo.melrevan.entity.BizLicenseOcrBean
import com.galbevo.melrevan.entity.RealAutherInfoBean
import app.network.ApiClient
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BusinessCertificationActivity : BaseActivity(), SelectPhotoPopup.Callback {
    private lateinit var selectPhotoPopup: SelectPhotoPopup

    /**
     * Set from StaticResourceRepo's upgradeTips; initAuthList renders its resValue as HTML in the
     * tip text.
     */
    private var tipsBean: StaticCommonBean? = null
    /**
     * Set from StaticResourceRepo's specialArea; its resValue becomes the description of the
     * "special area" list entry.
     */
    private var specialAreaBean: StaticCommonBean? = null
    /**
     * Holds the five fixed document entries added in initAuthList, in display order.
     */
    private val authInfos = mutableListOf<RealAutherInfoBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_certification)
        setStatusBarColor(R.color.colorLoginBG, true)
        initNavigationBar(true, "营业认证")
        initViews()
        initAuthList()
    }

    /**
     * Created on first access, which is adapter.setList in initAuthList.
     */
    private val adapter: RealAuthAdapter by lazy { RealAuthAdapter() }

    private fun initViews() {
        //列表初始化
        findViewById<RecyclerView>(R.id.rvReal).layoutManager = LinearLayoutManager(this)
        //上传提示设置
        findViewById<TextView>(R.id.tvRealTips).text = DimenUtils.getString2(R.string.real_tips_string)

        selectPhotoPopup = SelectPhotoPopup(this, false, true).apply {
            setCallback(this@BusinessCertificationActivity)
        }

        //营业执照上传点击监听
        findViewById<HcLinearLayout>(R.id.upRealPhoto).setOnClickListener {
            selectPhotoPopup.show()
        }

    }

    private fun initAuthList() {
        // The callback only stores the two beans; they are read further down in this method.
        StaticResourceRepo.loadResources(object : StaticResourceRepo.ResourceCallback {
            override fun onLoaded(resources: AppResources) {
                specialAreaBean = resources.specialArea
                tipsBean = resources.upgradeTips
            }
        })

        authInfos.add(RealAutherInfoBean(R.mipmap.ic_license_copy, "营业执照", "原件或盖公章的复印件，如个体户无公章可以使用签名+手印代替公章"))
        authInfos.add(RealAutherInfoBean(R.mipmap.ic_id_card, "法人身份证", "身份证彩色正反面"))
        authInfos.add(RealAutherInfoBean(R.mipmap.ic_car_permit, "特许行业", "需要提供经营许可证，原件或盖公章的复印件"))
        authInfos.add(RealAutherInfoBean(R.mipmap.ic_shop_address, "门店经营场所照片", "门店照、内景照、收银台照"))
        authInfos.add(RealAutherInfoBean(R.mipmap.ic_special_area, "特殊地区", specialAreaBean?.resValue.toString()))
        // The list is filled before the adapter is attached to the RecyclerView.
        adapter.setList(authInfos)
        findViewById<RecyclerView>(R.id.rvReal).adapter = adapter
        findViewById<TextView>(R.id.tvRealTips).text =
            HtmlCompat.fromHtml(tipsBean?.resValue ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    /**
     * 选择照片完成后跳转
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only ImagePicker.RESULT_CODE_ITEMS is handled and requestCode is not checked.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                handleLicensePicked(data)
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun handleLicensePicked(data: Intent) {
        val images: ArrayList<ImageItem> = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
        // An empty list returns without uploading; otherwise only the first picked image's path is
        // used.
        if (images.size == 0) return
        val path = images[0].path
        uploadLicenseImage(path)
    }


    private fun uploadLicenseImage(path: String) {
        showLoading()
        // 700 and 2 * 1024 * 1024 = 2097152 bytes are passed to uploadCompressedImage. Work runs
        // on the io scheduler and results arrive on the main thread, so the loading calls below
        // touch the UI safely.
        UploadImages.uploadCompressedImage(path, 700, 2 * 1024 * 1024L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    // Loading is dismissed in both onNext and onError, before recognizeLicense
                    // shows its own.
                    dismissLoading()
                    if (t.isSuccessResult) {
                        // The server-side filepath, not the uri, is what the OCR request needs.
                        recognizeLicense(t.data.filepath)
                    }
                }

                override fun onError(throwable: Throwable) {
                    dismissLoading()
                    super.onError(throwable)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }
            })
    }

    private fun recognizeLicense(path: String) {
        val uploadParams = HashMap<String, Any>()

        uploadParams["filepath"] = path
        // The merchant id comes from the shared repository's current value; if no merchant info is
        // loaded yet, an empty string is sent.
        uploadParams["merchantId"] = MerchantRepository.instance.merchantInfo.value?.merchantId ?: ""
        showLoading()
        // The map is turned into a request body, so the OCR call receives filepath and merchantId
        // as fields.
        RequestKt.requestWithTransformer(ApiClient.getApiService().ocrBizLicense(RequestBodyBuilder.buildRequestBody(uploadParams)), this, object : BaseObserver<ResponseInfo<BizLicenseOcrBean>>(this) {
            override fun onNext(t: ResponseInfo<BizLicenseOcrBean>) {
                dismissLoading()
                if (t.isSuccessResult) {
                    // The OCR results travel to the next screen as route extras under these three
                    // keys.
                    ARouter.getInstance().build("/app/upgradeInfo")
                        .withString("licenseName", t.data.licenseName)
                        .withString("licenseRegNo", t.data.licenseRegNo)
                        .withBoolean("isSelf", t.data.isSelf)
                        .navigation()

                    // Finishing removes this screen, so going back from the upgrade screen skips
                    // it.
                    finish()
                }

            }
        })
    }

}
