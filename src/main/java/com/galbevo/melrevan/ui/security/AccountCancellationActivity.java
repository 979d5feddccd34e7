/*
 * Lets the user cancel their merchant account and then log out. Tapping tvLoginOut calls
 * requestCancelAccount. On a success result, showLogoutPopup attaches a confirm action to the
 * popup created in onCreate, which logs out on the server and locally and returns to the main
 * route. Views come from a per-activity id cache.
 */
package com.galbevo.melrevan.ui.security;

import android.os.Bundle;
import android.view.View;

import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.image.upload.RequestKt;
import app.image.upload.SessionCleaner;
import app.common.network.ApiProvider;
import app.network.ApiClient;
import app.popup.LogoutPopup;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;

import io.reactivex.Observable;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AccountCancellationActivity extends BaseActivity {

    public HashMap _$_findViewCache;
    /**
     * Created once in onCreate; showLogoutPopup attaches its confirm action.
     */
    public LogoutPopup loginOutPopup;

    /**
     * Sends an empty-body merchant cancellation; only a success result reaches showLogoutPopup,
     * and other results get no handling here.
     */
    public final void requestCancelAccount() {
        Observable request = ApiProvider.getService().cancelMerchant(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.requestWithTransformer(request, this, new BaseObserver<ResponseInfo<?>>(this) {
            @Override
            public void onNext(ResponseInfo<?> response) {
                if (response.isSuccessResult()) {
                    showLogoutPopup();
                }
            }
        });
    }

    /**
     * Fires the server logout with no lifecycle owner and ignores its reply.
     */
    public final void requestLogout() {
        Observable request = ApiClient.getApiService().logout(RequestBodyBuilder.buildEmptyRequestBody());
        RequestKt.request(request, new AccountCancellationActivity$LogoutObserver());
    }

    /**
     * Each call replaces the confirm listener. Confirming starts the server logout, clears the
     * local session through SessionCleaner without waiting for that call, then routes to /app/main
     * with type 1.
     */
    public final void showLogoutPopup() {
        LogoutPopup logoutPopup = this.loginOutPopup;
        logoutPopup.setOnConfirmListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                requestLogout();
                SessionCleaner.logout();
                Postcard postcard = ARouter.getInstance().build("/app/main");
                postcard.withInt("type", 1);
                postcard.navigation();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation);
        setStatusBarColor(R.color.mine_page_white, true);
        initNavigationBar(true, "");
        // Built before the click listener is attached, so loginOutPopup exists by the time a
        // cancellation succeeds.
        this.loginOutPopup = new LogoutPopup(this);
        ((HcTextView) _$_findCachedViewById(R.id.tvLoginOut)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                requestCancelAccount();
            }
        });
    }

    /**
     * Looks a view up once and then serves it from _$_findViewCache; a stored null reads back as a
     * miss, so an absent id is looked up again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
