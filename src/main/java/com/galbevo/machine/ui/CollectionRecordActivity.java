/*
 * Displays the records returned by queryCouponRecord. onCreate inflates the layout, attaches one
 * adapter, created with the activity, to the RecyclerView, then sends a request with an empty
 * body. On a successful response the adapter's contents are replaced with the list inside the
 * paging wrapper. The view cache is shared by every lookup in the class.
 */
package com.galbevo.machine.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.image.upload.RequestKt;
import machine.adapter.CollectionRecordAdapter;
import machine.api.MachineApiHolder;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.CollectionRecord;

import java.util.HashMap;

import io.reactivex.Observable;

public final class CollectionRecordActivity extends BaseActivity {
    /**
     * Maps view id to View. It stays null until the first findCachedViewById call.
     */
    public HashMap viewCache;

    public final CollectionRecordAdapter adapter = new CollectionRecordAdapter();

    public final CollectionRecordAdapter getAdapter() {
        return this.adapter;
    }

    public final void loadRecords() {
        // The request body carries no parameters, so every call asks the service for the same
        // record set.
        Observable observable = MachineApiHolder.getService().queryCouponRecord(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<PagingBean<CollectionRecord>>>(this) {
            @Override
            public void onNext(ResponseInfo<PagingBean<CollectionRecord>> responseInfo) {
                if (responseInfo.isSuccessResult()) {
                    // The first getData() is the PagingBean and the second is its list.
                    // setNewInstance swaps in that list as a whole. An unsuccessful response
                    // leaves the adapter untouched.
                    CollectionRecordActivity.this.getAdapter().setNewInstance(responseInfo.getData().getData());
                }
            }
        });
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rvRecord);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findCachedViewById(R.id.rvRecord)).setAdapter(this.adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_activity_collection_record);
        setStatusBarColor(R.color.white, true);
        initNavigationBar(true, "领券记录");
        // This must follow setContentView, because findCachedViewById can only find rvRecord in
        // the inflated layout. A null lookup would fail at setLayoutManager.
        initRecyclerView();
        loadRecords();
    }

    // Looks a view up once and keeps it for later calls with the same id.
    public View findCachedViewById(int i) {
        // When findViewById returns null, the null is stored. get then returns null again, so a
        // missing id is looked up on every call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
