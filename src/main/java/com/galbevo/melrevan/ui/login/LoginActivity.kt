/*
 * Runs a two-tab entry screen. Tab 0 is a phone and password login, and tab 1 is a registration
 * form with an SMS code. Text watchers only change the login and register buttons' alpha between
 * 0.3 and 1.0. The real checks run again when onClick dispatches a tap by view id. A successful
 * login writes the token and merchant fields to PrefUtils and routes to "/app/main", finishing
 * this screen on arrival. A successful registration copies the phone into the login field and
 * returns to tab 0. Agreement links and the back-press rule use StaticCommonBean fields filled by
 * an asynchronous resource load. Every widget lookup goes through getView's cache.
 */
package com.galbevo.melrevan.ui.login

import android.os.Bundle
import android.text.Editable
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galbevo.commonbase.widget.HcRelativeLayout
import com.galbevo.commonbusiness.entity.LoginResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.melrevan.R
import com.galbevo.melrevan.entity.HomeTabBean
import app.config.ApiConfig
import app.base.BaseActivity
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.CommonUtils
import app.core.base.util.CountdownHelper
import app.util.DeviceUtils
import app.util.PrefUtils
import app.common.holder.DataHolder
import app.image.upload.AppResources
import app.image.upload.StaticResourceRepo
import app.image.upload.RequestKt
import app.common.network.ApiProvider
import app.network.ApiClient
import app.popup.EnvSwitchPopup
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements OnTabSelectListener so the tab layout reports selections back to onTabSelect and
 * onTabReselect.
 */
class LoginActivity : BaseActivity(), OnTabSelectListener {

