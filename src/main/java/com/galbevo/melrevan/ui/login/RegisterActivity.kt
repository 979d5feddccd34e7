/*
 * Drives a phone-number registration screen: three text fields feed a register button whose alpha
 * is recomputed on every edit, an SMS-code request that starts a resend countdown, and a register
 * request that closes the screen on success. The agreement and privacy entries are filled
 * asynchronously by loadAgreements and read only when a link is tapped, so taps before the load
 * completes do nothing. Both the clickable spans in the agreement text and the two protocol views
 * in onClick open the same "/business/commonWeb" route with the entry's resValue and remark. The
 * countdown's subscription is kept in timerDisposable so it can be stopped at the end of the
 * countdown or when the activity is destroyed.
 */
package com.galbevo.melrevan.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.widget.HcRelativeLayout
import com.galbevo.commonbusiness.entity.LoginResult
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

class RegisterActivity : BaseActivity() {
    /**
     * Set from CountdownHelper's onSubscribe; disposed by onTick once the count reaches 60, and
     * again in onDestroy.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Starts false; the first toggle switches the field to readable text, flips this to true and
     * shows the open-eye icon.
     */
    private var passwordHidden = false

    /**
     * Both stay null until the StaticResourceRepo callback runs; every consumer guards with a
     * null-safe let.
     */
    private var userAgreement: StaticCommonBean? = null
    private var privacyPolicy: StaticCommonBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setTransparentStatusBar(true)

        // The spans built next read the agreement fields at click time rather than at setup, so
        // they pick up values that arrive after this call returns.
        loadAgreements()
        setupAgreementText()

