/*
 * Drives a screen that shows a machine activity's reward, coupon progress and a list of common
 * questions. Starting up sets the layout and the list, then starts three requests: reward info,
 * coupon info and questions. Each request reports through its own observer. Each observer acts
 * only when the response reports success, and then hands the payload to a bind method or to the
 * adapter. Claiming the reward through openVip refreshes the merchant info and requests coupon
 * info again, so the button redraws from the new status. The requests are not chained to each
 * other, so their results can arrive and be drawn in any order.
 */
package com.galbevo.machine.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.machine.R
import com.galbevo.machine.entity.CouponInfo
import com.galbevo.melrevan.entity.QuestionListBean
import com.galbevo.machine.entity.RewardInfo

import app.base.BaseActivity
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.util.CommonUtils
import app.util.DateUtils
import app.util.DimenUtils
import app.common.merchant.MerchantRepository
import app.image.upload.RequestKt.requestWithTransformer
import app.ui.popup.CommonTipPopup
import machine.adapter.QuestionAdapter
import machine.api.MachineApiHolder

import kotlinx.android.synthetic.main.machine_activity_machine_act_detail.*
import org.jetbrains.anko.intentFor

class MachineActDetailActivity : BaseActivity() {

    /**
     * Starts empty and gets its rows only when the question request succeeds.
     */
    val questionAdapter = QuestionAdapter()
    /**
     * Built on the first tip click and reused for every later one.
     */
    val tipDialog by lazy { CommonTipPopup(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_machine_act_detail)
        setStatusBarColor(R.color.common_theme_color, false)
        initNavigationBar(true, "机具活动")
        // Must come after setContentView, because the list and bind methods reach views of this
        // layout.
        initQuestionList()
    }

    //初始化常见问题列表
    fun initQuestionList() {
        rlQuestion.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rlQuestion.adapter = questionAdapter
        // Reward and coupon loading start here, before the questions request, but the responses
        // can still arrive in any order.
        loadRewardInfo()
        loadQuestions()
    }

    //请求常见问题列表
    fun loadQuestions() {
        val param = HashMap<String, Any>()
        // The fixed faqType is sent as the only field of the request body.
        param["faqType"] = 300

        val service = MachineApiHolder.getService()
                .queryHelpList(RequestBodyBuilder.buildRequestBody(param))
        requestWithTransformer(
                service,
                this,
                object : BaseObserver<ResponseInfo<ArrayList<QuestionListBean>>>() {
                    override fun onNext(value: ResponseInfo<ArrayList<QuestionListBean>>) {
                        if (value.isSuccessResult()) {
                            // On a failed result the list keeps whatever rows it already has.
                            questionAdapter.setNewData(value.data)
                        }
                    }
                }
        )
    }

    fun loadRewardInfo() {
        val params = HashMap<String, Any>()
        // The loading indicator is shown before both the reward and the coupon requests are sent.
        showLoading()
        val service = MachineApiHolder.getService()
                .queryRewardInfo(RequestBodyBuilder.buildRequestBody(params))

        requestWithTransformer(
                service,
                this,
                object : BaseObserver<ResponseInfo<RewardInfo>>(this) {
                    override fun onNext(response: ResponseInfo<RewardInfo>) {
                        if (response.isSuccessResult()) {
                            // The payload goes to bindRewardInfo without a null check, unlike the
                            // coupon path.
                            bindRewardInfo(response.data)
                        }
                    }
                })

        // Fired straight after the reward request is sent, without waiting for it, so the two
        // requests run at the same time.
        loadCouponInfo()
    }

    fun loadCouponInfo() {
        val service = MachineApiHolder.getService()
                .queryCouponInfo(RequestBodyBuilder.buildEmptyRequestBody())

        requestWithTransformer(
                service,
                this,
                object : BaseObserver<ResponseInfo<CouponInfo>>(this) {
                    override fun onNext(data: ResponseInfo<CouponInfo>) {
                        if (data.isSuccessResult()) {
                            // A successful response with no data leaves the coupon views
                            // untouched.
                            data.data?.run {
                                bindCouponInfo(this)
                            }
                        }
                    }
                })
    }

    fun bindCouponInfo(data: CouponInfo) {
        data.run {
            if (showFlag) {
                llFlag.visibility = View.VISIBLE
            } else {
                llFlag.visibility = View.GONE
            }

            if (showRecord) {
                llCollection.visibility = View.VISIBLE
            } else {
                llCollection.visibility = View.GONE
            }

            // A status with no branch here leaves the button as it was. Status 200 and status 600
            // also make it unclickable through styleDisabledVipButton.
            when (coupon_status) {
                100 -> {
                    tvOpenVip.visibility = View.VISIBLE
                }
                200 -> {
                    tvOpenVip.text = "奖励已领取"
                    styleDisabledVipButton()
                }

                300, 400 -> {
                    tvOpenVip.visibility = View.GONE
                }
                600 -> {
                    tvOpenVip.visibility = View.VISIBLE
                    tvOpenVip.text = "活动已到期"
                    styleDisabledVipButton()
                }
            }
            tvStatisticsDay.text = HtmlCompat.fromHtml(getString(R.string.machine_quan, couponDay.toString()), 63)
            tvTradeMoney.text = CommonUtils.formatMoneyPlain(amount)
            tvStartAmount.text = CommonUtils.formatCurrency(0L) //默认0
            tvReachAmount.text = CommonUtils.formatCurrency(reachAmount)
            // The title joins the statistics day count, a fixed phrase and reachAmount as
            // formatted by formatWan.
            lineTitle.setTitleText(
                    statisticsDay.toString() + "天内贷记卡交易满" + CommonUtils.formatWan(reachAmount)
            )
            tvDay.text = couponDay.toString()
            tvAllDay.text =
                    "满${statisticsDay}天交易达标后系统将自动核算及发放，请留意查看。"
            tlvDate.setTitleText("统计截至日：$deadline_time")
            // The weight is the share of the target reached. For example, an amount of 2500
            // against a reachAmount of 10000 gives 0.25. A ratio above 1 is passed on unchanged.
            setProgressWeight(hcProgressView, (amount.toDouble() / reachAmount.toDouble()))
        }
    }

