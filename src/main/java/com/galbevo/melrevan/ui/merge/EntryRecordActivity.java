/*
 * Shows a paged list of settlement entry records for one chosen month, fetched 10 at a time
 * through querySettleEntry. The month starts as the current one and is changed through a
 * year-and-month picker. pageIndex, totalCount and mSelectTimeParam are shared state that the
 * refresh, load-more and picker callbacks read or write before loadPage builds each request.
 * Pull-to-refresh resets to page 1 and replaces the adapter data, while load-more appends the next
 * page until the adapter holds totalCount items. Tapping a record opens RecordInfoActivity with
 * that record's draw order number.
 */
package com.galbevo.melrevan.ui.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.NoDataLayoutAdapter;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.base.RefreshMode;
import app.util.DateUtils;
import app.util.DimenUtils;
import app.image.upload.RequestKt;
import app.network.ApiClient;
import app.ui.entry.adapter.EntryRecordAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.EntryRecordBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import io.reactivex.Observable;

public final class EntryRecordActivity extends BaseActivity implements OnTimeSelectListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Built once in initTimePicker. onClick and the picker's own buttons use it, so they rely on
     * onCreate having run initTimePicker.
     */
    public TimePickerView mTimePicker;
    /**
     * Sent as the "month" request field in yyyyMM form: a four-digit year followed by a two-digit
     * month.
     */
    public String mSelectTimeParam;
    public EntryRecordAdapter mAdapter;
    /**
     * 1-based page number sent with each request. Only PulltoRefresh (back to 1) and LoadMore
     * (plus one, taken back if that request fails) change it.
     */
    public int pageIndex = 1;
    /**
     * Total record count from the last successful response, which onLoadMore compares with the
     * adapter size to decide whether another page exists. It stays 0 until the first response
     * arrives.
     */
    public int totalCount;
    /**
     * Maps view ids to views and is filled lazily by findViewCache.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_record);
        setTransparentStatusBar(false);
        initNavigationBar(true, "入账记录");
        // Sizes the vState spacer to the status bar height so the layout leaves room for the
        // status bar.
        int mStatusBarHeight = DimenUtils.getStatusBarHeight();
        View vState = findViewCache(R.id.vState);
        vState.getLayoutParams().height = mStatusBarHeight;
        initRecyclerView();
        initTimePicker();
    }

    public final void initRecyclerView() {
        RecyclerView rvList = (RecyclerView) findViewCache(R.id.rvList);
        getContext();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewCache(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        EntryRecordAdapter entryRecordAdapter = new EntryRecordAdapter();
        this.mAdapter = entryRecordAdapter;
        ((RecyclerView) findViewCache(R.id.rvList)).setAdapter(entryRecordAdapter);
        // Opens the detail page of the tapped record
        this.mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes the adapter's data list, and loadPage only ever puts
                // EntryRecordBean items there, so the cast holds.
                EntryRecordBean bean = (EntryRecordBean) EntryRecordActivity.this.mAdapter.getData().get(position);
                Intent intent = new Intent(EntryRecordActivity.this, RecordInfoActivity.class);
                intent.putExtra("id", bean.getDrawOrderNo());
                EntryRecordActivity.this.startActivity(intent);
            }
        });
        ((SmartRefreshLayout) findViewCache(R.id.refreshLayout)).autoRefresh();
    }

    public final void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Earliest selectable month. Despite its name, it is the start of the range given to
        // setRangDate, with today as the end, so future months cannot be picked.
        endDate.set(2022, 5, 1);
        TextView tvTime = (TextView) findViewCache(R.id.tvTime);
        // Shows and stores the current month so the first request asks for it before the user
        // picks anything.
        tvTime.setText(DateUtils.format2(selectedDate.getTime(), "yyyy年MM月"));
        String time = DateUtils.format2(selectedDate.getTime(), "yyyyMM");
        this.mSelectTimeParam = time;
        TimePickerBuilder builder = new TimePickerBuilder(this, this);
        builder.setDate(selectedDate);
        builder.setRangDate(endDate, selectedDate);
        // Only the first two picker columns, year and month, are shown; the day and time columns
        // are hidden.
        builder.setType(new boolean[]{true, true, false, false, false, false});
        builder.setDividerColor(ContextCompat.getColor(this, R.color.mine_picker_divider));
        builder.setTextColorCenter(ContextCompat.getColor(this, R.color.mine_picker_center));
        builder.setTextColorOut(ContextCompat.getColor(this, R.color.mine_text_gray));
        builder.setContentTextSize(16);
        builder.setLineSpacingMultiplier(2.5f);
        // Tapping outside does not close the picker, so only the custom buttons below dismiss it.
        builder.setOutSideCancelable(false);
        // Custom month picker layout with its own confirm and cancel buttons
        builder.setLayoutRes(R.layout.pickerview_month, new CustomListener() {
            @Override
            public final void customLayout(View customTimeLayout) {
                TextView year = (TextView) customTimeLayout.findViewById(R.id.tvComplete);
                TextView cancel = (TextView) customTimeLayout.findViewById(R.id.tvCancel);
                year.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // returnData hands the chosen date to onTimeSelect, which updates the
                        // label and mSelectTimeParam. autoRefresh then reloads from page 1 with
                        // that month.
                        EntryRecordActivity.this.mTimePicker.returnData();
                        EntryRecordActivity.this.mTimePicker.dismiss();
                        ((SmartRefreshLayout) EntryRecordActivity.this.findViewCache(R.id.refreshLayout)).autoRefresh();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        EntryRecordActivity.this.mTimePicker.dismiss();
                    }
                });
            }
        });
        this.mTimePicker = builder.build();
    }

    public final void onClick(View v) {
        // Only the ivTimePick view opens the picker; other ids are ignored.
        if (v.getId() == R.id.ivTimePick) {
            this.mTimePicker.show();
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        ((TextView) findViewCache(R.id.tvTime)).setText(DateUtils.format2(date, "yyyy年MM月"));
        String time = DateUtils.format2(date, "yyyyMM");
        this.mSelectTimeParam = time;
        // NoPullToRefresh matches no case in loadPage's switch, so pageIndex is left as it is.
        loadPage(RefreshMode.NoPullToRefresh);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadPage(RefreshMode.PulltoRefresh);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Finishes without a request once every record is loaded. For example, with totalCount 25
        // and 20 items shown, page 3 is requested; once the list reaches 25, the next load-more
        // just finishes. Before any response totalCount is 0, so this branch is taken.
        if (this.mAdapter.getData().size() >= this.totalCount) {
            refreshLayout.finishLoadMore(true);
        } else {
            loadPage(RefreshMode.LoadMore);
        }
    }

    /**
     * Sets pageIndex by mode before the request so the parameters carry the page being fetched.
     * The callbacks capture type to know how to apply the result or undo the page step.
     */
    public final void loadPage(RefreshMode type) {
        switch (type) {
            case PulltoRefresh:
                this.pageIndex = 1;
                break;
            case LoadMore:
                this.pageIndex++;
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("month", this.mSelectTimeParam);
        params.put("pageIndex", this.pageIndex);
        params.put("pageSize", 10);
        Observable<ResponseInfo<PagingBean<EntryRecordBean>>> observableQueryDeductionRecord = ApiClient.getApiService().querySettleEntry(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(observableQueryDeductionRecord, this, new BaseObserver<ResponseInfo<PagingBean<EntryRecordBean>>>() {
            @Override
            public void onNext(ResponseInfo<PagingBean<EntryRecordBean>> t) {
                RefreshMode refreshMode = type;
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) EntryRecordActivity.this.findViewCache(R.id.refreshLayout);
                // applyRefreshMode gets true here even when the response reports failure; only
                // onError passes false.
                EntryRecordActivity.this.applyRefreshMode(refreshMode, true, refreshLayout);
                // A failed load-more gives back its page number. For example, pageIndex goes from
                // 3 to 4 for the request and returns to 3, so the next attempt asks for page 4
                // again.
                if (!t.isSuccessResult() && refreshMode == RefreshMode.LoadMore) {
                    EntryRecordActivity.this.pageIndex--;
                }
                if (t.isSuccessResult()) {
                    EntryRecordActivity page = EntryRecordActivity.this;
                    PagingBean<EntryRecordBean> data = t.getData();
                    // totalCount is updated on every successful response, whatever the mode.
                    page.totalCount = data.getDataTotal();
                    switch (refreshMode) {
                        case PulltoRefresh:
                            NoDataLayoutAdapter dataAdapter = EntryRecordActivity.this.mAdapter;
                            // Page 1 replaces the whole list, dropping any pages loaded before.
                            dataAdapter.setNewInstance(t.getData().getData());
                            return;
                        case LoadMore:
                            EntryRecordAdapter adapter = EntryRecordActivity.this.mAdapter;
                            adapter.addData(t.getData().getData());
                            return;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                RefreshMode refreshMode = type;
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) EntryRecordActivity.this.findViewCache(R.id.refreshLayout);
                // Same undo as in onNext, so a network error during load-more does not skip a
                // page.
                EntryRecordActivity.this.applyRefreshMode(refreshMode, false, refreshLayout);
                if (refreshMode == RefreshMode.LoadMore) {
                    EntryRecordActivity.this.pageIndex--;
                }
                super.onError(e);
            }
        });
    }

    /**
     * Looks each id up with findViewById once and keeps the result. A null result is stored, but
     * it misses the cache on the next call, so that lookup is repeated.
     */
    public View findViewCache(int i) {
        if (this.viewCache == null) this.viewCache = new HashMap();
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
