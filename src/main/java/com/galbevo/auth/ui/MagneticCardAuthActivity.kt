/*
 * Collects a magnetic-stripe card binding. The user uploads a card image and an ID card front
 * image through two upload views. Their callbacks store the uploaded paths and fill the card
 * number, ID number and real name, either straight from the upload result or from a follow-up OCR
 * request. The phone field drives an SMS code request that starts a resend countdown on tvCode.
 * Every edit re-runs updateSubmitButton, while submitBinding gates on validateInputs, posts all
 * fields to transCard and returns RESULT_OK on success. The countdown subscription is shared
 * between the countdown callback and onDestroy.
 */
package com.galbevo.auth.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import com.galbevo.auth.R
import com.galbevo.auth.entity.IdCardResult
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import io.reactivex.disposables.Disposable
import app.auth.api.ApiServiceHolder
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.base.BaseActivity
import app.util.CommonUtils
import app.core.base.util.CountdownHelper
import app.common.network.ApiProvider
import app.image.upload.RequestKt.requestWithTransformer
import app.ocr.capture.OcrUploadPresenter
import kotlinx.android.synthetic.main.auth_activity_magnetic_card_auth.*

/**
 * @description : 磁条卡页面
 */
class MagneticCardAuthActivity : BaseActivity() {

