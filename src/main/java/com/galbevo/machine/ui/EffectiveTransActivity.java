/*
 * Displays the list returned by queryEffectiveTrans in a vertical RecyclerView. The adapter sits
 * behind a Kotlin lazy delegate, so the request and the RecyclerView setup get the same instance
 * whichever touches it first. A loading indicator is shown before the request and dismissed when
 * onNext receives a response, whether or not it succeeded. A successful response replaces the
 * adapter's list.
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
import machine.adapter.EffectiveTransAdapter;
import machine.api.MachineApiHolder;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.EffectiveTransBean;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class EffectiveTransActivity extends BaseActivity {
    /**
     * Maps view id to View. It is created on the first findCachedViewById call.
     */
    public HashMap viewCache;
    // The adapter is created lazily on first access.
    public final Lazy adapterDelegate = LazyKt.lazy(AdapterFactory.INSTANCE);

    /**
     * The first call runs AdapterFactory.invoke. Later calls return that same adapter.
     */
    public final EffectiveTransAdapter getAdapter() {
        return (EffectiveTransAdapter) this.adapterDelegate.getValue();
    }

    /**
     * A static accessor that the anonymous observer uses to reach the lazily created adapter.
     */
    public static final EffectiveTransAdapter adapterOf(EffectiveTransActivity activity) {
        return activity.getAdapter();
    }

    public final void loadTransactions() {
        showLoading();
        Observable observable = MachineApiHolder.getService().queryEffectiveTrans(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<ArrayList<EffectiveTransBean>>>(this, false) {
            @Override
            public void onNext(ResponseInfo<ArrayList<EffectiveTransBean>> responseInfo) {
                // Dismissal comes before the success check, so a failed result delivered to onNext
                // still clears the loading indicator.
                EffectiveTransActivity.this.dismissLoading();
                if (responseInfo.isSuccessResult()) {
                    // setList replaces the adapter's current items with the returned list.
                    EffectiveTransActivity.adapterOf(EffectiveTransActivity.this).setList(responseInfo.getData());
                }
            }
        });
    }

    public final void initRecyclerView() {
        // The request starts before the adapter is attached. This is safe because the lazy getter
        // yields one shared adapter either way.
        loadTransactions();
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rvEffectiveTransList);
        // Orientation 1 is LinearLayoutManager's vertical value, and false keeps the layout in
        // normal rather than reversed order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        ((RecyclerView) findCachedViewById(R.id.rvEffectiveTransList)).setAdapter(getAdapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_activity_effective);
        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "交易详情");
        initRecyclerView();
    }

    // Looks a view up once and keeps it for later calls with the same id.
    public View findCachedViewById(int i) {
        // A null result from findViewById is cached as null, so that id is looked up again on
        // later calls.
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
