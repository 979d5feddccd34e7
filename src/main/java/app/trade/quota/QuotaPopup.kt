/*
 * Shows a popup that, on construction, requests the trade quota and fills four used-versus-total
 * groups: monthly and daily, each for plain and scan trades. The first init block sets the content
 * view, the property initializers then look up the views, and only then does the second init block
 * start the request, so the response can write into them. Each group gets a text for the used
 * amount, a text for the total, and a bar whose LinearLayout weight is set from the matching share
 * by setPerWeight.
 */
package app.trade.quota

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseView
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.trade.service.TradeServiceHolder
import app.util.CommonUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.QuotaAmountInfo
import razerdp.basepopup.BasePopupWindow

class QuotaPopup(context: Context) : BasePopupWindow(context) {

    /**
     * The content view is set first, so the view fields below can be looked up in it.
     */
    init {
        setContentView(createPopupById(R.layout.trade_popup_quota))
    }

    private var monthTrans: TextView = findViewById(R.id.tvMonthTrans)
    private var monthTradeSum: TextView = findViewById(R.id.tvMonthTradeSum)
    private var todayTrans: TextView = findViewById(R.id.tvTodayTrans)
    private var todayTradeSum: TextView = findViewById(R.id.tvTodayTradeSum)
    private var scanMonthTrans: TextView = findViewById(R.id.tvScanMonthTrans)
    private var scanMonthTradeSum: TextView = findViewById(R.id.tvScanMonthTradeSum)
    private var scanTodayTrans: TextView = findViewById(R.id.tvScanTodayTrans)
    private var scanTodayTradeSum: TextView = findViewById(R.id.tvScanTodayTradeSum)
    private var monthTradePer: View = findViewById(R.id.hcMonthTradePer)
    private var todayTradePer: View = findViewById(R.id.hcTodayTradePer)
    private var scanMonthTradePer: View = findViewById(R.id.hcScanMonthTradePer)
    private var scanTodayTradePer: View = findViewById(R.id.hcScanTodayTradePer)


    init {
        loadQuota()
    }

    fun loadQuota() {
        val requestBody = RequestBodyBuilder.buildEmptyRequestBody()
        // The context is cast to BaseView for the request; views are written only when the result
        // is successful, otherwise they keep what the layout gave them.
        RequestKt.requestWithTransformer(TradeServiceHolder.getService().getQuotaAmount(requestBody), context as BaseView, object : BaseObserver<ResponseInfo<QuotaAmountInfo>>() {

                override fun onNext(t: ResponseInfo<QuotaAmountInfo>) {
                    if (t.isSuccessResult) {
                        monthTrans.text = "已用: ${CommonUtils.formatMoneyYuan(t.data.monthTrans)}"
                        monthTradeSum.text = "月总额: ${CommonUtils.formatWanAmount(t.data.monthTradeSum)}"
                        setPerWeight(monthTradePer, t.data.monthTradePer)

                        todayTrans.text = "已用: ${CommonUtils.formatMoneyYuan(t.data.todayTrans)}"
                        todayTradeSum.text = "日总额: ${CommonUtils.formatWanAmount(t.data.todayTradeSum)}"
                        setPerWeight(todayTradePer, t.data.todayTradePer)

                        scanMonthTrans.text = "已用: ${CommonUtils.formatMoneyYuan(t.data.scanMonthTrans)}"
                        scanMonthTradeSum.text = "月总额: ${CommonUtils.formatWanAmount(t.data.scanMonthTradeSum)}"
                        setPerWeight(scanMonthTradePer, t.data.scanMonthTradePer)

                        scanTodayTrans.text = "已用: ${CommonUtils.formatMoneyYuan(t.data.scanTodayTrans)}"
                        scanTodayTradeSum.text = "日总额: ${CommonUtils.formatWanAmount(t.data.scanTodayTradeSum)}"
                        setPerWeight(scanTodayTradePer, t.data.scanTodayTradePer)

                    }
                }
            })
    }

    /**
     * Sets the bar's LinearLayout weight to the share as given, so the bars grow with their
     * shares; values strictly between 0 and 0.01 are raised to 0.01, e.g. 0.004 becomes 0.01,
     * while 0 and 0.25 stay as they are.
     */
    fun setPerWeight(v: View, d: Double) {
        val params = v.layoutParams as LinearLayout.LayoutParams
        // a very small but non-zero share still gets a minimal visible weight
        if (d > 0 && d < 0.01) {
            params.weight = 0.01f
        } else {
            params.weight = d.toFloat()
        }
        // Reassigning layoutParams makes the view lay out again with the new weight.
        v.layoutParams = params
    }
}
