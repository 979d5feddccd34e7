/*
 * Shows a centered popup that outside touches cannot close. It has a tips line and two
 * title/content pairs, all filled from one pipe-separated static resource. The constructor
 * inflates popup_merge_account, caches the five text views and then starts loadData(). loadData()
 * asks StaticResourceRepo for resources and passes the settle-entry description bean to fillTips.
 * Callers attach one shared click listener to btnCancel and btnApply through either setter.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.melrevan.R;

import app.image.upload.AppResources;
import app.image.upload.StaticResourceRepo;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MergeAccountPopup extends razerdp.basepopup.BasePopupWindow {

    public TextView tipsView;
    public TextView title1View;
    public TextView title2View;
    public TextView content1View;
    public TextView content2View;

    public MergeAccountPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        Intrinsics.checkParameterIsNotNull(context, "context");
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        // All five lookups must finish before loadData() runs, because its callback writes into
        // these fields.
        View tvTips = findViewById(R.id.tvTips);
        Intrinsics.checkExpressionValueIsNotNull(tvTips, "findViewById(R.id.tvTips)");
        this.tipsView = (TextView) tvTips;
        View tvTitle1 = findViewById(R.id.tvTitle1);
        Intrinsics.checkExpressionValueIsNotNull(tvTitle1, "findViewById(R.id.tvTitle1)");
        this.title1View = (TextView) tvTitle1;
        View tvTitle2 = findViewById(R.id.tvTitle2);
        Intrinsics.checkExpressionValueIsNotNull(tvTitle2, "findViewById(R.id.tvTitle2)");
        this.title2View = (TextView) tvTitle2;
        View tvContent1 = findViewById(R.id.tvContent1);
        Intrinsics.checkExpressionValueIsNotNull(tvContent1, "findViewById(R.id.tvContent1)");
        this.content1View = (TextView) tvContent1;
        View tvContent2 = findViewById(R.id.tvContent2);
        Intrinsics.checkExpressionValueIsNotNull(tvContent2, "findViewById(R.id.tvContent2)");
        this.content2View = (TextView) tvContent2;
        loadData();
    }

        public View onCreateContentView() {
        View inflate = createPopupById(R.layout.popup_merge_account);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "createPopupById(R.layout.popup_merge_account)");
        return inflate;
    }

    // resValue holds "tips|title1|content1|title2|content2"
    /** One listener for both buttons (btnCancel, btnApply); it tells them apart by id. */
    public final void setOnViewClickListener(View.OnClickListener listener) {
        // Passing null clears the listeners on both buttons, since this setter has no null check.
        findViewById(R.id.btnCancel).setOnClickListener(listener);
        findViewById(R.id.btnApply).setOnClickListener(listener);
    }

    /**
     * Segments fill the views by position. For example, "a|b|c" sets tips to a, title1 to b and
     * content1 to c, and leaves title2 and content2 as inflated. Segments after the fifth are
     * ignored. A null bean or a null resValue changes nothing.
     */
    public final void fillTips(StaticCommonBean bean) {
        if (bean != null) {
            String resValue = bean.getResValue();
            if (resValue != null) {
                // Kotlin's split with limit 0 keeps empty segments, so "a||c" sets title1 to an
                // empty string rather than skipping it.
                Iterable parts = StringsKt.split(resValue, new String[]{"|"}, false, 0);
                if (parts != null) {
                    int index = 0;
                    for (Object part : parts) {
                        int position = index++;
                        // Guards against the index counter wrapping past Integer.MAX_VALUE.
                        if (position < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        String tips = (String) part;
                        if (position != 0) {
                            if (position != 1) {
                                if (position != 2) {
                                    if (position != 3) {
                                        if (position == 4) {
                                            this.content2View.setText(tips);
                                        }
                                    } else {
                                        this.title2View.setText(tips);
                                    }
                                } else {
                                    this.content1View.setText(tips);
                                }
                            } else {
                                this.title1View.setText(tips);
                            }
                        } else {
                            this.tipsView.setText(tips);
                        }
                    }
                }
            }
        }
    }

    public final void loadData() {
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {
            @Override
            public final void onLoaded(AppResources resources) {
                // Only the settle-entry description resource is read; the other fields of
                // AppResources are not used here.
                fillTips(resources.getSettleEntryOpenDesc());
            }
        });
    }

    /**
     * Has the same effect as setOnViewClickListener, but throws through the Kotlin parameter check
     * if the listener is null.
     */
    public final void setOnClickListener2(View.OnClickListener onClickListener) {
        Intrinsics.checkParameterIsNotNull(onClickListener, "onClickListener");
        findViewById(R.id.btnCancel).setOnClickListener(onClickListener);
        findViewById(R.id.btnApply).setOnClickListener(onClickListener);
    }
}
