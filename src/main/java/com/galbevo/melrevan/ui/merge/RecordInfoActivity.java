/*
 * Shows a paged list of entry orders for the draw order id from the launch intent, with a summary
 * line of count and total amount above it. onCreate wires the list and refresh listeners, then
 * loads page one. Pull-to-refresh reloads page one and replaces the list, while load-more requests
 * the next page and appends it until the adapter holds dataTotal rows. pageIndex and dataTotal are
 * shared between the refresh callbacks and the request observer, and a failed load-more steps
 * pageIndex back. Tapping a row opens TradeDetailActivity.
 */
package com.galbevo.melrevan.ui.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.EntryOrderBean;
import com.galbevo.melrevan.entity.MergeBase;
import com.galbevo.trade.ui.TradeDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.base.BaseActivity;
import app.base.RefreshMode;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.util.CommonUtils;
import app.image.upload.RequestKt;
import app.network.ApiClient;
import app.ui.entry.adapter.EntryOrderAmountAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * className: RecordInfoActivity<br>
 * packageName: com.galbevo.melrevan.ui.merge<br>
 * description: 聚合入账详情<br>
 *
 */
public final class RecordInfoActivity extends
		BaseActivity implements OnRefreshListener, OnLoadMoreListener {

	public static final EntryOrderAmountAdapter adapterOf(RecordInfoActivity activity) {
		return activity.getAdapter();
	}

	/**
	 * Stores the server's total row count, which onLoadMore compares against the rows already
	 * shown.
	 */
	public static final void setDataTotal(RecordInfoActivity activity, int dataTotal) {
		activity.dataTotal = dataTotal;
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		// Paging stops without a request once every row is loaded; dataTotal starts at 0, so a
		// load-more before any response also ends here.
		if (this.getAdapter().getData().size() >= this.dataTotal) {
			refreshLayout.finishLoadMore(true);
		} else {
			this.loadPage(RefreshMode.LoadMore);
		}
	}

	public final void loadPage(RefreshMode mode) {
		// Picks the page to request: refresh restarts at 1, load-more advances by one, and any
		// other mode keeps the current page.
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
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", pageIndex);
		// Pages are fixed at 10 rows, so a dataTotal of 25 is covered by pages 1 to 3.
		params.put("pageSize", 10);
		String drawOrderNo = this.getIntent().getStringExtra("id");
		// A missing id extra is sent as an empty string rather than null.
		params.put("drawOrderNo", drawOrderNo == null ? "" : drawOrderNo);
		Observable request = ApiClient.getApiService().queryTransEntry(
				RequestBodyBuilder.buildRequestBody(params));
		RequestKt.requestWithTransformer(request, this, new BaseObserver<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>>(this) {
			@Override
			public void onError(Throwable e) {
				RecordInfoActivity.this.applyRefreshMode(mode, true,
						(SmartRefreshLayout) RecordInfoActivity.this.findCachedView(R.id.refreshLayout));
				if (mode == RefreshMode.LoadMore) {
					// Undoes the increment made before the request: page 3 failing returns
					// pageIndex to 2, so the next load-more asks for page 3 again.
					RecordInfoActivity.this.pageIndex--;
				}
				super.onError(e);
			}

			@Override
			public void onNext(ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>> t) {
				RecordInfoActivity.this.applyRefreshMode(mode, true,
						(SmartRefreshLayout) RecordInfoActivity.this.findCachedView(R.id.refreshLayout));
				if (t.isSuccessResult()) {
					TextView tvNumber = (TextView) RecordInfoActivity.this.findCachedView(R.id.tvNumber);
					int count = ((MergeBase) t.getData()).getSum().getCount();
					tvNumber.setText("\u5171" + count + "\u7b14,\u5408\u8ba1\u91d1\u989d\uff1a"
							+ CommonUtils.formatCurrency(((MergeBase) t.getData()).getSum().getAmount()));
					// dataTotal is refreshed from every successful response, so the load-more
					// check follows the latest server count.
					RecordInfoActivity.setDataTotal(RecordInfoActivity.this, ((PagingBean) ((MergeBase) t.getData()).getVos()).getDataTotal());
					switch (mode) {
						case PulltoRefresh:
							// Refresh replaces the whole list; load-more below appends the new
							// page to the rows already held.
							RecordInfoActivity.adapterOf(RecordInfoActivity.this).setNewInstance(
									((PagingBean) ((MergeBase) t.getData()).getVos()).getData());
							break;
						case LoadMore:
							BaseQuickAdapter listAdapter = RecordInfoActivity.adapterOf(RecordInfoActivity.this);
							List items = ((PagingBean) ((MergeBase) t.getData()).getVos()).getData();
							listAdapter.addData(items);
							break;
						default:
							break;
					}

				} else if (mode == RefreshMode.LoadMore) {
					// A response that is not a success also rolls back a load-more page, as
					// onError does.
					RecordInfoActivity.this.pageIndex--;
				}
			}
		});

	}

	public final void initView() {
		RecyclerView rvList = (RecyclerView) findCachedView(R.id.rvList);
		rvList.setLayoutManager(new LinearLayoutManager(this));
		((SmartRefreshLayout) findCachedView(R.id.refreshLayout)).setOnRefreshListener(this);
		((SmartRefreshLayout) findCachedView(R.id.refreshLayout)).setOnLoadMoreListener(this);
		rvList = (RecyclerView) findCachedView(R.id.rvList);
		rvList.setAdapter(this.getAdapter());
		this.getAdapter().setOnItemClickListener(
				new OnItemClickListener() {
					@Override
					public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
						// position indexes the adapter's current data, so that row's transId and
						// month go to the detail screen as the id and time extras.
						EntryOrderBean bean = (EntryOrderBean) RecordInfoActivity.this.getAdapter().getData().get(position);
						Intent intent = new Intent(RecordInfoActivity.this,
								TradeDetailActivity.class);
						intent.putExtra("id", bean.getTransId());
						intent.putExtra("time", bean.getMonth());
						RecordInfoActivity.this.startActivity(intent);
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.melrevan_activity_record_info);
		this.initNavigationBar(true, "\u5165\u8d26\u8be6\u60c5");
		this.setStatusBarColor(R.color.melrevan_ffffff, true);
		this.initView();
		// initView runs first so the adapter and listeners are in place before the first page
		// arrives.
		this.loadPage(RefreshMode.PulltoRefresh);
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		this.loadPage(RefreshMode.PulltoRefresh);
	}

	public View findCachedView(int i) {
		// The map is created on first lookup and caches each view by its id.
		if (viewCache == null) {
			viewCache = new HashMap<>();
		}
		View view = (View) viewCache.get(i);
		// A null result from findViewById is cached as null, so that id is looked up again on the
		// next call.
		if (view == null) {
			view = this.findViewById(i);
			viewCache.put(i, view);
		}
		return view;
	}

	public final EntryOrderAmountAdapter getAdapter() {
		// The first call builds the adapter through AdapterFactory; later calls return that same
		// instance.
		return (EntryOrderAmountAdapter) this.adapter.getValue();
	}

	public int pageIndex = 1;
	public int dataTotal;
	public HashMap viewCache;
	public final Lazy adapter = LazyKt.lazy(AdapterFactory.INSTANCE);
}