    /**
     * Filled once in initViews with two entries, so index 0 is login and index 1 is register,
     * matching the position test in onTabSelect.
     */
    private val tabItems = ArrayList<CustomTabEntity>()
    /**
     * Shared by both password fields, but togglePasswordVisibility recomputes it from the tapped
     * field first, so one field's state never carries over to the other.
     */
    private var passwordVisible = false
    /**
     * Set in the countdown's onSubscribe, and disposed either when the tick value reaches 60 or in
     * onDestroy.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Only created when ApiConfig.isDebug is true, and stays null otherwise.
     */
    private var presenter: EnvSwitchPopup? = null
    /**
     * This and the next three beans stay null until the StaticResourceRepo callback assigns them;
     * agreement link taps do nothing while their bean is null.
     */
    private var privacyPolicyBean: StaticCommonBean? = null
    private var userAgreementBean: StaticCommonBean? = null
    private var telecomAgreementBean: StaticCommonBean? = null
    private var backPressBean: StaticCommonBean? = null
    /**
     * Created lazily by getView rather than here.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setTransparentStatusBar(true)
        initViews()
    }

    private fun initViews() {
        // The order of these adds fixes the tab positions that onTabSelect tests.
        tabItems.add(HomeTabBean("登录"))
        tabItems.add(HomeTabBean("注册"))
        (getView(R.id.tabLogin) as CommonTabLayout).setTabData(tabItems)
        (getView(R.id.tabLogin) as CommonTabLayout).setOnTabSelectListener(this)
        (getView(R.id.tabLogin) as CommonTabLayout).setCurrentTab(0)
        // The callback may arrive after initViews returns, so every reader of these beans
        // null-checks them when used.
        StaticResourceRepo.loadResources(object : StaticResourceRepo.ResourceCallback {
            override fun onLoaded(bean: AppResources) {
                privacyPolicyBean = bean.xfbMerPrivacy
                userAgreementBean = bean.xfbUser
                telecomAgreementBean = bean.payProtocol
                // Stored through the public setter; onBackPressed reads it on each press.
                setBackPressBean(bean.kysOneLogin)
            }
        })
        // Safe to run before the beans arrive, because each span reads its bean only at click
        // time.
        setupAgreementText()
        (getView(R.id.etPhone) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear icon shows only while the login phone field has any text.
                if (s == null || s.isEmpty()) {
                    (getView(R.id.ivDelete) as ImageView).visibility = View.GONE
                } else {
                    (getView(R.id.ivDelete) as ImageView).visibility = View.VISIBLE
                }
                // Full opacity needs the raw phone text to be exactly 11 characters and a
                // non-blank trimmed password; with "1381234567" (10 chars) the button stays at
                // 0.3. Alpha only dims the button and does not block taps, since validateLogin
                // runs again on click.
                if (s.toString().length == 11 && !TextUtils.isEmpty(getTrimmedText(getView(R.id.etPassword) as EditText))) {
                    (getView(R.id.rlLogin) as HcRelativeLayout).alpha = 1.0f
                } else {
                    (getView(R.id.rlLogin) as HcRelativeLayout).alpha = 0.3f
                }
            }
        })
        (getView(R.id.etPassword) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Mirrors the phone watcher so an edit in either login field refreshes the button;
                // here the phone is measured after trimming.
                if (!TextUtils.isEmpty(s.toString()) && getPhone().length == 11) {
                    (getView(R.id.rlLogin) as HcRelativeLayout).alpha = 1.0f
                } else {
                    (getView(R.id.rlLogin) as HcRelativeLayout).alpha = 0.3f
                }
            }
        })
        (getView(R.id.etPhoneRe) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Same clear-icon rule as the login phone, for the registration phone field.
                if (s == null || s.isEmpty()) {
                    (getView(R.id.ivDelete1) as ImageView).visibility = View.GONE
                } else {
                    (getView(R.id.ivDelete1) as ImageView).visibility = View.VISIBLE
                }
                // Every registration field change re-evaluates all three fields together.
                updateRegisterButton()
            }
        })
        (getView(R.id.etCode) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })
        (getView(R.id.etPwd) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })
        // Debug builds show device and server info and open the environment popup when the logo is
        // tapped; release builds hide the text and leave the logo without a listener.
        if (ApiConfig.isDebug) {
            presenter = EnvSwitchPopup(this)
            (getView(R.id.tvVersionName) as TextView).visibility = View.VISIBLE
            (getView(R.id.tvVersionName) as TextView).text = (
                "\n" +
                    "                    " + DeviceUtils.getDeviceInfo() + "\n" +
                    "                    " + ApiConfig.baseUrl + "\n" +
                    "                    isTest:" + ApiConfig.isCustomServer + "\n" +
                    "                "
                ).trimIndent()
            (getView(R.id.imgLogin) as ImageView).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            presenter?.showPopupWindow()
                        }
                    })
        } else {
            (getView(R.id.tvVersionName) as TextView).visibility = View.GONE
        }
        // The post happens only when the launching intent carries type 1; a missing extra reads as
        // 0 and posts nothing.
        if (intent.getIntExtra("type", 0) == 1) {
            EventBus.getDefault().post(DataHolder(40))
        }
        initNavigationBar(false, "")
    }

    override fun onTabSelect(position: Int) {
        // Position 0 shows the login panel; any other position shows the registration panel.
        if (position == 0) {
            (getView(R.id.llRegister) as LinearLayout).visibility = View.GONE
            (getView(R.id.llLoginCenter) as LinearLayout).visibility = View.VISIBLE
        } else {
            (getView(R.id.llLoginCenter) as LinearLayout).visibility = View.GONE
            (getView(R.id.llRegister) as LinearLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Reselecting the current tab changes nothing.
     */
    override fun onTabReselect(position: Int) {
    }

    /**
     * Strips leading and trailing whitespace; login checks and the login request both use this
     * trimmed form.
     */
    private fun getTrimmedText(editText: EditText): String {
        return editText.text.toString().trim()
    }

    private fun getPhone(): String {
        return getTrimmedText(getView(R.id.etPhone) as EditText)
    }

