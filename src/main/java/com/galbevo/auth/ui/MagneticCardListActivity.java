package com.galbevo.auth.ui;

import com.galbevo.auth.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.api.ApiServiceHolder;
import app.auth.di.RefreshModeMap;
import app.auth.ui.adapter.BankCardAdapter;
import app.base.BaseActivity;
import app.base.RefreshMode;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;

import com.galbevo.auth.entity.BankInfo;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Paged list of magnetic cards with pull-to-refresh and load-more. Each request asks for 10 items.
 */
public final class MagneticCardListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    public BankCardAdapter adapter;
    public int dataTotal;
    public HashMap _$_findViewCache;
    /**
     * One-based. It is reset to 1 on refresh and incremented before each load-more request.
     */
    public int pageIndex = 1;

    public final void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvList");
        getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).setOnLoadMoreListener(this);
        this.adapter = new BankCardAdapter();
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvList");
        BankCardAdapter bankCardAdapter = this.adapter;
        if (bankCardAdapter != null) {
            recyclerView2.setAdapter(bankCardAdapter);
            ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).autoRefresh();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    public final void loadData(final RefreshMode refreshMode) {
        Intrinsics.checkNotNullParameter(refreshMode, "type");
        // The first mapping gives 1 to restart at page 1 or 2 to advance a page. Any other value
        // keeps pageIndex unchanged.
        final int modeIndex = RefreshModeMap.$EnumSwitchMapping$0[refreshMode.ordinal()];
        if (modeIndex == 1) {
            this.pageIndex = 1;
        } else if (modeIndex == 2) {
            this.pageIndex++;
        }
        final int requestPage = this.pageIndex;
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageIndex", Integer.valueOf(this.pageIndex));
        // Example: after a refresh and three load-mores, pageIndex is 4.
        hashMap.put("pageSize", 10);
        Observable request = ApiServiceHolder.getApiService().findTransCards(RequestBodyBuilder.buildRequestBody(hashMap));
        Intrinsics.checkNotNullExpressionValue(request, "AuthNetWork.getAuthApi()…elp.mapToRawBody(params))");
        RequestKt.requestWithTransformer(request, this, new BaseObserver<ResponseInfo<PagingBean<BankInfo>>>() {
            @Override
            public void onNext(ResponseInfo<PagingBean<BankInfo>> responseInfo) {
                Intrinsics.checkNotNullParameter(responseInfo, "t");
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) MagneticCardListActivity.this._$_findCachedViewById(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(smartRefreshLayout, "refreshLayout");
                // applyRefreshMode runs before the success check, so it also runs for unsuccessful
                // responses.
                MagneticCardListActivity.this.applyRefreshMode(refreshMode, true, smartRefreshLayout);
                if (!responseInfo.isSuccessResult() && modeIndex == 2 && MagneticCardListActivity.this.pageIndex == requestPage) {
                    MagneticCardListActivity.this.pageIndex--;
                }
                if (responseInfo.isSuccessResult()) {
                    Object data = responseInfo.getData();
                    Intrinsics.checkNotNullExpressionValue(data, "t.data");
                    // D compares the loaded count with this total to decide whether more pages
                    // exist.
                    MagneticCardListActivity.setDataTotal(MagneticCardListActivity.this, ((PagingBean) data).getDataTotal());
                    Object data2 = responseInfo.getData();
                    Intrinsics.checkNotNullExpressionValue(data2, "t.data");
                    // The empty view depends only on the server total being 0, not on the size of
                    // this page.
                    if (((PagingBean) data2).getDataTotal() == 0) {
                        LinearLayout llEmpty = (LinearLayout) MagneticCardListActivity.this._$_findCachedViewById(R.id.llEmpty);
                        Intrinsics.checkNotNullExpressionValue(llEmpty, "llEmpty");
                        llEmpty.setVisibility(View.VISIBLE);
                    } else {
                        LinearLayout llEmpty = (LinearLayout) MagneticCardListActivity.this._$_findCachedViewById(R.id.llEmpty);
                        Intrinsics.checkNotNullExpressionValue(llEmpty, "llEmpty");
                        llEmpty.setVisibility(View.GONE);
                    }
                    // The second mapping gives 1 to pass the page to setNewList and 2 to pass it
                    // to d. Any other mode leaves the list unchanged.
                    int resultModeIndex = RefreshModeMap.$EnumSwitchMapping$1[refreshMode.ordinal()];
                    if (resultModeIndex == 1) {
                        BankCardAdapter adapter = MagneticCardListActivity.getAdapter(MagneticCardListActivity.this);
                        Object data3 = responseInfo.getData();
                        Intrinsics.checkNotNullExpressionValue(data3, "t.data");
                        adapter.setList(((PagingBean) data3).getData());
                    } else if (resultModeIndex != 2) {
                    } else {
                        BankCardAdapter adapter2 = MagneticCardListActivity.getAdapter(MagneticCardListActivity.this);
                        Object data4 = responseInfo.getData();
                        Intrinsics.checkNotNullExpressionValue(data4, "t.data");
                        List<BankInfo> data5 = ((PagingBean) data4).getData();
                        Intrinsics.checkNotNullExpressionValue(data5, "t.data.data");
                        adapter2.addData(data5);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) MagneticCardListActivity.this._$_findCachedViewById(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(smartRefreshLayout, "refreshLayout");
                // Passes false so the layout is finished as a failure, before the base error
                // handling runs.
                MagneticCardListActivity.this.applyRefreshMode(refreshMode, false, smartRefreshLayout);
                if (modeIndex == 2 && MagneticCardListActivity.this.pageIndex == requestPage) {
                    MagneticCardListActivity.this.pageIndex--;
                }
                super.onError(e);
            }
        });
    }

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        int id = view.getId();
        if (id == R.id.rlAuth || id == R.id.AddCard) {
            // Both entries open the auth screen. Request code 100 links its result to
            // onActivityResult.
            startActivityForResult(new Intent(this, MagneticCardAuthActivity.class), 100);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_magnetic_card_list);
        setStatusBarColor(R.color.common_color_FFF7F3F3, true);
        initNavigationBar(true, "");
        initRecyclerView();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        loadData(RefreshMode.PulltoRefresh);
    }

    /**
     * Lazy id-to-view cache. Null lookups are not treated as hits and are looked up again.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View findViewById = findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), findViewById);
            return findViewById;
        }
        return view;
    }

    public static final BankCardAdapter getAdapter(MagneticCardListActivity magneticCardListActivity) {
        BankCardAdapter bankCardAdapter = magneticCardListActivity.adapter;
        if (bankCardAdapter != null) {
            return bankCardAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    public static final void setDataTotal(MagneticCardListActivity magneticCardListActivity, int total) {
        magneticCardListActivity.dataTotal = total;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        BankCardAdapter bankCardAdapter = this.adapter;
        if (bankCardAdapter != null) {
            // No request is made once the adapter holds at least dataTotal items. For example, 20
            // items with dataTotal 20 stops here. Before any success, dataTotal is 0, so this
            // branch is taken.
            if (bankCardAdapter.getData().size() >= this.dataTotal) {
                refreshLayout.setNoMoreData(true);
            } else {
                loadData(RefreshMode.LoadMore);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, so only a successful return from request 100 reaches the
        // refresh layout call.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ((SmartRefreshLayout) _$_findCachedViewById(R.id.refreshLayout)).autoRefresh();
        }
    }
}
