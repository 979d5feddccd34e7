/*
 * Shows a paged list of points records, filtered by three tabs (all, income, expense) that map to
 * the type value sent with each request. The "tab" intent extra sets both the selected tab and
 * type before autoRefresh fires the first onRefresh. Selecting another tab sets type and reloads
 * from page 1. Load-more asks for the next page while the adapter holds fewer rows than dataTotal.
 * pageIndex, type and dataTotal are shared by the callbacks and the response observer, and
 * pageIndex is stepped back when a load-more fails.
 */
package com.galbevo.melrevan.ui.integral;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.HomeTabBean;
import com.galbevo.melrevan.entity.IntegralDetailBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.IntegralDetailAdapter;
import app.base.BaseActivity;
import app.base.RefreshMode;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import app.image.upload.RequestKt;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

public final class IntegralListActivity extends BaseActivity implements OnTabSelectListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Maps view ids to views, filled one lookup at a time by findView. It stays null until the
     * first lookup.
     */
    public HashMap viewCache;
/**
 * Record filter sent with every page request. It is "" for all, "100" for the second tab and "200"
 * for the third, as set in initView and onTabSelect.
 */
public String type;

    /**
     * 1-based number of the last page requested. It is set to 1 on refresh, raised before a
     * load-more and lowered if that load-more fails.
     */
    public int pageIndex;

/**
 * Total record count for the current filter. Unlike the encouragement screen, it is refreshed from
 * every successful response, load-more included.
 */
public int dataTotal;

    /**
     * Tab entries whose positions 0, 1 and 2 match the cases in onTabSelect.
     */
    public final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    public final kotlin.Lazy adapter = kotlin.LazyKt.lazy(IntegralAdapterFactory.INSTANCE);
    {
        type = "";
        pageIndex = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_list);
        initNavigationBar(true, "积分明细");
        setStatusBarColor(R.color.mine_main_blue, false);
        initView();
    }

    @Override public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        loadData(RefreshMode.PulltoRefresh);
    }

public final void loadData(RefreshMode refreshMode) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        switch (refreshMode) {
            case PulltoRefresh:
                pageIndex = 1;
                break;
            case LoadMore:
                pageIndex++;
                break;
            default:
                break;
        }
        // Because type is sent with every page, each load-more stays within the filter chosen at
        // the last refresh.
        paramsMap.put("type", type);
        paramsMap.put("pageIndex", pageIndex);
        paramsMap.put("pageSize", 10);
        Observable<ResponseInfo<PagingBean<IntegralDetailBean>>> observable = ApiClient.getApiService().queryIntegralRecord(RequestBodyBuilder.buildRequestBody(paramsMap));
        Intrinsics.checkNotNullExpressionValue(observable, "NewPayWork.getNewPayapi(….mapToRawBody(paramsMap))");
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<PagingBean<IntegralDetailBean>>>() {
           @Override public void onNext(ResponseInfo<PagingBean<IntegralDetailBean>> t) {
                Intrinsics.checkNotNullParameter(t, "t");
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
                // Runs for every response, even one whose result is not a success. The true flag
                // marks that a response arrived.
                applyRefreshMode(refreshMode, true, refreshLayout);
               if (t.isSuccessResult()) {
                   PagingBean<IntegralDetailBean> data = t.getData();
                   Intrinsics.checkNotNullExpressionValue(data, "t.data");
                   // Taken from every successful page, so onLoadMore always compares against the
                   // latest count the server reported.
                   dataTotal = data.getDataTotal();
                   switch (refreshMode) {
                       case PulltoRefresh:
                           {
                               IntegralDetailAdapter adapter = getAdapter();
                               PagingBean<IntegralDetailBean> data2 = t.getData();
                               Intrinsics.checkNotNullExpressionValue(data2, "t.data");
                               adapter.setNewInstance(data2.getData());
                               ((SmartRefreshLayout) findView(R.id.refreshLayout)).resetNoMoreData();
                           }
                           break;
                       case LoadMore:
                           {
                               IntegralDetailAdapter adapter2 = getAdapter();
                               PagingBean<IntegralDetailBean> data3 = t.getData();
                               Intrinsics.checkNotNullExpressionValue(data3, "t.data");
                               List<IntegralDetailBean> data4 = data3.getData();
                               Intrinsics.checkNotNullExpressionValue(data4, "t.data.data");
                               adapter2.addData(data4);
                           }
                           break;
                   }
               } else if (refreshMode == RefreshMode.LoadMore) {
                   // Steps back so that the next load-more retries the same page.
                   pageIndex--;
               }
            }

           @Override public void onError(Throwable e) {
               Intrinsics.checkNotNullParameter(e, "e");
               // Undoes the page advance. Its order relative to applyRefreshMode does not affect
               // pageIndex.
               if (refreshMode == RefreshMode.LoadMore) {
                   pageIndex--;
               }
               SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
               Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
               applyRefreshMode(refreshMode, false, refreshLayout);
               super.onError(e);
           }
        });
    }

public final void initView() {
        tabs.add(new HomeTabBean("全部"));
        tabs.add(new HomeTabBean("收入"));
        tabs.add(new HomeTabBean("支出"));
        ((CommonTabLayout) findView(R.id.tabIntegral)).setTabData(tabs);
        ((CommonTabLayout) findView(R.id.tabIntegral)).setOnTabSelectListener(this);
        CommonTabLayout tabIntegral = (CommonTabLayout) findView(R.id.tabIntegral);
        Intrinsics.checkNotNullExpressionValue(tabIntegral, "tabIntegral");
        tabIntegral.setCurrentTab(getIntent().getIntExtra("tab", 0));
        RecyclerView rvList = (RecyclerView) findView(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(rvList, "rvList");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView rvList2 = (RecyclerView) findView(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(rvList2, "rvList");
        rvList2.setAdapter(getAdapter());
        // Tab index to record type filter: all, income, expense
        switch (getIntent().getIntExtra("tab", 0)) {
            case 0:
                type = "";
                break;
            case 1:
                type = "100";
                break;
            case 2:
                type = "200";
                break;
        }
        ((SmartRefreshLayout) findView(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) findView(R.id.refreshLayout)).setOnLoadMoreListener(this);
        ((SmartRefreshLayout) findView(R.id.refreshLayout)).autoRefresh();
    }

    @Override
    public void onTabReselect(int i) {
    }

    @Override
    public void onTabSelect(int position) {
        // Each case sets type before loadData reads it, then reloads from page 1. Positions
        // outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                type = "";
                loadData(RefreshMode.PulltoRefresh);
                break;
            case 1:
                type = "100";
                loadData(RefreshMode.PulltoRefresh);
                break;
            case 2:
                type = "200";
                loadData(RefreshMode.PulltoRefresh);
                break;
        }
    }

    @Override public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // With dataTotal 15 and 10 rows held, 10 < 15, so page 2 is requested. Once it adds 5
        // rows, 15 >= 15 and the next load-more only finishes.
        if (getAdapter().getData().size() >= dataTotal) {
            refreshLayout.finishLoadMore(true);
        } else {
            loadData(RefreshMode.LoadMore);
        }
    }

/**
 * Returns the single lazily built adapter, made by IntegralAdapterFactory.INSTANCE on first use.
 */
public final IntegralDetailAdapter getAdapter() {
    return (IntegralDetailAdapter) adapter.getValue();
}

    // Looks up a view by id, caching the result
    public View findView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // The int id is boxed as the map key. A stored null reads as a miss, so an id that finds
        // no view is looked up again on every call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
