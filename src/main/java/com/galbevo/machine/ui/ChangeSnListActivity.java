/*
 * Lists the user's SN records and lets the user switch the session to the merchant behind another
 * record. onCreate registers on EventBus, sets up the list and submit button, then loads the
 * records. An item click stores the chosen merchantId and moves the adapter's selection.
 * Submitting posts that id to the switch endpoint. On success, the stored token and merchant
 * preferences are rewritten, merchant info is refetched, PositionHolder(0) and DataHolder(20)
 * events are posted, and the activity finishes. PositionHolder events at position 0 reload the
 * list.
 */
package com.galbevo.machine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.ChangeSnBean;
import com.galbevo.machine.entity.SnListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.util.PrefUtils;
import app.common.merchant.MerchantRepository;
import app.common.holder.DataHolder;
import app.image.upload.RequestKt;
import machine.adapter.SnListAdapter;
import machine.state.PositionHolder;
import machine.api.MachineApiHolder;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ChangeSnListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View id to View cache, created on first lookup.
     */
    public HashMap _$_findViewCache;
    /**
     * Created in initViews. getMAdapter returns it unchecked, so initViews must run before
     * loadSnList or any click.
     */
    public SnListAdapter mAdapter;
    /**
     * Stays "" until an item other than the default is clicked. switchSn does nothing while it is
     * empty.
     */
    public String merchantId = "";

    public final void initViews() {
        this.mAdapter = new SnListAdapter();
        ((HcTextView) _$_findCachedViewById(R.id.tvSubmitSn)).setOnClickListener(this);
        RecyclerView snList = (RecyclerView) _$_findCachedViewById(R.id.snList);
        snList.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) _$_findCachedViewById(R.id.snList)).setAdapter(this.mAdapter);
        this.mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The row at getDefaultPosition is ignored, so it cannot be picked as a switch
                // target. Any other row becomes the selection and enables the submit button.
                if (ChangeSnListActivity.this.getMAdapter().getDefaultPosition() != position) {
                    ChangeSnListActivity.this.setMerchantId(ChangeSnListActivity.this.getMAdapter().getData().get(position).getMerchantId());
                    int previousPosition = ChangeSnListActivity.this.getMAdapter().getSelectedPosition();
                    ChangeSnListActivity.this.getMAdapter().setSelectedPosition(position);
                    // Both rows are redrawn, the old one to clear its selected state and the new
                    // one to show it.
                    ChangeSnListActivity.this.getMAdapter().notifyItemChanged(previousPosition);
                    ChangeSnListActivity.this.getMAdapter().notifyItemChanged(position);
                    ((HcTextView) ChangeSnListActivity.this._$_findCachedViewById(R.id.tvSubmitSn)).setAlpha(1.0f);
                    ((HcTextView) ChangeSnListActivity.this._$_findCachedViewById(R.id.tvSubmitSn)).setClickable(true);
                }
            }
        });
        // Reads the repository's current value once instead of observing it. Visibility therefore
        // reflects whatever merchant info was already loaded when the screen opened.
        LiveData merchantInfo = MerchantRepository.Companion.getLazyInstance().getMerchantInfo();
        if (merchantInfo != null) {
            MerchantInfo merchantInfo2 = (MerchantInfo) merchantInfo.getValue();
            if (merchantInfo2 == null || !merchantInfo2.getSwitchFlag()) {
                return;
            }
            HcTextView tvSubmitSn = (HcTextView) _$_findCachedViewById(R.id.tvSubmitSn);
            tvSubmitSn.setVisibility(View.VISIBLE);
        }
    }

    public final void loadSnList() {
        showLoading();
        Observable observable = MachineApiHolder.getService().querySnRecord(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<ArrayList<SnListBean>>>(this, false) {
            @Override
            public void onNext(ResponseInfo<ArrayList<SnListBean>> t) {
                // This observer dismisses the loading indicator itself on every response, success
                // or not.
                ChangeSnListActivity.this.dismissLoading();
                if (t.isSuccessResult()) {
                    // setNewInstance replaces the adapter's whole data list with the response.
                    ChangeSnListActivity.this.getMAdapter().setNewInstance(t.getData());
                    // With exactly one SN there is nothing to switch to, so the button is hidden.
                    if (t.getData().size() == 1) {
                        ChangeSnListActivity.this.initNavigationBar(true, "\u6211\u7684\u7ec8\u7aef");
                        HcTextView tvSubmitSn = (HcTextView) ChangeSnListActivity.this._$_findCachedViewById(R.id.tvSubmitSn);
                        tvSubmitSn.setVisibility(View.GONE);
                        return;
                    }
                    LiveData merchantInfo = MerchantRepository.Companion.getLazyInstance().getMerchantInfo();
                    if (merchantInfo != null) {
                        MerchantInfo merchantInfo2 = (MerchantInfo) merchantInfo.getValue();
                        // Two or more SNs get the switch title and a visible button, but only
                        // when switchFlag is set.
                        if (merchantInfo2 != null && merchantInfo2.getSwitchFlag()) {
                            ChangeSnListActivity.this.initNavigationBar(true, "\u5207\u6362\u8bbe\u5907");
                            ((HcTextView) ChangeSnListActivity.this._$_findCachedViewById(R.id.tvSubmitSn)).setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // Reached for zero records, or for two or more without switchFlag. The default
                    // title is set, and button visibility is left as initViews set it.
                    ChangeSnListActivity.this.initNavigationBar(true, "\u6211\u7684\u7ec8\u7aef");
                }
            }
        });
    }

    public final void switchSn() {
        // Without a selection this returns silently, with no loading indicator and no request.
        if (!TextUtils.isEmpty(this.merchantId)) {
            HashMap<String, Object> params = new HashMap<>();
            showLoading();
            params.put("newMerchantId", this.merchantId);
            Observable observable = MachineApiHolder.getService().switchSn(RequestBodyBuilder.buildRequestBody(params));
            RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<ChangeSnBean>>(this, false) {
                @Override
                public void onNext(ResponseInfo<ChangeSnBean> t) {
                    ChangeSnListActivity.this.dismissLoading();
                    if (t.isSuccessResult()) {
                        ChangeSnListActivity.this.showToast("切换成功");
                        // The switched user's token, id, code, phone and status overwrite the
                        // stored login values.
                        PrefUtils.saveToken(t.getData().getUser().getToken());
                        PrefUtils.putString("MERCHANT_ID", t.getData().getUser().getId());
                        PrefUtils.putString("MERCHANT_CODE", t.getData().getUser().getCode());
                        PrefUtils.putString("LOGIN_NAME", t.getData().getUser().getPhone());
                        PrefUtils.putInt("MERCHANT_STATUS", t.getData().getUser().getStatus());
                        MerchantRepository.Companion.getLazyInstance().fetchMerchantInfo();
                        // The PositionHolder(0) event also reaches onMessageEvent in this
                        // activity, which is still registered until onDestroy.
                        EventBus.getDefault().post(new PositionHolder(0));
                        EventBus.getDefault().post(new DataHolder(20));
                        ChangeSnListActivity.this.finish();
                    }
                }
            });
        }
    }

    public final SnListAdapter getMAdapter() {
        return this.mAdapter;
    }

    @Override
    public final void onClick(View v) {
        // A null view or any other id leaves isSubmit false, so no switch is attempted.
        boolean isSubmit = true;
        if (v == null || v.getId() != R.id.tvSubmitSn) {
            isSubmit = false;
        }
        if (isSubmit) {
            switchSn();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_activity_change_sn_list);
        setStatusBarColor(R.color.common_bg_white, true);
        // Registration happens before the first load and is undone in onDestroy before super runs.
        EventBus.getDefault().register(this);
        initViews();
        loadSnList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(PositionHolder event) {
        // Only position 0 triggers a reload. Events with other positions are ignored.
        if (event.getPosition() == 0) {
            loadSnList();
        }
    }

    public final void setMerchantId(String str) {
        this.merchantId = str;
    }

    // Looks up a view by id once and caches it.
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A cached null counts as a miss, so an id that is not found is looked up again on each
        // call.
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
