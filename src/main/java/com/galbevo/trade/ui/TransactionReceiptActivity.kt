/*
 * Shows a transaction receipt screen and an ad banner, each filled by its own network request.
 * onCreate sets up the layout, status bar and title, then starts the receipt request and the
 * banner request. The receipt request sends the order number and month from the launching intent,
 * then fills nine text fields and a signature image from the returned ticket. The banner request
 * asks for guide resources and either hides the banner or binds the items to a carousel. Tapping a
 * carousel item opens its link in the common web route and logs an analytics event.
 */
package com.galbevo.trade.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.base.BaseActivity
import app.util.CommonUtils
import app.util.ImageLoader
import app.image.upload.RequestKt
import app.trade.adapter.GuideBannerAdapter
import app.trade.service.TradeServiceHolder
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.DrainageBean
import com.galbevo.trade.entity.TradeTickerInfo
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 签购单
 */
class TransactionReceiptActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.trade_activity_transaction_receipt)
        setStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "签购单")

        // Neither request waits on the other, so the receipt fields and the banner can fill in
        // either order.
        loadTradeInfo()
        loadBanners()
    }

    /**
     * 加载Banner Ad
     */
    private fun loadBanners() {
        val map = HashMap<String, Any>()
        map["functionType"] = 300
        val requestBody = RequestBodyBuilder.buildRequestBody(map)
        val observable = TradeServiceHolder.getService().getGuideResources(requestBody)
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<List<DrainageBean>>>(this) {
            override fun onNext(response: ResponseInfo<List<DrainageBean>>) {
                // A failed response leaves the banner with its layout defaults; only a successful
                // one hides it or fills it.
                if (response.isSuccessResult) {
                    // A null or empty list hides the banner view entirely, so no blank carousel
                    // space is left on the page.
                    if (response.data.isNullOrEmpty()) {
                        findViewById<FrameLayout>(R.id.banner).visibility = View.GONE
                    } else {
                        val banner = findViewById<Banner<DrainageBean, GuideBannerAdapter>>(R.id.banner)
                        if (banner != null) {
                            // The lifecycle observer ties the carousel to this activity's
                            // lifecycle, and the circle indicator marks the current page.
                            banner.setAdapter(GuideBannerAdapter(response.data, R.dimen.dp_8))
                                    .addBannerLifecycleObserver(this@TransactionReceiptActivity)
                                    .setIndicator(CircleIndicator(this@TransactionReceiptActivity))
                            banner!!.setOnBannerListener(object : OnBannerListener<DrainageBean> {
                                override fun OnBannerClick(data: DrainageBean?, position: Int) {
                                    // Each tap hands the tapped item to openBannerLink, which
                                    // decides whether anything happens.
                                    openBannerLink(data as DrainageBean)
                                }
                            })
                        }
                    }
                }
            }
        })
    }

    /**
     * Opens a banner item's link in the common web page route and records the click.
     */
    fun openBannerLink(bean: DrainageBean) {
        val link = bean.guideLinkUrl
        // A null or empty link returns before both navigation and the analytics event, so only
        // clicks that navigate are counted.
        if (TextUtils.isEmpty(link)) {
            return
        }
        val postcard = ARouter.getInstance().build("/business/commonWeb")
        // The route receives the top-transparency flag, the link as its path and the item's
        // headline as the page title.
        postcard.withBoolean("isNeedTopTransparent", bean.isNeedTopTransparent)
        postcard.withString("path", link)
        postcard.withString("title", bean.headline)
        postcard.navigation()

        // The page name is passed as the event label, so banner clicks from this screen can be
        // told apart from others.
        MobclickAgent.onEvent(this@TransactionReceiptActivity, "BannerClick", "签购单")
    }

    private fun loadTradeInfo() {
        val map = HashMap<String, Any>()
        val orderNo = intent.getStringExtra("orderNo")
        // Missing extras become empty strings, so the request map always holds both keys.
        map["orderNo"] = orderNo ?: ""
        val time = intent.getStringExtra("time")
        // The intent's "time" extra is sent under the key yyyyMM.
        map["yyyyMM"] = time ?: ""
        showLoading()
        val requestBody = RequestBodyBuilder.buildRequestBody(map)
        val observable = TradeServiceHolder.getService().getTradeTicketUrl(requestBody)
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<TradeTickerInfo>>(this) {
            override fun onNext(response: ResponseInfo<TradeTickerInfo>) {
                // On failure the fields keep their layout defaults.
                if (response.isSuccessResult) {
                    findViewById<TextView>(R.id.tradeReceipt1).text = response.data.cupsMerchantName
                    findViewById<TextView>(R.id.tradeReceipt2).text = response.data.cupsMerchantId
                    findViewById<TextView>(R.id.tradeReceipt3).text = response.data.cardId
                    findViewById<TextView>(R.id.tradeReceipt4).text = response.data.transCategory
                    // payChannel is an object, and only its name is displayed.
                    findViewById<TextView>(R.id.tradeReceipt5).text = response.data.payChannel.name
                    findViewById<TextView>(R.id.tradeReceipt6).text = response.data.txnId
                    findViewById<TextView>(R.id.tradeReceipt7).text = response.data.transTime
                    findViewById<TextView>(R.id.tradeReceipt8).text = response.data.orderStatus
                    // orderAmount is converted to Long before formatting, and the formatted
                    // result's string form is what is shown.
                    findViewById<TextView>(R.id.tradeReceipt9).text = CommonUtils.formatCurrency(response.data.orderAmount!!.toLong()).toString()
                    ImageLoader.loadImage(response.data.signImagePath, findViewById<ImageView>(R.id.tradeMerchantSignImg))
                }
            }

        })
    }
}
