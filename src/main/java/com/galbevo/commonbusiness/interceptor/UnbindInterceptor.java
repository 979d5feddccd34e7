/*
 * Route interceptor that lets the listed protectedPaths through only for a bound merchant. For a
 * protected path, process reads the current MerchantInfo value from MerchantRepository. Unless
 * isBind() is true, it posts a DataHolder(2) event on the default EventBus and interrupts. All
 * other paths continue unchanged.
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

public final class UnbindInterceptor implements IInterceptor {

	public String[] protectedPaths = {
			"/trade/quotaRate",//额度费率
			"/trade/qrcodeGathering",//二维码收款
			"/trade/scanGathering",//扫码收款
			"/trade/accountBook",//收款流水
			"/trade/reward",//奖励发放
			"/machine/actDetail",//机器认养活动详情页
			"/trade/UnionPayQR",
	};


	@Override
	public void process(Postcard postcard, InterceptorCallback callback) {
		String path = postcard == null ? null : postcard.getPath();
		if (path == null) {
			path = "";
		}
		Logger.d("===lepay path:" + path);
		if (isProtected(path)) {
			boolean bind = false;
			// When the repository holds no value, bind stays false, so a protected route is
			// blocked.
			MerchantInfo merchantInfo = MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
			if (merchantInfo != null) {
				bind = merchantInfo.isBind();
			}
			//未绑定 跳转绑定代理商页面
			if (!bind) {
				EventBus.getDefault().post(new DataHolder(2));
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
	}

	@Override
	public void init(Context context) {
	}

	/**
	 * Exact, case-sensitive match against protectedPaths; the empty path that process substitutes
	 * for null returns false.
	 */
	public final boolean isProtected(String path) {
		for (String protectedPath : protectedPaths) {
			if (protectedPath.equals(path)) {
				return true;
			}
		}
		return false;
	}
}
