/*
 * Shows the user's points screen: a summary of total, today's, balance and expiring points, a
 * tab-filtered list of the latest point records, a sign-in button and a redeem button. onCreate
 * inflates the layout, wires the tabs, list and click handlers in initViews, then calls
 * loadSummary and loadPointsList. onRestart repeats both loads, and so do a tab change (list only)
 * and a confirmed sign-in. Both loads post through ApiClient and write their results into views
 * fetched via getCachedView, which keeps a per-activity map from view id to view. The one piece of
 * shared mutable state is pointsType, which onTabSelect sets and loadPointsList sends as the
 * record type filter.
 */
package com.galbevo.melrevan.ui.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.HomeTabBean;
import com.galbevo.melrevan.entity.IntegralDetailBean;

import app.adapter.IntegralDetailAdapter;
import app.network.ApiClient;
import app.popup.SignInPopup;
import app.base.BaseActivity;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.util.DimenUtils;
import app.common.holder.DataHolder;
import app.image.upload.RequestKt;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

public final class MyIntegralActivity
        extends BaseActivity
        implements OnTabSelectListener,
        View.OnClickListener {
   
   /**
    * Tab entries in display order; indexes 0, 1 and 2 line up with the cases in onTabSelect, so
    * adding or reordering entries needs a matching change there.
    */
   public final ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
   
   /**
    * Type filter sent by loadPointsList. It starts empty, which matches tab 0 being selected in
    * initViews, so the first load in onCreate lists all records.
    */
   public String pointsType = "";
   /**
    * The adapter is built on the first getPointsAdapter call, once per activity; the shared
    * factory returns a new IntegralDetailAdapter each time it is invoked.
    */
   public final Lazy pointsAdapter = LazyKt.lazy(
           PointsAdapterFactory.INSTANCE
   );
   /**
    * Id-to-view map used by getCachedView; raw-typed, created on the first lookup, with boxed int
    * ids as keys.
    */
   public HashMap viewCache;
   
   /**
    * The sign-in popup is built only on the first getSignDialog call and then reused for later
    * clicks.
    */
   public final Lazy signDialog = LazyKt.lazy(
           new SignDialogFactory()
   );
   
   /**
    * Must run after setContentView, because every lookup goes through findViewById. It registers
    * this activity as the tab listener and as the click listener for the redeem button, the
    * more-records row and the sign-in button.
    */
   public final void initViews() {
      tabItems.add(new HomeTabBean("全部"));
      tabItems.add(new HomeTabBean("收入"));
      tabItems.add(new HomeTabBean("支出"));
      ((CommonTabLayout) getCachedView(R.id.tabIntegral)).setTabData(tabItems);
      ((CommonTabLayout) getCachedView(R.id.tabIntegral)).setOnTabSelectListener(this);
      CommonTabLayout tabIntegral = (CommonTabLayout) getCachedView(R.id.tabIntegral);
      tabIntegral.setCurrentTab(0);
      RecyclerView rvPoints = (RecyclerView) getCachedView(R.id.rvPoints);
      rvPoints.setLayoutManager(new LinearLayoutManager(this));
      IntegralDetailAdapter adapter = getPointsAdapter();
      RecyclerView rvPoints1 = (RecyclerView) getCachedView(R.id.rvPoints);
      rvPoints1.setAdapter(adapter);
      HcTextView tvOpenRed = (HcTextView) getCachedView(R.id.tvOpenRed);
      tvOpenRed.setOnClickListener(this);
      LinearLayout llMoreData = (LinearLayout) getCachedView(R.id.llMoreData);
      llMoreData.setOnClickListener(this);
      HcTextView itemHomeMakeMoneyBtn = (HcTextView) getCachedView(R.id.itemHomeMakeMoneyBtn);
      itemHomeMakeMoneyBtn.setOnClickListener(this);
   }
   
   /**
    * Switches the sign-in button between two styles. Signed shows a gray outline, a white fill and
    * gray text, and turns clicks off. Not signed shows a blue outline and fill with white text,
    * and turns clicks back on so the sign-in flow can be opened. In both branches the color
    * setters run before refreshStyle.
    */
   public final void updateSignButton(boolean isSigned) {
      if(isSigned) {
         HcTextView itemHomeMakeMoneyBtn = (HcTextView) getCachedView(R.id.itemHomeMakeMoneyBtn);
         ((TextView) itemHomeMakeMoneyBtn).setText("已签到");
         getContext();
         itemHomeMakeMoneyBtn.setStrokeColor(ContextCompat.getColor(this, R.color.mine_signed_gray));
         itemHomeMakeMoneyBtn.setStrokeWidth(DimenUtils.dpToPx(0.5f));
         HcTextView itemHomeMakeMoneyBtn2 = (HcTextView) getCachedView(
                 R.id.itemHomeMakeMoneyBtn);
         itemHomeMakeMoneyBtn2.setSolidColor(
                 DimenUtils.getColor(R.color.mine_status_white));
         HcTextView itemHomeMakeMoneyBtn6 = (HcTextView) getCachedView(
                 R.id.itemHomeMakeMoneyBtn);
         getContext();
         itemHomeMakeMoneyBtn6.setTextColor(ContextCompat.getColor(this, R.color.mine_signed_gray));
         itemHomeMakeMoneyBtn6.refreshStyle();
         HcTextView itemHomeMakeMoneyBtn7 = (HcTextView) getCachedView(
                 R.id.itemHomeMakeMoneyBtn);
         itemHomeMakeMoneyBtn7.setClickable(false);
      } else {
         HcTextView itemHomeMakeMoneyBtn3 = (HcTextView) getCachedView(
                 R.id.itemHomeMakeMoneyBtn);
         itemHomeMakeMoneyBtn3.setText("去签到");
         getContext();
         itemHomeMakeMoneyBtn3.setStrokeColor(ContextCompat.getColor(this, R.color.mine_main_blue));
         itemHomeMakeMoneyBtn3.setStrokeWidth(DimenUtils.dpToPx(0.5f));
         HcTextView itemHomeMakeMoneyBtn4 = (HcTextView) getCachedView(
                 R.id.itemHomeMakeMoneyBtn);
         itemHomeMakeMoneyBtn4.setSolidColor(
                 DimenUtils.getColor(R.color.mine_main_blue));
         HcTextView itemHomeMakeMoneyBtn5 = (HcTextView) getCachedView(
                 R.id.itemHomeMakeMoneyBtn);
         getContext();
         itemHomeMakeMoneyBtn5.setTextColor(ContextCompat.getColor(this, R.color.mine_status_white));
         itemHomeMakeMoneyBtn5.refreshStyle();
         itemHomeMakeMoneyBtn5.setClickable(true);
      }
   }
   
   /**
    * Requests the points summary with an empty request body. On a success result it fills the four
    * text fields, toggles the redeem button and the expiry notice, and restyles the sign-in button
    * from isToDaySign. A response that is not a success leaves every view as it was.
    */
   public final void loadSummary() {
      Observable<ResponseInfo<IntegralDetailBean>> observable = ApiClient.getApiService().getIntegralDetail(
              RequestBodyBuilder.buildEmptyRequestBody());
      RequestKt.requestWithTransformer(observable,
              this,
              new BaseObserver<ResponseInfo<IntegralDetailBean>>() {
                 
                 @Override
                 public void onNext(ResponseInfo<IntegralDetailBean> t) {
                    if(t.isSuccessResult()) {
                       TextView allIntegral = (TextView) getCachedView(
                               R.id.allIntegral);
                       allIntegral.setText(String.valueOf(t.getData().getAllIntegral()));
                       TextView toDayIntegral = (TextView) getCachedView(
                               R.id.toDayIntegral);
                       StringBuilder stringBuilder = new StringBuilder();
                       // Today's points get a leading plus sign, e.g. 12 is shown as +12.
                       stringBuilder.append("+");
                       stringBuilder.append(t.getData().getToDayIntegral());
                       toDayIntegral.setText(stringBuilder.toString());
                       
                       TextView balanceIntegral = (TextView) getCachedView(
                               R.id.balanceIntegral);
                       balanceIntegral.setText(String.valueOf(t.getData().getBalanceIntegral()));
                       
                       TextView tvLow = (TextView) getCachedView(
                               R.id.tvLow);
                       StringBuilder stringBuilder2 = new StringBuilder();
                       stringBuilder2.append("最低");
                       stringBuilder2.append(t.getData().getIntegralPoint());
                       stringBuilder2.append("积分/次");
                       tvLow.setText(stringBuilder2.toString());
                       // Redeem is allowed only when the balance covers the minimum cost per use.
                       // Balance 50 with cost 50 enables it; balance 49 grays it out and turns off
                       // clicks.
                       if(t.getData().getBalanceIntegral() >= t.getData().getIntegralPoint()) {
                          HcTextView tvOpenRed = (HcTextView) getCachedView(
                                  R.id.tvOpenRed);
                          tvOpenRed.setSolidColor(DimenUtils.getColor(R.color.mine_status_white));
                          ((HcTextView) getCachedView(R.id.tvOpenRed)).refreshStyle();
                          HcTextView tvOpenRed2 = (HcTextView) getCachedView(
                                  R.id.tvOpenRed);
                          tvOpenRed2.setClickable(true);
                       } else {
                          HcTextView tvOpenRed3 = (HcTextView) getCachedView(
                                  R.id.tvOpenRed);
                          tvOpenRed3.setSolidColor(DimenUtils.getColor(R.color.mine_disabled_gray));
                          ((HcTextView) getCachedView(R.id.tvOpenRed)).refreshStyle();
                          HcTextView tvOpenRed4 = (HcTextView) getCachedView(
                                  R.id.tvOpenRed);
                          tvOpenRed4.setClickable(false);
                       }
                       // The expiry notice appears only for a positive expiring amount. Zero or a
                       // negative amount hides it with GONE, so it takes no space.
                       if(t.getData().getExpireIntegral() > 0) {
                          TextView expireTime = (TextView) getCachedView(
                                  R.id.expireTime);
                          expireTime.setVisibility(View.VISIBLE);
                          TextView expireTime1 = (TextView) getCachedView(
                                  R.id.expireTime);
                          StringBuilder stringBuilder3 = new StringBuilder();
                          stringBuilder3.append(t.getData().getExpireIntegral());
                          stringBuilder3.append("积分将于");
                          stringBuilder3.append(t.getData().getExpireTime());
                          stringBuilder3.append("过期");
                          expireTime1.setText(stringBuilder3.toString());
                       } else {
                          TextView expireTime3 = (TextView) getCachedView(
                                  R.id.expireTime);
                          expireTime3.setVisibility(View.GONE);
                       }
                       updateSignButton(t.getData().isToDaySign());
                    }
                 }
              }
      );
   }
   
   /**
    * Always fetches page 1 with 4 rows for the current pointsType. It replaces the adapter
    * contents rather than appending, so each tab switch or refresh shows only the newest four
    * records.
    */
   public final void loadPointsList() {
      HashMap<String, Object> map = new HashMap<>();
      map.put("type", pointsType);
      map.put("pageIndex", 1);
      map.put("pageSize", 4);
      Observable<ResponseInfo<PagingBean<IntegralDetailBean>>> observable = ApiClient.getApiService().queryIntegralRecord(
              RequestBodyBuilder.buildRequestBody(map));
      RequestKt.requestWithTransformer(observable,
              this,
              new BaseObserver<ResponseInfo<PagingBean<IntegralDetailBean>>>() {
                 
                 @Override
                 public void onNext(ResponseInfo<PagingBean<IntegralDetailBean>> t) {
                    if(t.isSuccessResult()) {
                       IntegralDetailAdapter pointsAdapter = getPointsAdapter();
                       pointsAdapter.setNewData(t.getData().getData());
                       
                       // The more-records row shows only when the server total exceeds the page
                       // size: a total of 4 hides it, a total of 5 shows it. This 4 must stay in
                       // step with pageSize above.
                       if(t.getData().getDataTotal() > 4) {
                          LinearLayout llMoreData = (LinearLayout) getCachedView(
                                  R.id.llMoreData);
                          llMoreData.setVisibility(View.VISIBLE);
                       } else {
                          LinearLayout llMoreData2 = (LinearLayout) getCachedView(
                                  R.id.llMoreData);
                          llMoreData2.setVisibility(View.GONE);
                       }
                    }
                 }
              }
      );
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_my_integral);
      initNavigationBar(true, "我的积分");
      setStatusBarColor(R.color.mine_main_blue, false);
      // Order matters here. The layout must exist before initViews looks up views, and the adapter
      // must be attached before loadPointsList hands it data.
      initViews();
      loadSummary();
      loadPointsList();
   }
   
   @Override
   public void onRestart() {
      super.onRestart();
      // Reloads both sections whenever the activity comes back from being stopped, e.g. after
      // returning from the full record list or the web page opened by redeem.
      loadSummary();
      loadPointsList();
   }
   
   // Tab order matches the type filter: "" = all, "100" = income, "200" = expense
   @Override
   public void onTabSelect(int position) {
      // Each case resets pointsType and reloads page 1. Positions outside 0 to 2 leave both the
      // filter and the list unchanged.
      switch (position) {
         case 0:
            pointsType = "";
            loadPointsList();
            break;
         case 1:
            pointsType = "100";
            loadPointsList();
            break;
         case 2:
            pointsType = "200";
            loadPointsList();
            break;
         default:
      }
   }
   
   /**
    * Reselecting the current tab does nothing, so it does not refresh the list.
    */
   @Override
   public void onTabReselect(int position) {
   }
   
   @Override
   public void onClick(View v) {
      // A null view gives a null id, which falls through every branch. Otherwise the nested checks
      // try redeem first, then sign-in, then more-records, and any other id is ignored.
      Integer viewId = v != null ? v.getId() : null;
      if(viewId == null || viewId != R.id.tvOpenRed) {
         if(viewId == null || viewId != R.id.itemHomeMakeMoneyBtn) {
            if(viewId != null && viewId == R.id.llMoreData) {
               Intent intent = new Intent(this, IntegralListActivity.class);
               CommonTabLayout tabIntegral = (CommonTabLayout) getCachedView(
                       R.id.tabIntegral);
               // Passes the current tab index under the key tab.
               startActivity(intent.putExtra("tab", tabIntegral.getCurrentTab()));
            }
         } else {
            // Gives the lazily created popup a callback that reloads this screen when it reports a
            // completed sign-in.
            getSignDialog().setDismissCallback(new SignConfirmCallback());
         }
      } else {
         // Redeem opens the routed common web screen with a fixed page path, the transparent top
         // bar flag set and isDirect set to false.
         Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
         postcard.withBoolean("isNeedTopTransparent", true);
         postcard.withString("path",
                 "http://h5.sample-shop.example:8308/web-h5/index.html#/pagesA" +
                         "/lottery/index?sourceType=APP");
         postcard.withBoolean("isDirect", false);
         postcard.navigation();
      }
   }
   
   public final IntegralDetailAdapter getPointsAdapter() {
      // The cast is needed because the Lazy field is raw-typed.
      return (IntegralDetailAdapter) pointsAdapter.getValue();
   }
   
   public final SignInPopup getSignDialog() {
      return (SignInPopup) signDialog.getValue();
   }
   
   /**
    * Kotlin one-argument function used as the sign-in popup's dismiss callback; arity 1 is passed
    * to Lambda.
    */
   private final class SignConfirmCallback
           extends Lambda
           implements Function1 {
      
      /**
       * On true, it refreshes the summary and the list, then posts a DataHolder(5) event on the
       * default EventBus for other subscribers. On false it does nothing.
       */
      public final void onConfirmed(boolean isSigned) {
         if(isSigned) {
            loadSummary();
            loadPointsList();
            EventBus.getDefault().post(new DataHolder(5));
         }
      }
      
      SignConfirmCallback() {
         super(1);
      }
      
      @Override
      public Object invoke(Object value) {
         // Unboxes the argument, so a null value throws NullPointerException. It returns Unit, as
         // a Kotlin Function1 must.
         onConfirmed((Boolean) value);
         return Unit.INSTANCE;
      }
   }
   
   /**
    * Zero-argument factory for the signDialog Lazy. As an inner class, it builds the popup with
    * this activity as its context.
    */
   private final class SignDialogFactory
           extends Lambda<SignInPopup>
           implements Function0<SignInPopup> {
      @Override
      public final SignInPopup invoke() {
         return new SignInPopup(MyIntegralActivity.this);
      }
      
      SignDialogFactory() {
         super(0);
      }
   }
   
   /**
    * Looks up a view once and serves later calls from viewCache. A null result from findViewById
    * is stored, but a null entry counts as a miss, so the next call searches again. A lookup made
    * before setContentView therefore does not stick.
    */
   public View getCachedView(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }
      View view = (View) this.viewCache.get(viewId);
      if(view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }
      return view;
   }

}
