/*
 * Lists the merchant's SVIP payment records page by page inside a pull-to-refresh layout, and lets
 * each record be paid or cancelled. The activity is its own refresh and load-more listener: a
 * refresh restarts at page 1 and replaces the list, and a load-more appends the next page until
 * the adapter holds dataTotal items. pageIndex and dataTotal are shared between these callbacks
 * and the response observers, and a failed load-more steps pageIndex back so the same page is
 * asked for again. Pay opens PaySvipActivity with the record's price and name, while cancel goes
 * through a confirmation popup that can call the cancel API and then close the screen.
 */
package com.galbevo.melrevan.ui.vip

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.RefreshMode
import app.common.merchant.MerchantRepository
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.network.ApiClient
import i.n.b.popup.TipMsgPopup
import app.util.CommonUtils
import app.base.BaseActivity
import app.vip.adapter.SvipOrderAdapter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.melrevan.R
import com.galbevo.melrevan.entity.SvipOrderBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_svip_order.*
import java.util.Objects

/**
 * 开通SVIP支付记录
 */
class SvipOrderActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    private val adapter: SvipOrderAdapter by lazy { SvipOrderAdapter() }
    /**
     * The page last requested; it is raised before a load-more request goes out and lowered again
     * if that request fails.
     */
    private var pageIndex = 1
    /**
     * Total record count from the last successful page, zero before any response; onLoadMore
     * compares the adapter size against it.
     */
    private var dataTotal = 0
    /**
     * Created once in setupRecyclerView and reused for every cancel confirmation, with its text
     * and listener rebound each time.
     */
    private var dialog: TipMsgPopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_svip_order)
        initNavigationBar(true, "")
        setStatusBarColor(R.color.white, true)

        setupRecyclerView()
    }

    override fun onRestart() {
        super.onRestart()
        // Runs when the user comes back to this screen, for example from PaySvipActivity, so the
        // records are reloaded.
        refreshLayout.autoRefresh()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: with dataTotal 23 and pages of 10, the adapter holds 23 items after pages 1 to
        // 3, so the next pull only ends the load-more animation and page 4 is never requested.
        if (adapter.data.size >= dataTotal) {
            refreshLayout.finishLoadMore(true)
        } else {
            loadPage(RefreshMode.LoadMore)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadPage(RefreshMode.PulltoRefresh)
    }

    private fun setupRecyclerView() {
        rvOrderList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvOrderList.adapter = adapter

        dialog = TipMsgPopup(this)
        adapter.addChildClickViewIds(R.id.tvCancel, R.id.tvPay)
        // Only the two child views registered just above reach this listener; tvPay goes straight
        // to payment, while tvCancel asks for confirmation first.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as SvipOrderBean
            when (view.id) {
                R.id.tvCancel -> {
                    showCancelTip(MerchantRepository.instance.merchantInfo.value?.isMandatoryOpenVip, bean)
                }
                R.id.tvPay -> {
                    val intent = Intent(this, PaySvipActivity::class.java)
                    intent.putExtra("payMoney", CommonUtils.formatMoneyPlain(bean.vipPrice))
                        .putExtra("payProduct", bean.vipName.toString())
                    startActivity(intent)
                }
            }
        }

        refreshLayout.autoRefresh()
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
    }

    private fun showCancelTip(isMandatory: Boolean?, bean: SvipOrderBean) {
        val tipMsgBean = TipMsgBean().apply {
            tipTitle = ""
            tipContent = if (isMandatory!!) "取消SVIP支付后，您的POS机将无法正常收款交易" else ""
            tipSure = ""
            tipCancel = ""
        }

        dialog?.bindTipMessage(tipMsgBean)
        dialog?.setOnSureCancelListener(View.OnClickListener {
            when (it.id) {
                // In this popup the cancel button carries out the SVIP cancellation, while the
                // sure button leads to payment instead, with the same extras as the list's pay
                // button.
                R.id.ll_cancel -> {
                    cancelSvip()
                }
                R.id.ll_sure -> {
                    dialog?.dismiss()
                    val intent = Intent(this, PaySvipActivity::class.java)
                    intent.putExtra("payMoney", CommonUtils.formatMoneyPlain(bean.vipPrice))
                        .putExtra("payProduct", bean.vipName.toString())
                    startActivity(intent)
                }
            }
        })

        dialog?.showPopupWindow()
    }

    /**
     * On success it refetches merchant info in MerchantRepository so state such as
     * isMandatoryOpenVip follows the cancellation, then closes this screen; a non-success response
     * leaves the screen open.
     */
    private fun cancelSvip() {
        val call = ApiClient.getApiService().cancelVip(RequestBodyBuilder.buildEmptyRequestBody())
        RequestKt.requestWithTransformer(call, this, object : BaseObserver<ResponseInfo<Objects>>(this) {
            override fun onNext(t: ResponseInfo<Objects>) {
                if (t.isSuccessResult()) {
                    showToast("")
                    MerchantRepository.instance.fetchMerchantInfo()
                    finish()
                }
            }
        })
    }

    private fun loadPage(mode: RefreshMode) {
        // Example: from pageIndex 3, LoadMore asks for page 4 and PulltoRefresh for page 1; any
        // other mode asks for the current page again.
        pageIndex = when (mode) {
            RefreshMode.PulltoRefresh -> 1
            RefreshMode.LoadMore -> pageIndex + 1
            else -> pageIndex
        }

        val params = HashMap<String, Int>()
        params["pageIndex"] = pageIndex
        // The fixed page size of 10, together with dataTotal, decides when onLoadMore stops
        // requesting.
        params["pageSize"] = 10

        val call = ApiClient.getApiService().getVipOpenRecord(RequestBodyBuilder.buildRequestBody(HashMap<String, Any>(params)))
        RequestKt.requestWithTransformer(call, this, object : BaseObserver<ResponseInfo<PagingBean<SvipOrderBean>>>() {
            override fun onNext(t: ResponseInfo<PagingBean<SvipOrderBean>>) {
                // Ends the refresh or load-more animation first, passing whether the response
                // succeeded, before any data is applied.
                this@SvipOrderActivity.applyRefreshMode(mode, t.isSuccessResult(), findViewById(R.id.refreshLayout))

                if (t.isSuccessResult()) {
                    dataTotal = t.data.dataTotal
                    when (mode) {
                        // A refresh replaces the whole list and a load-more appends to it, so
                        // repeated refreshes never duplicate rows.
                        RefreshMode.PulltoRefresh -> adapter.setNewInstance(t.data.data)
                        RefreshMode.LoadMore -> adapter.addData(t.data.data)
                        else -> {}
                    }
                } else if (mode == RefreshMode.LoadMore) {
                    // Undoes the increment made in loadPage so that the next load-more asks for
                    // the same page again.
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                // Network or parsing errors get the same animation ending and page rollback as a
                // non-success response before the base observer handles them.
                this@SvipOrderActivity.applyRefreshMode(mode, false, findViewById(R.id.refreshLayout))
                if (mode == RefreshMode.LoadMore) pageIndex--
                super.onError(e)
            }
        })
    }
}
