/*
 * Shows a centered tip popup, built from the anomaly_tip_popup layout, that outside touches cannot
 * close. It has two text buttons. The constructor inflates and installs the content view first. It
 * then looks up both buttons in that view, sets gravity and outside-touch behaviour, and finally
 * wires the click handlers, which need the button fields already assigned.
 */
package app.popup;

import razerdp.basepopup.BasePopupWindow;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.melrevan.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tip popup with two actions. Both buttons run dismiss(), and only the freeze button also routes to the
 * unfreeze page.
 */
public final class AnomalyTipPopup extends BasePopupWindow {

    public final TextView knowButton;
    public final TextView freezeButton;

    public AnomalyTipPopup(Context context) {
        super(context);
        // The content view must be installed before the findViewById calls below, because they
        // search this inflated layout. Each not-null check throws if its id is absent.
        setContentView(onCreateContentView());
        Intrinsics.checkParameterIsNotNull(context, "context");
        View tvKnow = findViewById(R.id.tvKnow);
        Intrinsics.checkExpressionValueIsNotNull(tvKnow, "findViewById(R.id.tvKnow)");
        this.knowButton = (TextView) tvKnow;
        View tvGoFreeze = findViewById(R.id.tvGoFreeze);
        Intrinsics.checkExpressionValueIsNotNull(tvGoFreeze, "findViewById(R.id.tvGoFreeze)");
        this.freezeButton = (TextView) tvGoFreeze;
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        bindListeners();
    }

    public View onCreateContentView() {
        View inflate = createPopupById(R.layout.anomaly_tip_popup);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "createPopupById(R.layout.anomaly_tip_popup)");
        return inflate;
    }

    public final void bindListeners() {
        // PopupWindow.setElevation only exists from API 21, so older devices skip the elevation
        // step.
        if (Build.VERSION.SDK_INT >= 21) {
            PopupWindow popupWindow = getPopupWindow();
            Intrinsics.checkExpressionValueIsNotNull(popupWindow, "popupWindow");
            popupWindow.setElevation(100.0f);
        }
        this.knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        this.freezeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // dismiss() runs before navigation starts.
                dismiss();
                ARouter.getInstance().build("/auth/unfreezeAccount").navigation();
            }
        });
    }
}
