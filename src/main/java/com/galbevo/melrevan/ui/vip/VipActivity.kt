/*
 * Runs a membership center screen that shows a merchant's SVIP status, a horizontal list of plans
 * to buy, the fee rates for the selected plan, a rate comparison and a list of common questions.
 * Pull-to-refresh, which is also started once during setup, loads the rate comparison, the
 * questions and the merchant info. The merchant-info LiveData observer draws the status and then
 * calls loadSvipPlans. That call fills the plan list, selects index 0 and fetches that plan's
 * rates through loadSvipRate. Tapping a plan changes svipAdapter's selectedPosition and reloads
 * the rates, and the purchase button reads the same selected position. The button then does one of
 * three things, each ending at PaySvipActivity: it continues a pending deduction, renews through
 * OrderHelper, or opens a new membership through startPay.
 */
package com.galbevo.melrevan.ui.vip

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbase.widget.MyScrollView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.melrevan.R
import java.util.Objects
import com.galbevo.melrevan.entity.QuestionListBean
import com.galbevo.melrevan.entity.RateBean
import com.galbevo.melrevan.entity.SvipListBean
import com.galbevo.melrevan.entity.SvipRateBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import app.base.BaseActivity
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.DateUtils
import app.util.DimenUtils
import app.util.ImageLoader
import app.util.CommonUtils
import app.common.merchant.MerchantRepository
import app.image.upload.AppResources
import app.image.upload.BannerNavigator
import app.image.upload.StaticResourceRepo
import app.image.upload.RequestKt
import app.network.ApiClient
import app.popup.OpenSvipPayPopup
import com.app.main.widget.popup.OrderHelper
import app.popup.VipTipPopup
import app.vip.adapter.PageFragmentAdapter
import app.vip.adapter.QuestionListAdapter
import app.vip.adapter.SpaceItemDecoration
import app.vip.adapter.SvipListAdapter
import app.vip.adapter.SvipPlanAdapter

import kotlinx.android.synthetic.main.activity_svip_center.*

class VipActivity : BaseActivity(), OnRefreshListener, View.OnClickListener {
    // Gets the same fetched plan list as svipAdapter in loadSvipPlans.
    private val planAdapter by lazy { SvipPlanAdapter() }

    // Backs rvQuestion, and loadQuestions replaces its whole list on each successful refresh.
    val questionAdapter = QuestionListAdapter()

    // Holds the plans shown in rvSVipList. Its selectedPosition decides which plan loadSvipRate
    // asks about and which plan the purchase button buys, so it must point at a valid index before
    // either runs.
    private val svipAdapter: SvipListAdapter by lazy { SvipListAdapter() }

    private val payHelper by lazy { PageFragmentAdapter(this) }

    // Filled asynchronously by StaticResourceRepo. The agreement link reads it only when tapped,
    // so a tap before it loads does nothing.
    var commonBean: StaticCommonBean? = null

    // Set to the latest plan response in loadSvipPlans, replacing any earlier list rather than
    // merging with it.
    var svipList: ArrayList<SvipListBean> = ArrayList()

    // 订单
    private val orderHelper by lazy { OrderHelper(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_svip_center)
        // Both spacer views get the device status bar height so the content and the fading top bar
        // start below the system status bar.
        val statusBarHeight = DimenUtils.getStatusBarHeight()
        this.vipStatusBar.layoutParams.height = statusBarHeight
        this.vFillView.layoutParams.height = statusBarHeight
        initNavigationBar(true, "会员中心")
        initViews()
    }

