/*
 * Gives every screen that extends it a shared loading dialog, status bar and title helpers, a
 * fixed portrait orientation and a font scale held at the default. The loading dialog is built on
 * the first showLoading or showLoadingWithText call, reused after that, and dismissed in
 * onDestroy. Result callbacks are kept in a map keyed by request code. startActivityWithResult or
 * addResultListener registers them, and onActivityResult passes each result to the listener for
 * its code. getViewModel returns an Rx transformer that ends streams at the DESTROY event.
 */
package app.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.CommonUtils
import app.util.DimenUtils
import app.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.galbevo.commonbase.R
import com.umeng.message.PushAgent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

open class BaseActivity : RxAppCompatActivity(), BaseView {
    /**
     * Created by createLoadingDialog and reused for every later show call; it stays null until the
     * first show call.
     */
    private var loadingDialog: Dialog? = null
    private var loadingText: TextView? = null
    /**
     * Keyed by request code, so registering the same code again replaces the earlier listener;
     * entries are not removed after they fire, only when onDestroy clears the map.
     */
    private var resultListeners: MutableMap<Int, ActivityResultListener>? = null

    fun initNavigationBar(isShowNavigationBar: Boolean, title: String ="") {
        // Does nothing when the layout has no navigation_bar; otherwise the back area is hidden
        // with INVISIBLE, so it still takes up its space, and tapping it runs onBackPressed.
        findViewById<RelativeLayout>(R.id.navigation_bar)?.also {
            val tvBack = findViewById<LinearLayout>(R.id.ll_back);
            tvBack.visibility = if (isShowNavigationBar) View.VISIBLE else View.INVISIBLE
            tvBack.setOnClickListener { onBackPressed() }
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
        }
    }


