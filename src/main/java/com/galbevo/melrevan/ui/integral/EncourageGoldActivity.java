/*
 * Shows a paged list of encouragement-gold records under today's and all-time amounts, and lets
 * the user claim a single row. The refresh layout drives all loading. autoRefresh in initView
 * fires onRefresh, which calls loadData for page 1. Reaching the list end fires onLoadMore, which
 * asks for the next page only while the adapter holds fewer rows than total. loadData shares
 * pageIndex and total with the response observer: pageIndex moves before each request and is
 * stepped back when a load-more fails. A tap on a row's tvConfirm goes to receiveGold, which posts
 * a claim and redraws that row on success.
 */
package com.galbevo.melrevan.ui.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.EncourageGoldBean;
import com.galbevo.melrevan.entity.MsgPageBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.EncourageGoldAdapter;
import app.base.BaseActivity;
import app.base.RefreshMode;
import app.common.holder.DataHolder;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import app.util.CommonUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class EncourageGoldActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Maps view ids to views, filled one lookup at a time by findView. It stays null until the
     * first lookup.
     */
    public HashMap viewCache;
/**
 * Record count from the last successful refresh, compared with the adapter size in onLoadMore.
 * Before any refresh succeeds it is 0, so a load-more at that point finishes at once with no
 * request, because 0 >= 0.
 */
public int total;

    /**
     * 1-based number of the last page requested. A refresh sets it to 1. A load-more raises it
     * before the request and lowers it again on failure: after pages 1 and 2 it is 2, and a failed
     * page-3 request takes it from 3 back to 2.
     */
    public int pageIndex = 1;
    /**
     * Holds the adapter, built by GoldAdapterFactory.INSTANCE on the first getValue and reused by
     * every later call.
     */
    public final kotlin.Lazy adapter = kotlin.LazyKt.lazy(GoldAdapterFactory.INSTANCE);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encourage_gold);
        initNavigationBar(true, "我的鼓励金");
        // Must follow setContentView, because findView looks views up in the inflated layout.
        initView();
    }

/**
 * Returns the single lazily built adapter. Every list read and write in this class goes through
 * it.
 */
public final EncourageGoldAdapter getAdapter() {
    return (EncourageGoldAdapter) adapter.getValue();
}

    @Override public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        loadData(RefreshMode.PulltoRefresh);
    }

    /**
     * Load-more callback. When the adapter already holds total rows, it calls finishLoadMore(true) on the
     * layout and makes no request. Otherwise it asks for the next page.
     */
    @Override public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // With total 23 and 20 rows held, 20 < 23, so page 3 is requested. Once it adds 3 rows, 23
        // >= 23 and the next load-more only finishes.
        if (getAdapter().getData().size() >= total) {
            refreshLayout.finishLoadMore(true);
        } else {
            loadData(RefreshMode.LoadMore);
        }
    }

/**
 * Sets pageIndex by mode, then requests that page at a fixed size of 10. Any mode other than the
 * two handled leaves pageIndex unchanged. The response goes to the observer below, which reads
 * mode from this call.
 */
