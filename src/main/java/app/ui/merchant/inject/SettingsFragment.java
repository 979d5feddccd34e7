/*
 * Drives a merchant settings screen. onViewCreated registers the fragment as the click handler for
 * its rows and calls loadData, which copies static text resources into bean fields and observes
 * the injected merchant repository, so updateMerchantInfo and the merge switch redraw when
 * merchant info changes. onClick sends each row id to a route path, an activity or one of the
 * dialogs built here. Both merge dialogs end in requestCloseMerge, whose success asks the shared
 * repository to fetch merchant info again. View lookups go through findView's id cache, which
 * onDestroyView clears along with the EventBus registration made in onViewCreated.
 */
package app.ui.merchant.inject;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.entity.TipMsgBean;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.merge.MergeAccountActivity;
import com.galbevo.melrevan.ui.my.AlipayWeixinEnterResultActivity;
import com.galbevo.melrevan.ui.security.AboutActivity;
import com.galbevo.melrevan.ui.security.SecurityActivity;

import app.common.holder.DataHolder;
import app.common.merchant.MerchantRepository;
import app.image.upload.AppResources;
import app.image.upload.BannerNavigator;
import app.image.upload.RequestKt;
import app.image.upload.StaticResourceRepo;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import app.popup.MergeAccountPopup;
import app.util.CommonUtils;
import app.util.ImageLoader;
import app.util.VersionChecker;
import i.n.b.popup.TipMsgPopup;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

/**
 * appCache is only written from outside, by SettingsInjector, and must be set before onViewCreated
 * runs, because loadData dereferences it there without a null check.
 */
public final class SettingsFragment extends MerchantInfoBaseFragment implements View.OnClickListener {
    /**
     * newInstance attaches an empty Bundle, so getArguments in onCreate returns a non-null value
     * for fragments made through this factory.
     */
    public static final Factory factory = new Factory();
    /**
     * Replaced on every showLogoutDialog call. Its listener reads this field at click time, so a
     * click dismisses the most recently built popup.
     */
    public TipMsgPopup logoutPopup;
    /**
     * Rebuilt on every showMergeAccountPopup call and read back through getMergeAccountPopup by
     * that popup's own listener.
     */
    public MergeAccountPopup mergeAccountPopup;
    public MerchantRepository appCache;
    /**
     * Set from StaticResourceRepo in loadData and updateMerchantInfo. Its value becomes the hint
     * text beside the entry row when the merchant has no scan code.
     */
    public StaticCommonBean enterTipBean;
    public StaticCommonBean customerServiceBean;
    /**
     * Read once when loadData builds the phone row, and again at click time when the call dialog
     * is confirmed.
     */
    public StaticCommonBean servicePhoneBean;
    public StaticCommonBean serviceTimeBean;
    /**
     * Maps Integer view ids to the Views found for them. findView creates it lazily, and
     * onDestroyView empties it.
     */
    public HashMap viewCache;

    /**
     * These static accessors let the anonymous listeners reach fields and methods through an
     * explicit fragment argument.
     */
    public static final TipMsgPopup getLogoutPopup(SettingsFragment fragment) {
        return fragment.logoutPopup;
    }

    public static final MergeAccountPopup getMergeAccountPopup(SettingsFragment fragment) {
        return fragment.mergeAccountPopup;
    }

    /**
     * Both merge dialogs confirm through this method. Whichever direction the switch shows, it
     * always issues the same request.
     */
    public static final void closeMergeAccount(SettingsFragment fragment) {
        fragment.requestCloseMerge();
    }

    public static final void setCustomerServiceBean(SettingsFragment fragment, StaticCommonBean bean) {
        fragment.customerServiceBean = bean;
    }

