package app.trade.quota

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseView
import app.image.upload.requestWithTransformer
import app.net.BaseObserver
import app.net.RequestHelp
import app.trade.service.TradeNetWork
import app.util.CommonUtils
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.QuotaAmountInfo
import s.a.c

class QuotaPopup(context: Context) : c(context) {

    private var monthTrans: TextView = C(R.id.tvMonthTrans)
    private var monthTradeSum: TextView = C(R.id.tvMonthTradeSum)
    private var todayTrans: TextView = C(R.id.tvTodayTrans)
    private var todayTradeSum: TextView = C(R.id.tvTodayTradeSum)
    private var scanMonthTrans: TextView = C(R.id.tvScanMonthTrans)
    private var scanMonthTradeSum: TextView = C(R.id.tvScanMonthTradeSum)
    private var scanTodayTrans: TextView = C(R.id.tvScanTodayTrans)
    private var scanTodayTradeSum: TextView = C(R.id.tvScanTodayTradeSum)
    private var monthTradePer: View = C(R.id.hcMonthTradePer)
    private var todayTradePer: View = C(R.id.hcTodayTradePer)
    private var scanMonthTradePer: View = C(R.id.hcScanMonthTradePer)
    private var scanTodayTradePer: View = C(R.id.hcScanTodayTradePer)


    /**
     * Must stay below the view fields: Kotlin runs property initializers and init blocks in
     * declaration order, so the fields are assigned before this request starts and before its
     * callback writes to them.
     */
    init {
        loadQuota()
    }

    fun loadQuota() {
        val requestBody = RequestHelp.commonParams()
        TradeNetWork.getAuthApi().quotaAmount(requestBody)
            .requestWithTransformer(E() as BaseView, object : BaseObserver<ResponseInfo<QuotaAmountInfo>>() {

                override fun onNext(t: ResponseInfo<QuotaAmountInfo>) {
                    // A failed result leaves every label and bar as the layout first drew them;
                    // nothing is shown here for the failure.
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
     * The share is used directly as a layout weight, so d is a fraction. For example, 0.004
     * becomes 0.01, 0.35 stays 0.35, and 0 stays 0. The cast throws if the view's parent does not
     * use LinearLayout.LayoutParams.
     */
    fun setPerWeight(v: View, d: Double) {
        val params = v.layoutParams as LinearLayout.LayoutParams
        // a very small but non-zero share still gets a minimal visible weight
        if (d > 0 && d < 0.01) {
            params.weight = 0.01f
        } else {
            params.weight = d.toFloat()
        }
        // Assigning the params back is what makes the view request a new layout; changing the
        // weight alone would not redraw the bar.
        v.layoutParams = params
    }

    override fun b(): View {
        return x(R.layout.trade_popup_quota)
    }
}
