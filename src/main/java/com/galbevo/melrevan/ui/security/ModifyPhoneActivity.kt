/*
 * Changes the login phone number using a password handed over as an intent extra by
 * VerifyLoginPwdActivity. The current number is shown from the shared merchant repository. An SMS
 * code is requested for the new number, and the number, code and password are then submitted
 * together; success clears the session. While a 60-step countdown runs, the send button is
 * disabled. The countdown's Disposable is kept in a field so both the countdown itself and
 * onDestroy can stop it.
 */
package com.galbevo.melrevan.ui.security

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.CommonUtils
import app.core.base.util.CountdownHelper
import app.common.merchant.MerchantRepository
import app.image.upload.SessionCleaner
import app.image.upload.RequestKt
import app.common.network.ApiProvider
import app.network.ApiClient
import app.base.BaseActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.melrevan.R
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_modify_phone_num.*

/**
 * 修改登录手机号码
 */
class ModifyPhoneActivity : BaseActivity() {
    private var disposable: Disposable? = null
    // Filled from the intent in showCurrentPhone. It stays empty when no extra was passed and is
    // still sent as is by submitPhoneChange.
    private var password = ""
    // The shared merchant holder (nothing injects this screen).
    var mAppCache: MerchantRepository = MerchantRepository.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_phone_num)
        setStatusBarColor(R.color.colorPrimary, true)
        initNavigationBar(true, "修改登录手机号")
        showCurrentPhone()
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.submit -> {
                submitPhoneChange()
            }
            R.id.tvCode -> {
                sendSmsCode()
            }
        }
    }

    /** 读取传入的密码并展示当前手机号 */
    fun showCurrentPhone() {
        password = intent.getStringExtra("password") ?: ""
        // Observed with this activity as owner, so later merchant updates refresh the label; a
        // null merchant or phone shows an empty number.
        mAppCache.getMerchantInfo().observe(this, Observer<MerchantInfo> { merchant ->
            val phone = merchant?.phone ?: ""
            tvPhoneNum.text = "当前手机号: $phone"
        })
    }

    private fun sendSmsCode() {
        val phone = etPhone.text.toString().trim()
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast("手机号填写有误")
            return
        }
        val paramsMap = HashMap<String, Any>()
        paramsMap["phone"] = phone
        paramsMap["smsType"] = 300
        showLoading()
        val observable = ApiProvider.getService().sendSmsCode(RequestBodyBuilder.buildRequestBody(paramsMap))
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    // Sending is blocked only after the server accepts the request, so a failed
                    // send leaves tvCode clickable for a retry.
                    tvCode.isClickable = false
                    startCountdown()
                    showToast("短信发送成功")
                }
            }
        })
    }

    private fun startCountdown() {
        // 每秒回调一次，60 秒后恢复可重新发送
        CountdownHelper.start(1000, object : CountdownHelper.Callback {
            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onTick(second: Long) {
                // second counts up, so the label shows the seconds left: tick 1 shows 59 and tick
                // 59 shows 1.
                if (tvCode != null) tvCode.text = "重新发送(${60 - second})"
                // At tick 60 the label is reset, the countdown is stopped through the Disposable
                // stored in onSubscribe, and sending is re-enabled; if that handle was never
                // stored, this branch does not run.
                if (second == 60L && disposable != null) {
                    tvCode.text = "重新发送"
                    disposable?.dispose()
                    tvCode.isClickable = true
                }
            }
        })
    }

    // Only the phone format and a non-empty code are checked here; the code's value is checked by
    // the server together with the stored password.
    fun submitPhoneChange() {
        val phone = etPhone.text.toString().trim()
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast("手机号填写有误")
            return
        }
        val code = etCode.text.toString().trim()
        if (code.isEmpty()) {
            showToast("未填写验证码")
            return
        }
        val params = HashMap<String, Any>()
        params["newPhone"] = phone
        params["password"] = password
        params["smsCode"] = code

        showLoading()
        val observable = ApiClient.getApiService().changePhone(RequestBodyBuilder.buildRequestBody(params))
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    showToast("修改成功,请重新登录")
                    SessionCleaner.logout()
                    ARouter.getInstance().build("/app/main").withInt("type", 1).navigation()
                }
            }
        })
    }

    override fun onDestroy() {
        // Stops a countdown that is still running when the screen closes, so no further ticks
        // reach the view.
        disposable?.dispose()
        super.onDestroy()
    }

}