    /**
     * On confirm, the version check's callback hides the loading state and rewrites
     * tvIsNewVersion with the current version text.
     */
    public final void showClearCacheDialog() {
        // Cancel only dismisses. Confirm starts a version check and then dismisses.
        TipMsgBean msg = new TipMsgBean();
        TipMsgPopup popup = new TipMsgPopup(requireActivity());
        msg.setTipContent("是否清理缓存，清理缓存之后部分资源将被释放");
        msg.setTipTitle("清理缓存");
        popup.bindTipMessage(msg);
        popup.setContentGravity(Gravity.CENTER);
        popup.setOnSureCancelListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_cancel:
                        popup.dismiss();
                        break;
                    case R.id.ll_sure:
                        // The popup is dismissed right after the check starts, without waiting for
                        // the callback. The lambda returns Unit.INSTANCE because the callback is a
                        // Kotlin function returning Unit.
                        VersionChecker.instance.checkVersion(SettingsFragment.this.requireActivity(), () -> {
                            SettingsFragment.this.dismissLoading();
                            TextView tvIsNewVersion = (TextView) SettingsFragment.this.findView(R.id.tvIsNewVersion);
                            tvIsNewVersion.setText(VersionChecker.instance.getVersionText());
                            return Unit.INSTANCE;
                        });
                        popup.dismiss();
                        break;
                }
            }
        });
        popup.showPopupWindow();
    }

    public final void showLogoutDialog() {
        TipMsgBean msg = new TipMsgBean();
        this.logoutPopup = new TipMsgPopup(getContext());
        msg.setTipContent("确认关闭合并入账？");
        msg.setTipSure("确认关闭");
        this.logoutPopup.bindTipMessage(msg);
        // Confirm sends the close request before dismissing, and cancel only dismisses. Both go
        // through the field, so they act on this latest popup.
        this.logoutPopup.setOnSureCancelListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_cancel:
                        SettingsFragment.getLogoutPopup(SettingsFragment.this).dismiss();
                        break;
                    case R.id.ll_sure:
                        SettingsFragment.closeMergeAccount(SettingsFragment.this);
                        SettingsFragment.getLogoutPopup(SettingsFragment.this).dismiss();
                        break;
                }
            }
        });
        this.logoutPopup.showPopupWindow();
    }

    public final StaticCommonBean getServicePhoneBean() {
        return this.servicePhoneBean;
    }

    /**
     * Shown when merged entry is currently off. Its confirm also ends in requestCloseMerge, so the
     * same openSettleEntry request serves both directions.
     */
    public final void showMergeAccountPopup() {
        // The popup is stored in the field before the listener is attached, because the listener
        // dismisses through getMergeAccountPopup rather than the local variable.
        this.mergeAccountPopup = new MergeAccountPopup(requireContext());
        MergeAccountPopup popup = this.mergeAccountPopup;
        popup.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                switch (it.getId()) {
                    case R.id.btnCancel:
                        SettingsFragment.getMergeAccountPopup(SettingsFragment.this).dismiss();
                        break;
                    // confirm
                    case R.id.btnApply:
                        // Here the dismiss runs before the request, the reverse of the order in
                        // showLogoutDialog.
                        SettingsFragment.getMergeAccountPopup(SettingsFragment.this).dismiss();
                        closeMergeAccount(SettingsFragment.this);
                        break;
                }
            }
        });
        popup = this.mergeAccountPopup;
        popup.showPopupWindow();
    }

    public final void loadData() {
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources res) {
                // Each bean is stored as the callback delivers it. updateMerchantInfo and the
                // phone row read these fields later, so they see these values only after this has
                // run.
                SettingsFragment.this.setEnterTipBean(res.getStationDesc());
                SettingsFragment.setCustomerServiceBean(SettingsFragment.this, res.getKssIntegralSign());
                SettingsFragment.this.setServicePhoneBean(res.getConsumerPhone());
                SettingsFragment.this.setServiceTimeBean(res.getConsumerWorkDate());
                StaticCommonBean serviceBean = res.getXfbService();
                // A missing xfbService bean or a blank value hides tvKfu.
                // Otherwise its visibility is left as inflated.
                String resValue = serviceBean != null ? serviceBean.getResValue() : null;
                if (resValue == null || resValue.length() == 0) {
                    ((HcTextView) SettingsFragment.this.findView(R.id.tvKfu)).setVisibility(View.GONE);
                }
            }
        });
        // Observing with the view lifecycle owner binds the observer to the current view. It stops
        // at onDestroyView, and a recreated view registers a new one. The call needs a view to
        // exist, which holds because loadData runs from onViewCreated.
        this.appCache.getMerchantInfo().observe(getViewLifecycleOwner(), new Observer<MerchantInfo>() {
            @Override
            public void onChanged(MerchantInfo merchantInfo) {
                // A null value is skipped, so the screen keeps whatever it last showed.
                if (merchantInfo != null) {
                    SettingsFragment.this.updateMerchantInfo(merchantInfo);
                    // The switch icon and the visibility of the merge info row both follow
                    // isSettleEntryOpen.
                    if (merchantInfo.isSettleEntryOpen()) {
                        ((ImageView) SettingsFragment.this.findView(R.id.imgSwitch)).setImageResource(R.drawable.app_res_ic_open);
                        LinearLayout llMergeInfo = (LinearLayout) SettingsFragment.this.findView(R.id.llMergeInfo);
                        llMergeInfo.setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) SettingsFragment.this.findView(R.id.imgSwitch)).setImageResource(R.drawable.app_res_ic_close);
                        LinearLayout llMergeInfo = (LinearLayout) SettingsFragment.this.findView(R.id.llMergeInfo);
                        llMergeInfo.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The phone and time beans are read as they are at this moment, so the rows match the
        // loaded resources only if onLoaded above has already run. A missing bean gives the
        // literal text null; String.valueOf does the same for the time row.
        TextView textView = (TextView) findView(R.id.myServicePhone);
        StaticCommonBean staticCommonBean = this.servicePhoneBean;
        String str = null;
        String resName = staticCommonBean != null ? staticCommonBean.getResName() : null;
        StaticCommonBean staticCommonBean2 = this.servicePhoneBean;
        // Name and value are joined with a full-width colon: a name Phone with value 123 gives
        // Phone：123, and a null bean gives null：null.
        textView.setText(resName + "：" + (staticCommonBean2 != null ? staticCommonBean2.getResValue() : null));
        textView = (TextView) findView(R.id.myServiceTime);
        StaticCommonBean staticCommonBean3 = this.serviceTimeBean;
        if (staticCommonBean3 != null) {
            str = staticCommonBean3.getResValue();
        }
        textView.setText(String.valueOf(str));
        ((TextView) findView(R.id.tvIsNewVersion)).setText(VersionChecker.instance.getVersionText());
    }

    public final void requestCloseMerge() {
        // Only onNext is overridden, so a result that is not successful gets neither a toast nor a
        // refetch here.
        RequestKt.requestWithTransformer(ApiClient.getApiService().openSettleEntry(RequestBodyBuilder.buildEmptyRequestBody()), this, new BaseObserver<ResponseInfo>(this) {
            @Override
            public void onNext(ResponseInfo t) {
                if (t.isSuccessResult()) {
                    String msg = t.getMsg();
                    SettingsFragment.this.showToast(msg);
                    // This uses the repository's lazy instance rather than the appCache field. The
                    // switch icon and merge row change only when the observer in loadData receives
                    // a new value.
                    MerchantRepository.Companion.getLazyInstance().fetchMerchantInfo();
                }
            }
        });
    }

    public final void showCallServiceDialog() {
        TipMsgBean msg = new TipMsgBean();
        TipMsgPopup popup = new TipMsgPopup(requireContext());
        msg.setTipContent("确定拨打客服热线吗？");
        popup.bindTipMessage(msg);
        popup.setOnSureCancelListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_cancel:
                        if (popup != null) {
                            popup.dismiss();
                        }
                        break;
                    case R.id.ll_sure:
                        // The phone bean is read at click time, so a value loaded after the dialog
                        // opened is still the one dialled.
                        StaticCommonBean bean = SettingsFragment.this.getServicePhoneBean();
                        CommonUtils.dial(bean != null ? bean.getResValue() : null, SettingsFragment.this.requireActivity());
                        if (popup != null) {
                            popup.dismiss();
                        }
                        break;
                }
            }
        });
        popup.showPopupWindow();
    }

    public final void setServicePhoneBean(StaticCommonBean staticCommonBean) {
        this.servicePhoneBean = staticCommonBean;
    }

    public final void setServiceTimeBean(StaticCommonBean staticCommonBean) {
        this.serviceTimeBean = staticCommonBean;
    }

    public final void setEnterTipBean(StaticCommonBean staticCommonBean) {
        this.enterTipBean = staticCommonBean;
    }

    public final void updateMerchantInfo(MerchantInfo merchantInfo) {
        String merchantName = merchantInfo.getMerchantName();
        // A null or empty name or code leaves the current text in place instead of clearing it.
        if (merchantName != null && merchantName.length() != 0) {
            ((TextView) findView(R.id.tvName)).setText(merchantInfo.getMerchantName());
        }
        String code = merchantInfo.getCode();
        if (code != null && code.length() != 0) {
            TextView tvMerNo = (TextView) findView(R.id.tvMerNo);
            // findView returns null when there is no view or no matching id, hence this check
            // before writing the merchant number.
            if (tvMerNo != null) {
                tvMerNo.setText("商户号：" + merchantInfo.getCode());
            }
        }
        ImageLoader.load(merchantInfo.getAvatarImgUrl(), (ImageView) findView(R.id.ivHead), R.drawable.app_res_ic_head);
        // isHaveScanCode picks the entry label and whether the hint text or the arrow shows;
        // further down it also decides whether rlAliWeixin accepts clicks.
        if (merchantInfo.isHaveScanCode()) {
            ((TextView) findView(R.id.tvIsEnter)).setText("已入驻");
            ((TextView) findView(R.id.tvWxAliEnter)).setVisibility(View.GONE);
            ((ImageView) findView(R.id.ivWxAliArrow)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findView(R.id.tvIsEnter)).setText("未入驻");
            TextView tvWxAliEnter = (TextView) findView(R.id.tvWxAliEnter);
            StaticCommonBean staticCommonBean = this.enterTipBean;
            // This uses the enterTipBean held now. The reload at the end of this method can only
            // change what the next call shows.
            tvWxAliEnter.setText(staticCommonBean != null ? staticCommonBean.getResValue() : null);
            ((ImageView) findView(R.id.ivWxAliArrow)).setVisibility(View.GONE);
        }
        ((LinearLayout) findView(R.id.rlAliWeixin)).setClickable(merchantInfo.isHaveScanCode());
        ((ImageView) findView(R.id.ivWxAliArrow)).setVisibility(merchantInfo.isHaveScanCode() ? 0 : 8);
        // Refreshes enterTipBean and customerServiceBean after the screen has been drawn from the
        // older values.
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources res) {
                SettingsFragment.this.setEnterTipBean(res.getStationDesc());
                SettingsFragment.setCustomerServiceBean(SettingsFragment.this, res.getKssIntegralSign());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSwitch: {
                // This reads the repository's current value directly. A null value counts as
                // closed and opens the merge popup; an open entry shows the close confirmation.
                MerchantInfo info = MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
                if (info != null && info.isSettleEntryOpen()) {
                    showLogoutDialog();
                    break;
                }
                showMergeAccountPopup();
                break;
            }
            case R.id.llMachineAct:
                // Path strings are router routes, resolved by ARouter at navigation time, and none
                // of them pass any extras.
                ARouter.getInstance().build("/machine/actDetail").navigation();
                break;
            case R.id.llMergeInfo:
                startActivity(new Intent(requireActivity(), MergeAccountActivity.class));
                break;
            case R.id.llReward:
                ARouter.getInstance().build("/trade/reward").navigation();
                break;
            case R.id.myServicePhone:
                showCallServiceDialog();
                break;
            case R.id.rlAbout:
                startActivity(new Intent(requireActivity(), AboutActivity.class));
                break;
            case R.id.rlAliWeixin:
                startActivity(new Intent(requireContext(), AlipayWeixinEnterResultActivity.class));
                break;
            case R.id.rlIdCard:
                ARouter.getInstance().build("/auth/renew/card").navigation();
                break;
            case R.id.rlKefu:
            // rlKefu and tvKfu share one action. tvKfu can already be hidden by loadData when the
            // xfbService value is blank.
            case R.id.tvKfu:
                BannerNavigator.instance.openCustomerService();
                break;
            case R.id.rlNowVersion:
                showClearCacheDialog();
                break;
            case R.id.rlSelfInfo:
                ARouter.getInstance().build("/app/merchantInfo").navigation();
                break;
            case R.id.rlSetting:
                startActivity(new Intent(requireActivity(), SecurityActivity.class));
                break;
            case R.id.rlSettleCard:
                ARouter.getInstance().build("/auth/settlementCard").navigation();
                break;
            case R.id.rlRealName:
                ARouter.getInstance().build("/app/realname").navigation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, as the fragment manager adds
        // it itself.
        return inflater.inflate(R.layout.app_fragment_settings, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregistering pairs with the register in onViewCreated. Clearing the cache after super
        // drops Views from the destroyed hierarchy, so a recreated view is searched afresh.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Because the subscription is sticky, the last posted DataHolder is delivered on the main
     * thread as soon as onViewCreated registers.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    public final void onMessageEvent(DataHolder event) {
        int code = event.code;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each cast below must match the layout's widget type, or a ClassCastException is thrown.
        // llReward and rlRealName are used as plain Views.
        EventBus.getDefault().register(this);
        ((RelativeLayout) findView(R.id.rlSetting)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.rlSelfInfo)).setOnClickListener(this);
        ((RelativeLayout) findView(R.id.llMachineAct)).setOnClickListener(this);
        ((RelativeLayout) findView(R.id.rlSettleCard)).setOnClickListener(this);
        ((RelativeLayout) findView(R.id.rlKefu)).setOnClickListener(this);
        ((HcTextView) findView(R.id.tvKfu)).setOnClickListener(this);
        ((TextView) findView(R.id.myServicePhone)).setOnClickListener(this);
        ((RelativeLayout) findView(R.id.rlIdCard)).setOnClickListener(this);
        ((RelativeLayout) findView(R.id.rlLogout)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.rlAliWeixin)).setOnClickListener(this);
        ((RelativeLayout) findView(R.id.rlNowVersion)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.llMergeInfo)).setOnClickListener(this);
        ((ImageView) findView(R.id.imgSwitch)).setOnClickListener(this);
        ((RelativeLayout) findView(R.id.rlAbout)).setOnClickListener(this);
        ((RelativeLayout) findView(R.id.rlShop)).setOnClickListener(this);
        findView(R.id.llReward).setOnClickListener(this);
        findView(R.id.rlRealName).setOnClickListener(this);
        // loadData runs last, after the listeners are set. It relies on getView being available,
        // which is true inside onViewCreated.
        loadData();
    }

    /**
     * Checks the cache first, and on a miss searches the fragment's root view and stores the
     * result. With no view yet it returns null without caching. An absent id is stored as null, so
     * later calls miss again and search anew.
     */
    public View findView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void clearViewCache() {
        // The map itself is kept; findView refills it on demand for the next view.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    public static final class Factory {
        public Factory() {}

        public final SettingsFragment newInstance() {
            SettingsFragment fragment = new SettingsFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }
    }
}
