/*
 * Base screen for a paged list with pull-to-refresh and load-more. onCreate inflates the shared
 * layout, wires the RecyclerView and the SmartRefreshLayout listeners to this activity, and then
 * calls initData. Subclasses implement loadData, reading pageNumber, and must assign mAdapter
 * before the first load-more and keep totalCount up to date.
 */
package com.galbevo.commonbusiness.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.base.RefreshMode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public abstract class LoadMoreActivity<T,K> extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Total number of items available; with the default 0, the first load-more finds 0 >= 0 and
     * stops at once.
     */
    public int totalCount;
    /**
     * One-based page number; onRefresh resets it to 1 and onLoadMore advances it before calling
     * loadData.
     */
    public int pageNumber = 1;

    public RecyclerView rvList;
    public SmartRefreshLayout refreshLayout;

    public BaseQuickAdapter<K, BaseViewHolder> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity_load_more);
        rvList = findViewById(R.id.rvList);

        refreshLayout = findViewById(R.id.refreshLayout);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        initData();
    }

    public abstract void initData();

    public abstract void loadData(RefreshMode mode);

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // all items loaded: stop paging
        if (mAdapter.getData().size() >= this.totalCount) {
            refreshLayout.setNoMoreData(true);
            return;
        }
        // Example: with totalCount 25, 20 items shown and pageNumber 2, pageNumber becomes 3 and
        // loadData(LoadMore) is asked for page 3.
        this.pageNumber++;
        loadData(RefreshMode.LoadMore);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.pageNumber = 1;
        loadData(RefreshMode.PulltoRefresh);
    }
}
