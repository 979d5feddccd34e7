/*
 * Shows a trade ticket image and an optional signature image from intent extras, with a guide
 * banner below them. loadTicketImages reads the extras directly. loadBanner asks the server for
 * guide resources and either hides the banner or fills it. Tapping a banner item passes it to
 * openGuideLink, which opens a web route only when the item has a link.
 */
package com.galbevo.trade.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.DrainageBean
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import app.base.BaseActivity
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.trade.adapter.GuideBannerAdapter
import app.trade.service.TradeServiceHolder
import app.util.ImageLoader

import java.util.HashMap

/**
 * 签购单页
 *
 */
class TradeTicketActivity : BaseActivity() {
    private lateinit var ticketUrl: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_trade_ticket)
        setStatusBarColor(R.color.common_bg_white, true)
        initNavigationBar(true, "签购单")
        loadTicketImages()
        loadBanner()
    }

    fun loadTicketImages() {
        // A missing extra becomes an empty string, so ticketUrl is always initialized before it is
        // passed to ImageLoader.
        ticketUrl = intent.getStringExtra("ticketUrl") ?: ""
        ImageLoader.loadImage(ticketUrl, findViewById<ImageView>(R.id.ivImg))
        val signImagePath = intent.getStringExtra("signImagePath") ?: ""
        // The signature view is loaded only when a non-empty path was passed; otherwise it is left
        // untouched.
        if (signImagePath.isNotEmpty()) {
           ImageLoader.loadImage(
               intent.getStringExtra("signImagePath") ?: "",
               findViewById<ImageView>(R.id.imgSign)
           )
        }
    }

    fun loadBanner() {
        val map = HashMap<String, Any>()
        // Fixed functionType value sent to getGuideResources.
        map["functionType"] = 300
        val observable =
            TradeServiceHolder.getService()
                .getGuideResources(
                    RequestBodyBuilder.buildRequestBody(map)
                )
        RequestKt.requestWithTransformer(observable, this, object :
                BaseObserver<ResponseInfo<MutableList<DrainageBean>?>>(this@TradeTicketActivity) {
                override fun onNext(t: ResponseInfo<MutableList<DrainageBean>?>) {
                    // On a failed result nothing is changed, so the banner keeps its layout state.
                    if (t.isSuccessResult) {
                        val bannerList = t.data
                        // A null or empty list hides the banner so it leaves no empty space.
                        if (bannerList.isNullOrEmpty()) {
                            findViewById<Banner<DrainageBean, GuideBannerAdapter>>(R.id.banner).visibility = View.GONE
                        } else {
                            findViewById<Banner<DrainageBean, GuideBannerAdapter>>(R.id.banner)?.run {
                                setAdapter(
                                    GuideBannerAdapter(bannerList, R.dimen.dp_8)
                                )
                                // Lets the banner follow this activity's lifecycle.
                                addBannerLifecycleObserver(this@TradeTicketActivity)
                                setIndicator(CircleIndicator(this@TradeTicketActivity))
                                setOnBannerListener { data, _ ->
                                    openGuideLink(data as DrainageBean)
                                }
                            }
                        }

                    }
                }
            })
    }

    /**
     * Items with a null or empty link do nothing. Otherwise the common web route is opened with
     * the link as "path", the item's headline as "title" and its top-transparency flag.
     */
    fun openGuideLink(bean: DrainageBean) {
        val guideLinkUrl = bean.guideLinkUrl
        //判断营销条连接url是否为空
        if (TextUtils.isEmpty(guideLinkUrl)) {
            return
        }
        ARouter.getInstance().build("/business/commonWeb")
            .withBoolean("isNeedTopTransparent", bean.isNeedTopTransparent)
            .withString("path", guideLinkUrl)
            .withString("title", bean.headline)
            .navigation()
    }
}