    /**
     * passwordVisible is read from the given field's current transformation. The transformation is
     * chosen from the old state before the flag flips.
     */
    private fun togglePasswordVisibility(editText: EditText) {
        // Example: etPwd is masked, so the flag reads false, the field switches to HideReturns,
        // the flag flips to true and ivEye2 shows the open eye.
        passwordVisible = editText.transformationMethod is HideReturnsTransformationMethod
        val eyeId = if (editText.id == R.id.etPwd) R.id.ivEye2 else R.id.ivEye
        if (!passwordVisible) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor back at the end of the text after the transformation is swapped.
        editText.setSelection(editText.text.length)
        passwordVisible = !passwordVisible
        // Requests a redraw so the new masking shows at once.
        editText.postInvalidate()

        // Reads the already flipped flag, so the icon matches the new state. Only the eye icon
        // of the given field is updated.
        if (passwordVisible) {
            (getView(eyeId) as ImageView).setImageResource(R.drawable.icon_eye_open)
        } else {
            (getView(eyeId) as ImageView).setImageResource(R.drawable.icon_eye_close)
        }
    }

    /**
     * 验证登录
     */
    private fun validateLogin(): Boolean {
        val phone = getPhone()
        val password = getTrimmedText(getView(R.id.etPassword) as EditText)

        // Checks run in order and only the first failure is toasted. "23812345678" passes the
        // length check but fails the leading-"1" check.
        if (phone.isEmpty()) {
            showToast("请输入手机号码")
            return false
        } else if (phone.length != 11) {
            showToast("手机号码输入错误")
            return false
        } else if (phone.length == 11 && !phone.startsWith("1")) {
            showToast("手机号码输入错误")
            return false
        } else if (password.isEmpty()) {
            showToast("请输入密码")
            return false
        } else if (!(getView(R.id.cvAgree) as CheckBox).isChecked) {
            showToast("需阅读并同意协议")
            return false
        }
        return true
    }

    /**
     * 登录
     */
    private fun login() {
        // A failed validation only shows a toast; no request or loading state starts.
        if (!validateLogin()) return
        val param =
            HashMap<String, Any>().apply {
                put("phone", getPhone())
                // The fixed loginType value is sent with every password login.
                put("loginType", 200)
                put("password", getTrimmedText(getView(R.id.etPassword) as EditText))
            }
        showLoading()
        RequestKt.requestWithTransformer(
            ApiClient.getApiService().loginMiniApp(RequestBodyBuilder.buildRequestBody(param)),
            this,
            object : BaseObserver<ResponseInfo<LoginResult>>(this) {
                override fun onNext(t: ResponseInfo<LoginResult>) {
                    // Only a success result saves and navigates; otherwise this observer does
                    // nothing further.
                    if (t.isSuccessResult()) {
                        saveLoginAndNavigate(t.data)
                    }
                }
            }
        )
    }

