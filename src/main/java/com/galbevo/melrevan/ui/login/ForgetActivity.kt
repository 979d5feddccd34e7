/*
 * Drives a password-reset screen where the user accepts the terms, shown as two clickable links,
 * then requests an SMS code for a phone number, enters a new password twice and submits. onCreate
 * starts loading the two agreement records and builds the link text, and the links read those
 * records only when tapped. onClick routes taps to sending the code, toggling either password
 * field's visibility, or submitting. A successful code request starts a countdown whose
 * subscription is kept in disposable, so the resend control can be re-enabled when the count ends
 * and the timer stopped in onDestroy.
 */
package com.galbevo.melrevan.ui.login

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.melrevan.R
import app.base.BaseActivity
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.CommonUtils
import app.core.base.util.CountdownHelper
import app.common.network.ApiProvider
import app.image.upload.AppResources
import app.image.upload.StaticResourceRepo
import app.image.upload.RequestKt
import app.network.ApiClient
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_forget.*

class ForgetActivity : BaseActivity() {

    // Countdown subscription, set in onSubscribe and disposed when the count reaches 60 or when
    // the screen is destroyed.
    private var disposable: Disposable? = null
    // Both agreement records stay null until loadAgreementBeans gets its callback, and until then
    // tapping either link does nothing.
    private var userAgreementBean: StaticCommonBean? = null
    private var privacyPolicyBean: StaticCommonBean? = null
    // Each flag is true while its password field shows plain text, and each toggle flips only its
    // own flag.
    private var newPwdVisible = false
    private var newPwdTwoVisible = false

    private fun initView() {
        setupAgreementText()
    }