    // Fades the top bar from transparent white to opaque white while the user scrolls through the
    // first eighth of the screen height. Past that point the bar stays white and the title text is
    // shown.
    fun setupScrollListener() {
        val rlTab: RelativeLayout = findViewById(R.id.rlTab)
        val tvPageTitle: TextView = findViewById(R.id.tvPageTitle)

        val windowManager = windowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenHeight = metrics.heightPixels
        val evaluator = ArgbEvaluator()

        scMain.setScrollViewListener(object : MyScrollView.ScrollViewListener {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                // 顶部菜单颜色
                if (t < screenHeight / 8) {
                    // The threshold uses integer division: with heightPixels 1600 it is 200, so
                    // scrolling to t=50 gives h=0.25, a quarter of the way from transparent to
                    // opaque.
                    var h = t.toFloat() / (screenHeight / 8) // 0 ~ 1
                    // Overscroll can report a negative offset, so h is held at 0 and the bar stays
                    // fully transparent.
                    if (h < 0) h = 0f
                    // ArgbEvaluator returns Any, which is why the result is cast to Int below.
                    val color = evaluator.evaluate(h, Color.parseColor("#00ffffff"), Color.parseColor("#ffffff"))
                    rlTab.setBackgroundColor(color as Int)
                    // 文字
                    tvPageTitle.text = ""
                } else {
                    rlTab.setBackgroundColor(Color.parseColor("#ffffff"))
                    // 文字
                    tvPageTitle.text = "SVIP中心"
                }
            }
        })
    }

    // Starts three independent requests. Merchant info comes back through the LiveData observer
    // registered in initViews, which also reloads the plans. The refresh indicator closes after
    // 500 ms whether or not the requests have finished.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadRates()
        loadQuestions()
        MerchantRepository.getInstance().fetchMerchantInfo()
        vipRefreshLayout.finishRefresh(500)
    }

    fun initViews() {
        setupScrollListener()

        vipRefreshLayout.setOnRefreshListener(this)
        VipTipPopup(this)
        OpenSvipPayPopup(this)

        //常见问题
        rvQuestion.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvQuestion.adapter = questionAdapter
        tvKfu.setOnClickListener { BannerNavigator.instance.openCustomerService() }
        // This triggers onRefresh and so fetchMerchantInfo. The observer registered just below
        // still receives the result, because LiveData hands its latest value to a new observer
        // once the activity is active.
        vipRefreshLayout.autoRefresh()
        //商户信息
        MerchantRepository.getInstance().merchantInfo.observe(this, object : Observer<MerchantInfo?> {
            override fun onChanged(merchantInfo: MerchantInfo?) {
                // Null values are ignored here, so showMerchantInfo's null branch is not reached
                // from this observer.
                if (merchantInfo != null) {
                    showMerchantInfo(merchantInfo)
                }
            }
        })

        setupSvipRecycler()
        tvRenewTip.setOnClickListener(this)

        StaticResourceRepo.loadResources(object : StaticResourceRepo.ResourceCallback {
            override fun onLoaded(res: AppResources) {
                // Stores the membership agreement resource that the agreement link later uses for
                // its title and page path.
                commonBean = res.xfbVip
            }
        })

        //点击协议
        val spannableBuilder = SpannableStringBuilder()
        spannableBuilder.append("""
                阅读并同意《${commonBean?.remark}》
            """.trimIndent())
        // The span starts at index 5, right after the five characters 阅读并同意. Only the bracketed
        // agreement name is tappable and colored.
        spannableBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the common web page with the resource value as the path and the remark as
                // the title; nothing happens while commonBean is still null.
                commonBean?.let {
                    ARouter.getInstance().build("/business/commonWeb")
                            .withString("path", it.resValue)
                            .withString("title", it.remark)
                            .navigation()
                }
            }

            // Paints the link in the app color without an underline instead of the default link
            // style.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@VipActivity, R.color.app_color)
                ds.isUnderlineText = false
            }
        }, 5, spannableBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrivacy.text = spannableBuilder
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setupSvipRecycler() {
        rvSVipList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Turning off change animations keeps selected items from flashing when updateSelection
        // redraws them.
        rvSVipList.adapter = svipAdapter
        (rvSVipList.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        svipAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Moves the selection to the tapped plan and then fetches that plan's rate table.
                svipAdapter.updateSelection(position, null)
                loadSvipRate()
            }
        })
        // Puts a 10dp gap between the plan cards.
        rvSVipList.addItemDecoration(SpaceItemDecoration(resources.getDimension(R.dimen.dp_10).toInt(), 1))
    }

    // Decides whether the renewal-management link is shown. It is true for a current SVIP, and for
    // a lapsed member only if auto-renewal is on. For example, isSuperVip=false,
    // isHistoryOpenVip=true and isAutoRenewal=true gives true, but with isAutoRenewal=false it
    // gives false.
    fun isAutoRenewVip(merchantInfo: MerchantInfo): Boolean {
        return merchantInfo.isSuperVip || (merchantInfo.isHistoryOpenVip && merchantInfo.isAutoRenewal)
    }

    fun showMerchantInfo(merchantInfo: MerchantInfo?) {
        // With no merchant info, only the plans are loaded and none of the status views are
        // touched.
        if (merchantInfo == null) {
            loadSvipPlans()
            return
        }
        tvUserName.text = merchantInfo.realName
        ImageLoader.load(merchantInfo.avatarImgUrl, ivUserHead, R.mipmap.default_user_header)
        //设置会员时间
        if (merchantInfo.isSuperVip) {
            // A current SVIP gets the badge, the background art and the expiry date.
            ivSvipIcon.setImageResource(R.mipmap.vip_icon)
            ivVipBg.setImageResource(R.mipmap.svip_pic)
            tvSvipEndDate.text = "有效期至  ${DateUtils.formatCompactDate(merchantInfo.vipValidityPeriod)}"
        } else if (!merchantInfo.isSuperVip && merchantInfo.isHistoryOpenVip) {
            // setImageResource(0) clears the badge and background for anyone who is not a current
            // SVIP.
            ivSvipIcon.setImageResource(0)
            ivVipBg.setImageResource(0)
            // A member who held SVIP before but is not current sees the old expiry date marked as
            // expired.
            tvSvipEndDate.text = "${DateUtils.formatCompactDate(merchantInfo.vipValidityPeriod)} 已过期"
        } else {
            ivSvipIcon.setImageResource(0)
            ivVipBg.setImageResource(0)
            tvSvipEndDate.text = "您当前还不是SVIP，请购买会员套餐"
        }

        if (isAutoRenewVip(merchantInfo)) tvRenewManage.visibility = View.VISIBLE else tvRenewManage.visibility = View.GONE
        //有没有三个状态
        //第一个有效会员状态是立即开通未开通过SVIP
        //第二个有效会员是立即续费,已开通过SVIP
        //第三个是svip待支付状态
        if (merchantInfo.isHistoryOpenVip) {
            // A pending deduction changes the button text to a "waiting for payment" label.
            // Otherwise the agreement checkbox is unchecked, so the user has to agree again before
            // buying.
            if (merchantInfo.isSVipOpenDeduct) tvOpenSvipOrRenew.text = "续费待支付" else {
                tvOpenSvipOrRenew.text = "立即续费"
                cbVipRenew.isChecked = false
            }
        } else {
            if (merchantInfo.isSVipOpenDeduct) tvOpenSvipOrRenew.text = "开通待支付" else {
                tvOpenSvipOrRenew.text = "立即开通"
                cbVipRenew.isChecked = false
            }
        }
        // A new listener is set on every call, capturing this merchantInfo, so the button acts on
        // the latest info delivered.
        llOpenSvipOrRenew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A pending deduction goes straight to payment with the amount and name from the
                // server, skipping the checkbox and plan checks.
                if (merchantInfo.isSVipOpenDeduct) {
                    startActivity(Intent(this@VipActivity, PaySvipActivity::class.java)
                            .putExtra("payMoney", CommonUtils.formatMoneyPlain(merchantInfo.sVipOpenDeductAmount))
                            .putExtra("payProduct", merchantInfo.sVipOpenDeductName.toString() + ""))
                } else {
                    // Nothing is bought until the agreement box is checked.
                    if (!cbVipRenew.isChecked) {
                        showToast("请阅读并勾选协议")
                        return
                    }
                    //选择svip套餐
                    if (svipAdapter.data.size <= 0) return
                    // Returning members renew through OrderHelper, which reports the price used
                    // for the payment page. New members go through startPay, which first opens the
                    // membership on the server.
                    if (merchantInfo.isHistoryOpenVip) {
                        // 1、续费
                        orderHelper.requestOrder(svipAdapter.data[svipAdapter.selectedPosition] as SvipListBean) { price: Long ->
                            startActivity(Intent(this@VipActivity, PaySvipActivity::class.java)
                                    .putExtra("payMoney", CommonUtils.formatMoneyPlain(price))
                                    .putExtra("payProduct", (svipAdapter.data[svipAdapter.selectedPosition] as SvipListBean).vipName))
                        }
                    } else {
                        //2、开通
                        startPay(svipAdapter.data[svipAdapter.selectedPosition] as SvipListBean)
                    }
                }
            }
        })
        // The plans are fetched again each time merchant info is shown, and that also resets the
        // selection to the first plan.
        loadSvipPlans()
    }

    // Routes taps by view id; any id not listed here is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvRenewTip -> startActivity(Intent(this, SvipOrderActivity::class.java))
            R.id.tvRenewManage -> startActivity(Intent(this, RenewManageActivity::class.java))
        }
    }

    fun startPay(svipBean: SvipListBean) {
        // The request always sends isAutoRenew as 1, together with the chosen plan's price and id
        // as vipConfigId.
        val map = HashMap<String, Any>()
        map["isAutoRenew"] = 1
        map["amount"] = svipBean.vipPrice
        map["vipConfigId"] = svipBean.id
        showLoading()
        val observable = ApiClient.getApiService().openVip(RequestBodyBuilder.buildRequestBody(map))
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<Objects>>(this) {
            override fun onNext(info: ResponseInfo<Objects>) {
                // On success, merchant info is fetched again so the screen picks up the new state.
                // On failure, the server's message is shown.
                if (info.isSuccessResult) {
                    MerchantRepository.getInstance().fetchMerchantInfo()
                    // The amount comes from svipBean, but the product name is read from the
                    // adapter's current selection when the response arrives.
                    startActivity(Intent(this@VipActivity, PaySvipActivity::class.java)
                            .putExtra("payMoney", CommonUtils.formatMoneyPlain(svipBean.vipPrice))
                            .putExtra("payProduct", (svipAdapter.data[svipAdapter.selectedPosition] as SvipListBean).vipName))
                } else showToast(info.msg)
            }
        })
    }

    private fun loadSvipList(listData: MutableList<SvipListBean>) {
        // An empty response leaves the previously shown plans and selection as they were.
        if (listData.size <= 0) return
        svipAdapter.setNewInstance(listData)
        // Selects the first plan and then loads its rates, so the rate table always matches a
        // selected plan.
        svipAdapter.updateSelection(0, null)
        loadSvipRate()
    }

    /**
     * 绑定每一行费率
     */
    fun bindRateRow(view: View, showDiscount: Boolean, showQuick: Boolean, vararg texts: CharSequence) {
        // Only texts[0] to texts[2] are read: row name, normal rate and discount rate. A call must
        // pass at least three texts, even when the discount is hidden.
        val tvRowName = view.findViewById(R.id.tvRowName) as HcTextView
        val tvNormalValue: TextView = view.findViewById(R.id.tvNoraml) as HcTextView
        val tvDiscountValue = view.findViewById(R.id.tvDiscount) as HcTextView

        tvRowName.text = texts[0]
        tvNormalValue.text = texts[1]
        // The discount column shows "--" unless the merchant is in dual mode.
        tvDiscountValue.text = if (showDiscount) texts[2] else "--"

        // Rounds the outer bottom corners by 8dp, the name cell on the left and the discount cell
        // on the right, for the row that closes the table.
        if (showQuick) {
            tvRowName.setLeftBottomRadius(resources.getDimension(R.dimen.dp_8))
            tvRowName.updateBackground()
            tvDiscountValue.setRightBottomRadius(resources.getDimension(R.dimen.dp_8))
            tvDiscountValue.updateBackground()
        }
    }

    @SuppressLint("SetTextI18n", "NewApi")
    private fun applyRateConfig(svipRateBean: SvipRateBean) {
        // If rateConfig is null, the rows keep whatever they showed before.
        svipRateBean.rateConfig?.run {
            val info = MerchantRepository.getInstance().merchantInfo.value
            // Reads the cached merchant info without fetching it; missing info counts as not dual
            // mode, which hides discounts.
            val showDiscount = info?.isDualMode ?: false

            // 遍历四行费率
            for (i in 0..3) {
                // Each index fills one included row layout. Only index 3, the debit card row,
                // passes showQuick=true and gets rounded corners.
                when (i) {
                    0 -> include1.run {// 贷记卡
                        bindRateRow(this, showDiscount, false,
                                "刷卡贷记卡",
                                CommonUtils.formatRate(normalCreditRate),
                                CommonUtils.formatRate(discountCreditRate),
                                "${CommonUtils.centsToYuan(debitCreditNowAmount)}元/笔"
                        )
                    }

                    1 -> include2.run {// 支付宝
                        bindRateRow(this, showDiscount, false,
                                "支付宝",
                                CommonUtils.formatRate(normalWxAliRate),
                                CommonUtils.formatRate(discountWxAliRate),
                                "${CommonUtils.centsToYuan(wxAliNowAmount)}元/笔"
                        )
                    }

                    2 -> include3.run {// 手机pay / 银联二维码
                        bindRateRow(this, showDiscount, false,
                                "手机pay≤1千/银联二维码",
                                CommonUtils.formatRate(normalCloudRate),
                                CommonUtils.formatRate(discountCloudRate),
                                "${CommonUtils.centsToYuan(quickQrcodeNowAmount)}元/笔"
                        )
                    }

                    3 -> include4.run {// 借记卡，带封顶
                        // The debit rates are rendered through the stringRateTop HTML template,
                        // which adds each cap amount converted from cents by centsToYuan.
                        bindRateRow(this, showDiscount, true,
                                "刷卡借记卡",
                                HtmlCompat.fromHtml(this@VipActivity.resources.getString(R.string.stringRateTop,
                                        CommonUtils.formatRate(normalDebitRate),
                                        "(" + CommonUtils.centsToYuan(normalTop) + "元封顶)"), HtmlCompat.FROM_HTML_MODE_COMPACT),
                                HtmlCompat.fromHtml(this@VipActivity.resources.getString(R.string.stringRateTop,
                                        CommonUtils.formatRate(discountDebitRate),
                                        "(" + CommonUtils.centsToYuan(discountTop) + "元封顶)"), HtmlCompat.FROM_HTML_MODE_COMPACT),
                                "${CommonUtils.centsToYuan(debitCreditNowAmount)}元/笔"
                        )

                    }
                }
            }
        }
    }

    fun loadRates() {
        // Fetches the normal-versus-SVIP rate comparison shown in the header area.
        val observable = ApiClient.getApiService().getRateComparison(RequestBodyBuilder.buildEmptyRequestBody())
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<RateBean>>() {
            @SuppressLint("SetTextI18n")
            override fun onNext(t: ResponseInfo<RateBean>) {
                if (t.isSuccessResult) {
                    val rateBean = t.data
                    // API 24 and above need the fromHtml overload that takes a mode flag; the
                    // older overload is used below that.
                    val supportHtml = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    if (supportHtml) tvSvipRate.text = Html.fromHtml(getString(R.string.stringSvipRate, "${rateBean.vipNormalCreditRate / 10000f}%${
                        if (rateBean.vipDebitCreditNowAmount > 0) "+${rateBean.vipDebitCreditNowAmount / 100}" else ""}",
                            "${rateBean.vipNormalCloudRate / 10000f}%${
                                if (rateBean.vipNormalCloudNowAmount > 0) "+${rateBean.vipNormalCloudNowAmount / 100}" else ""
                            }"), Html.FROM_HTML_MODE_COMPACT) else tvSvipRate.text = Html.fromHtml(getString(R.string.stringSvipRate, "${rateBean.vipNormalCreditRate / 10000f}%${
                        if (rateBean.vipDebitCreditNowAmount > 0) "+${rateBean.vipDebitCreditNowAmount / 100}" else ""}",
                            "${rateBean.vipNormalCloudRate / 10000f}%${
                                if (rateBean.vipNormalCloudNowAmount > 0) "+${rateBean.vipNormalCloudNowAmount / 100}" else ""
                            }"))
                    // Rates are stored scaled by 10000, so 6000 is shown as 0.6%. A
                    // per-transaction fee is appended after a "+" only when it is positive.
                    tvNormalRate.text = "${rateBean.plainNormalCreditRate / 10000f}%${
                        if (rateBean.plainDebitCreditNowAmount > 0) "+${rateBean.plainDebitCreditNowAmount / 100}" else ""}"
                    tvNormalScanRate.text = "${rateBean.plainNormalCloudRate / 10000f}%${
                        if (rateBean.plainNormalCloudAmount > 0) "+${rateBean.plainNormalCloudAmount / 100}" else ""
                    }"
                    tvSvipRate.text = "${rateBean.vipNormalCreditRate / 10000f}%${
                        if (rateBean.vipDebitCreditNowAmount > 0) "+${rateBean.vipDebitCreditNowAmount / 100}" else ""
                    }"
                    // The SVIP scan rate uses the same format from the vip cloud fields.
                    tvScanSvipRate.text = "${rateBean.vipNormalCloudRate / 10000f}%${
                        if (rateBean.vipNormalCloudNowAmount > 0) "+${rateBean.vipNormalCloudNowAmount / 100}" else ""
                    }"
                }
            }
        })
    }

    /**
     * 获取SVIP费率
     */
    fun loadSvipRate() {
        val dataMap = HashMap<String, Any>()
        // Without plans there is no selected id to ask for, so no request is sent.
        if (svipAdapter.data.size <= 0) return
        // Asks for the rates of the currently selected plan.
        dataMap["vipId"] = (svipAdapter.data[svipAdapter.selectedPosition] as SvipListBean).id
        val requestBody = RequestBodyBuilder.buildRequestBody(dataMap)
        val observable = ApiClient.getApiService().getVipRate(requestBody)
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<SvipRateBean>>() {
            override fun onNext(t: ResponseInfo<SvipRateBean>) {
                // The rate rows are redrawn only for a successful response.
                if (t.isSuccessResult) {
                    applyRateConfig(t.data)
                    dismissLoading()
                }
            }

            @SuppressLint("CheckResult")
            override fun onError(e: Throwable) {
                // Closes the loading indicator before the base class handles the error.
                dismissLoading()
                super.onError(e)
            }
        })
    }

    /**
     * 获取SVIP套餐
     */
    fun loadSvipPlans() {
        val requestBody = RequestBodyBuilder.buildEmptyRequestBody()
        val observable = ApiClient.getApiService().getVipList(requestBody)
        // Passing the activity to BaseObserver differs from the rate and question loaders, which
        // use the no-argument constructor.
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<ArrayList<SvipListBean>>>(this) {
            override fun onNext(t: ResponseInfo<ArrayList<SvipListBean>>) {
                if (t.isSuccessResult) {
                    // The same list goes to planAdapter and then, through loadSvipList, to
                    // svipAdapter, which selects the first plan and loads its rates.
                    svipList = t.data
                    planAdapter.setList(svipList)
                    loadSvipList(svipList)
                }
            }

            override fun onError(e: Throwable) {
                // Closes any loading indicator left by a caller before the base error handling
                // runs.
                dismissLoading()
                super.onError(e)
            }
        })
    }

    /**
     * 获取常见问题列表
     */
    fun loadQuestions() {
        // Fetches the common questions. A failed or unsuccessful response leaves the list shown
        // before unchanged.
        val observable = ApiClient.getApiService().getVipHelpList(RequestBodyBuilder.buildEmptyRequestBody())
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<ArrayList<QuestionListBean>>>() {
            override fun onNext(t: ResponseInfo<ArrayList<QuestionListBean>>) {
                if (t.isSuccessResult) {
                    questionAdapter.setList(t.data)
                }
            }
        })
    }
}
