/*
 * Lets a signed-in user change the login password: a submit tap runs local checks, sends the old
 * and new password to resetPassword, and on a success reply clears the session and routes to the
 * main screen.
 */
package com.galbevo.melrevan.ui.security

import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.CommonUtils
import app.image.upload.SessionCleaner
import app.image.upload.RequestKt
import app.network.ApiClient
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.melrevan.R
import kotlinx.android.synthetic.main.activity_modify_login_pwd.*

class ModifyLoginPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_login_pwd)
        setStatusBarColor(R.color.colorPrimary, true)
        initNavigationBar(true, "修改登录密码")
    }

    fun onClick(view: View) {
        if (view.id == R.id.submit) {
            hideKeyboard(this)
            submitPasswordChange()
        }
    }

    // Checks run in a fixed order, and the first one that fails shows its toast and returns false;
    // for example, an empty old password stops the check before the new one is read.
    private fun validateInput(): Boolean {
        val oldPwd = etOldPwd.text.toString().trim()
        if (oldPwd.isEmpty()) {
            showToast("请输入旧密码")
            return false
        }

        val newPwd = etNewPwd.text.toString().trim()
        // Length is taken from the untrimmed field, so outer spaces count toward the 8 to 20
        // range, while the trimmed text is what gets compared and sent.
        val newPwdLen = etNewPwd.length()
        if (newPwdLen < 8 || newPwdLen > 20) {
            showToast("密码长度应为8~20位")
            return false
        }

        if (!CommonUtils.isValidPassword(newPwd)) {
            showToast("密码由字母大小写及数字组成")
            return false
        }

        val newPwdTwo = etNewPwdTwo.text.toString().trim()
        // Both values are trimmed, so entries that differ only in outer spaces still match.
        if (newPwdTwo != newPwd) {
            showToast("两次输入密码不一致")
            return false
        }

        return true
    }

    private fun submitPasswordChange() {
        if (!validateInput()) return

        val params = HashMap<String, Any>()
        params["oldPwd"] = etOldPwd.text.toString().trim()
        params["newPwd"] = etNewPwd.text.toString().trim()
        showLoading()
        val observable = ApiClient.getApiService().resetPassword(RequestBodyBuilder.buildRequestBody(params))
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult()) {
                    showToast("修改成功,请重新登录")
                    // Logout runs before the route is built, and only on a success reply; this
                    // override does nothing for other replies.
                    SessionCleaner.logout()
                    ARouter.getInstance().build("/app/main").withInt("type", 1).navigation()
                }
            }
        })
    }
}
