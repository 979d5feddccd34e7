/*
 * Collects a credit card's picture, number, reserved phone and SMS code and sends them with the
 * cached merchant's identity to bind the card. The card picture goes up through the layout's
 * UploadPhotoView, and its bank-card result starts an OCR request that fills the number field. The
 * code button starts a countdown whose Disposable is kept in a field, so both the last tick and
 * onDestroy can stop it. submit checks the fields in a fixed order and, once the bind succeeds,
 * returns RESULT_OK and closes.
 */
package com.galbevo.auth.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.auth.api.ApiServiceHolder
import app.auth.di.MerchantCardAuthActivityBase
import app.common.merchant.MerchantRepository
import app.common.network.ApiProvider
import app.core.base.util.CountdownHelper
import app.image.upload.RequestKt.requestWithTransformer
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.ocr.capture.OcrUploadPresenter
import app.util.CommonUtils
import com.galbevo.auth.R
import com.galbevo.commonbase.entity.BankCardResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import io.reactivex.disposables.Disposable

/**
 * @description : 商户卡认证页面 (信用卡), laid out like the magnetic card screen; the name and ID
 * number come from the merchant already on file.
 */
class MerchantCardAuthActivity : MerchantCardAuthActivityBase() {

  @JvmField
  var appCache: MerchantRepository? = null

  private var cardImagePath: String? = null
  private var countdownDisposable: Disposable? = null

  /**
   * Each getter looks its view up again on every access, so none works before setContentView.
   */
  private val etCardNo get() = findViewById<EditText>(R.id.etCreditCardNo)
  private val etPhone get() = findViewById<EditText>(R.id.etPhone)
  private val etCode get() = findViewById<EditText>(R.id.etCode)
  private val tvCode get() = findViewById<TextView>(R.id.tvCode)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.auth_activity_magnetic_card_auth)
    setStatusBarColor(R.color.common_bg_white, true)
    initNavigationBar(true, "信用卡认证")
    // The shared layout's front ID-card slot is hidden; only the card picture is asked for here.
    findViewById<View>(R.id.frontCertIdCardView).visibility = View.GONE
    findViewById<UploadPhotoView>(R.id.creditCardView).controller.callback = (object : OcrUploadPresenter.OcrResultCallback {
      override fun onUploadSuccess(path: String) {
        // onUploadFailed leaves this path as it was, so submit's picture check reflects the last
        // successful upload.
        cardImagePath = path
      }

      override fun onUploadFailed() {
      }

      override fun onIdCardResult(back: UploadImgBackBean) {
      }

      override fun onBankCardResult(back: UploadImgBackBean) {
        cardImagePath = back.filepath
        // The upload answer carries no card number: the server reads it from the picture.
        requestWithTransformer(ApiServiceHolder.getApiService().ocrBankCard(RequestBodyBuilder.buildRequestBody(hashMapOf<String, Any>("filepath" to back.filepath))),
          this@MerchantCardAuthActivity, object : BaseObserver<ResponseInfo<BankCardResult>>(this@MerchantCardAuthActivity) {
            override fun onNext(t: ResponseInfo<BankCardResult>) {
              // On a failed OCR answer the number field keeps what the user typed.
              if (t.isSuccessResult()) etCardNo.setText(t.data.bankcardNo)
            }
          })
      }
    })
  }

  /**
   * Any clicked view other than tvCode submits the form.
   */
  fun onClick(v: View) {
    when (v.id) {
      R.id.tvCode -> sendSmsCode()
      else -> submit()
    }
  }

  private fun sendSmsCode() {
    val phone = etPhone.text.toString()
    // An invalid number returns before the request, so no countdown starts.
    if (!CommonUtils.isPhoneNumber(phone)) {
      showToast("手机号填写有误")
      return
    }
    val params = hashMapOf<String, Any>("phone" to phone, "smsType" to 600)
    requestWithTransformer(ApiProvider.getService().sendSmsCode(RequestBodyBuilder.buildRequestBody(params)), this,
      object : BaseObserver<ResponseInfo<*>>(this) {
        override fun onNext(t: ResponseInfo<*>) {
          if (t.isSuccessResult()) {
            tvCode.isClickable = false
            CountdownHelper.start(1000, object : CountdownHelper.Callback {
              override fun onTick(count: Long) {
                // Shows the count left: at tick 15 the label reads 重新发送(45).
                tvCode.text = "重新发送(${60 - count})"
                // At 60 the plain label returns, the timer is disposed and the button can be
                // pressed again.
                if (count == 60L) {
                  tvCode.text = "重新发送"
                  countdownDisposable?.dispose()
                  tvCode.isClickable = true
                }
              }

              override fun onSubscribe(d: Disposable) {
                countdownDisposable = d
              }
            })
            showToast("短信发送成功")
          }
        }
      })
  }

  private fun submit() {
    when {
      // Returns at the first empty field, in the order picture, card number, phone, code, so only
      // one toast shows.
      cardImagePath.isNullOrEmpty() -> return showToast("未上传信用卡图片")
      etCardNo.text.isEmpty() -> return showToast("未填写信用卡号")
      etPhone.text.isEmpty() -> return showToast("未填写银行预留手机号")
      etCode.text.isEmpty() -> return showToast("未填写验证码")
    }
    // With no cached merchant, realname and idcard_no go out as empty strings.
    val merchant = appCache?.getMerchantInfo()?.value
    val params = hashMapOf<String, Any>(
      "card_img" to (cardImagePath ?: ""),
      "card_no" to etCardNo.text.toString().trim(),
      "realname" to (merchant?.realName ?: ""),
      "idcard_no" to (merchant?.idCardNo ?: ""),
      "phone" to etPhone.text.toString().trim(),
      "smsCode" to etCode.text.toString().trim()
    )
    showLoading()
    requestWithTransformer(ApiServiceHolder.getApiService().bindCreditCard(RequestBodyBuilder.buildRequestBody(params)), this,
      object : BaseObserver<ResponseInfo<*>>(this) {
        override fun onNext(t: ResponseInfo<*>) {
          if (t.isSuccessResult()) {
            // RESULT_OK tells the caller the card is now bound.
            setResult(RESULT_OK)
            showToast("信用卡认证成功")
            finish()
          }
        }
      })
  }

  override fun onDestroy() {
    // Disposing before super keeps ticks from touching tvCode after the screen is gone.
    countdownDisposable?.dispose()
    super.onDestroy()
  }
}
