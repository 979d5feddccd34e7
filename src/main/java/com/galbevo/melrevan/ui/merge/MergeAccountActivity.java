/*
 * Shows the settlement entry home screen: the settle amount fetched by loadHome, description rows
 * taken from static resources, and a link to EntryRecordActivity. Tapping tvShowMerge fetches up
 * to 150 mergeable orders and opens a MergeOrderPopup bound to the last home data and that order
 * list. When the popup reports true through its callback, loadHome runs again and refetches the
 * amount. loadHome writes bean, loadMergeOrders rewrites orderList, and both are handed to the
 * popup.
 */
package com.galbevo.melrevan.ui.merge;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.util.CommonUtils;
import app.util.DimenUtils;
import app.common.merchant.MerchantRepository;
import app.image.upload.AppResources;
import app.image.upload.RequestKt;
import app.image.upload.StaticResourceRepo;
import app.melrevan.merge.MergeOrderPopup;
import app.network.ApiClient;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.AppSelfDataBean;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.EntryHomeBean;
import com.galbevo.melrevan.entity.EntryOrderBean;
import com.galbevo.melrevan.entity.MergeBase;

import io.reactivex.Observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MergeAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Home data from the last successful loadHome. It is null until then, so opening the popup
     * earlier passes null to bindData.
     */
    public EntryHomeBean bean;
    /**
     * Each successful loadMergeOrders clears and refills this same list before binding, so the
     * popup receives this list object every time.
     */
    public List<EntryOrderBean> orderList = new ArrayList<>();
    public HashMap viewCache;
    /**
     * Replaced with a new popup on every successful order load.
     */
    public MergeOrderPopup mergeOrderPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_merge_account);
        this.initView();
        this.loadHome();
    }

    public View findViewCache(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void initView() {
        int statusBarHeight = DimenUtils.getStatusBarHeight();
        View vState = findViewCache(R.id.vState);
        // Sizes the vState spacer to the status bar height.
        vState.getLayoutParams().height = statusBarHeight;
        this.initNavigationBar(true, "合并入账");
        this.setTransparentStatusBar(false);
        // Turns the navigation bar's right text view into an icon-and-text link to the entry
        // record list.
        TextView tvView = (TextView)this.findViewById(R.id.navBarRightTv);
        tvView.setVisibility(View.VISIBLE);
        Drawable drawable = tvView.getResources().getDrawable(R.drawable.mine_ic_entry_record);
        // setCompoundDrawables draws nothing without bounds. Here they are set to the drawable's
        // minimum size so it draws at its natural size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvView.setCompoundDrawables(drawable, null, null, null);
        tvView.setText(" 入账记录");
        tvView.setTextColor(ContextCompat.getColor(this, R.color.mine_nav_right_text));
        tvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MergeAccountActivity.this.startActivity(new Intent(MergeAccountActivity.this, EntryRecordActivity.class));
            }
        });
        HcTextView tvMerge = (HcTextView)this.findViewCache(R.id.tvShowMerge);
        tvMerge.setOnClickListener(this);
        // Description rows are added whenever the static resources arrive, independent of
        // loadHome's result.
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                addResValueViews(resources.getSettleEntryDesc());
            }
        });
    }

    public final void loadHome() {
        Observable observable = ApiClient.getApiService().getSettleEntryHome(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<EntryHomeBean>>(this) {
            @Override
            public void onNext(ResponseInfo<EntryHomeBean> t) {
                if (t.isSuccessResult()) {
                    MutableLiveData<AppSelfDataBean> liveData = MerchantRepository.Companion.getInstance().getAppSelfDataLiveData();
                    AppSelfDataBean value = MerchantRepository.Companion.getInstance().getAppSelfDataLiveData().getValue();
                    // Pushes the new settle amount into the shared merchant data through copy, so
                    // observers of that LiveData see it. If no value was there yet, null is set.
                    liveData.setValue(value != null ? value.copy(t.getData().getSettleAmount()) : null);
                    TextView tvSettleAmount = (TextView) findViewCache(R.id.tvSettleAmount);
                    tvSettleAmount.setText(CommonUtils.formatMoneyPlain(t.getData().getSettleAmount()));
                    EntryHomeBean data = (EntryHomeBean)t.getData();
                    // Stored only on success, so a failed reload keeps the previous home data.
                    bean = data;
                }
            }
        });
    }

    @Override
    public void onClick(View it) {
        // A null view yields a null id, which the check below treats as no match.
        Integer id = it != null ? it.getId() : null;
        if (id != null && id == R.id.tvShowMerge) {
            this.loadMergeOrders();
        }

    }

    public final void addResValueViews(StaticCommonBean desc) {
        String descStr;
        // A null description or a null resValue adds no rows.
        if (desc != null) {
            descStr = desc.getResValue();
        } else {
            descStr = null;
        }
        if (descStr != null) {
            // One row per "|"-separated part, empty parts included
            for (String str : descStr.split("\\|", -1)) {
                // For example, "a||b|" gives four rows: a, an empty row, b and another empty row,
                // because the -1 limit keeps trailing empty parts.
                View rltView = LayoutInflater.from(this).inflate(R.layout.item_merge_desc, null, true);
                TextView textView = (TextView)rltView.findViewById(R.id.tvContent);
                textView.setText(str);
                ((LinearLayout)this.findViewCache(R.id.llAddView)).addView(rltView);
            }
        }

    }

    public final void loadMergeOrders() {
        HashMap params = new HashMap();
        // Always asks for the first page of up to 150 orders; any orders beyond that are not
        // fetched.
        params.put("pageIndex", 1);
        params.put("pageSize", 150);
        Observable observable = ApiClient.getApiService().queryTransEntry(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>>(this) {
            @Override
            public void onNext(ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>> t) {
                if (t.isSuccessResult()) {
                    // Cleared only after a successful response, so a failed request leaves the
                    // previous list untouched.
                    orderList.clear();
                    List<EntryOrderBean> list = orderList;
                    MergeBase<PagingBean<EntryOrderBean>> data = (MergeBase<PagingBean<EntryOrderBean>>)t.getData();
                    PagingBean<EntryOrderBean> vos = (PagingBean<EntryOrderBean>)data.getVos();
                    list.addAll(vos.getData());
                    // A fresh popup each time, bound below once the list has been refilled.
                    mergeOrderPopup = new MergeOrderPopup(MergeAccountActivity.this);
                    // Reloads the home data when the popup reports true
                    final class ShowPopupCallback extends Lambda implements Function1 {

                        public ShowPopupCallback() {
                            super(1);
                        }

                        public final void handleResult(boolean isMulti) {
                            if (isMulti) {
                                MergeAccountActivity.this.loadHome();
                            }
                        }

                        @Override
                        public Object invoke(Object object) {
                            // The popup's argument is cast and unboxed to boolean, so it must be a
                            // non-null Boolean. Unit.INSTANCE is the value a Kotlin function
                            // returning Unit expects back.
                            this.handleResult(Boolean.valueOf((boolean) object));
                            return Unit.INSTANCE;
                        }

                    }
                    mergeOrderPopup.bindData(MergeAccountActivity.this.bean, MergeAccountActivity.this.orderList, new ShowPopupCallback());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
