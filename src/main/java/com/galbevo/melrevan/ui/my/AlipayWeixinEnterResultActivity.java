/*
 * Shows the result screen and, on devices that are not emulators, turns part of the tip text into
 * a link that opens the common web page. setupTip starts loading static resources and keeps the
 * WeChat entry as commonBean. The link reads commonBean only when tapped, so a tap before loading
 * finishes sends an empty path and title.
 */
package com.galbevo.melrevan.ui.my;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.melrevan.R;

import app.base.BaseActivity;
import app.util.DeviceUtils;
import app.image.upload.AppResources;
import app.image.upload.StaticResourceRepo;

import java.util.HashMap;

/**
 * className: AlipayWeixinEnterResultActivity<br>
 * packageName: com.galbevo.melrevan.ui.my<br>
 * description: 支付宝微信入驻结果页面<br>
 *
 */
public final class AlipayWeixinEnterResultActivity extends BaseActivity {

	public static final StaticCommonBean commonBeanOf(AlipayWeixinEnterResultActivity activity) {
		return activity.commonBean;
	}

	public static final void setCommonBean(AlipayWeixinEnterResultActivity activity, StaticCommonBean commonBean) {
		activity.commonBean = commonBean;
	}

	public final void setupTip() {
		StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
			@Override
			public final void onLoaded(AppResources res) {
				// The callback only stores the bean; nothing here redraws the tip when it arrives.
				AlipayWeixinEnterResultActivity.setCommonBean(AlipayWeixinEnterResultActivity.this, res.getKssWx());
			}
		});
		if (!DeviceUtils.isEmulator()) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append("使用微信扫码前需要完成实名认证！点击  微信实名认证手册 进入操作");
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					com.alibaba.android.arouter.facade.Postcard postcard = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/business/commonWeb");
					StaticCommonBean bean = AlipayWeixinEnterResultActivity.commonBeanOf(AlipayWeixinEnterResultActivity.this);
					String path;
					if (bean == null || (path = bean.getResValue()) == null) {
						path = "";
					}

					postcard.withString("path", path);
					String title = "";
					bean = AlipayWeixinEnterResultActivity.commonBeanOf(AlipayWeixinEnterResultActivity.this);
					if (bean != null) {
						String remark = bean.getRemark();
						if (remark != null) {
							title = remark;
						}
					}

					postcard.withString("title", title);
					postcard.navigation();
				}
			}, 20, 28, 33);
			((TextView) this.findCachedView(R.id.tvTip)).setText(builder);
			TextView tvTip = (TextView) this.findCachedView(R.id.tvTip);
			// LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan; without
			// it the linked text does not respond.
			tvTip.setMovementMethod(LinkMovementMethod.getInstance());
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.melrevan_activity_alipay_weixin_enter_result);
		// mask 2: the title argument takes its default value
		this.initNavigationBar(true, "");
		this.setStatusBarColor(R.color.melrevan_667TitleTxt, true);
		// On emulators setupTip still loads resources but leaves the tip text as the layout
		// defines it.
		this.setupTip();
	}

	public View findCachedView(int i) {
		// Caches views by id after the first findViewById; a null result is stored and looked up
		// again on the next call.
		if (viewCache == null) {
			viewCache = new HashMap<>();
		}
		View view = (View) viewCache.get(i);
		if (view == null) {
			view = this.findViewById(i);
			viewCache.put(i, view);
		}

		return view;
	}

	public StaticCommonBean commonBean;
	public HashMap viewCache;
}
