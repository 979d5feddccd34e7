/*
 * Shows a paged list of withdrawal records, 10 per page, and opens a record's detail screen on
 * tap. The first page loads when the view is created or refresh() is called, and reaching the list
 * end makes the load-more module request the next page. pageIndex and total carry state between
 * requests. Replies replace or extend the list, total decides whether loading ends, and a failed
 * load-more steps pageIndex back.
 */
package app.trade.ui.reward

import android.content.Intent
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
import app.trade.adapter.WithdrawRecordAdapter
import app.trade.service.TradeServiceHolder
import com.galbevo.commonbusiness.entity.PagingBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.WithdrawRecordBean
import com.galbevo.trade.ui.reward.WithdrawDetailActivity

/**
 * 提现记录
 */
class WithdrawRecordFragment : BaseFragment() {

    private lateinit var adapter: WithdrawRecordAdapter
    /**
     * Record count from the last successful reply; loading ends once the adapter holds this many.
     */
    private var total = 0
    /**
     * 1-based page of the latest request, set before sending.
     */
    private var pageIndex = 1

    companion object {
        @JvmStatic
        fun newInstance() = WithdrawRecordFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trade_fragment_reward_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(context)
        adapter = WithdrawRecordAdapter()
        rvList.adapter = adapter
        // position indexes adapter.data, which holds every page loaded so far, so taps on later
        // pages find their record.
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(context, WithdrawDetailActivity::class.java)
            intent.putExtra("cashOrderNo", adapter.data[position].cashOrderNo)
            startActivity(intent)
        }
        // The adapter's load-more module asks for the next page at the end of the list.
        adapter.loadMoreModule.setOnLoadMoreListener { loadData(RefreshMode.LoadMore) }
        loadData(RefreshMode.PulltoRefresh)
    }

    /**
     * Reloads from the first page, e.g. after a withdrawal.
     */
    fun refresh() {
        loadData(RefreshMode.PulltoRefresh)
    }

    fun loadData(mode: RefreshMode) {
        when (mode) {
            // Refresh resets to page 1, and load-more advances before sending, e.g. 1 to 2.
            RefreshMode.PulltoRefresh -> pageIndex = 1
            RefreshMode.LoadMore -> pageIndex++
            else -> {}
        }
        val map = HashMap<String, Any>()
        map["pageIndex"] = pageIndex
        map["pageSize"] = 10
        RequestKt.requestWithTransformer(TradeServiceHolder.getService().getWithdrawRecords(RequestBodyBuilder.buildRequestBody(map)), this, object : BaseObserver<ResponseInfo<PagingBean<WithdrawRecordBean>>>() {
                override fun onNext(t: ResponseInfo<PagingBean<WithdrawRecordBean>>) {
                    if (t.isSuccessResult) {
                        total = t.data.dataTotal
                        when (mode) {
                            RefreshMode.PulltoRefresh -> adapter.setList(t.data.data)
                            RefreshMode.LoadMore -> adapter.addData(t.data.data)
                            else -> {}
                        }
                        // E.g. total 15: the first page leaves 10 items and loading completes; the
                        // second brings 15 and loading ends.
                        if (adapter.data.size >= total) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
                    } else if (mode == RefreshMode.LoadMore) {
                        pageIndex--
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }

                override fun onError(e: Throwable) {
                    // Rolls back a load-more's page step before the base observer handles the
                    // error.
                    if (mode == RefreshMode.LoadMore) pageIndex--
                    adapter.loadMoreModule.loadMoreFail()
                    super.onError(e)
                }
            })
    }
}
