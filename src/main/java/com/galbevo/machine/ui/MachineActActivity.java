/*
 * Lists the items returned by queryRewardPosList and opens a detail screen for achieved items.
 * initRecyclerView creates the adapter and attaches it along with an item click listener, and only
 * then starts the request. The order matters because the observer and the listener both read the
 * adapter through adapterOf. A successful response replaces the adapter's data. A click reads the
 * tapped item by its position and starts MachineActDetailActivity with that item's posId.
 */
package com.galbevo.machine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.image.upload.RequestKt;
import machine.adapter.RewardPosAdapter;
import machine.api.MachineApiHolder;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.RewardPosInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;

public final class MachineActActivity extends BaseActivity {
    /**
     * Null until initRecyclerView assigns it. adapterOf returns this field directly, so calling it
     * earlier yields null.
     */
    public RewardPosAdapter adapter;
    public HashMap viewCache;

    /**
     * A static accessor that the anonymous observer and click listener use to reach the adapter
     * field.
     */
    public static final RewardPosAdapter adapterOf(MachineActActivity machineActActivity) {
        return machineActActivity.adapter;
    }

    public final void loadActivities() {
        showLoading();
        Observable observable = MachineApiHolder.getService().queryRewardPosList(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<ArrayList<RewardPosInfo>>>(this) {
            @Override
            public void onNext(ResponseInfo<ArrayList<RewardPosInfo>> responseInfo) {
                if (responseInfo.isSuccessResult()) {
                    // setNewInstance replaces the list wholesale. A response without success
                    // leaves the current items shown.
                    MachineActActivity.adapterOf(MachineActActivity.this).setNewInstance(responseInfo.getData());
                }
            }
        });
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rvList);
        getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built on each initRecyclerView call and replaces whatever the field
        // held before.
        this.adapter = new RewardPosAdapter();
        ((RecyclerView) findCachedViewById(R.id.rvList)).setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                // position indexes the adapter's current data list, so it matches the item the
                // user tapped in the displayed list.
                RewardPosInfo info = (RewardPosInfo) MachineActActivity.adapterOf(MachineActActivity.this).getData().get(position);
                // Only achieved activities have a detail page.
                if (info.isAchieve()) {
                    Intent intent = new Intent(MachineActActivity.this, MachineActDetailActivity.class);
                    // The detail activity receives the item's posId under the key "posId".
                    intent.putExtra("posId", info.getPosId());
                    MachineActActivity.this.startActivity(intent);
                }
            }
        });
        // The request starts last, after the adapter field is set, so onNext always finds an
        // adapter to fill.
        loadActivities();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_activity_machine_act);
        setStatusBarColor(R.color.white, true);
        initNavigationBar(true, "机具活动");
        initRecyclerView();
    }

    // Looks a view up once and keeps it for later calls with the same id.
    public View findCachedViewById(int i) {
        // A null from findViewById is stored as null, so an id missing from the layout is looked
        // up again on every call.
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
