/*
 * Sets a login password. Submit is enabled only while both entry fields hold text. A local check
 * tests length and equality, then the password is sent to setPassword; on success the shared
 * merchant info is refreshed and the screen closes.
 */
package com.galbevo.melrevan.ui.security

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.base.BaseActivity
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.common.merchant.MerchantRepository
import app.image.upload.RequestKt
import app.network.ApiClient
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.melrevan.R
import kotlinx.android.synthetic.main.activity_reset_pwd_or_pin.*

/**
 * 设置登录密码
 */
class SetLoginPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pwd_or_pin)
        setStatusBarColor(R.color.colorPrimary, true)
        initNavigationBar(true, "设置登录密码")
        // Watchers are attached after setContentView because the synthetic view references need
        // the inflated layout.
        addInputWatchers()
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.submit -> {
                hideKeyboard(this)
                submitNewPassword()
            }
        }
    }

    private fun addInputWatchers() {
        etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        etNewPwdTwo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // Runs after each edit of either field, so clearing one field disables submit again.
    private fun updateSubmitButton() {
        // 两个密码框都有输入时可点
        if (etNewPwd.text.isNotEmpty() && etNewPwdTwo.text.isNotEmpty()) {
            submit.alpha = 1f
            submit.isClickable = true
        } else {
            submit.alpha = 0.3f
            submit.isClickable = false
        }
    }

    // Length uses the untrimmed field and accepts 6 to 20 characters (6 passes, 5 and 21 fail);
    // the confirm field must equal the new one after trimming.
    private fun validateInput(): Boolean {
        val newPwd = etNewPwd.text.toString().trim()
        val newPwdLen = etNewPwd.length()
        if (newPwdLen < 6 || newPwdLen > 20) {
            showToast("密码长度应为8~20位")
            return false
        }

        val newPwdTwo = etNewPwdTwo.text.toString().trim()
        if (newPwdTwo != newPwd) {
            showToast("两次输入密码不一致")
            return false
        }

        return true
    }

    private fun submitNewPassword() {
        // A failed check sends nothing and shows no loading state.
        if (!validateInput()) return

        val params = HashMap<String, Any>()
        params["password"] = etNewPwd.text.toString().trim()
        showLoading()
        val observable = ApiClient.getApiService().setPassword(RequestBodyBuilder.buildRequestBody(params))
        // This override does nothing for non-success replies, so the screen stays open.
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    showToast("设置成功")
                    // Asks the shared repository to refresh merchant info, which other screens
                    // such as ModifyPhoneActivity observe, then closes.
                    MerchantRepository.instance.fetchMerchantInfo()
                    finish()
                }
            }
        })
    }
}