  // Set by the upload view callbacks, and required by validateInputs before anything is submitted.
  private var cardImagePath: String? = null
  private var bankCardResult: BankCardResult? = null
  private var idCardImagePath: String? = null
  // Filled only by ID card recognition, never typed by the user. It is sent as "" when recognition
  // produced no name.
  private var realName: String? = null
  // Captured in the countdown's onSubscribe so the countdown can stop itself at 60 and be disposed
  // in onDestroy.
  private var countdownDisposable: Disposable? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.auth_activity_magnetic_card_auth)
    // 设置状态栏颜色
    setStatusBarColor(R.color.common_bg_white, true)
    initNavigationBar(true, "磁条卡认证")
    // Panning instead of resizing keeps the layout fixed when the keyboard opens, and the keyboard
    // stays closed when the page is entered.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

    bindInputListeners()
  }

  // Only changes alpha, not the enabled state, so submitBinding still runs and relies on
  // validateInputs. For example, a 10-character phone keeps alpha at 0.3 even when the card and ID
  // are filled.
  private fun updateSubmitButton() {
    val hasCard = etCreditCardNo.text.toString().isNotEmpty()
    val hasIdCard = tvIdCardNo.text.isNotEmpty()
    val phoneValid = etPhone.text.toString().length == 11
    tvSubmit.alpha = if (hasCard && hasIdCard && phoneValid) 1f else 0.3f
  }

  fun sendSmsCode() {
    val phone = etPhone.text.toString()
    if (!CommonUtils.isPhoneNumber(phone)) {
      showToast("手机号填写有误")
      return
    }
    hashMapOf<String, Any>().run {
      this["phone"] = phone
      this["smsType"] = 600
      showLoading()
      requestWithTransformer(ApiProvider.getService().sendSmsCode(RequestBodyBuilder.buildRequestBody(this)), this@MagneticCardAuthActivity,
        object : BaseObserver<ResponseInfo<*>>(this@MagneticCardAuthActivity) {
          override fun onNext(t: ResponseInfo<*>) {
            if (t.isSuccessResult()) {
              // tvCode stays unclickable until the countdown finishes, so no second code can be
              // requested meanwhile.
              tvCode.isClickable = false
              startSmsCountdown()
              showToast("短信发送成功")
            }
          }
        })
    }

  }

  fun bindInputListeners() {
    initUploadViews()

    // All three watchers only refresh the submit button, so numbers written by OCR through setText
    // refresh it too.
    etPhone.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        updateSubmitButton()
      }
    })

    tvIdCardNo.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        updateSubmitButton()
      }
    })

    etCreditCardNo.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        updateSubmitButton()
      }
    })
  }

  // Runs once the card view reports an uploaded file. The recognized number is written into
  // etCreditCardNo, which fires that field's watcher.
  private fun requestBankCardOcr(filePath: String) {
    hashMapOf<String, Any>().run {
      put("filepath", filePath)
      showLoadingWithText("识别中")
      requestWithTransformer(ApiServiceHolder.getApiService().ocrBankCard(RequestBodyBuilder.buildRequestBody(this)), this@MagneticCardAuthActivity,
        object : BaseObserver<ResponseInfo<BankCardResult>>(this@MagneticCardAuthActivity) {
          override fun onNext(t: ResponseInfo<BankCardResult>) {
            if (t.isSuccessResult()) {
              bankCardResult = t.data
              etCreditCardNo.setText(t.data.bankcardNo)
            }
          }
        })
    }
  }

  fun recognizeIdCard(filePath: String) {
    hashMapOf<String, Any>().run {
      put("filepath", filePath)
      put("isFront", true)
      // No loading indicator is shown for this request, unlike the bank card OCR. On success the
      // ID number goes to tvIdCardNo and the name to realName.
      requestWithTransformer(ApiServiceHolder.getApiService().ocrIdCard(RequestBodyBuilder.buildRequestBody(this)), this@MagneticCardAuthActivity,
        object : BaseObserver<ResponseInfo<IdCardResult>>() {
          override fun onNext(t: ResponseInfo<IdCardResult>) {
            if (t.isSuccessResult()) {
              realName = t.data.name
              tvIdCardNo.text = t.data.idcard
            }
          }
        })
    }
  }

  private fun startSmsCountdown() {
    CountdownHelper.start(1000, object : CountdownHelper.Callback {
      override fun onTick(i: Long) {
        if (tvCode != null) {
          // Example: at i = 15 the label reads "重新发送(45)".
          tvCode.text = "重新发送(${60 - i})"
        }
        // When i reaches 60 the label resets, the subscription is disposed and tvCode becomes
        // clickable again. This branch needs onSubscribe to have stored the disposable first.
        if (i == 60L && countdownDisposable != null) {
          tvCode.text = "重新发送"
          countdownDisposable?.dispose()
          tvCode.isClickable = true
        }
      }

      override fun onSubscribe(d: Disposable) {
        countdownDisposable = d
      }
    })
  }

  fun initUploadViews() {
    // On the card view, onBankCardResult stores the path and starts card OCR, while onIdCardResult
    // takes a ready BankCardResult from bean.backBean.
    creditCardView.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
      override fun onUploadSuccess(filepath: String) {
        cardImagePath = filepath
      }

      override fun onUploadFailed() {
      }

      override fun onIdCardResult(bean: UploadImgBackBean) {
        bankCardResult = bean.backBean
        etCreditCardNo.setText(bean.backBean?.bankcardNo)
      }

      override fun onBankCardResult(bean: UploadImgBackBean) {
        cardImagePath = bean.filepath
        requestBankCardOcr(bean.filepath)
      }
    })

    // On the ID view, onIdCardResult fills the name and number directly from idCardFrontSide,
    // while onBankCardResult stores the path and runs recognizeIdCard.
    frontCertIdCardView.controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
      override fun onUploadSuccess(filepath: String) {
        idCardImagePath = filepath
      }

      override fun onUploadFailed() {
      }

      override fun onIdCardResult(bean: UploadImgBackBean) {
        realName = bean.idCardFrontSide?.name
        tvIdCardNo.text = bean.idCardFrontSide?.cardNum
      }

      override fun onBankCardResult(bean: UploadImgBackBean) {
        idCardImagePath = bean.filepath
        recognizeIdCard(bean.filepath)
      }
    })
  }

  fun submitBinding() {
    if (!validateInputs()) {
      return
    }
    // validateInputs has just required the paths and texts to be non-empty, so the "" fallbacks
    // matter only for realName.
    hashMapOf<String, Any>().run {
      put("card_img", cardImagePath ?: "")
      put("card_no", etCreditCardNo.text.toString().trim())
      put("idcard_img", idCardImagePath ?: "")
      put("idcard_no", tvIdCardNo.text.toString().trim())
      put("realname", realName ?: "")
      put("phone", etPhone.text.toString().trim())
      put("smsCode", etCode.text.toString().trim())
      showLoading()
      requestWithTransformer(ApiServiceHolder.getApiService().transCard(RequestBodyBuilder.buildRequestBody(this)), this@MagneticCardAuthActivity,
        object : BaseObserver<ResponseInfo<*>>(this@MagneticCardAuthActivity) {
          override fun onNext(t: ResponseInfo<*>) {
            if (t.isSuccessResult()) {
              // A failed response leaves the page open with its inputs, so the user can try again.
              setResult(RESULT_OK)
              showToast("磁条卡认证成功")
              finish()
            }
          }
        })
    }
  }

  fun validateInputs(): Boolean {
    // Checks run in a fixed order and stop at the first failure, so only one toast appears. For
    // example, with a card image but an empty card number the user sees "未填写磁条卡号". Here the phone
    // is only checked for being non-empty; length and format are checked in updateSubmitButton and
    // sendSmsCode.
    return when {
      cardImagePath.isNullOrEmpty() -> {
        showToast("未上传磁条卡图片")
        false
      }
      etCreditCardNo.text.isEmpty() -> {
        showToast("未填写磁条卡号")
        false
      }
      idCardImagePath.isNullOrEmpty() -> {
        showToast("未上传身份证号")
        false
      }
      tvIdCardNo.text.isEmpty() -> {
        showToast("身份证号识别有误")
        false
      }
      etPhone.text.isEmpty() -> {
        showToast("未填写银行预留手机号")
        false
      }
      etCode.text.isEmpty() -> {
        showToast("未填写验证码")
        false
      }
      else -> true
    }
  }

  override fun onDestroy() {
    // Stops ticks that would otherwise keep writing to tvCode after the views are gone.
    countdownDisposable?.dispose()
    super.onDestroy()
  }

  fun onClick(v: View) {
    when (v.id) {
      // Any other view routed to this handler submits the form.
      R.id.tvCode -> sendSmsCode()
      else -> submitBinding()
    }
  }
}
