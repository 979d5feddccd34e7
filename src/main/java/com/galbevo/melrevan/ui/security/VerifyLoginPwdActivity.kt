/*
 * First step of changing the login phone. The current password is checked with verifyPassword; on
 * success ModifyPhoneActivity starts with it as the "password" extra and this screen finishes. A
 * text watcher gates the confirm button on length, and the eye icon switches between masked and
 * plain display, with passwordVisible tracking the mode.
 */
package com.galbevo.melrevan.ui.security

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.base.BaseActivity
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.image.upload.RequestKt
import app.network.ApiClient
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.melrevan.R
import kotlinx.android.synthetic.main.activity_verify_login_pwd.*
import org.jetbrains.anko.intentFor

/**
 * 校验登录密码
 */
class VerifyLoginPwdActivity : BaseActivity(), View.OnClickListener {

    /** 密码可见性，默认隐藏（密码输入框默认是隐藏密码） */
    private var passwordVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_login_pwd)
        setStatusBarColor(R.color.colorPrimary, true)
        initNavigationBar(true, "修改登录手机")
        bindPasswordWatcher()
    }

    /**
     * Returns the trimmed entry, the same form that verifyPassword sends.
     */
    fun getPasswordText(): String = etPassword.text.toString().trim()

    /** 密码输入至少 6 位时才可点击确认 */
    private fun bindPasswordWatcher() {
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Counts the raw text, spaces included: 5 characters keep the button dimmed at 0.5
                // alpha and 6 enable it.
                if (s.toString().length > 5) {
                    tvSurePwd.isClickable = true
                    tvSurePwd.alpha = 1f
                } else {
                    tvSurePwd.isClickable = false
                    tvSurePwd.alpha = 0.5f
                }
            }
        })
    }

    /**
     * Dispatches by view id to the eye icon or the confirm button; a null view matches neither.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivEye -> togglePasswordVisibility()
            R.id.tvSurePwd -> verifyPassword()
        }
    }

    /** 切换密码可见性：眼睛睁开→可见 & 闭眼→隐藏 |
     *  默认隐藏密码 */
    private fun togglePasswordVisibility() {
        // The mode is picked from the flag before it flips: false (masked) switches to plain text,
        // and true switches back to dots.
        if (!passwordVisible) {
            etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // 光标移到末尾并重绘输入框
        etPassword.setSelection(etPassword.text.length)
        // Flipped after the transformation swap and before the icon choice, so the icon shows the
        // new mode: from hidden, one tap sets true and shows ic_eye_on.
        passwordVisible = !passwordVisible
        etPassword.postInvalidate()
        // 切换 ivEye 图标：睁眼=可见，闭眼=隐藏
        if (passwordVisible) {
            ivEye.setImageResource(R.drawable.ic_eye_on)
        } else {
            ivEye.setImageResource(R.drawable.ic_eye_off)
        }
    }

    /**
     * There is no length check here; the watcher's clickability is the only gate before sending.
     */
    private fun verifyPassword() {
        val params = HashMap<String, Any>()
        val password = etPassword.text.toString().trim()
        params["password"] = password

        showLoading()
        val observable = ApiClient.getApiService().verifyPassword(RequestBodyBuilder.buildRequestBody(params))
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    val intent = intentFor<ModifyPhoneActivity>()
                    // The password captured when the request was sent is passed on, so an edit
                    // made after sending does not change it.
                    intent.putExtra("password", password)
                    startActivity(intent)
                    // Finishing removes this screen from the back stack, so going back from the
                    // phone screen does not return to password entry.
                    finish()
                }
            }
        })
    }
}
