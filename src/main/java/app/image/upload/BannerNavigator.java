package app.image.upload;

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

  public static final BannerActions instance = new BannerActions();

  public static final class BannerActions {

    /**
     * Every click is logged before dispatch, even ones that then do nothing. resProperty 1 opens a
     * web page, and is skipped when resValue is empty. 2 opens message detail. 3 uses resValue
     * itself as the route path. Any other value is ignored.
     */
    public final void handleBannerClick(StaticCommonBean bean) {
      Intrinsics.checkParameterIsNotNull(bean, "bean");
      MobclickAgent.onEvent(BaseApplication.currentInstance(), "BannerClick", bean.getRemark());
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
      // merType 300 gets a transparent top bar with isDirect false, and passes no title or
      // extendColumn.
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
      // url is read right after loadResources returns. It is filled only when the callback runs
      // synchronously, which happens when resources are already loaded. On a first load the
      // callback lands after the check, so the toast shows.
      Ref.ObjectRef<String> url = new Ref.ObjectRef<>();
      url.element = null;
      StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
        @Override
        public final void onLoaded(AppResources resources) {
          StaticCommonBean bean = resources.getXfbService();
          url.element = bean != null ? bean.getResValue() : null;
        }
      });
      if (TextUtils.isEmpty((CharSequence) url.element)) {
        ToastUtils.showShort("未找到客服");
      } else {
        String loginName = PrefUtils.getString("LOGIN_NAME");
        String merchantCode = PrefUtils.getString("MERCHANT_CODE");
        // Produces url?source=…&userPhone=…&merchantNo=…&userName=…, with values appended as-is.
        // url must not already carry a query string, since "?" is always added.
        StringBuilder stringBuilder = new StringBuilder((String) url.element);
        stringBuilder.append("?source=示例app").append("&userPhone=" + loginName).append("&merchantNo=" + merchantCode);
        // userName falls back to an "unverified merchant" label when the real name is empty, and
        // to a "merchant info error" label when no merchant info is loaded.
        if (MerchantRepository.Companion.getInstance().getMerchantInfo().getValue() != null) {
          MerchantInfo info = (MerchantInfo) MerchantRepository.Companion.getInstance().getMerchantInfo().getValue();
          CharSequence realName;
          if (info == null) {
            Intrinsics.throwNpe();
          }
          realName = info.getRealName();
          if (!TextUtils.isEmpty(realName)) {
            stringBuilder.append("&userName=" + realName);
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
  }
}
