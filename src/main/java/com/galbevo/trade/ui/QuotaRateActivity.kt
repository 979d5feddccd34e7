/*
 * Loads the merchant's quota and rate configuration once on create and shows it: four rates, card
 * and scan quota summaries, then one row for each entry of transCollect and scanCollect.
 * bindQuotaRate clears both row containers before filling them, so a repeated call replaces the
 * rows instead of adding to them. Rates go through formatRate, day and month quotas through
 * formatWan, and the single-payment range through formatMoneyPlain.
 */
package com.galbevo.trade.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.trade.service.TradeServiceHolder
import app.util.CommonUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.QuotaRateInfo

/**
 * 额度费率
 */
class QuotaRateActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_quota_rate)
        setStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "额度费率")
        loadQuotaRate()
    }

    fun loadQuotaRate() {
        showLoading()
        // The request carries no parameters; the server answers for the current session.
        RequestKt.requestWithTransformer(TradeServiceHolder.getService().getQuotaRate(RequestBodyBuilder.buildEmptyRequestBody()), this, object : BaseObserver<ResponseInfo<QuotaRateInfo>>(this) {
                override fun onNext(t: ResponseInfo<QuotaRateInfo>) {
                    // On failure nothing is bound and the views keep their layout defaults.
                    if (t.isSuccessResult) {
                        bindQuotaRate(t.data)
                    }
                }
            })
    }

    fun bindQuotaRate(info: QuotaRateInfo) {
        val rate = info.rateConfig
        findViewById<TextView>(R.id.tvCreditRate).text = CommonUtils.formatRate(rate.normalCreditRate)
        findViewById<TextView>(R.id.tvDebitRate).text = CommonUtils.formatRate(rate.normalDebitRate)
        findViewById<TextView>(R.id.tvCloudRate).text = CommonUtils.formatRate(rate.normalCloudRate)
        findViewById<TextView>(R.id.tvWxAliRate).text = CommonUtils.formatRate(rate.normalWxAliRate)
        // One line joins the single, daily and monthly card quotas, each formatted by formatWan.
        findViewById<TextView>(R.id.tvCardQuota).text =
            "单笔 ${CommonUtils.formatWan(rate.payCardSingleQuota)} / 单日 ${CommonUtils.formatWan(rate.payCardDayQuota)} / 单月 ${CommonUtils.formatWan(rate.payCardMonthQuota)}"
        findViewById<TextView>(R.id.tvScanQuota).text =
            "单日 ${CommonUtils.formatWan(rate.scanDayQuota)} / 单月 ${CommonUtils.formatWan(rate.scanMonthQuota)}"
        val llTransCollect = findViewById<LinearLayout>(R.id.llTransCollect)
        // Clearing first keeps rows from a previous bind from piling up under the new ones.
        llTransCollect.removeAllViews()
        // Each entry makes one row; an empty list leaves the container empty.
        info.transCollect.forEach {
            addLimitRow(llTransCollect, it.payProduct, it.singlePayTransLimitMinAmount, it.singlePayTransLimitAmount, it.singleDayTransLimitAmount, it.singleMonthTransLimitAmount)
        }
        val llScanCollect = findViewById<LinearLayout>(R.id.llScanCollect)
        llScanCollect.removeAllViews()
        info.scanCollect.forEach {
            addLimitRow(llScanCollect, it.payProduct, it.singlePayTransLimitMinAmount, it.singlePayTransLimitAmount, it.singleDayTransLimitAmount, it.singleMonthTransLimitAmount)
        }
    }

    /**
     * The row is inflated with attach set to false so it picks up the parent's layout params, and
     * it is added once by addView below.
     */
    private fun addLimitRow(parent: LinearLayout, product: String, min: Long, max: Long, day: Long, month: Long) {
        val row = LayoutInflater.from(this).inflate(R.layout.trade_item_quota_rate, parent, false)
        row.findViewById<TextView>(R.id.tvProduct).text = product
        // The range shows the minimum first, then the maximum, as plain money text.
        row.findViewById<TextView>(R.id.tvSingle).text = "单笔：${CommonUtils.formatMoneyPlain(min)} - ${CommonUtils.formatMoneyPlain(max)}"
        row.findViewById<TextView>(R.id.tvDayMonth).text = "单日：${CommonUtils.formatWan(day)}  单月：${CommonUtils.formatWan(month)}"
        parent.addView(row)
    }
}
