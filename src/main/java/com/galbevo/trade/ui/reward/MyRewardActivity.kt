/*
 * Shows the reward screen: two tabs (balance detail and withdraw record), the settlement bank, the
 * balance and a reward amount, plus a popup to confirm withdrawing that reward. onCreate builds
 * the pager, subscribes to merchant info, loads the account and creates the popup, then loads the
 * withdraw rule that writes the popup's text. Withdrawing the balance goes through
 * WithdrawActivity with request code 100, and a RESULT_OK return reloads the account and refreshes
 * the record tab. Confirming the popup sends the displayed reward amount in cents, and success
 * refreshes the same two places. The click handler reads the shared accountInfo and confirmDialog.
 */
package com.galbevo.trade.ui.reward

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ui.TabPagerAdapter
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import i.n.b.popup.TipMsgPopup
import app.util.CommonUtils
import app.util.DimenUtils
import app.common.merchant.MerchantRepository
import app.image.upload.RequestKt
import app.trade.service.TradeServiceHolder
import app.trade.ui.reward.BalanceDetailFragment
import app.trade.ui.reward.TradeBaseActivity
import app.trade.ui.reward.WithdrawRecordFragment
import com.flyco.tablayout.SlidingTabLayout
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.AccountInfo
import com.galbevo.trade.entity.WithdrawRule
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 我的奖励
 */
class MyRewardActivity : TradeBaseActivity() {

    private lateinit var pagerAdapter: TabPagerAdapter
    /**
     * Read in initPager, so it must be assigned before onCreate reaches initPager, or the lateinit
     * access throws.
     */
    lateinit var appCache: MerchantRepository