    /**
     * 保存登录数据并进入首页
     */
    fun saveLoginAndNavigate(data: LoginResult) {
        // All five preference values are written before navigation starts.
        PrefUtils.saveToken(data.token)
        PrefUtils.saveString("MERCHANT_ID", data.id)
        PrefUtils.saveString("MERCHANT_CODE", data.code)
        // The login name comes from the phone field at response time, not from the request map.
        PrefUtils.saveString("LOGIN_NAME", getPhone())
        PrefUtils.saveInt("MERCHANT_STATUS", data.status)
        // 跳转至首页
        ARouter.getInstance().build("/app/main").navigation(this, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
                finish()
            }
        })
    }

    /**
     * Builds the consent sentence with three clickable ranges. Each range opens
     * "/business/commonWeb" with its bean's resValue as path and remark as title.
     * LinkMovementMethod is set last on tvAgreeMsg; without it the ClickableSpans get no taps.
     */
    private fun setupAgreementText() {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("我已阅读并同意《示例云用户服务协议》、《示例云隐私政策》、《样例科技电子支付服务协议》")
        // The first span covers offsets 7 up to 18 (end exclusive), the first bracketed title
        // including both brackets; editing the sentence means recomputing all three ranges.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                // Each link is drawn in the main blue with no underline.
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.mine_main_blue)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // Does nothing until the resource callback has set userAgreementBean.
                userAgreementBean?.let {
                    ARouter.getInstance().build("/business/commonWeb").run {
                        withString("path", it.resValue)
                        withString("title", it.remark)
                        navigation()
                    }
                }
            }
        }, 7, 18, 34)
        // Offsets 19 to 28 cover the second bracketed title, skipping the separator at 18.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.mine_main_blue)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                privacyPolicyBean?.let {
                    ARouter.getInstance().build("/business/commonWeb").run {
                        withString("path", it.resValue)
                        withString("title", it.remark)
                        navigation()
                    }
                }
            }
        }, 19, 28, 34)
        // Starts after the separator at 28 and runs to the end of the sentence, so it covers the
        // third title.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@LoginActivity, R.color.mine_main_blue)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                telecomAgreementBean?.let {
                    ARouter.getInstance().build("/business/commonWeb").run {
                        withString("path", it.resValue)
                        withString("title", it.remark)
                        navigation()
                    }
                }
            }
        }, 29, spannableStringBuilder.length, 34)

        (getView(R.id.tvAgreeMsg) as TextView?)?.text = spannableStringBuilder
        (getView(R.id.tvAgreeMsg) as TextView?)?.gravity = Gravity.LEFT
        (getView(R.id.tvAgreeMsg) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Public with a View parameter and dispatched by view id; ids not listed here are ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.tvForgetPwd -> {
                ARouter.getInstance().build("/app/forgetPwd").navigation()
            }
            R.id.rlLogin -> {
                // The keyboard is hidden before validation or any request starts.
                hideKeyboard(this)
                login()
            }
            // Each eye icon toggles only its own field; togglePasswordVisibility picks the
            // matching icon from the field id.
            R.id.ivEye -> togglePasswordVisibility(getView(R.id.etPassword) as EditText)

            // 注册
            R.id.ivEye2 -> togglePasswordVisibility(getView(R.id.etPwd) as EditText)
            R.id.rlRegister -> {
                hideKeyboard(this)
                register()
            }
            // Clearing the text fires the field's watcher, which hides the clear icon and dims the
            // button.
            R.id.ivDelete1 -> (getView(R.id.etPhoneRe) as EditText).setText("")
            R.id.ivDelete -> (getView(R.id.etPhone) as EditText).setText("")
            R.id.tvCode -> {
                requestSmsCode()
            }
        }
    }

    /**
     * 更新注册按钮状态
     */
    fun updateRegisterButton() {
        // Each check returns early at 0.3 alpha. Full opacity needs an 11-character raw phone and
        // a non-empty code and password, whitespace included.
        if ((getView(R.id.etPhoneRe) as EditText).text.toString().length != 11) {
            (getView(R.id.rlRegister) as HcRelativeLayout).alpha = 0.3f
            return
        }
        if (TextUtils.isEmpty((getView(R.id.etCode) as EditText).text.toString())) {
            (getView(R.id.rlRegister) as HcRelativeLayout).alpha = 0.3f
            return
        }
        if (TextUtils.isEmpty((getView(R.id.etPwd) as EditText).text.toString())) {
            (getView(R.id.rlRegister) as HcRelativeLayout).alpha = 0.3f
            return
        }
        (getView(R.id.rlRegister) as HcRelativeLayout).alpha = 1.0f
    }

    /**
     * 验证注册
     */
    private fun validateRegister(): Boolean {
        val phone = (getView(R.id.etPhoneRe) as EditText).text.toString().trim()
        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast("手机号填写有误")
            return false
        }
        val code = (getView(R.id.etCode) as EditText).text.toString()
        if (TextUtils.isEmpty(code.trim())) {
            showToast("请填写验证码")
            return false
        }
        val pwd = (getView(R.id.etPwd) as EditText).text.toString().trim()
        // Length is checked before the character rule, so a 5-character password gets the length
        // toast.
        if (pwd.length < 8) {
            showToast("密码长度8~20位")
            return false
        }
        if (!CommonUtils.isValidPassword(pwd)) {
            showToast("密码由字母大小写及数字组成")
            return false
        }
        // As in login, consent is checked after all the field rules.
        if (!(getView(R.id.cvAgree) as CheckBox).isChecked) {
            showToast("需阅读并同意协议")
            return false
        }
        return true
    }

    /**
     * 注册
     */
    private fun register() {
        if (!validateRegister()) return
        // The fields are read again after validation, and the code is trimmed here even though
        // validation only trimmed it to test for emptiness.
        val phone = (getView(R.id.etPhoneRe) as EditText).text.toString().trim()
        val code = (getView(R.id.etCode) as EditText).text.toString().trim()
        val pwd = (getView(R.id.etPwd) as EditText).text.toString().trim()

        val param =
            HashMap<String, Any>().apply {
                put("phone", phone)
                put("password", pwd)
                put("smsCode", code)
            }
        showLoading()

        RequestKt.requestWithTransformer(
            ApiClient.getApiService().register(RequestBodyBuilder.buildRequestBody(param)),
            this,
            object : BaseObserver<ResponseInfo<LoginResult>>(this) {
                override fun onNext(t: ResponseInfo<LoginResult>) {
                    // On success the phone goes into the login field, which fires its watcher. The
                    // two panels are then toggled directly, the same way onTabSelect does for
                    // position 0.
                    if (t.isSuccessResult()) {
                        showToast("注册成功")
                        (getView(R.id.etPhone) as EditText).setText(phone)
                        (getView(R.id.tabLogin) as CommonTabLayout).setCurrentTab(0)
                        (getView(R.id.llRegister) as LinearLayout).visibility = View.GONE
                        (getView(R.id.llLoginCenter) as LinearLayout).visibility = View.VISIBLE
                    }
                }
            }
        )
    }

    /**
     * 请求短信验证码
     */
    private fun requestSmsCode() {
        // Consent is checked before the phone here, the opposite order from validateRegister.
        if (!(getView(R.id.cvAgree) as CheckBox).isChecked) {
            showToast("需阅读并同意协议")
            return
        }
        // The phone is used untrimmed both for the check and in the request.
        val sPhone = (getView(R.id.etPhoneRe) as EditText).text.toString()
        if (!CommonUtils.isPhoneNumber(sPhone)) {
            showToast("手机号填写有误")
            return
        }
        val param =
            HashMap<String, Any>().apply {
                put("phone", sPhone)
                // A fixed smsType value is sent with every code request.
                put("smsType", 500)
            }
        showLoading()

        RequestKt.requestWithTransformer(
            ApiProvider.getService().sendSmsCode(RequestBodyBuilder.buildRequestBody(param)),
            this,
            object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    if (t.isSuccessResult()) {
                        (getView(R.id.tvCode) as TextView).isClickable = false
                        startCountdown()
                        showToast("短信发送成功")
                    }
                }
            }
        )
    }

    private fun startCountdown() {
        // onTick shows 60 minus the tick value, so value 15 reads "45s后再获取". At value 60, if
        // onSubscribe has already stored the disposable, the label resets, the countdown is
        // disposed and tvCode becomes clickable again.
        CountdownHelper.start(
                1000,
                object : CountdownHelper.Callback {
                    override fun onTick(value: Long) {
                        if (getView(R.id.tvCode) != null) {
                            (getView(R.id.tvCode) as TextView).text = "${60 - value}s后再获取"
                        }
                        if (value == 60L && countdownDisposable != null) {
                            (getView(R.id.tvCode) as TextView).text = "获取验证码"
                            countdownDisposable?.dispose()
                            (getView(R.id.tvCode) as TextView).isClickable = true
                        }
                    }

                    // Keeps the handle so both the tick at 60 and onDestroy can stop the
                    // countdown.
                    override fun onSubscribe(disposable: Disposable) {
                        countdownDisposable = disposable
                    }
                }
            )
    }

    /**
     * Public so the resource callback, or other callers, can replace the back-press bean.
     */
    fun setBackPressBean(backPressBean: StaticCommonBean?) {
        this.backPressBean = backPressBean
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so no later tick writes to this screen's views.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back works unless the bean's resValue is exactly "1"; while the bean is still null, back
        // behaves normally.
        if ("1" != backPressBean?.resValue) {
            super.onBackPressed()
        }
    }

    /**
     * 按 id 查找控件，结果缓存
     */
    fun getView(id: Int): View? {
        // The map is created on first use.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null lookup result is stored but still reads as null, so that id is looked up again on
        // the next call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