        // All three watchers feed the same check, so the button's alpha always reflects the
        // current contents of all fields.
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { updateRegisterButton() }
        })
        findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { updateRegisterButton() }
        })
        findViewById<EditText>(R.id.etPwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { updateRegisterButton() }
        })
    }

    override fun onDestroy() {
        // Stops the countdown so onTick no longer writes to this activity's views once it is
        // destroyed.
        timerDisposable?.dispose()
        super.onDestroy()
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.tvLogin -> { finish(); return }
            R.id.ivEye -> { togglePasswordVisibility(); return }
            R.id.tvCode -> { sendSmsCode(); return }
            R.id.rlRegister -> { submitRegister(); return }
            // If the resources have not loaded yet, the tap is ignored.
            R.id.tvServiceProtocol -> {
                userAgreement?.let {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue)
                        .withString("title", it.remark)
                        .navigation()
                }
                return
            }
            R.id.tvPrivacyStatement -> {
                privacyPolicy?.let {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue)
                        .withString("title", it.remark)
                        .navigation()
                }
                return
            }
        }
    }

    private fun loadAgreements() {
        StaticResourceRepo.loadResources(object : StaticResourceRepo.ResourceCallback {
            override fun onLoaded(resources: AppResources) {
                privacyPolicy = resources.xfbMerPrivacy
                userAgreement = resources.xfbUser
            }
        })
    }

    private fun togglePasswordVisibility() {
        // Example: with the flag false, the field gets HideReturnsTransformationMethod, so
        // characters are visible; the flag becomes true and the icon becomes icon_eye_open.
        if (!passwordHidden) {
            findViewById<EditText>(R.id.etPwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            findViewById<EditText>(R.id.etPwd).transformationMethod = PasswordTransformationMethod.getInstance()
        }

        // Puts the cursor back at the end of the text after the transformation method is swapped.
        findViewById<EditText>(R.id.etPwd).setSelection(findViewById<EditText>(R.id.etPwd).text.length)
        passwordHidden = !passwordHidden
        findViewById<EditText>(R.id.etPwd).postInvalidate()

        if (passwordHidden) {
            findViewById<ImageView>(R.id.ivEye).setImageResource(R.drawable.icon_eye_open)
        } else {
            findViewById<ImageView>(R.id.ivEye).setImageResource(R.drawable.icon_eye_close)
        }
    }

    private fun submitRegister() {
        // The button's alpha is only visual and never blocks the click, so this check is the real
        // gate before any request is sent.
        if (!validateInputs()) return

        val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        val smsCode = findViewById<EditText>(R.id.etCode).text.toString().trim()
        // The trimmed password is sent, matching the trimmed value that validateInputs checked.
        val password = findViewById<EditText>(R.id.etPwd).text.toString().trim()

        val params = HashMap<String, Any>().apply {
            put("phone", phone)
            put("password", password)
            put("smsCode", smsCode)
        }

        showLoading()
        // Only a successful result shows the toast and finishes; any other result gets no handling
        // in this method.
        RequestKt.requestWithTransformer(ApiClient.getApiService().register(RequestBodyBuilder.buildRequestBody(params)),
            this, object : BaseObserver<ResponseInfo<LoginResult>>(this) {
                override fun onNext(t: ResponseInfo<LoginResult>) {
                    if (t.isSuccessResult()) {
                        showToast("注册成功")
                        finish()
                    }
                }
            })
    }

    private fun setupAgreementText() {
        val span = SpannableStringBuilder()
        // Span offsets depend on this exact text: the 7-character prefix ends at index 7, the
        // first bracketed title covers indices 7 to 17 (end 18), the separator sits at 18, and the
        // second title runs from 19 to the end. Editing the text means recomputing these offsets.
        span.append("我已阅读并同意《示例通用户服务协议》、《示例通隐私政策》")
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                userAgreement?.let {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue)
                        .withString("title", it.remark)
                        .navigation()
                }
            }
            // Colours the link text and removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.common_style2)
                ds.isUnderlineText = false
            }
        }, 7, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyPolicy?.let {
                    ARouter.getInstance().build("/business/commonWeb")
                        .withString("path", it.resValue)
                        .withString("title", it.remark)
                        .navigation()
                }
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.common_style2)
                ds.isUnderlineText = false
            }
        }, 19, span.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tvAgreeMsg)?.text = span
        findViewById<TextView>(R.id.tvAgreeMsg)?.gravity = Gravity.LEFT
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        findViewById<TextView>(R.id.tvAgreeMsg).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun updateRegisterButton() {
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        val code = findViewById<EditText>(R.id.etCode).text.toString()
        val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
        // Example: an 11-character phone with a non-empty code and password gives alpha 1; 10
        // characters gives 0.3. The text is not trimmed here, so spaces count toward the length.
        if (phone.length == 11 && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd)) {
            findViewById<HcRelativeLayout>(R.id.rlRegister).alpha = 1f
        } else {
            findViewById<HcRelativeLayout>(R.id.rlRegister).alpha = 0.3f
        }
    }

    private fun sendSmsCode() {
        // The agreement checkbox must be ticked before a code is requested, the same rule
        // validateInputs applies at submit.
        if (!findViewById<CheckBox>(R.id.cvAgree).isChecked) {
            showToast("需阅读并同意协议")
            return
        }
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        // This checks the raw phone text, without the trim that validateInputs applies.
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast("手机号填写有误")
            return
        }
        val params = HashMap<String, Any>().apply {
            put("phone", phone)
        }
        showLoading()
        RequestKt.requestWithTransformer(ApiProvider.getService().sendSmsCode(RequestBodyBuilder.buildRequestBody(params)),
            this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    if (t.isSuccessResult()) {
                        // The button stays unclickable until onTick reaches 60 and re-enables it.
                        findViewById<TextView>(R.id.tvCode).isClickable = false
                        startCountdown()
                        showToast("短信发送成功")
                    }
                }
            })
    }

    private fun startCountdown() {
        CountdownHelper.start(1000, object : CountdownHelper.Callback {
            override fun onSubscribe(d: Disposable) {
                timerDisposable = d
            }

            // The label shows 60 minus count, so count 1 shows 59. At count 60 both branches run:
            // the "(0)" label is written and then immediately replaced by the plain resend text.
            override fun onTick(count: Long) {
                if (findViewById<TextView>(R.id.tvCode) != null) {
                    findViewById<TextView>(R.id.tvCode).text = "重新发送(${60 - count})"
                }
                // Disposing here ends the countdown, and restoring clickability lets the user
                // request another code.
                if (count == 60L && timerDisposable != null) {
                    findViewById<TextView>(R.id.tvCode).text = "重新发送"
                    timerDisposable?.dispose()
                    findViewById<TextView>(R.id.tvCode).isClickable = true
                }
            }
        })
    }

    /**
     * Checks run in a fixed order; the first failure shows its toast and returns false, so only
     * one message appears at a time.
     */
    private fun validateInputs(): Boolean {
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        if (!CommonUtils.isPhoneNumber(phone.trim())) {
            showToast("手机号填写有误")
            return false
        }

        val smsCode = findViewById<EditText>(R.id.etCode).text.toString()
        if (TextUtils.isEmpty(smsCode.trim())) {
            showToast("请填写验证码")
            return false
        }

        val password = findViewById<EditText>(R.id.etPwd).text.toString().trim()
        // Only the minimum length is tested here; for example, a 7-character password fails at
        // this step before isValidPassword is reached.
        if (password.length < 8) {
            showToast("密码长度8~32位")
            return false
        }
        if (!CommonUtils.isValidPassword(password)) {
            showToast("密码由字母大小写及数字组成")
            return false
        }

        // The checkbox is checked last, so input errors are reported before the agreement prompt.
        if (!findViewById<CheckBox>(R.id.cvAgree).isChecked) {
            showToast("需阅读并同意协议")
            return false
        }

        return true
    }
}
