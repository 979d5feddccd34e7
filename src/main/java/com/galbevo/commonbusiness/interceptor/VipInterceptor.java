/*
 * Route interceptor for the listed vipPaths that blocks a merchant who has never opened VIP, but
 * only when opening it is mandatory. process reads MerchantInfo from MerchantRepository. The
 * navigation is interrupted, with a DataHolder(3) event posted on the default EventBus, only when
 * isHistoryOpenVip() is false and isMandatoryOpenVip() is true. Every other combination, and every
 * path outside vipPaths, continues.
 */
package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import app.common.holder.DataHolder;
import app.common.merchant.MerchantRepository;

public final class VipInterceptor implements IInterceptor {

	public String[] vipPaths = {
			"/trade/qrcodeGathering",//二维码收款
			"/trade/scanGathering",//扫码收款
			"/trade/accountBook",//收款流水
	};

	@Override
	public void process(Postcard postcard, InterceptorCallback callback) {
		String path = postcard == null ? null : postcard.getPath();
		if (path == null) {
			path = "";
		}
		Logger.d("===lepay path:" + path);
		if (isVipPath(path)) {
			boolean isOpenVip = false;
			boolean isMandatoryOpenVip = false;
			MerchantInfo merchantInfo = MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
			// With no MerchantInfo both flags stay false, so the mandatory check fails and the
			// route continues rather than being blocked.
			if (merchantInfo != null) {
				isMandatoryOpenVip = merchantInfo.isMandatoryOpenVip();
				isOpenVip = merchantInfo.isHistoryOpenVip();
			}
			//未开通Vip 跳转开通页
			if (!isOpenVip) {
				if (isMandatoryOpenVip) {
					EventBus.getDefault().post(new DataHolder(3));
					if (callback != null) {
						callback.onInterrupt(null);
					}
				} else {
					if (callback != null) {
						callback.onContinue(postcard);
					}
				}
			} else {
				if (callback != null) {
					callback.onContinue(postcard);
				}
			}
		} else {
			if (callback != null) {
				callback.onContinue(postcard);
			}
		}
	}

	@Override
	public void init(Context context) {
	}

	/**
	 * Exact string match; an empty path never matches.
	 */
	public final boolean isVipPath(String path) {
		for (String vipPath : vipPaths) {
			if (vipPath.equals(path)) {
				return true;
			}
		}
		return false;
	}
}
