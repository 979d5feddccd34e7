/*
 * Shows the entry records for one chosen day and lets the user change the day, open a record, or
 * view the entry rules popup. onCreate builds the date picker first, which sets the time label and
 * mSelectTimeParam to today. Only then does initView wire up the list and run the first load, so
 * loadRecords always has a day to send. Confirming in the picker reaches onTimeSelect through
 * returnData, which updates mSelectTimeParam, and then reloads the list. Every view lookup here
 * goes through findCachedViewById, which keeps found views in viewCache.
 */
package com.galbevo.melrevan.ui.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.base.BaseActivity;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import app.popup.MergeAccountPopup;
import app.ui.entry.adapter.EntryRecordAdapter;
import app.util.DateUtils;
import io.reactivex.Observable;

/**
 * 合并入账记录
 */
public final class MergeAccountDYActivity extends BaseActivity implements OnTimeSelectListener {

    private TimePickerView mTimePicker;
    private EntryRecordAdapter mAdapter;
    /**
     * Day sent to the server as compact yyyyMMdd text; initTimePicker sets it to today and
     * onTimeSelect replaces it.
     */
    private String mSelectTimeParam;
    private MergeAccountPopup mergeAccountPopup;
    /**
     * Created lazily on the first findCachedViewById call.
     */
    private HashMap<Integer, View> viewCache;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_ratio_list);
        setStatusBarColor(R.color.bg_main, true);
        initNavigationBar(true, "入账记录");
        MobclickAgent.onEvent(this, "HomeIconClick", "合并入账记录");
        // Must run before initView, because initView's first loadRecords reads mSelectTimeParam
        // and its label click shows mTimePicker, and both are set here.
        initTimePicker();
        initView();
    }

    /**
     * Requests page 1 with a page size of 150 for the selected day, so at most the first 150
     * records appear. A successful reply replaces the whole adapter list, while an unsuccessful
     * one leaves the previous list on screen.
     */
    private void loadRecords() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", 1);
        params.put("pageSize", 150);
        params.put("yyyyMMdd", mSelectTimeParam);
        Observable<ResponseInfo<PagingBean<EntryRecordBean>>> call = ApiClient.getApiService().querySettleEntry(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(call, this, new BaseObserver<ResponseInfo<PagingBean<EntryRecordBean>>>(this) {
            @Override
            public void onNext(ResponseInfo<PagingBean<EntryRecordBean>> t) {
                if (t.isSuccessResult()) {
                    mAdapter.setNewInstance(t.getData().getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Error handling is left to BaseObserver, and the list keeps its old contents.
                super.onError(e);
            }
        });
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        ((TextView) findCachedViewById(R.id.tvTime)).setText(DateUtils.format2(date, "yyyy年MM月dd日"));
        // The same day is formatted twice: once as display text for the label and once as the
        // compact value that later loadRecords calls send.
        mSelectTimeParam = DateUtils.format2(date, "yyyyMMdd");
    }

    void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month argument 1 means the second month; this is
        // the earliest day the picker allows.
        startDate.set(2024, 1, 1);
        ((TextView) findCachedViewById(R.id.tvTime)).setText(DateUtils.format2(selectedDate.getTime(), "yyyy年MM月dd日"));
        mSelectTimeParam = DateUtils.format2(selectedDate.getTime(), "yyyyMMdd");
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, this);
        // The range runs from startDate up to today, so future days cannot be picked. The type
        // array shows only the year, month and day columns, and tapping outside does not close the
        // picker.
        mTimePicker = timePickerBuilder.setDate(selectedDate)
                .setRangDate(startDate, selectedDate).setType(new boolean[]{true, true, true, false, false, false}).setDividerColor(ContextCompat.getColor(this, R.color.gray2))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.gold))
                .setTextColorOut(ContextCompat.getColor(this, R.color.dark))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.5f)
                .setOutSideCancelable(false)
                .setLayoutRes(R.layout.pickerview_bed_used_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tvConfirm);
                        final TextView tvCancel = v.findViewById(R.id.tvCancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheel's date to onTimeSelect, which updates
                                // mSelectTimeParam. It has to run before loadRecords, or the
                                // previous day would be queried.
                                mTimePicker.returnData();
                                mTimePicker.dismiss();
                                loadRecords();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker without calling returnData, so the
                                // label and the queried day stay unchanged.
                                mTimePicker.dismiss();
                            }
                        });
                    }
                }).build();
    }

    void initView() {
        RecyclerView rvList = (RecyclerView) findCachedViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EntryRecordAdapter();
        rvList.setAdapter(mAdapter);
        // This first load uses today's value, which initTimePicker set.
        loadRecords();
        findCachedViewById(R.id.tvTime).setOnClickListener(v -> mTimePicker.show());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes the adapter's current data, which is the list from the last
                // successful load.
                EntryRecordBean bean = (EntryRecordBean) mAdapter.getData().get(position);
                Intent intent = new Intent(MergeAccountDYActivity.this, RecordInfoActivity.class);
                intent.putExtra("id", bean.getDrawOrderNo());
                // The record's draw order number goes under the id key, and its createTime under
                // the yyyyMMdd key.
                intent.putExtra("yyyyMMdd", bean.getCreateTime());
                startActivity(intent);
            }
        });

        TextView toolbarTvTitleRight = findViewById(R.id.tv_title_right);
        toolbarTvTitleRight.setVisibility(View.VISIBLE);
        toolbarTvTitleRight.setText(" 入账规则");
        toolbarTvTitleRight.setTextColor(ContextCompat.getColor(this, R.color.brand_main_blue));
        toolbarTvTitleRight.setOnClickListener(v -> {
            // Any open popup is closed before a new one replaces the reference, so repeated taps
            // leave at most one of these popups showing.
            if (mergeAccountPopup != null && mergeAccountPopup.isShowing()) {
                mergeAccountPopup.dismiss();
            }
            mergeAccountPopup = new MergeAccountPopup(MergeAccountDYActivity.this);
            mergeAccountPopup.loadData();
            mergeAccountPopup.showPopupWindow();
        });
    }

    // 缓存已查找过的 View
    public View findCachedViewById(int id) {
        // Results are cached by id. A null result is stored but reads back as null, so a missing
        // view is searched for again on every call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
