/*
 * Shows a paged list of system messages and keeps the unread badge of a parent MessageFragment in
 * step. Pull-to-refresh and load-more callbacks from refreshLayout both go through loadData. That
 * method moves pageIndex, requests a page of ten items, and either replaces or appends the
 * adapter's data while saving the server's total and unread count. Tapping an item opens its
 * detail or web page. If the item was unread, the tap also asks the server to mark it read and
 * lowers the local unread count once the server confirms. Both the page load and the mark-read
 * path report the count to tab index 1 of the parent.
 */
package com.galbevo.melrevan.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.base.RefreshMode
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import com.galbevo.commonbusiness.entity.ResponseInfo
import app.image.upload.RequestKt
import com.galbevo.melrevan.R
import app.adapter.SysMsgListAdapter
import com.galbevo.melrevan.entity.MsgPageBean
import com.galbevo.melrevan.entity.MsgType
import com.galbevo.melrevan.entity.SysMsgBean
import app.network.ApiClient
import app.message.ui.RefreshCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_message.*

class SysMsgFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, RefreshCallback {

    private lateinit var mAdapter: SysMsgListAdapter

    // The server's item total from the last successful page; onLoadMore compares the adapter's
    // size with it to decide whether to request another page.
    private var total = 0
    // Replaced from the server on each successful page and lowered by one after each confirmed
    // mark-read.
    private var unreadCount = 0
    // Pages are numbered from 1, and a pull-to-refresh resets the counter to 1.
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_message, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = SysMsgFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    fun loadData(mode: RefreshMode) {
        val paramsMap = HashMap<String, Any>()
        // pageIndex moves before the request is sent, and a failed load-more undoes the increment.
        // For example, with page 3 loaded, load-more asks for page 4; an error sets the counter
        // back to 3, so the next attempt asks for page 4 again. Other modes keep the current page.
        when (mode) {
            RefreshMode.PulltoRefresh -> pageIndex = 1
            RefreshMode.LoadMore -> pageIndex++
            else -> {}
        }
        paramsMap["pageIndex"] = pageIndex
        paramsMap["pageSize"] = 10
        paramsMap["showType"] = 100
        val observable = ApiClient.getApiService().queryPlacardActivity(RequestBodyBuilder.buildRequestBody(paramsMap))
        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<MsgPageBean<SysMsgBean>>>() {
            override fun onNext(t: ResponseInfo<MsgPageBean<SysMsgBean>>) {
                // The refresh state is finished as successful for any delivered response, even
                // when isSuccessResult is false.
                refreshLayout.let {
                    applyRefreshMode(mode, true, it)
                }
                if (t.isSuccessResult) {
                    val pageData = t.getData().pageData
                    // Total and unread count are taken from every successful response, whatever
                    // the mode.
                    total = pageData.getDataTotal()
                    unreadCount = t.getData().unreadNo
                    updateParentUnread(t.getData().unreadNo)
                    when (mode) {
                        RefreshMode.PulltoRefresh -> {
                            // A pull-to-refresh replaces the whole list, while a load-more appends
                            // to it.
                            mAdapter.setNewInstance(t.getData().pageData.data)
                        }
                        RefreshMode.LoadMore -> {
                            mAdapter.addData(pageData.data)
                        }
                        else -> {}
                    }
                } else if (mode == RefreshMode.LoadMore) {
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                if (mode == RefreshMode.LoadMore) pageIndex--
                refreshLayout.let {
                    applyRefreshMode(mode, false, it)
                }
                super.onError(e)
            }
        })
    }

    fun initView() {
        rvList.layoutManager = LinearLayoutManager(context)
        mAdapter = SysMsgListAdapter(mutableListOf())
        rvList.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped position indexes the adapter's data, whose items are SysMsgBean.
                val sysMsgBean = adapter.data[position] as SysMsgBean
                if (!sysMsgBean.isRead) {
                    // The item is marked read locally only after the server confirms. Navigation
                    // below starts at once and does not wait for that reply.
                    requestMarkRead(sysMsgBean.id) {
                        sysMsgBean.isRead = true
                        adapter.notifyItemChanged(position)
                        // For example, with unreadCount at 5, a confirmed mark-read sets it to 4
                        // and passes 4 to the parent tab; the next successful page load replaces
                        // it with the server's value.
                        unreadCount--
                        updateParentUnread(unreadCount)
                    }
                }
                // HTML messages open the detail route with title and content, and URL messages
                // open the web route with content as the path. Any other type is only marked read,
                // with no navigation.
                when (sysMsgBean.msgType) {
                    MsgType.HTML.value -> {
                        ARouter.getInstance().build("/business/msgDetail").apply {
                            withString("MSG_TITLE", sysMsgBean.title)
                            withString("MSG_DETAIL", sysMsgBean.content)
                            navigation()
                        }
                    }
                    MsgType.URL.value -> {
                        ARouter.getInstance().build("/business/commonWeb").apply {
                            withString("path", sysMsgBean.content)
                            withString("title", sysMsgBean.title)
                            navigation()
                        }
                    }
                }
            }
        })
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        // Called after both listeners are registered, since autoRefresh triggers
        // onRefresh(RefreshLayout), which performs the first load.
        refreshLayout.autoRefresh()
    }

    override fun onRefresh() {
        // The RefreshCallback entry point reuses the layout's refresh, so the load goes through
        // the same listener path as a pull gesture.
        refreshLayout.autoRefresh()
    }

    // Subscribes directly, with the work on the io scheduler and results on the main thread, so
    // the callback can update the adapter and the counter.
    private fun requestMarkRead(messageId: String, callback: (Any) -> Unit) {
        val params = HashMap<String, Any>()
        params["messageType"] = 100
        params["messageId"] = messageId
        ApiClient.getApiService().markMessageRead(RequestBodyBuilder.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultCallback(callback))
    }

    // The callback runs only for a delivered response whose isSuccessResult is true.
    // Errors are dropped, so the item stays unread and the counter is unchanged.
    private class ResultCallback constructor(val callback: (Any) -> Unit) : BaseObserver<ResponseInfo<*>>() {

        override fun onNext(responseInfo: ResponseInfo<*>) {
            if (responseInfo.isSuccessResult) callback.invoke(responseInfo)
        }

        override fun onError(e: Throwable) {
            // A failed mark-as-read request is ignored
        }
    }

    fun updateParentUnread(unreadNo: Int) {
        // requireParentFragment throws IllegalStateException when there is no parent fragment;
        // under a parent of another type the count is not passed on.
        if (requireParentFragment() is MessageFragment) {
            (requireParentFragment() as MessageFragment).setTabUnread(1, unreadNo)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(RefreshMode.PulltoRefresh)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, with total 23, two pages give 20 items, so page 3 is requested. After that,
        // 23 >= 23 ends load-more as successful without a request.
        if (mAdapter.data.size >= total) {
            refreshLayout.finishLoadMore(true)
        } else {
            loadData(RefreshMode.LoadMore)
        }
    }
}