public final void loadData(RefreshMode mode) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        switch (mode) {
            case PulltoRefresh:
                pageIndex = 1;
                break;
            case LoadMore:
                pageIndex++;
                break;
            default:
                break;
        }
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", 10);
        Observable<ResponseInfo<MsgPageBean<EncourageGoldBean>>> observable = ApiClient.getApiService().getEncourageRecord(RequestBodyBuilder.buildRequestBody(paramsMap));
        Intrinsics.checkNotNullExpressionValue(observable, "NewPayWork.getNewPayapi(….mapToRawBody(paramsMap))");
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<MsgPageBean<EncourageGoldBean>>>() {
           @Override public void onNext(ResponseInfo<MsgPageBean<EncourageGoldBean>> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
                // Runs for every response, even one whose result is not a success. The true flag
                // marks that a response arrived.
                applyRefreshMode(mode, true, refreshLayout);
               // Steps back so that the next load-more asks for the same page again instead of
               // skipping it.
               if (!t.isSuccessResult() && mode == RefreshMode.LoadMore) {
                   pageIndex--;
               }
               if (t.isSuccessResult()) {
                   switch (mode) {
                       case PulltoRefresh:
                           // Only a refresh rewrites the two header amounts. A load-more leaves
                           // them as the last refresh set them.
                           TextView todayEncourageAmount = (TextView) findView(R.id.todayEncourageAmount);
                           Intrinsics.checkNotNullExpressionValue(todayEncourageAmount, "todayEncourageAmount");
                           MsgPageBean<EncourageGoldBean> data = t.getData();
                           Intrinsics.checkNotNullExpressionValue(data, "t.data");
                           todayEncourageAmount.setText(CommonUtils.formatMoney(data.getTodayEncourageAmount()));
                           TextView allEncourageAmount = (TextView) findView(R.id.allEncourageAmount);
                           Intrinsics.checkNotNullExpressionValue(allEncourageAmount, "allEncourageAmount");
                           MsgPageBean<EncourageGoldBean> data1 = t.getData();
                           Intrinsics.checkNotNullExpressionValue(data1, "t.data");
                           allEncourageAmount.setText(CommonUtils.formatMoney(data1.getAllEncourageAmount()));
                           EncourageGoldAdapter adapter = getAdapter();
                           MsgPageBean<EncourageGoldBean> data2 = t.getData();
                           Intrinsics.checkNotNullExpressionValue(data2, "t.data");
                           PagingBean<EncourageGoldBean> pageData = data2.getPageData();
                           Intrinsics.checkNotNullExpressionValue(pageData, "t.data.pageData");
                           // total is updated only on refresh, so onLoadMore compares against the
                           // count from page 1's response.
                           total = pageData.getDataTotal();
                           // Replaces the whole list with the first page, which drops rows from
                           // earlier pages.
                           adapter.setNewInstance(pageData.getData());
                           break;
                       case LoadMore:
                           EncourageGoldAdapter adapter2 = getAdapter();
                           MsgPageBean<EncourageGoldBean> data3 = t.getData();
                           Intrinsics.checkNotNullExpressionValue(data3, "t.data");
                           PagingBean<EncourageGoldBean> pageData2 = data3.getPageData();
                           Intrinsics.checkNotNullExpressionValue(pageData2, "t.data.pageData");
                           List<EncourageGoldBean> data4 = pageData2.getData();
                           Intrinsics.checkNotNullExpressionValue(data4, "t.data.pageData.data");
                           // Appends the new page after the rows already held, so the row count
                           // grows by at most 10 per call.
                           adapter2.addData(data4);
                           break;
                   }
               }
            }

           // A transport failure finishes the refresh or load-more with false and undoes the page
           // advance before the base error handling runs.
           @Override public void onError(Throwable e) {
               Intrinsics.checkNotNullParameter(e, "e");
               SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
               Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
               applyRefreshMode(mode, false, refreshLayout);
               if (mode == RefreshMode.LoadMore) {
                   pageIndex--;
               }
               super.onError(e);
           }
        });
    }

/**
 * loadData is called only from the refresh and load-more callbacks. The first page therefore loads
 * only after the layout has been given this activity as listener and autoRefresh() has run.
 */
public final void initView() {
        RecyclerView rvList = (RecyclerView) findView(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(rvList, "rvList");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView rvList2 = (RecyclerView) findView(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(rvList2, "rvList");
        rvList2.setAdapter(getAdapter());
        ((SmartRefreshLayout) findView(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) findView(R.id.refreshLayout)).setOnLoadMoreListener(this);
        ((SmartRefreshLayout) findView(R.id.refreshLayout)).autoRefresh();
        // Registers tvConfirm so that a tap on it inside a row reaches the child-click listener
        // with that row's adapter position.
        getAdapter().addChildClickViewIds(R.id.tvConfirm);
        getAdapter().setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override public final void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                Intrinsics.checkNotNullParameter(adapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                receiveGold(position);
            }
        });
    }

    /**
     * Claims the gold of one row. On a successful result it calls setGate(true) on that row,
     * redraws only that row and hands a DataHolder with code 5 to EventBus.
     */
    public final void receiveGold(final int position) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // position is read from the current adapter list when the claim is made. The response
        // updates that same record wherever it now sits. Out-of-range positions throw.
        final EncourageGoldBean item = getAdapter().getData().get(position);
        // The claim request carries only this record's id.
        paramsMap.put("encourageRecordId", item.getEncourageRecordId());
        Observable<ResponseInfo> observable = ApiClient.getApiService().receiveEncourage(RequestBodyBuilder.buildRequestBody(paramsMap));
        Intrinsics.checkNotNullExpressionValue(observable, "NewPayWork.getNewPayapi(….mapToRawBody(paramsMap))");
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo>() {
            @Override
            public void onNext(ResponseInfo t) {
                Intrinsics.checkNotNullParameter(t, "t");
                if (t.isSuccessResult()) {
                    item.setGate(true);
                    // Finds the row again, because a refresh may have replaced the list while the
                    // claim was in flight. If no equal item remains, indexOf gives -1 and no row
                    // is redrawn, but the event below is still posted.
                    int index = getAdapter().getData().indexOf(item);
                    if (index >= 0) {
                        getAdapter().notifyItemChanged(index);
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DataHolder(5));
                }
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                // A failed claim leaves the row and its gate flag unchanged.
                super.onError(e);
            }
        });
    }

    // Looks up a view by id, caching the result
    public View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // The int id is boxed as the map key. A null from findViewById is stored too, but a stored
        // null reads as a miss, so such an id is looked up again on every call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