    /**
     * Titles are matched to fragments by index: 0 is balance detail and 1 is withdraw record, the
     * order in which initPager adds them.
     */
    private val titles = arrayOf("余额明细", "提现记录")
    private val fragments = ArrayList<Fragment>()
    private var accountInfo: AccountInfo? = null
    private var confirmDialog: TipMsgPopup? = null
    /**
     * Kept in its own field so that both the activity result and a successful withdrawal can call
     * refresh on the record tab.
     */
    private lateinit var withdrawRecordFragment: WithdrawRecordFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.trade_activity_my_reward)
        setTransparentStatusBar(false)
        initNavigationBar(true, "我的奖励")

        // The spacer takes the status bar's height because the status bar is transparent.
        findViewById<View>(R.id.vStatusBar).layoutParams.height = DimenUtils.getStatusBarHeight()

        initPager()
        loadWithdrawRule()
    }

    private fun initPager() {
        fragments.add(BalanceDetailFragment.newInstance())
        withdrawRecordFragment = WithdrawRecordFragment.newInstance()
        fragments.add(withdrawRecordFragment)

        pagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.vp).adapter = pagerAdapter
        findViewById<SlidingTabLayout>(R.id.tab).setViewPager(findViewById(R.id.vp))
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either one.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 2
        findViewById<SlidingTabLayout>(R.id.tab).currentTab = 0

        // The observer is bound to this activity's lifecycle, so the bank text updates whenever
        // the repository's merchant info changes while the screen is active.
        appCache.getMerchantInfo().observe(this, object : Observer<MerchantInfo> {
            override fun onChanged(info: MerchantInfo?) {
                findViewById<TextView>(R.id.tvSettleBank).text = "${info?.settleBankName} " +
                        " |  ${info?.settleCardNo} "
            }
        })
        loadAccountInfo()
        // The popup is created here, before onCreate calls loadWithdrawRule, so
        // showWithdrawConfirm finds a non-null dialog to configure.
        confirmDialog = TipMsgPopup(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 matches the request code used when starting WithdrawActivity, so other results are
        // ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loadAccountInfo()
            withdrawRecordFragment.refresh()
        }
    }

    /**
     * Dispatches on the view id, and ids not listed do nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvWithdraw -> {
                val info = accountInfo
                // Ignored until loadAccountInfo has stored a successful response, so
                // WithdrawActivity always receives a balance.
                if (info != null) {
                    val intent = Intent(this, WithdrawActivity::class.java)
                    intent.putExtra("balanceAmount",
                            info.balanceAmount)
                    startActivityForResult(intent, 100)
                }
            }
            R.id.tvChangeBankCard -> ARouter.getInstance().build("/auth/settlementCard").navigation()
            R.id.tvDeposit -> {
                confirmDialog?.showPopupWindow()
            }
        }
    }

    /**
     * 加载账户信息
     */
    fun loadAccountInfo() {
        val observable = TradeServiceHolder.getService().getAccountInfo(RequestBodyBuilder.buildEmptyRequestBody())
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<AccountInfo>>(this) {
            override fun onNext(response: ResponseInfo<AccountInfo>) {
                if (response.isSuccessResult) {
                    accountInfo = response.data
                    findViewById<TextView>(R.id.tvBalanceAmount).text = CommonUtils.formatMoneyPlain(response.data.balanceAmount)
                    // Only a balance of exactly zero dims the withdraw button to half alpha and
                    // disables clicks; any other value restores it.
                    if (response.data.balanceAmount == 0L) {
                        findViewById<HcTextView>(R.id.tvWithdraw).alpha = 0.5f
                        findViewById<HcTextView>(R.id.tvWithdraw).isClickable = false
                    } else {
                        findViewById<HcTextView>(R.id.tvWithdraw).alpha = 1f
                        findViewById<HcTextView>(R.id.tvWithdraw).isClickable = true
                    }

                    // The deposit row shows only for a positive reward, and its text is what
                    // withdrawDeposit later parses as the amount.
                    if (response.data.rewardAmount > 0) {
                        findViewById<HcLinearLayout>(R.id.hcDeposit).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvDepositAmount).text = CommonUtils.formatMoneyPlain(response.data.rewardAmount)
                    } else {
                        findViewById<HcLinearLayout>(R.id.hcDeposit).visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * 加载提现规则
     */
    private fun loadWithdrawRule() {
        val observable = TradeServiceHolder.getService().getWithdrawRule(RequestBodyBuilder.buildEmptyRequestBody())
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<WithdrawRule>>(this) {
            override fun onNext(response: ResponseInfo<WithdrawRule>) {
                // On failure the popup keeps no title or content from the rule.
                if (response.isSuccessResult) {
                    showWithdrawConfirm(response.data)
                }
            }
        })
    }

    private fun showWithdrawConfirm(rule: WithdrawRule) {
        val messageBean = TipMsgBean()
        confirmDialog?.setContentGravity(Gravity.LEFT)
        messageBean.tipTitle = "是否确定提现"
        messageBean.tipContent = "1、系统服务费必须全部提现\n" +
                "2、提现金额需要扣除${(rule.manageRate * 100).toFloat()}%的税点\n" +
                "3、到账时间：T+1"
        messageBean.tipSure = "确定"
        confirmDialog?.applyTextStyles()
        confirmDialog?.bindTipMessage(messageBean)
        // "Sure" starts the withdrawal but leaves the popup open, which is dismissed only on
        // success; "cancel" dismisses it straight away.
        confirmDialog?.setOnSureCancelListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v?.id) {
                    R.id.ll_sure -> {
                        withdrawDeposit()
                    }
                    R.id.ll_cancel -> {
                        confirmDialog?.dismiss()
                    }
                }
            }

        })
    }

    /**
     * 提现
     */
    private fun withdrawDeposit() {
        // The amount comes from the on-screen text set by loadAccountInfo, so parsing relies on
        // formatMoneyPlain producing a plain decimal number.
        val amount = findViewById<TextView>(R.id.tvDepositAmount).text.toString()

        val reqMap = HashMap<String, Any>()
        // Converts yuan to cents with rounding: "12.34" times 100 gives 1233.9999999999998, which
        // rounds to 1234, where truncation would give 1233.
        reqMap["tradeAmount"] = Math.round(amount.trim().toDouble() * 100)
        reqMap["transType"] = 1
        showLoading()
        val observable = TradeServiceHolder.getService().applyWithdraw(RequestBodyBuilder.buildRequestBody(reqMap))
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<Any>>(this) {
            override fun onNext(response: ResponseInfo<Any>) {
                if (response.isSuccessResult) {
                    confirmDialog?.dismiss()
                    showToast("押金提现成功")
                    // After success, refreshing both the record list and the account info updates
                    // the balance, the button state and the deposit row.
                    withdrawRecordFragment.refresh()
                    loadAccountInfo()
                }
            }
        })
    }
}
