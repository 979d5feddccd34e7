/*
 * Shows a monthly, status-filtered, paged list of trades with the totals the server returns for
 * that query. The month picker, the status popup, pull-to-refresh, load-more and an EventBus event
 * all end in loadData. loadData builds a request from the shared fields selectedMonth, status and
 * pageIndex, and its callback fills the summary views and the adapter. onCreate must run
 * initTimePicker before initViews, because initViews starts an auto refresh that reads
 * selectedMonth. totalCount, taken from each successful reply, decides when load-more stops.
 */
package com.galbevo.trade.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseActivity
import app.base.RefreshMode
import app.image.upload.RequestKt
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.trade.adapter.TradeListAdapter
import app.trade.quota.QuotaPopup
import app.trade.service.TradeServiceHolder
import app.ui.popup.SelectPopup
import app.util.CommonUtils
import app.util.DateUtils

import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.PageDataBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import machine.state.PositionHolder

import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.BasePopupWindow

/**
 * 账单管理页
 *
 */
class AccountBookActivity : BaseActivity(), OnTimeSelectListener, OnRefreshListener, OnLoadMoreListener, SelectPopup.OnItemSelectedListener,
    View.OnClickListener {

    /**
     * Month filter in yyyyMM form; set first in initTimePicker and replaced on each pick.
     */
    private lateinit var selectedMonth: String
    private lateinit var timePicker: TimePickerView
    /**
     * Server status filter sent with each request; 0 means no status key is sent.
     */
    private var status = 0

    private lateinit var quotaPopup: QuotaPopup
    private lateinit var selectPopup: SelectPopup
    /**
     * Server-reported total for the current query, compared against the adapter size in
     * onLoadMore.
     */
    private var totalCount = 0
    private val tabTitles = listOf("全部", "交易成功", "交易失败", "结算成功", "结算失败")
    /**
     * 1-based page number: a refresh resets it to 1, load-more raises it, and a failed load-more
     * lowers it again.
     */
    private var pageIndex = 1
    private lateinit var adapter: TradeListAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy so onMessageEvent stops after the activity is
        // destroyed.
        EventBus.getDefault().register(this)
        setContentView(R.layout.trade_activity_account_book)
        setStatusBarColor(R.color.common_theme_color, false)
        initNavigationBar(true, "账单管理")
        initTimePicker()
        initViews()
    }

    /**
     * Called by the picker's returnData: shows the month as text, stores it as yyyyMM, then
     * reloads from page 1.
     */
    override fun onTimeSelect(date: Date?, view: View?) {
        val tvTime = findViewById<TextView>(R.id.tvTime)
        tvTime.text = DateUtils.format2(date, "yyyy年MM月")
        selectedMonth = DateUtils.format2(date, "yyyyMM")
        loadData(RefreshMode.PulltoRefresh)
    }

    /**
     * Maps the popup row to a status code in tabTitles order. For example, row 1 gives 200 and row
     * 2 gives 100; any other index keeps the previous status.
     */
    override fun onItemSelected(index: Int) {
        when (index) {
            0 -> status = 0
            1 -> status = 200
            2 -> status = 100
            3 -> status = 400
            4 -> status = 300
            else -> {
            }

        }
        // The auto refresh calls onRefresh, which reloads from page 1 with the new status.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(RefreshMode.PulltoRefresh)
    }

    /**
     * Page size is 10, so with totalCount 23 the third load brings the list to 23 rows. The next
     * swipe then marks no more data instead of asking for page 4.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        val size = adapter.data.size
        if (size >= totalCount) {
            refreshLayout.setNoMoreData(true)
        } else {
            loadData(RefreshMode.LoadMore)
        }

    }

    /**
     * Sets pageIndex for the mode, posts the month, status and paging filters, then replaces or
     * appends list rows from the reply. A LoadMore that fails undoes its page increment so a retry
     * asks for the same page.
     */
    fun loadData(type: RefreshMode) {
        when (type) {
            RefreshMode.PulltoRefresh -> pageIndex = 1
            RefreshMode.LoadMore -> pageIndex++
            else -> {
            }
        }
        val map = HashMap<String, Any>()
        // Status 0 (the first row) is sent as no filter at all.
        if (status != 0) {
            map["status"] = status
        }
        map["month"] = selectedMonth
        map["pageIndex"] = pageIndex
        map["pageSize"] = 10
        // Clears an earlier no-more-data state from onLoadMore so paging works again for the new
        // query.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).resetNoMoreData()
        val observable = TradeServiceHolder.getService()
            .getTrades(RequestBodyBuilder.buildRequestBody(map))

        RequestKt.requestWithTransformer(observable, this, object : BaseObserver<ResponseInfo<PageDataBean>>() {
                override fun onNext(t: ResponseInfo<PageDataBean>) {
                    applyRefreshMode(type, true, findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    // totalCount and the list change only on a success result; a refresh keeps the
                    // old rows on failure.
                    if (t.isSuccessResult) {
                        totalCount = t.data.pageData.dataTotal
                        if (status == 100 || status == 300) {
                            findViewById<TextView>(R.id.tvTotalAmount).text = CommonUtils.formatMoneyPlain(t.data.successAmount).toString()
                            findViewById<TextView>(R.id.tvAccountNumber).text = t.data.successNo.toString()
                        } else {
                            findViewById<TextView>(R.id.tvTotalAmount).text = CommonUtils.formatMoneyPlain(t.data.successAmount).toString()
                            findViewById<TextView>(R.id.tvAccountNumber).text = t.data.successNo.toString()
                        }
                        // A refresh replaces every row, while load-more appends the page after the
                        // existing rows.
                        when (type) {
                            RefreshMode.PulltoRefresh -> {
                                adapter.setList(t.data.pageData.data)
                            }
                            RefreshMode.LoadMore -> adapter.addData(t.data.pageData.data)
                            else -> {
                            }
                        }

                    } else if (type == RefreshMode.LoadMore) {
                        // Rolls back the increment made at the start, so a later load-more asks
                        // for the same page again.
                        pageIndex--
                    }
                }

                override fun onError(e: Throwable) {
                    applyRefreshMode(type, false, findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    // Same rollback as for an unsuccessful reply, done on a transport error.
                    if (type == RefreshMode.LoadMore) pageIndex--
                    super.onError(e)
                }
            })
    }


    /**
     * Sets up the status popup, the initial month and the year-month picker. The range ends at the
     * current month, and onTimeSelect receives the chosen value.
     */
    fun initTimePicker() {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        // Earliest month the picker allows.
        startDate.set(2023, 1, 1)
        selectPopup = SelectPopup(this).apply {
            setItems(tabTitles)
            setListener(this@AccountBookActivity)
        }
        findViewById<TextView>(R.id.tvTime).text =
            DateUtils.format2(selectedDate.time, "yyyy年MM月")
        // Must be set here, before initViews triggers the first load that reads it.
        selectedMonth = DateUtils.format2(selectedDate.time, "yyyyMM")
        //时间选择器 ，自定义布局
        timePicker = TimePickerBuilder(this, this)
            .setDate(selectedDate)
            .setRangDate(startDate, selectedDate)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setDividerColor(ContextCompat.getColor(this, R.color.common_line))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.common_color_FF2A2A3B))
            .setTextColorOut(ContextCompat.getColor(this, R.color.common_color_FFA9A9B9))
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2.5f)
            .setOutSideCancelable(false)
            .setLayoutRes(com.galbevo.commonbase.R.layout.custom_time_pick_view) {
                val finTv = it.findViewById<TextView>(R.id.tv_finish)
                val cancelTv = it.findViewById<TextView>(R.id.tv_cancel)
                // returnData passes the chosen date to onTimeSelect, which stores it and loads;
                // the auto refresh then runs onRefresh as well.
                finTv.setOnClickListener {
                    with(timePicker) {
                        returnData()
                        dismiss()
                    }
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                }
                cancelTv.setOnClickListener {
                    timePicker.dismiss()
                }
            }
            .build()
    }

    /**
     * Wires click handlers, the list and the refresh listeners, then starts the first load through
     * autoRefresh.
     */
    fun initViews() {
        quotaPopup = QuotaPopup(this).apply { setAlignBackground(true) }
        findViewById<LinearLayout>(R.id.rlQuota).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTime).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rlScreen).setOnClickListener(this)
        findViewById<TextView>(R.id.tvQuota).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(getContext())
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
        adapter = TradeListAdapter()
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // Opens the detail screen for the tapped row with its id and a "time" extra.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            val intent = Intent(this@AccountBookActivity, TradeDetailActivity::class.java)
            intent.putExtra("id", item.id)
            // Takes the first six characters of createTime's string form.
            intent.putExtra("time", item.createTime.toString().substring(0, 6))
            startActivity(intent)
        }
        // Triggers onRefresh, so the listeners and the adapter must be set before this call.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Resets the arrow that onClick turns 180 degrees when the quota popup opens.
        quotaPopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                findViewById<ImageView>(R.id.ivDetailIcon).rotation = 0f
            }
        })

    }

    /**
     * Routes taps: quota popup with its arrow turned, month picker, status popup, or the
     * "/trade/quotaRate" route.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlQuota -> {
                quotaPopup.showPopupWindow(findViewById<LinearLayout>(R.id.rlQuota))
                findViewById<ImageView>(R.id.ivDetailIcon).rotation = 180f
            }
            R.id.tvTime -> timePicker.show()
            R.id.rlScreen -> selectPopup.showPopupWindow()
            R.id.tvQuota -> ARouter.getInstance().build("/trade/quotaRate").navigation()

        }
    }

    /**
     * Unregisters before super.onDestroy so no event reaches a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    //刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(holder: PositionHolder) {
        // Only events with position 0 reload the list; others are ignored.
        if (holder.position == 0) {
            loadData(RefreshMode.PulltoRefresh)
        }
    }


}
