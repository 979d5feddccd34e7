/*
 * Shows the user's bound card machine, or a no-machine panel when there is none. onCreate
 * registers with EventBus and loads the machine list. The first entry of a non-empty list is shown
 * and kept in currentPos. An empty list instead switches panels and reveals tvBind1 only when the
 * cached merchant info has its switch flag set. A PositionHolder event with position 0 repeats the
 * load. onClick routes the change, rebind and bind buttons to their screens, passing currentPos to
 * the rebind screen.
 */
package com.galbevo.machine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import machine.state.PositionHolder;
import machine.api.MachineApiHolder;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.PosInfo;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.alibaba.android.arouter.launcher.ARouter;

public final class MachineManagerActivity extends BaseActivity {
    public HashMap viewCache;
    /**
     * Set only by showPosInfo. It stays null until a successful non-empty load, and an empty
     * result later does not clear it.
     */
    public PosInfo currentPos;

    public final void loadPosInfo() {
        showLoading();
        Observable observable = MachineApiHolder.getService().queryPosList(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<List<PosInfo>>>(this) {
            @Override
            public void onNext(ResponseInfo<List<PosInfo>> responseInfo) {
                if (responseInfo.isSuccessResult()) {
                    // An empty list shows the no-machine panel and
                    // leaves currentPos as it was.
                    if (responseInfo.getData().size() == 0) {
                        ((LinearLayout) MachineManagerActivity.this.findCachedViewById(R.id.llNoMachine)).setVisibility(View.VISIBLE);
                        ((HcRelativeLayout) MachineManagerActivity.this.findCachedViewById(R.id.rlHasMachine)).setVisibility(View.GONE);
                        // This reads the repository's current LiveData snapshot and does not
                        // observe it. If the merchant info has not loaded yet, getValue is null
                        // and tvBind1 stays hidden.
                        LiveData merchantInfo = MerchantRepository.Companion.getLazyInstance().getMerchantInfo();
                        if (merchantInfo != null) {
                            MerchantInfo merchantInfo2 = (MerchantInfo) merchantInfo.getValue();
                            if (merchantInfo2 != null && merchantInfo2.getSwitchFlag()) {
                                ((HcTextView) MachineManagerActivity.this.findCachedViewById(R.id.tvBind1)).setVisibility(View.VISIBLE);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Only the first machine in the list is displayed. Any further entries are
                    // ignored.
                    MachineManagerActivity.this.showPosInfo(responseInfo.getData().get(0));
                }
            }
        });
    }

    /**
     * reload and the event handler both end up in loadPosInfo. reload simply delegates to it.
     */
    public final void reload() {
        loadPosInfo();
    }

    public final void showPosInfo(PosInfo posInfo) {
        this.currentPos = posInfo;
        ((LinearLayout) findCachedViewById(R.id.llNoMachine)).setVisibility(View.GONE);
        ((HcRelativeLayout) findCachedViewById(R.id.rlHasMachine)).setVisibility(View.VISIBLE);
        ((TextView) findCachedViewById(R.id.tvPosName)).setText(posInfo.getDeviceType().getName());
        ((TextView) findCachedViewById(R.id.tvSn)).setText("SN号:" + posInfo.getSn());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the first load, so a PositionHolder event posted while that
        // load is running still triggers a reload. onDestroy's unregister is paired with it, so
        // the bus stops delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.machine_activity_machine_manager);
        setStatusBarColor(R.color.common_theme_color, false);
        initNavigationBar(true, "");
        reload();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // An event with position 0 asks for the bound machine to be reloaded.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(PositionHolder positionHolder) {
        // Events carrying any other position are ignored here.
        if (positionHolder.getPosition() == 0) {
            loadPosInfo();
        }
    }

    public final void onClick(View view) {
        int id = view.getId();
        // currentPos is put into the intent as it stands, so before the first successful load the
        // rebind screen receives a null posInfo.
        if (id == R.id.tvChangeBind) {
            Intent intent = new Intent(this, ChangeBindSnActivity.class);
            intent.putExtra("posInfo", this.currentPos);
            startActivity(intent);
        } else if (id == R.id.tvChange || id == R.id.tvBind1) {
            startActivity(new Intent(this, ChangeSnListActivity.class));
        } else if (id == R.id.tvBind) {
            // The bind screen is reached through an ARouter path rather than an explicit class.
            ARouter.getInstance().build("/machine/bindSn").navigation();
        }
    }

    // Looks a view up once and keeps it for later calls with the same id.
    public View findCachedViewById(int i) {
        // A null from findViewById is cached as null and looked up again on later calls, so ids
        // missing from the layout are never served from the map.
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
