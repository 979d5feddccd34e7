/*
 * Shows a paged list of balance records, 10 per page. The first page loads when the view is
 * created, and reaching the list end makes the load-more module ask for the next one. pageIndex
 * and total carry state between requests. A reply replaces the list on refresh or appends on
 * load-more, and total decides whether more pages remain. A failed load-more steps pageIndex back
 * so a retry asks for the same page.
 */
package app.trade.ui.reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.base.RefreshMode
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.trade.adapter.BalanceDetailAdapter
import app.trade.service.TradeServiceHolder
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.BalanceDetailBean

/**
 * 余额明细
 */
class BalanceDetailFragment : BaseFragment() {

    private lateinit var adapter: BalanceDetailAdapter
    /**
     * Record count reported by the last successful reply, compared with the adapter's size.
     */
    private var total = 0
    /**
     * 1-based page of the latest request; moved before sending and undone when a load-more fails.
     */
    private var pageIndex = 1

    companion object {
        @JvmStatic
        fun newInstance() = BalanceDetailFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trade_fragment_reward_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(context)
        adapter = BalanceDetailAdapter()
        rvList.adapter = adapter
        // The adapter's load-more module asks for the next page at the end of the list.
        adapter.loadMoreModule.setOnLoadMoreListener { loadData(RefreshMode.LoadMore) }
        loadData(RefreshMode.PulltoRefresh)
    }

    fun loadData(mode: RefreshMode) {
        // Refresh restarts at page 1, and load-more advances first, e.g. from 1 to 2, so the
        // request carries the new page.
        when (mode) {
            RefreshMode.PulltoRefresh -> pageIndex = 1
            RefreshMode.LoadMore -> pageIndex++
            else -> {}
        }
        val map = HashMap<String, Any>()
        map["pageIndex"] = pageIndex
        map["pageSize"] = 10
        RequestKt.requestWithTransformer(TradeServiceHolder.getService().getBalanceDetails(RequestBodyBuilder.buildRequestBody(map)), this, object : BaseObserver<ResponseInfo<PagingBean<BalanceDetailBean>>>() {
                override fun onNext(t: ResponseInfo<PagingBean<BalanceDetailBean>>) {
                    if (t.isSuccessResult) {
                        total = t.data.dataTotal
                        when (mode) {
                            RefreshMode.PulltoRefresh -> adapter.setList(t.data.data)
                            RefreshMode.LoadMore -> adapter.addData(t.data.data)
                            else -> {}
                        }
                        // E.g. total 23: after pages 1 to 3 the adapter holds 23 items and loading
                        // ends; with 20 items it completes and waits for the next scroll.
                        if (adapter.data.size >= total) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        // Undoes this load-more's step; a refresh needs none, since it starts
                        // again at 1.
                        if (mode == RefreshMode.LoadMore) pageIndex--
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }

                // The load-more state is reset first, then the base observer's own error handling
                // runs.
                override fun onError(e: Throwable) {
                    if (mode == RefreshMode.LoadMore) pageIndex--
                    adapter.loadMoreModule.loadMoreFail()
                    super.onError(e)
                }
            })
    }
}
