package com.galbevo.auth.ui;

import com.galbevo.auth.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
 * Paged list of merchant cards with pull-to-refresh and load-more. Each request asks for 10 items.
 * Unlike the magnetic card list, it has no empty-state view.
 */
public final class MerchantCardListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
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
        int modeIndex = RefreshModeMap.$EnumSwitchMapping$0[refreshMode.ordinal()];
        if (modeIndex == 1) {
            this.pageIndex = 1;
        } else if (modeIndex == 2) {
            this.pageIndex++;
        }
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageIndex", Integer.valueOf(this.pageIndex));
        final int requestedPage = this.pageIndex;
        // Example: after a refresh and two load-mores, pageIndex is 3.
        hashMap.put("pageSize", 10);
        Observable request = ApiServiceHolder.getApiService().findCreditCards(RequestBodyBuilder.buildRequestBody(hashMap));
        Intrinsics.checkNotNullExpressionValue(request, "AuthNetWork.getAuthApi()…elp.mapToRawBody(params))");
        RequestKt.requestWithTransformer(request, this, new BaseObserver<ResponseInfo<PagingBean<BankInfo>>>() {
            @Override
            public void onNext(ResponseInfo<PagingBean<BankInfo>> responseInfo) {
                Intrinsics.checkNotNullParameter(responseInfo, "t");
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) MerchantCardListActivity.this._$_findCachedViewById(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(smartRefreshLayout, "refreshLayout");
                // applyRefreshMode runs before the success check, so it also runs for unsuccessful
                // responses.
                MerchantCardListActivity.this.applyRefreshMode(refreshMode, true, smartRefreshLayout);
                if (!responseInfo.isSuccessResult() && modeIndex == 2 && MerchantCardListActivity.this.pageIndex == requestedPage) {
                    MerchantCardListActivity.this.pageIndex = requestedPage - 1;
                }
                if (responseInfo.isSuccessResult()) {
                    Object data = responseInfo.getData();
                    Intrinsics.checkNotNullExpressionValue(data, "t.data");
                    // D compares the loaded count with this total to decide whether more pages
                    // exist.
                    MerchantCardListActivity.setDataTotal(MerchantCardListActivity.this, ((PagingBean) data).getDataTotal());
                    // The second mapping gives 1 to pass the page to setNewList and 2 to pass it
                    // to d. Any other mode leaves the list unchanged.
                    int resultModeIndex = RefreshModeMap.$EnumSwitchMapping$1[refreshMode.ordinal()];
                    if (resultModeIndex == 1) {
                        BankCardAdapter adapter = MerchantCardListActivity.getAdapter(MerchantCardListActivity.this);
                        Object data2 = responseInfo.getData();
                        Intrinsics.checkNotNullExpressionValue(data2, "t.data");
                        adapter.setList(((PagingBean) data2).getData());
                    } else if (resultModeIndex != 2) {
                    } else {
                        BankCardAdapter adapter2 = MerchantCardListActivity.getAdapter(MerchantCardListActivity.this);
                        Object data3 = responseInfo.getData();
                        Intrinsics.checkNotNullExpressionValue(data3, "t.data");
                        List<BankInfo> data4 = ((PagingBean) data3).getData();
                        Intrinsics.checkNotNullExpressionValue(data4, "t.data.data");
                        adapter2.addData(data4);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) MerchantCardListActivity.this._$_findCachedViewById(R.id.refreshLayout);
                Intrinsics.checkNotNullExpressionValue(smartRefreshLayout, "refreshLayout");
                // Passes false so the layout is finished as a failure, before the base error
                // handling runs.
                MerchantCardListActivity.this.applyRefreshMode(refreshMode, false, smartRefreshLayout);
                if (modeIndex == 2 && MerchantCardListActivity.this.pageIndex == requestedPage) {
                    MerchantCardListActivity.this.pageIndex = requestedPage - 1;
                }
                super.onError(e);
            }
        });
    }

    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (view.getId() == R.id.rlAuth) {
            // Request code 100 links the auth screen's result to onActivityResult.
            startActivityForResult(new Intent(this, MerchantCardAuthActivity.class), 100);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_merchant_card_list);
        setStatusBarColor(R.color.common_bg_white, true);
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

    public static final BankCardAdapter getAdapter(MerchantCardListActivity merchantCardListActivity) {
        BankCardAdapter bankCardAdapter = merchantCardListActivity.adapter;
        if (bankCardAdapter != null) {
            return bankCardAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    public static final void setDataTotal(MerchantCardListActivity merchantCardListActivity, int total) {
        merchantCardListActivity.dataTotal = total;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        BankCardAdapter bankCardAdapter = this.adapter;
        if (bankCardAdapter != null) {
            // No request is made once the adapter holds at least dataTotal items. For example, 30
            // items with dataTotal 25 stops here.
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
