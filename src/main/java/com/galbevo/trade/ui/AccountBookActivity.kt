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
import app.image.upload.requestWithTransformer
import app.net.BaseObserver
import app.net.RequestBodyBuilder
import app.trade.adapter.TradeListAdapter
import app.trade.quota.QuotaPopup
import app.trade.service.TradeNetWork
import app.ui.popup.SelectPopup
import app.util.CommonUtils
import app.util.TimeUitl

import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.PageDataBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import i.t.a.b.c.a.f_2
import i.t.a.b.c.c.g_2

import machine.state.PositionHolder

import java.util.Calendar
import java.util.Date
import java.util.HashMap

import org.greenrobot.eventbus.ThreadMode

import q.b.a.j_2

/**
 * 账单管理页
 *
 */
class AccountBookActivity : BaseActivity(), i.c.a.d.e_2, g_2, i.t.a.b.c.c.e_2, SelectPopup.OnItemSelectedListener,
    View.OnClickListener {

    /**
     * Set from the current month before any load; loadData reads it, and reading it unset throws.
     */
    private lateinit var selectedMonth: String
    private lateinit var timePicker: i.c.a.f.b
    /**
     * Zero means no status filter: loadData leaves "status" out of the request.
     */
    private var status = 0

    private lateinit var quotaPopup: QuotaPopup
    private lateinit var selectPopup: SelectPopup
    /**
     * Starts at zero and changes only on a successful response.
     */
    private var totalCount = 0
    private val tabTitles = listOf("全部", "交易成功", "交易失败", "结算成功", "结算失败")
    /**
     * Pages are 1-based.
     */
    private var pageIndex = 1
    private lateinit var adapter: TradeListAdapter


    /**
     * initTimePicker must run before initViews. It sets selectedMonth and creates selectPopup and
     * timePicker, which the click handlers use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_account_book)
        setStatusBarColor(R.color.common_theme_color, false)
        initNavigationBar(true, "账单管理")
        initTimePicker()
        initViews()
    }

    /**
     * The date is formatted twice: "yyyy年MM月" for display and "yyyyMM" for the request, six digits
     * of year then zero-padded month.
     */
    override fun E(date: Date?, view: View?) {
        val tvTime = findViewById<TextView>(R.id.tvTime)
        tvTime.text = TimeUitl.getTime(date, "yyyy年MM月")
        selectedMonth = TimeUitl.getTime(date, "yyyyMM")
        loadData(RefreshMode.PulltoRefresh)
    }

    /**
     * The status codes are not in tab order. Index 1 ("交易成功") sends 200 and index 2 ("交易失败") sends
     * 100. Reordering tabTitles needs this mapping changed with it.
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
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).t()
    }

    override fun p(refreshLayout: f_2) {
        loadData(RefreshMode.PulltoRefresh)
    }

    override fun D(refreshLayout: f_2) {
        // With totalCount still zero, no page is requested here.
        val size = adapter.q().size
        if (size >= totalCount) {
            refreshLayout.a(true)
        } else {
            loadData(RefreshMode.LoadMore)
        }

    }

    /**
     * PulltoRefresh restarts at page 1 and LoadMore advances one page before the request is sent,
     * ten rows per page.
     */
    fun loadData(type: RefreshMode) {
        when (type) {
            RefreshMode.PulltoRefresh -> pageIndex = 1
            RefreshMode.LoadMore -> pageIndex++
            else -> {
            }
        }
        val map = HashMap<String, Any>()
        if (status != 0) {
            map["status"] = status
        }
        map["month"] = selectedMonth
        map["pageIndex"] = pageIndex
        map["pageSize"] = 10
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).v()
        val observable = TradeNetWork.getAuthApi()
            .getAccountBookList(RequestBodyBuilder.mapToRawBody(map))

        observable
            .requestWithTransformer(this, object : BaseObserver<ResponseInfo<PageDataBean>>() {
                override fun onNext(t: ResponseInfo<PageDataBean>) {
                    // Runs before the success check, so the refresh state is settled even when the
                    // result is not a success.
                    applyRefreshMode(type, true, findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    if (t.isSuccessResult) {
                        // Kept for the load-more check that compares loaded rows against this
                        // total.
                        totalCount = t.data.pageData.dataTotal
                        if (status == 100 || status == 300) {
                            findViewById<TextView>(R.id.tvTotalAmount).text = CommonUtils.formatMoneyPlain(t.data.successAmount).toString()
                            findViewById<TextView>(R.id.tvAccountNumber).text = t.data.successNo.toString()
                        } else {
                            findViewById<TextView>(R.id.tvTotalAmount).text = CommonUtils.formatMoneyPlain(t.data.successAmount).toString()
                            findViewById<TextView>(R.id.tvAccountNumber).text = t.data.successNo.toString()
                        }
                        when (type) {
                            RefreshMode.PulltoRefresh -> {
                                adapter.N(t.data.pageData.data)
                            }
                            RefreshMode.LoadMore -> adapter.d(t.data.pageData.data)
                            else -> {
                            }
                        }

                    }
                }

                override fun onError(e: Throwable) {
                    // Settles the refresh state as failed, then falls through to the base error
                    // handling.
                    applyRefreshMode(type, false, findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    super.onError(e)
                }
            })
    }


    fun initTimePicker() {
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so this is the first of February, not January.
        startDate.set(2023, 1, 1)
        selectPopup = SelectPopup(this).apply {
            setItems(tabTitles)
            setListener(this@AccountBookActivity)
        }
        // The label and selectedMonth start at the current month, so the first load has a month to
        // send.
        findViewById<TextView>(R.id.tvTime).text =
            TimeUitl.getTime(selectedDate.time, "yyyy年MM月")
        selectedMonth = TimeUitl.getTime(selectedDate.time, "yyyyMM")
        //时间选择器 ，自定义布局
        timePicker = i.c.a.b.a_2(this, this)
            .c(selectedDate)
            .h(startDate, selectedDate)
            .k(booleanArrayOf(true, true, false, false, false, false))
            .d(g.j.b.b.b(this, R.color.common_line))
            .i(g.j.b.b.b(this, R.color.common_color_FF2A2A3B))
            .j(g.j.b.b.b(this, R.color.common_color_FFA9A9B9))
            .b(16)
            .f(2.5f)
            .g(false)
            .e(com.galbevo.commonbase.R.layout.custom_time_pick_view) {
                val finTv = it.findViewById<TextView>(R.id.tv_finish)
                val cancelTv = it.findViewById<TextView>(R.id.tv_cancel)
                finTv.setOnClickListener {
                    with(timePicker) {
                        z()
                        f()
                    }
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).t()
                }
                cancelTv.setOnClickListener {
                    timePicker.f()
                }
            }
            .a()
    }

    fun initViews() {
        quotaPopup = QuotaPopup(this).apply { e0(true) }
        findViewById<LinearLayout>(R.id.rlQuota).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTime).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rlScreen).setOnClickListener(this)
        findViewById<TextView>(R.id.tvQuota).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(getContext())
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).J(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).I(this)
        adapter = TradeListAdapter()
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        adapter.S { _, _, position ->
            val item = adapter.q()[position]
            val intent = Intent(this@AccountBookActivity, TradeDetailActivity::class.java)
            intent.putExtra("id", item.id)
            // Needs createTime to be at least six characters long; a shorter value makes substring
            // throw.
            intent.putExtra("time", item.createTime.toString().substring(0, 6))
            startActivity(intent)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).t()
        // Resets the arrow that onClick turns to 180 degrees when the popup opens.
        quotaPopup.i0(object : s.a.c.i_2() {
            override fun onDismiss() {
                findViewById<ImageView>(R.id.ivDetailIcon).rotation = 0f
            }
        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlQuota -> {
                quotaPopup.n0(findViewById<LinearLayout>(R.id.rlQuota))
                findViewById<ImageView>(R.id.ivDetailIcon).rotation = 180f
            }
            R.id.tvTime -> timePicker.t()
            R.id.rlScreen -> selectPopup.m0()
            R.id.tvQuota -> i.b.a.a.e.a_2.c().a("/trade/quotaRate").A()

        }
    }

    //刷新界面
    @j_2(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(holder: PositionHolder) {
        // Only position 0 reloads, and the reload starts again from page 1.
        if (holder.position == 0) {
            loadData(RefreshMode.PulltoRefresh)
        }
    }


}