    /**
     * 新建dialog
     */
    private fun createLoadingDialog() {
        // Inflated with a null parent, so the layout params come from setContentView below rather
        // than from the XML root.
        val v = LayoutInflater.from(this).inflate(R.layout.common_dialog_loading, null, false)
        loadingText = v.findViewById(R.id.tv_loading_dialog_text)

        loadingDialog = Dialog(this, R.style.dialog).also {
            // The back key cancels the dialog, but touches outside it do not.
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(false)
            it.setContentView(v, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    fun isLoadingDialogShowing(): Boolean {
        return loadingDialog?.isShowing ?: false
    }

    /**
     * 设置状态栏背景颜色
     * @param color 颜色资源id
     * @param lightNotification 状态栏标题是否深色
     */
    fun setStatusBarColor(color: Int, lightNotification: Boolean) {
        // Dark mode overrides the caller: with lightNotification true in dark mode, light becomes
        // false and only the color is applied, with no dark font.
        val light = if (CommonUtils.isDarkMode()) false else lightNotification
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(color).also {
            if (light) {
                it.statusBarDarkFont(true, 0.2f).init()
            } else {
                it.init()
            }
        }
    }

    /**
     * 设置透明状态栏
     * @param light 状态栏标题是否深色
     */
    fun setTransparentStatusBar(light: Boolean) {
        // Follows the same dark-mode rule as setStatusBarColor: the dark font is forced off and
        // the light argument is ignored.
        if (CommonUtils.isDarkMode()) {
            ImmersionBar.with(this).transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(false, 0.2f).init()
        } else {
            ImmersionBar.with(this).transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarDarkFont(light, 0.2f).init()
        }
    }

    /**
     * 显示加载dialog
     */
    open fun showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog()
        }
        // Hides the text row so only the plain loading view shows; loadingText is set by
        // createLoadingDialog just above on the first call.
        loadingText!!.visibility = View.GONE
        // Nothing is shown on a destroyed activity, but the window is still resized to 123 by 134
        // dp, converted to pixels, on every call, even when the dialog is already showing.
        if (!isDestroyed && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
        loadingDialog?.window?.setLayout(DimenUtils.dpToPx(123f), DimenUtils.dpToPx(134f))
    }

    open fun showLoadingWithText(txt: String) {
        if (loadingDialog == null) {
            createLoadingDialog()
        }
        loadingText?.text = txt
        loadingText?.visibility = View.VISIBLE
        // Unlike showLoading, both showing and resizing are skipped once the activity is
        // destroyed, while the text is still updated.
        if (!isDestroyed) {
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
            loadingDialog?.window?.setLayout(DimenUtils.dpToPx(123f), DimenUtils.dpToPx(134f))
        }
    }

    override fun dismissLoading() {
        // Uses cancel rather than dismiss, so any cancel listener on the dialog also runs; if no
        // dialog was ever created, this does nothing.
        loadingDialog?.run {
            if (isShowing) {
                cancel()
            }
        }
    }

    open fun showToast(txt: String) {
        ToastUtils.showLong(txt)
    }

    override fun <T> getViewModel(): LifecycleTransformer<T> {
        // Streams composed with this transformer complete when the activity reaches DESTROY.
        return bindUntilEvent(ActivityEvent.DESTROY)
    }

    /**
     * Registers a callback without starting an activity, for callers that start it themselves with
     * the same request code.
     */
    open fun addResultListener(requestCode: Int, resultListener: ActivityResultListener ) {
        if (resultListeners == null) {
            resultListeners = mutableMapOf()
        }
        resultListeners?.put(requestCode, resultListener)
    }

    /**
     * 跳转至Activity并且能在回调接口中接收结果
     * @param intent Intent
     * @param requestCode requestCode
     * @param resultListener 回调接口
     */
    open fun startActivityWithResult(intent: Intent, requestCode: Int, resultListener: ActivityResultListener) {
        if (resultListeners == null) {
            resultListeners = mutableMapOf()
        }
        // The listener is stored before the activity starts, so it is already in place when
        // onActivityResult arrives.
        resultListeners!!.put(requestCode, resultListener)

        startActivityForResult(intent, requestCode)
    }

    /**
     * 根据[mode]，设置下拉刷新或者上拉加载的开关
     * @param mode RefreshMode
     * @param isSuccessOrEnd 请求成功或者无上拉加载
     * @param refreshLayout RefreshLayout
     */
    fun applyRefreshMode(mode: RefreshMode, isSuccessOrEnd: Boolean, refreshLayout: RefreshLayout) {
        // NoPullToRefresh only dismisses the loading dialog and ignores isSuccessOrEnd; the other
        // two modes end the refresh or load-more animation with that success flag.
        when (mode) {
            RefreshMode.NoPullToRefresh -> dismissLoading()
            RefreshMode.PulltoRefresh -> refreshLayout.finishRefresh(isSuccessOrEnd)
            RefreshMode.LoadMore -> refreshLayout.finishLoadMore(isSuccessOrEnd)
        }

    }


    override fun getResources(): Resources {
        val resources = super.getResources() //disable font size changes
        val configuration = resources.configuration
        // Any scale other than the default, for example 1.3 from system settings, is replaced by a
        // fresh Configuration; setToDefaults resets every field, not only fontScale, before
        // updateConfiguration applies it to this same Resources object.
        if (configuration.fontScale != 1.0f) {
            val conf = Configuration()
            conf.setToDefaults()
            resources.updateConfiguration(conf, resources.displayMetrics)
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // 字体缩放改变时恢复默认配置
        if (newConfig.fontScale != 1.0f) {
            // Called only for its side effect of resetting the configuration; the return value is
            // unused.
            getResources()
        }
        super.onConfigurationChanged(newConfig)
    }

    //锁定竖屏
    fun lockPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each activity reports app start to the push agent, then locks portrait and sets the
        // navigation bar color from common_bg.
        PushAgent.getInstance(applicationContext).onAppStart()
        lockPortrait()

        ImmersionBar.with(this)
            .navigationBarColor(R.color.common_bg).init()
    }

    override fun onStop() {
        super.onStop()

    }

    override fun getContext(): Context {
        return this
    }

    // 注销
    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy, and any registered result listeners are
        // dropped with the map.
        loadingDialog?.dismiss()
        if (resultListeners?.isEmpty() == false) {
            resultListeners?.clear()
        }

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultListeners?.let {
            // Only request codes registered here reach a listener; results for other codes go only
            // through super.
            if (it[requestCode] != null) {
                it[requestCode]?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    /**
     * 隐藏软键盘
     */
    fun hideKeyboard(activity: Activity) {
        // 当前获得焦点的 View
        val currentFocus = activity.currentFocus
        // Without a focused view there is no window token to hide the keyboard from, so the method
        // returns.
        if (currentFocus == null) {
            return
        }
        // 获取 输入法管理对象
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

    }

    /**
     * Uses the same lookup as initNavigationBar but only sets the title, which may be null, and
     * leaves the back button untouched.
     */
    fun setTitleText2(titleText:String?){
        findViewById<RelativeLayout>(R.id.navigation_bar)?.also {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = titleText
        }
    }

}
