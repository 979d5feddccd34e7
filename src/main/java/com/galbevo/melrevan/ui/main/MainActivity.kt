/*
 * Hosts the app's main screen: a three-tab container for home, messages and settings fragments,
 * plus a set of merchant-status popups. Merchant data comes from the injected repository's
 * observable merchantInfo and flows into handleMerchantInfo, which records status, type and
 * channel in fields and decides which single prompt to show, returning early once a blocking
 * prompt is chosen. EventBus DataHolder events posted elsewhere can switch tabs, reopen prompts or
 * finish the activity, so registration in onCreate must be matched by the unregister in onDestroy.
 * Tab state lives in selectedIndex and currentFragment and is restored from the saved bundle after
 * recreation.
 */
package com.galbevo.melrevan.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import i.n.b.popup.TipMsgPopup
import app.util.DateUtils
import app.util.PrefUtils
import app.common.merchant.MerchantRepository
import app.common.holder.DataHolder
import app.ui.popup.CommonTipPopup
import app.ui.popup.CompleteInfoPopup
import app.ui.main.HiltActivityBase
import app.ui.main.HomeFragment
import app.ui.main.MainInjectable
import app.ui.main.MainPageView
import com.galbevo.melrevan.ui.message.MessageFragment
import app.ui.merchant.inject.SettingsFragment
import app.popup.BindPosPopup
import app.popup.BindPromptPopup
import app.popup.VipTipPopup
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.melrevan.R
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : HiltActivityBase(), MainPageView {

    /**
     * Wall-clock millis of the last back press that showed the exit toast; 0 means none yet, so
     * the first press always shows the toast.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Index of the visible tab (0 home, 1 messages, 2 settings); each showXTab compares against it
     * so reselecting the current tab is a no-op.
     */
    private var selectedIndex = 0
    private var currentFragment: Fragment? = null

    /**
     * Cached copies of the last merchant status, type and channel ids, read by event code 4; they
     * keep these defaults of 100 until handleMerchantInfo first runs.
     */
    private var merchantStatus = 100
    private var merchantType: Int? = 100
    private var channelType: Int? = 100

    private var homeDialog: BindPosPopup? = null
    private var tipDialog: CompleteInfoPopup? = null
    private var renewDialog: CompleteInfoPopup? = null
    private var msgDialog: VipTipPopup? = null

    /**
     * Created on first use, so the notice popup is only built when a status 300 or 200 branch or
     * event code 4 needs it.
     */
    private val noticeDialog: CommonTipPopup by lazy { CommonTipPopup(this) }

    @Inject
    lateinit var mAppCache: MerchantRepository

    private var homeFragment: Fragment? = null
    private var msgFragment: Fragment? = null
    private var myFragment: Fragment? = null

    var presenter: MainInjectable? = null

    private var intentObserver: Observer<MerchantInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_main)
        setTransparentStatusBar(false)
        initFragments(savedInstanceState)
        initDialogs()
        observeMerchantInfo()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Back is consumed here and never reaches super, so the activity only closes through
     * handleBackExit's second-press path.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackExit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Delivered on the main thread because every branch touches views or popups. An unknown code
     * is ignored; code 1 expects an Int value and fails on the cast otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DataHolder) {
        when (event.code) {
            1 -> selectTab(event.value as Int)
            2 -> homeDialog?.showPopupWindow()
            3 -> msgDialog?.showPopupWindow()
            // Mirrors the gating in handleMerchantInfo using the cached fields, but only reshows
            // popups without reconfiguring the notice text.
            4 -> {
                when {
                    merchantType == 100 -> {
                        if (merchantStatus != 400) tipDialog?.showPopupWindow()
                    }
                    channelType == 500 -> {
                        if (merchantStatus == 300 || merchantStatus == 200) noticeDialog.showPopupWindow()
                        else if (merchantStatus == 100) tipDialog?.showPopupWindow()
                    }
                    else -> {
                        if (merchantStatus != 400) tipDialog?.showPopupWindow()
                    }
                }
            }
            // Lets other screens close this activity by posting code 40.
            40 -> finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Removing the previous intent observer first keeps repeated new intents from stacking
        // observers; the one added in observeMerchantInfo stays registered alongside it.
        intentObserver?.let { mAppCache.merchantInfo.removeObserver(it) }
        intentObserver = object : Observer<MerchantInfo> {
            override fun onChanged(t: MerchantInfo?) {
                t?.let {
                    handleMerchantInfo(it)
                    // Unlike the onCreate observer, this one also restarts location on the home
                    // fragment after each non-null update.
                    homeFragment?.let { f -> (f as HomeFragment).startLocation() }
                }
            }
        }
        mAppCache.merchantInfo.observe(this, intentObserver!!)

        val toPage = intent.getIntExtra("toPage", -1)
        if (toPage != -1) selectTab(toPage)

        val isNotice = intent.getBooleanExtra("notice", false)
        // A notice flag overrides toPage because it runs second and forces the settings tab (index
        // 2).
        if (isNotice) selectTab(2)

        // Type 1 sends the user to the login route and closes this screen.
        if (intent.getIntExtra("type", 0) == 1) {
            ARouter.getInstance().build("/app/login").navigation()
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by initFragments so the same tab is visible after recreation.
        outState.putInt("selectIndex", selectedIndex)
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        // A fresh start adds only the home fragment; the other two are added lazily by
        // switchFragment the first time their tab opens.
        if (savedInstanceState == null) {
            homeFragment = HomeFragment.newInstance()
            msgFragment = MessageFragment.newInstance()
            myFragment = SettingsFragment.factory.newInstance()

            currentFragment = homeFragment
            transaction.add(R.id.fragmentContainer, currentFragment!!, HomeFragment::class.java.name)
            transaction.commit()
        } else {
            // After recreation the fragment manager already holds the fragments it restored, so
            // they are looked up by tag instead of being duplicated; a new instance is made only
            // if a tab was never opened.
            homeFragment = supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)
                ?: HomeFragment.newInstance()
            msgFragment = supportFragmentManager.findFragmentByTag(MessageFragment::class.java.name)
                ?: MessageFragment.newInstance()
            myFragment = supportFragmentManager.findFragmentByTag(SettingsFragment::class.java.name)
                ?: SettingsFragment.factory.newInstance()

            // selectedIndex is still 0 here, so selectTab(0) does nothing while 1 or 2 hides home
            // and shows the restored tab.
            currentFragment = homeFragment
            selectTab(savedInstanceState.getInt("selectIndex"))
        }
    }

    private fun initDialogs() {
        tipDialog = getContext().let {
            CompleteInfoPopup(this@MainActivity).apply {
                setMessage("您还未完善信息，为了更好的体验收款服务，请先完善信息")
            }
        }
        // The complete button routes to the auth flow; both buttons dismiss the popup.
        tipDialog?.setCompleteButton("完善信息") {
            ARouter.getInstance().build("/auth/main").navigation()
            tipDialog?.dismiss()
        }
        // In this dialog it is the complete button that opens "/auth/main"; the cancel button only
        // dismisses.
        tipDialog?.setCloseButton("稍后完善") { tipDialog?.dismiss() }
        homeDialog = BindPosPopup(this)
    }

    /**
     * Only non-null values are handled; a null emission leaves the cached fields and popups as
     * they are.
     */
    private fun observeMerchantInfo() {
        mAppCache.merchantInfo.observe(this, object : Observer<MerchantInfo> {
            override fun onChanged(it: MerchantInfo?) {
                it?.let { it1 ->
                    handleMerchantInfo(it1)
                }
            }
        })
        val bindPromptPopup = BindPromptPopup(this)
    }

    /**
     * Each branch that shows the info or notice popup returns, so bind, renew and quick-bind
     * prompts appear only when no blocking prompt was chosen. Example: type 100 with status 400
     * falls through; type 200 on channel 500 with status 300 shows the notice and stops.
     */
    override fun handleMerchantInfo(merchantInfo: MerchantInfo) {
        merchantStatus = merchantInfo.status.id

        // May become null when the info has no merchant type, while channelType below keeps its
        // previous value if the channel is missing.
        merchantType = merchantInfo.merchantType?.id
        if (null != merchantInfo.channelType)
            channelType = merchantInfo.channelType?.id
        when (merchantInfo.merchantType?.id) {
            100 -> {
                if (merchantStatus != 400) {
                    // The isShowing check avoids reopening a popup that repeated emissions would
                    // otherwise stack.
                    tipDialog?.let { if (!it.isShowing) it.showPopupWindow() }
                    return
                }
            }
            else -> {
                if (merchantInfo.channelType?.id == 500) {
                    when (merchantStatus) {
                        300 -> {
                            // String interpolation turns a null rejectMsg into the literal text
                            // "null" in the popup body.
                            noticeDialog.configure(
                                "去补充",
                                "温馨提示",
                                "${merchantInfo.rejectMsg}"
                            )
                            noticeDialog.showPopupWindow()
                            return
                        }
                        200 -> {
                            noticeDialog.configure(
                                "我已知晓",
                                "温馨提示",
                                "${merchantInfo.rejectMsg}"
                            )
                            noticeDialog.showPopupWindow()
                            return
                        }
                        100 -> {
                            tipDialog?.let { if (!it.isShowing) it.showPopupWindow() }
                            return
                        }
                    }
                } else {
                    if (merchantStatus != 400) {
                        tipDialog?.let { if (!it.isShowing) it.showPopupWindow() }
                        return
                    }
                }
            }
        }
        if (!merchantInfo.isBind) {
            homeDialog?.let { if (!it.isShowing) it.showPopupWindow() }
        }
        // Created on first eligible update, so event code 3 does nothing before a merchant info
        // reaches this point.
        if (null == msgDialog) msgDialog = VipTipPopup(this)

        // Expiry status 200 uses a 15-day reminder interval and 300 a 3-day one; other values show
        // no renew prompt.
        when (merchantInfo.expirateStatus) {
            200 -> {
                showRenewDialog(15, merchantInfo.expirateRemark)
            }
            300 -> {
                showRenewDialog(3, merchantInfo.expirateRemark)
            }
        }

        // The stored date string limits this prompt to once per calendar day: the date is written
        // before the popup opens, so dismissing it still counts.
        if (merchantInfo.quickShowPop) {
            val today = DateUtils.today()
            val time = PrefUtils.get("QUICK_BIND_CARD")

            if (time.isNullOrEmpty() || time != today) {
                PrefUtils.put("QUICK_BIND_CARD", today)
                showQuickBindPopup(merchantInfo)
            }
        }
    }

    private fun showQuickBindPopup(info: MerchantInfo) {
        val tipMsgPopup = TipMsgPopup(this)
        val tipMsgBean = TipMsgBean()
        tipMsgBean.apply {
            tipTitle = "温馨提示"
            tipContent = info.quickShowPopDesc
            tipSure = "去绑定"
            tipCancel = "取消"
        }
        tipMsgPopup.bindTipMessage(tipMsgBean)
        tipMsgPopup.setOnSureCancelListener(QuickBindClickListener(info, tipMsgPopup))
        tipMsgPopup.showPopupWindow()
    }

    /**
     * Shows the renew prompt when no confirm date is stored (diffDay defaults to remindDay) or
     * when DateUtils.daysBetween from the stored date reaches remindDay; e.g. with remindDay 15, a
     * result of 14 shows nothing and 15 shows it. The stored date only changes when confirm is
     * pressed, so until then every update can show it again.
     */
    private fun showRenewDialog(remindDay: Long, msg: String?) {
        if (null == renewDialog) renewDialog = CompleteInfoPopup(this)
        val today = DateUtils.today()
        val time = PrefUtils.get("MERCHANT_ID_CARD")
        val diffDay = if (time.isNullOrEmpty()) remindDay else DateUtils.daysBetween(today, time)
        if (diffDay >= remindDay) {
            // The cancel button is hidden, so confirming is the only button-driven way out.
            renewDialog?.hideCancelButton()
            renewDialog?.setMessage(msg)
            renewDialog?.setCompleteButton("确定") {
                PrefUtils.put("MERCHANT_ID_CARD", today)
                ARouter.getInstance().build("/auth/renew/card").navigation()
                renewDialog?.dismiss()
            }
            renewDialog?.showPopupWindow()
        }
    }


    /**
     * 切换不同的Fragment
     */
    private fun switchFragment(from: Fragment, to: Fragment) {
        val toCls = to::class.java.name
        // Identity comparison makes switching to the already visible fragment a no-op. The target
        // is added with its runtime class name as tag, which initFragments later uses to find it.
        if (currentFragment !== to) {
            currentFragment = to
            val transaction = supportFragmentManager.beginTransaction()
            // Fragments are hidden rather than replaced, so each tab keeps its view state while
            // another is shown.
            if (!to.isAdded) {
                transaction.hide(from)
                transaction.add(R.id.fragmentContainer, to, toCls).commit()
            } else {
                transaction.hide(from)
                transaction.show(to)
                transaction.commit()
            }
        }
    }

    /**
     * The three showXTab methods share one pattern: set selectedIndex, switch fragment, set status
     * bar transparency (only the message tab uses true), then repaint all three tab icons and
     * labels.
     */
    private fun showHomeTab() {
        if (selectedIndex != 0) {
            selectedIndex = 0
            switchFragment(currentFragment!!, homeFragment!!)
            setTransparentStatusBar(false)
            findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.ic_main_tab_selected_01)
            findViewById<TextView>(R.id.txtHome).setTextColor(resources.getColor(R.color.theme_color))
            findViewById<ImageView>(R.id.ivMsg).setImageResource(R.drawable.ic_main_tab_normal_02)
            findViewById<TextView>(R.id.txtMsg).setTextColor(resources.getColor(R.color.font_color_primary))
            findViewById<ImageView>(R.id.ivMy).setImageResource(R.drawable.ic_main_tab_selected_02)
            findViewById<TextView>(R.id.txtMy).setTextColor(resources.getColor(R.color.font_color_primary))
        }
    }

    private fun showMsgTab() {
        if (selectedIndex != 1) {
            selectedIndex = 1
            switchFragment(currentFragment!!, msgFragment!!)
            setTransparentStatusBar(true)
            findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.ic_main_tab_normal_01)
            findViewById<TextView>(R.id.txtHome).setTextColor(resources.getColor(R.color.font_color_primary))
            findViewById<ImageView>(R.id.ivMsg).setImageResource(R.drawable.ic_main_tab_selected_04)
            findViewById<TextView>(R.id.txtMsg).setTextColor(resources.getColor(R.color.theme_color))
            findViewById<ImageView>(R.id.ivMy).setImageResource(R.drawable.ic_main_tab_selected_02)
            findViewById<TextView>(R.id.txtMy).setTextColor(resources.getColor(R.color.font_color_primary))
        }
    }

    private fun showMyTab() {
        if (selectedIndex != 2) {
            selectedIndex = 2
            switchFragment(currentFragment!!, myFragment!!)
            setTransparentStatusBar(false)
            findViewById<ImageView>(R.id.ivHome).setImageResource(R.drawable.ic_main_tab_normal_01)
            findViewById<TextView>(R.id.txtHome).setTextColor(resources.getColor(R.color.font_color_primary))
            findViewById<ImageView>(R.id.ivMsg).setImageResource(R.drawable.ic_main_tab_normal_02)
            findViewById<TextView>(R.id.txtMsg).setTextColor(resources.getColor(R.color.font_color_primary))
            findViewById<ImageView>(R.id.ivMy).setImageResource(R.drawable.ic_main_tab_selected_05)
            findViewById<TextView>(R.id.txtMy).setTextColor(resources.getColor(R.color.theme_color))
        }
    }

    /**
     * Indexes outside 0 to 2 are ignored.
     */
    override fun selectTab(index: Int) {
        when (index) {
            0 -> showHomeTab()
            1 -> showMsgTab()
            2 -> showMyTab()
        }
    }

    /**
     * Maps the three tab container view ids to their tab; other ids are ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.layoutHome -> showHomeTab()
            R.id.layoutMsg -> showMsgTab()
            R.id.layoutMy -> showMyTab()
        }
    }

    /**
     * 双击退出
     */
    private fun handleBackExit() {
        // Example: a press at 10000 ms with lastBackPressTime 0 shows the toast and stores 10000;
        // a press at 11500 (1500 ms later) finishes, while one at 12500 (2500 ms later) shows the
        // toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    /**
     * Handles both quick-bind popup buttons in one listener; unknown view ids do nothing.
     */
    class QuickBindClickListener(
        private val info: MerchantInfo,
        private val dialog: TipMsgPopup
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A null view throws here because of the non-null assertion.
            when (v!!.id) {
                R.id.ll_cancel -> {
                    dialog.dismiss()
                }
                R.id.ll_sure -> {
                    // Opens the shared web route at the merchant-supplied URL with a transparent
                    // top bar, then closes the popup.
                    ARouter.getInstance().build("/business/commonWeb").apply {
                        withBoolean("isNeedTopTransparent", true)
                        withString("path", info.quickShowAppPopUrl)
                        withBoolean("isDirect", false)
                    }.navigation()
                    dialog.dismiss()
                }
            }
        }
    }
}
