/*
 * Centered confirmation popup shown after a successful unfreeze. Its single button closes the
 * popup and routes the app to the main screen through ARouter, and taps outside do not close it.
 */
package app.auth.mcc;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;

import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

public final class UnfreezeSuccessPopup extends BasePopupWindow {
    public final TextView knowView;

    public UnfreezeSuccessPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        Intrinsics.checkNotNullParameter(context, "context");
        setPopupGravity(Gravity.CENTER);
        View tvKnow = findViewById(R.id.tvKnow);
        Intrinsics.checkNotNullExpressionValue(tvKnow, "findViewById(R.id.tvKnow)");
        this.knowView = (TextView) tvKnow;
        setOutSideDismiss(false);
        setupClick();
    }

    public View onCreateContentView() {
        View view = createPopupById(R.layout.auth_unfreeze_auth_success_popup);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout…reeze_auth_success_popup)");
        return view;
    }

    public final void setupClick() {
        this.knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UnfreezeSuccessPopup.this.dismiss();
                // Dismisses first, then navigates by the route path "/app/main" with no extras;
                // ARouter resolves the target at run time.
                ARouter.getInstance().build("/app/main").navigation();
            }
        });
    }
}