    /** 设置用户协议和隐私政策的可点击 Span */
    private fun setupAgreementText() {
        val spannableString = SpannableStringBuilder().apply {
            append("我已阅读并同意《星河通用户服务协议》、《星河通隐私政策》")
        }

        // Indices 7 to 18, end exclusive, cover the first bracketed title from its opening bracket
        // through its closing bracket, leaving out the separator at index 18.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                userAgreementBean?.let { bean ->
                    ARouter.getInstance()
                        .build("/business/commonWeb")
                        .withString("path", bean.resValue)
                        .withString("title", bean.remark)
                        .navigation()
                }
            }

            // Draws the link in the blue colour without an underline, overriding the default span
            // styling.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@ForgetActivity, R.color.mine_main_blue)
                ds.isUnderlineText = false
            }
        }, 7, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // Starts at 19, the second opening bracket, and runs to the end of the text.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyPolicyBean?.let { bean ->
                    ARouter.getInstance()
                        .build("/business/commonWeb")
                        .withString("path", bean.resValue)
                        .withString("title", bean.remark)
                        .navigation()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@ForgetActivity, R.color.mine_main_blue)
                ds.isUnderlineText = false
            }
        }, 19, spannableString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        tvAgreeMsg?.text = spannableString
        tvAgreeMsg?.gravity = Gravity.LEFT
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvAgreeMsg.movementMethod = LinkMovementMethod.getInstance()
    }

    /** 加载用户协议和隐私政策 */
    private fun loadAgreementBeans() {
        StaticResourceRepo.loadResources(object : StaticResourceRepo.ResourceCallback {
            override fun onLoaded(resources: AppResources) {
                privacyPolicyBean = resources.xfbMerPrivacy
                userAgreementBean = resources.xfbUser
            }
        })
    }

    /** 发送验证码 */
    private fun sendSmsCode() {
        // These are the same agreement and phone checks as in validateForm, so a code is only
        // requested for a number that passes them.
        if (!cvAgree.isChecked) {
            showToast("需阅读并同意协议")
            return
        }
        val phone = etPhone.text.toString().trim()
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast("手机号填写有误")
            return
        }
        val bodyMap: HashMap<String, Any> = HashMap()
        bodyMap["phone"] = phone
        bodyMap["smsType"] = 200
        showLoading()
        val ob =
            ApiProvider.getService().sendSmsCode(RequestBodyBuilder.buildRequestBody(bodyMap))
        RequestKt.requestWithTransformer(ob, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                // tvCode stays unclickable until the countdown ends, which blocks repeated code
                // requests.
                if (t.isSuccessResult) {
                    tvCode.isClickable = false
                    startCountdown()
                    showToast("短信发送成功")
                }
            }
        })
    }

    /** 启动倒计时 */
    private fun startCountdown() {
        CountdownHelper.start(1000, object : CountdownHelper.Callback {
            override fun onTick(sec: Long) {
                if (tvCode != null) {
                    // For example, sec 1 shows 59 and sec 59 shows 1. At sec 60 the label first
                    // shows 0, then the block below replaces it.
                    val remain = 60 - sec
                    tvCode.text = "重新发送($remain)"
                }
                // Re-enabling tvCode depends on disposable having been set by onSubscribe, so if
                // it is null the control stays disabled.
                if (sec == 60L) {
                    disposable?.let {
                        tvCode.text = "重新发送"
                        it.dispose()
                        tvCode.isClickable = true
                    }
                }
            }

            override fun onSubscribe(sub: Disposable) {
                disposable = sub
            }
        })
    }

    private fun toggleNewPwdVisibility() {
        // HideReturnsTransformationMethod shows the text plainly. The flag still holds the old
        // state here and is flipped only after the switch.
        if (!newPwdVisible) {
            etNewPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            etNewPwd.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Changing the transformation method moves the cursor, so it is put back at the end.
        etNewPwd.setSelection(etNewPwd.text.length)
        newPwdVisible = !newPwdVisible
        etNewPwd.postInvalidate()
        // The icon follows the flag's new value, so an open eye means the text is visible.
        if (newPwdVisible) {
            ivEye.setImageResource(R.drawable.icon_eye_open)
        } else {
            ivEye.setImageResource(R.drawable.icon_eye_close)
        }
    }

    private fun toggleNewPwdTwoVisibility() {
        if (!newPwdTwoVisible) {
            etNewPwdTwo.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            etNewPwdTwo.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // The cursor is reset to the end here for the same reason as in toggleNewPwdVisibility.
        etNewPwdTwo.setSelection(etNewPwdTwo.text.length)
        newPwdTwoVisible = !newPwdTwoVisible
        etNewPwdTwo.postInvalidate()
        if (newPwdTwoVisible) {
            ivEye2.setImageResource(R.drawable.icon_eye_open)
        } else {
            ivEye2.setImageResource(R.drawable.icon_eye_close)
        }
    }

    private fun submitNewPassword() {
        if (!validateForm()) return

        // Only the first password field is sent, because validateForm has already confirmed that
        // the second field matches it.
        val bodyMap = HashMap<String, Any>().apply {
            put("phone", etPhone.text.toString().trim())
            put("smsCode", etCode.text.toString().trim())
            put("newPwd", etNewPwd.text.toString().trim())
        }

        showLoading()
        RequestKt.requestWithTransformer(ApiClient.getApiService().forgetPassword(RequestBodyBuilder.buildRequestBody(bodyMap)),
            this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    // On success the screen closes, and nothing in this observer handles an
                    // unsuccessful result.
                    if (t.isSuccessResult) {
                        showToast("修改成功")
                        finish()
                    }
                }
            })
    }

    // Checks run in order and stop at the first failure, so only one toast is shown per attempt.
    private fun validateForm(): Boolean {
        if (!cvAgree.isChecked) {
            showToast("需阅读并同意协议")
            return false
        }
        val phone = etPhone.text.toString().trim()
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast("手机号填写有误")
            return false
        }
        if (TextUtils.isEmpty(etCode.text.toString().trim())) {
            showToast("请填写验证码")
            return false
        }
        val pwd = etNewPwd.text.toString().trim()
        // The length is taken from the field's text as typed, while pwd and the match check below
        // use the trimmed value.
        if (etNewPwd.length() < 8) {
            showToast("密码长度8~32位")
            return false
        }
        if (!CommonUtils.isValidPassword(pwd)) {
            showToast("密码由字母大小写及数字组成")
            return false
        }
        if (etNewPwdTwo.text.toString().trim() != pwd) {
            showToast("两次输入密码不一致")
            return false
        }
        return true
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.tvCode -> sendSmsCode()
            R.id.ivEye -> toggleNewPwdVisibility()
            R.id.ivEye2 -> toggleNewPwdTwoVisibility()
            // The keyboard is hidden before the form is validated and sent.
            R.id.tvLogin -> {
                hideKeyboard(this)
                submitNewPassword()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)
        initNavigationBar(true, "")
        setStatusBarColor(R.color.mine_status_white, true)
        // This only fills the bean fields. The spans built in initView read those fields at tap
        // time, so the order of these two calls does not matter for the links.
        loadAgreementBeans()
        initView()
    }

    override fun onDestroy() {
        // Stops a running countdown so its ticks no longer touch tvCode after the screen is gone.
        disposable?.dispose()
        super.onDestroy()
    }
}
