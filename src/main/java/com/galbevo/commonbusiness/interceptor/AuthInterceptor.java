/*
 * Route interceptor that gates navigation on a stored merchant status. process reads the postcard
 * path and lets any path found in whitelistPaths through. Every other path continues only when the
 * preference MERCHANT_STATUS equals 400; otherwise process posts a DataHolder(4) event on the
 * default EventBus and interrupts the navigation. isRestricted does the exact-match lookup that
 * process relies on.
 */
package com.galbevo.commonbusiness.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import app.common.holder.DataHolder;
import app.util.PrefUtils;

public final class AuthInterceptor implements IInterceptor {

    public String[] whitelistPaths = {
            "/app/login",//登录路由
            "/app/main",//app主页
            "/app/register",//注册路由
            "/app/forgetPwd",//忘记密码
            "/face/verify",//人脸识别
            "/auth/main",//认证主页
            "/auth/start/main",//认证开始页
            "/auth/business/shop",//补充门店资料
            "/business/msgDetail",//消息详情
            "/business/commonWeb",
    };


    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // A null postcard or path becomes the empty string, which matches no listed entry and is
        // therefore treated as restricted.
        String path = postcard == null ? null : postcard.getPath();
        if (path == null) {
            path = "";
        }
        Logger.d("===lepay path:" + path);
        if (isRestricted(path)) {
            // The default 0, used when the preference is absent, also fails this check, so a
            // missing status blocks every restricted route.
            if (PrefUtils.getInt("MERCHANT_STATUS", 0) != 400) {
                EventBus.getDefault().post(new DataHolder(4));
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

    public final boolean isRestricted(String path) {
        for (String protectedPath : whitelistPaths) {
            if (protectedPath.equals(path)) {
                return false;
            }
        }
        return true;
    }
}
