/*
 * Shows one title and body text fetched from the server on the other-unfreeze screen. onCreate
 * inflates the layout and calls loadQuestionInfo. That posts an empty request body to
 * getFreezeQuestion through requestWithTransformer, bound to this activity. The observer hides the
 * loading indicator and, for a successful result, hands the data through showQuestionInfo to
 * displayQuestionInfo. Views are found by id once and kept in a map held by this activity.
 */
package com.galbevo.auth.ui.unfreeze;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.QuestionInfoBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.auth.api.ApiServiceHolder;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.image.upload.RequestKt;

import io.reactivex.Observable;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 其他解冻方式
 */
public final class OtherUnfreezeAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_activity_other_unfreeze_account);
        setStatusBarColor(R.color.common_bg_white, true);
        initNavigationBar(true, "其他解冻方式");

        // The request runs on every creation, including recreation, and nothing is restored from
        // savedInstanceState.
        loadQuestionInfo();

    }

    /**
     * Loading is dismissed on an error and in onNext whether or not the response succeeds. The title and content
     * are filled only for a successful result.
     */
    public final void requestQuestionInfo() {
        showLoading();
        Observable<ResponseInfo<QuestionInfoBean>> observable = ApiServiceHolder.getApiService().getFreezeQuestion(RequestBodyBuilder.buildEmptyRequestBody());

        RequestKt.requestWithTransformer(
                observable, this, new BaseObserver<ResponseInfo<QuestionInfoBean>>() {
                    @Override
                    public void onNext(ResponseInfo<QuestionInfoBean> t) {
                        dismissLoading();
                        if (t.isSuccessResult()) {
                            // The activity is passed explicitly because this code runs inside the
                            // anonymous observer. A null data object is later ignored by
                            // displayQuestionInfo.
                            showQuestionInfo(OtherUnfreezeAccountActivity.this, t.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        // After hiding the loading indicator, the error is handed on to
                        // BaseObserver's own handling.
                        super.onError(e);
                    }
                }
        );
    }

    public final void loadQuestionInfo() {
        requestQuestionInfo();
    }

    public static final void showQuestionInfo(OtherUnfreezeAccountActivity activity, QuestionInfoBean bean) {
        activity.displayQuestionInfo(bean);
    }

    public final void displayQuestionInfo(QuestionInfoBean info) {
        // With a null bean, both text views keep whatever text the layout gave them.
        if(info != null ) {
            TextView tvTitle = (TextView) findCachedView(R.id.tvTitle);
            // Fails at once with the view's name if the layout has no tvTitle, instead of failing
            // later on setText.
            Intrinsics.checkExpressionValueIsNotNull(tvTitle, "tvTitle");
            tvTitle.setText(info.getTitle());

            TextView tvContent = (TextView) findCachedView(R.id.tvContent);
            Intrinsics.checkExpressionValueIsNotNull(tvContent, "tvContent");
            tvContent.setText(info.getContent());
        }
    }

    /**
     * Map from view id to the view found for it, created on the first lookup and shared by every
     * findCachedView call on this activity.
     */
    public HashMap _$_findViewCache;

    public View findCachedView(int i) {
        if (_$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(i);
        // A stored null reads back as a miss, so an id the layout lacks is searched again on each
        // call.
        if (view == null) {
            view = this.findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

}
