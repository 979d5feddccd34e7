/*
 * Drives a screen for replacing the merchant's settlement bank card. A card photo goes through OCR
 * upload callbacks and server recognition, which fill the card number and bank name, and a typed
 * number is checked against the server by its BIN once the soft keyboard closes. The card result,
 * image path, zone and branch fields are shared by these paths, and zone and branch are cleared
 * whenever the recognized bank changes. Sending an SMS code starts a 60-step countdown on the code
 * button. Submitting validates the form and posts everything collected.
 */
package com.galbevo.auth.ui.settlement

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import app.auth.api.ApiServiceHolder
import app.auth.mcc.ZonePicker
import app.auth.di.settlement.ModifyCardActivityBase
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.CommonUtils
import app.core.base.util.CountdownHelper
import app.common.network.ApiProvider
import app.common.merchant.MerchantRepository
import app.image.upload.RequestKt.requestWithTransformer
import app.ocr.capture.OcrUploadPresenter
import com.galbevo.auth.R
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.BranchBankInfo
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.auth_activity_modify_card.*

/**
 * 修改结算卡
 */
class ModifyCardActivity : ModifyCardActivityBase() {

    // Filled by the repository observer in loadMerchantInfo, and null until the first emission.
    private var merchantInfo: MerchantInfo? = null
    @Inject
    lateinit var mAppCache: MerchantRepository
    // Set by either upload callback. It is required by validateInput and sent as cardImg.
    private var imagePath: String? = null
    // Comes from OCR or the BIN lookup. Its bankId is submitted and its bankName is compared to
    // detect a change of bank.
    private var bankCardResult: BankCardResult? = null
    // Set only in onActivityResult, and reset to null whenever a different bank is recognized,
    // because a branch belongs to one bank.
    private var branchBankInfo: BranchBankInfo? = null
    // Created in loadMerchantInfo, so a tap on llZone before onCreate finishes would throw.
    private lateinit var mCityPickPopup: ZonePicker
    // Cleared together with branchBankInfo whenever the bank changes.
    private var zoneInfo: ZoneInfo? = null
    // Holds the countdown subscription, which is disposed when the count reaches 60 or when the
    // activity is destroyed.
    private var disposable: Disposable? = null
    // Lets the layout listener act once, when the keyboard goes from shown to hidden, rather than
    // on every layout pass.
    private var keyboardShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_modify_card)
        setStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "修改结算卡")
        // Runs after setContentView because it touches synthetic views and also creates the picker
        // and registers the listeners.
        loadMerchantInfo()
    }

    // Dispatches by view id, and any other id is ignored.
    fun onClick(v: View) {
        when (v.id) {
            R.id.llZone -> {
                mCityPickPopup.showPicker()
            }
            R.id.tvCode -> {
                requestSmsCode()
            }
            R.id.tvSubmit -> {
                submitModifyCard()
            }
            else -> {}
        }
    }

    // Checks run in order, and the first failure shows its toast and returns false.
    private fun validateInput(): Boolean {
        if (imagePath.isNullOrEmpty()) {
            showToast("银行卡未上传")
            return false
        }
        if (bankCardResult == null) {
            showToast("银行卡未正常识别")
            return false
        }
        val cardNo = etBankCardNo.text.toString()
        if (cardNo.isEmpty()) {
            showToast("银行卡号未填写")
            return false
        }
        val phone = edtPhone.text.toString()
        if (phone.isEmpty()) {
            showToast("请输入银行预留手机号")
            return false
        }
        return true
    }

    private fun submitModifyCard() {
        if (!validateInput()) {
            return
        }
        // A missing branch falls back to 0 and an empty name. Text fields are trimmed, but the
        // image path is not.
        val bodyMap = hashMapOf<String, Any>()
        bodyMap["cardImg"] = imagePath ?: ""
        bodyMap["cardNo"] = etBankCardNo.text.toString().trim()
        bodyMap["bank"] = bankCardResult?.bankId ?: 0
        bodyMap["zbankCode"] = branchBankInfo?.zbankCode ?: 0
        bodyMap["zbankName"] = branchBankInfo?.bankName ?: ""
        bodyMap["phone"] = edtPhone.text.toString().trim()
        bodyMap["smsCode"] = etCode.text.toString().trim()
        showLoading()
        val observable = ApiServiceHolder.getApiService().modifySettleCard(RequestBodyBuilder.buildRequestBody(bodyMap))
        requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(response: ResponseInfo<*>) {
                // A successful response refreshes the cached merchant info and shows the success
                // panel, whose button closes the screen. Any other result leaves the form as it
                // is.
                if (response.isSuccessResult()) {
                    MerchantRepository.instance.fetchMerchantInfo()
                    llSuccess.visibility = View.VISIBLE
                    hcTextView.setOnClickListener {
                        finish()
                    }
                }
            }
        })
    }

    private fun initListeners() {
        bankCardView.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
            override fun onIdCardResult(bean: UploadImgBackBean) {
                bankCardResult = bean.backBean
                // Zone and branch are cleared only if a bank name was already shown and differs
                // from the new one, so the first recognition clears nothing.
                if (!TextUtils.isEmpty(tvBankName.text.toString())) {
                    if (tvBankName.text.trim() != bean.backBean?.bankName) {
                        zoneInfo = null
                        branchBankInfo = null
                    }
                }
                etBankCardNo.setText(bean.backBean?.bankcardNo)
                tvBankName.text = bean.backBean?.bankName
            }

            // Stores the uploaded path, then asks the server to recognize the card at that path.
            override fun onBankCardResult(bean: UploadImgBackBean) {
                imagePath = bean.filepath
                recognizeBankCard(bean.filepath)
            }

            override fun onUploadSuccess(filepath: String) {
                imagePath = filepath
            }

            override fun onUploadFailed() {
            }
        })
        // Treats the keyboard as shown when the hidden part of the window exceeds one third of its
        // height. For example, a root height of 1920 with a visible bottom of 1000 gives 920,
        // which is above 640.
        etBankCardNo.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val rect = Rect()
                window.decorView.getWindowVisibleDisplayFrame(rect)
                val screenHeight: Int = window.decorView.rootView.height
                val keypadHeight = screenHeight - rect.bottom
                if (keypadHeight > screenHeight / 3) {
                    keyboardShown = true
                }else {
                    // 键盘收起时，若之前键盘显示过且卡号输入框有焦点、位数足够，则按卡号查询银行
                    if (keyboardShown) {
                        // Requires at least 16 characters, so a partly typed number is not looked
                        // up.
                        if (etBankCardNo.isFocused && etBankCardNo.text.toString().length >= 16) {
                            queryBankCardByNo()
                        }
                        keyboardShown = false
                    }
                }
            }
        })
    }

    private fun queryBankCardByNo() {
        val bodyMap = hashMapOf<String, Any>()
        bodyMap["cardNo"] = etBankCardNo.text.toString()
        val observable = ApiServiceHolder.getApiService().queryBankCardBin(RequestBodyBuilder.buildRequestBody(bodyMap))
        requestWithTransformer(observable, this, object: BaseObserver<ResponseInfo<BankCardResult>>(this) {
            override fun onNext(response: ResponseInfo<BankCardResult>) {
                if (response.isSuccessResult()) {
                    // If no card was recognized yet, the right side is null, so the name always
                    // differs. The label is then updated and zone and branch are cleared.
                    if (response.data.bankName.trim() != bankCardResult?.bankName?.trim()) {
                        tvBankName.text = response.data.bankName
                        zoneInfo = null
                        branchBankInfo = null
                    }
                    // Replaced even when the bank is unchanged, so bankId follows the typed
                    // number.
                    bankCardResult = response.data
                }
            }

        })
    }

    fun recognizeBankCard(filePath: String) {
        val bodyMap = hashMapOf<String, Any>()
        bodyMap["filepath"] = filePath
        showLoadingWithText("识别中")
        val observable = ApiServiceHolder.getApiService().ocrBankCard(RequestBodyBuilder.buildRequestBody(bodyMap))
        requestWithTransformer(observable, this, object: BaseObserver<ResponseInfo<BankCardResult>>(this) {
            override fun onNext(response: ResponseInfo<BankCardResult>) {
                if (response.isSuccessResult()) {
                    bankCardResult = response.data
                    // Unlike the OCR callback, this compares trimmed names on both sides.
                    if (!TextUtils.isEmpty(tvBankName.text.toString()) && tvBankName.text.trim() != response.data.bankName.trim()) {
                        zoneInfo = null
                        branchBankInfo = null
                    }
                    etBankCardNo.setText(response.data.bankcardNo)
                    tvBankName.text = response.data.bankName
                }
            }
        })
    }

    private fun loadMerchantInfo() {
        // Tied to this activity's lifecycle. The name is masked in the middle and may be null.
        mAppCache.getMerchantInfo().observe(this, Observer<MerchantInfo> { info ->
            this@ModifyCardActivity.merchantInfo = info
            tvName.text = CommonUtils.maskMiddle(info?.realName)
        })
        mCityPickPopup = ZonePicker(this)
        initListeners()
    }

    private fun requestSmsCode() {
        if (edtPhone.text.toString().trim().isEmpty()) {
            showToast("请输入银行预留手机号")
            return
        }
        val bodyMap = hashMapOf<String, Any>()
        bodyMap["phone"] = edtPhone.text.toString().trim()
        // The smsType value is fixed.
        bodyMap["smsType"] = 400
        showLoading()
        val observable = ApiProvider.getService().sendSmsCode(RequestBodyBuilder.buildRequestBody(bodyMap))
        requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(response: ResponseInfo<*>) {
                if (response.isSuccessResult()) {
                    // The button stays unclickable until the countdown resets it.
                    tvCode.isClickable = false
                    startCountdown()
                    showToast("短信发送成功")
                }
            }
        })
    }

    private fun startCountdown() {
        CountdownHelper.start(1000, object : CountdownHelper.Callback {
            override fun onTick(count: Long) {
                // The label shows the remaining count, so a count of 1 displays 59. At 60 the
                // label resets, the subscription is disposed and the button becomes clickable
                // again.
                tvCode?.text = "重新发送(${60 - count})"
                if (count == 60L && disposable != null) {
                    tvCode.text = "重新发送"
                    disposable?.dispose()
                    tvCode.isClickable = true
                }
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }
        })
    }

    override fun onDestroy() {
        // Stops the countdown so its ticks no longer touch views after the activity is destroyed.
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 200 with RESULT_OK and non-null data replaces the branch.
        // A missing extra casts to null.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            branchBankInfo = data.getSerializableExtra("branchBank") as BranchBankInfo?
        }
    }
}
