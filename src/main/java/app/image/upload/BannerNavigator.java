/*
 * Routes banner taps and the online-service entry to in-app pages through ARouter, passing
 * StaticCommonBean fields as route extras. handleBannerClick records an analytics event and then
 * picks a target from the bean's resProperty, handing web links to openBannerWeb.
 * openCustomerService gets the service link from AppResources through StaticResourceRepo, appends
 * the logged-in user's details, and opens the result in the common web page.
 */
package app.image.upload;

import android.net.Uri;
import android.text.TextUtils;

import app.base.BaseApplication;
import app.common.merchant.MerchantRepository;
import app.util.PrefUtils;
import app.util.ToastUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.umeng.analytics.MobclickAgent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class BannerNavigator {

  /**
   * Shared instance. BannerActions holds no fields, so one object serves every caller.
   */
  public static final BannerActions instance = new BannerActions();

  public static final class BannerActions {

    public final void handleBannerClick(StaticCommonBean bean) {
      Intrinsics.checkParameterIsNotNull(bean, "bean");
      MobclickAgent.onEvent(BaseApplication.currentInstance(), "BannerClick", bean.getRemark());
      // resProperty 1 opens a web page when resValue is non-empty. 2 shows a message page titled
      // by resName with resValue as its body. 3 treats resValue as a route path. Any other value
      // does nothing beyond the analytics event.
      switch (bean.getResProperty()) {
        case 1:
          if (TextUtils.isEmpty(bean.getResValue())) {
            return;
          }
          openBannerWeb(bean);
          break;
        case 2:
          Postcard postcard = ARouter.getInstance().build("/business/msgDetail");
          postcard.withString("MSG_TITLE", bean.getResName());
          postcard.withString("MSG_DETAIL", bean.getResValue());
          postcard.withString("extendColumn", bean.getExtendColumn());
          postcard.navigation();
          break;
        case 3:
          ARouter.getInstance().build(bean.getResValue()).navigation();
          break;
      }
    }

    public final void openBannerWeb(StaticCommonBean bean) {
      final String resValue = bean.getResValue();
      Postcard postcard;
      // merType 300 gets a transparent top bar, isDirect false, and no title or extendColumn.
      // Other types pass the banner name as the title and forward its extendColumn.
      if (bean.getMerType() == 300) {
        postcard = ARouter.getInstance().build("/business/commonWeb");
        postcard.withBoolean("isNeedTopTransparent", true);
        postcard.withString("path", resValue);
        postcard.withBoolean("isDirect", false);
        postcard.navigation();
      } else {
        postcard = ARouter.getInstance().build("/business/commonWeb");
        postcard.withString("path", resValue);
        postcard.withString("title", bean.getResName());
        postcard.withString("extendColumn", bean.getExtendColumn());
        postcard.navigation();
      }
    }

    public final void openCustomerService() {
      // url is read inside the callback, so it is checked only once resources have loaded.
      Ref.ObjectRef<String> url = new Ref.ObjectRef<>();
      url.element = null;
      // loadResources calls back at once when resources are already held. Otherwise it calls back
      // later on the main thread, after the cache or network load.
      StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
        @Override
        public final void onLoaded(AppResources resources) {
          StaticCommonBean bean = resources.getXfbService();
          url.element = bean != null ? bean.getResValue() : null;
      // A missing xfbService bean and an empty value both end here, with a toast and no
      // navigation.
      if (TextUtils.isEmpty(url.element)) {
        ToastUtils.showShort("未找到客服");
      } else {
        String loginName = PrefUtils.getString("LOGIN_NAME");
        String merchantCode = PrefUtils.getString("MERCHANT_CODE");
        // Produces url?source=…&userPhone=…&merchantNo=…&userName=…, with values URL-encoded.
        // When url already carries a query string, the parameters are joined with "&".
        StringBuilder stringBuilder = new StringBuilder((String) url.element);
        stringBuilder.append(url.element.contains("?") ? "&" : "?").append("source=示例app").append("&userPhone=" + Uri.encode(loginName)).append("&merchantNo=" + Uri.encode(merchantCode));
        // Merchant info decides userName. No value gives 商户信息异常, an empty real name gives 未认证商户,
        // and otherwise the URL-encoded real name is used.
        if (MerchantRepository.Companion.getInstance().getMerchantInfo().getValue() != null) {
          MerchantInfo info = (MerchantInfo) MerchantRepository.Companion.getInstance().getMerchantInfo().getValue();
          CharSequence realName;
          if (info == null) {
            Intrinsics.throwNpe();
          }
          realName = info.getRealName();
          if (!TextUtils.isEmpty(realName)) {
            stringBuilder.append("&userName=" + Uri.encode(realName.toString()));
          } else {
            stringBuilder.append("&userName=未认证商户");
          }
        } else {
          stringBuilder.append("&userName=商户信息异常");
        }
        Postcard postcard = ARouter.getInstance().build("/business/commonWeb");
        postcard.withString("path", stringBuilder.toString());
        postcard.withString("title", "在线客服");
        postcard.withBoolean("isDirect", true);
        postcard.navigation();
      }
        }
      });
    }
  }
}