    fun bindRewardInfo(rewardInfo: RewardInfo) {
        tvDealAmount.setText(CommonUtils.formatMoneyPlain(rewardInfo.dealAmount))
        tvTotalReward.setText(CommonUtils.formatMoneyPlain(rewardInfo.totalReward))
        tvMerchantNo.setText(rewardInfo.merchantNo)
        tvDeviceName.setText(rewardInfo.deviceType.name)
        tvSn.setText(rewardInfo.sn)
        tvServiceAmount.setText(CommonUtils.formatMoneyYuan(rewardInfo.service))
        // A 14-digit yyyyMMddHHmmss value is rewritten with date and time separators, using the
        // pattern given here.
        tvActiveTime.setText(
                DateUtils.convertDateFormat(
                        rewardInfo.activeTime.toString(),
                        "yyyyMMddHHmmss",
                        "yyyy-MM-dd HH:mm:ss"
                )
        )
        val rewardRemark = rewardInfo.rewardRemark
        // A null or empty remark hides both the remark text and its container. Otherwise both are
        // shown.
        if (rewardRemark == null || rewardRemark.isEmpty()) {
            llReward.visibility = View.GONE
            tvRewardRemark.visibility = View.GONE
        } else {
            tvRewardRemark.visibility = View.VISIBLE
            llReward.visibility = View.VISIBLE
            tvRewardRemark.text = rewardInfo.rewardRemark
        }

        // The activation time row is shown only for an active device.
        if (rewardInfo.isActive) {
            tvActiveStatus.text = "已激活"
            rlActTime.visibility = View.VISIBLE
        } else {
            tvActiveStatus.text = "未激活"
            rlActTime.visibility = View.GONE
        }
    }


    /**
     * Picks the action by the id of the clicked view. An id with no branch does nothing.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.llAccumulatedPrize -> ARouter.getInstance()
                    .build("/trade/reward")
                    .navigation()
            R.id.tvOpenVip -> {
                openVip()
            }
            R.id.llCollection -> {
                startActivity(Intent(this, CollectionRecordActivity::class.java))
            }
            R.id.tvTip -> {
                tipDialog.run {
                    configure("我已知晓", "有效交易金额", "即贷记卡交易包含贷记卡刷卡交易")
                    showPopupWindow()
                }
            }
            R.id.llEffective -> {
                startActivity(intentFor<EffectiveTransActivity>())
            }
        }
    }

    fun openVip() {
        val service = MachineApiHolder.getService()
                .receiveCouponVip(RequestBodyBuilder.buildEmptyRequestBody())
        requestWithTransformer(
                service,
                this,
                object : BaseObserver<ResponseInfo<*>>(this) {
                    override fun onNext(response: ResponseInfo<*>) {
                        if (response.isSuccessResult()) {
                            // Merchant info and coupon info are only reloaded after the claim
                            // succeeds. The coupon reload brings back the new status, which drives
                            // the button's text and style.
                            MerchantRepository.instance.fetchMerchantInfo()
                            loadCouponInfo()
                        }
                    }
                })
    }

    /**
     * Turns off clicks and restyles the button with an outline, a white fill and grey text.
     * refresh() is called last so the stroke and colors set above are applied.
     */
    fun styleDisabledVipButton() {
        tvOpenVip.run {
            isClickable = false
            setStrokeWidth(DimenUtils.getDimen(R.dimen.dp_0_5).toFloat())
            setStrokeColor(DimenUtils.getColor(R.color.common_color_FFA9A9B9))
            setSolidColor(DimenUtils.getColor(R.color.white))
            setTextColor(DimenUtils.getColor(R.color.common_color_FFA9A9B9))
            refresh()
        }
    }

    fun setProgressWeight(v: View, weight: Double) {
        // The view must sit inside a LinearLayout, or this cast throws.
        val layoutParams =
                v.layoutParams as LinearLayout.LayoutParams
        // A tiny positive share is raised to 0.01 so that some progress stays visible. For
        // example, 0.004 becomes 0.01, while 0 stays 0.
        if (weight > 0 && weight < .01) {
            layoutParams.weight = .01f
        } else {
            layoutParams.weight = weight.toFloat()
        }
        // The params are assigned back to the view so the new weight takes effect in layout.
        v.layoutParams = layoutParams

    }

}
