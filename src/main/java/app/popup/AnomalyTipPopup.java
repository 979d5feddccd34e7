package app.popup;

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
 * Tip popup with two actions. Both buttons run y(), and only the freeze button also routes to the
 * unfreeze page.
 */
public final class AnomalyTipPopup extends s.a.c {

    public final TextView knowButton;
    public final TextView freezeButton;

    public AnomalyTipPopup(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        View viewById = C(R.id.tvKnow);
        Intrinsics.checkExpressionValueIsNotNull(viewById, "findViewById(R.id.tvKnow)");
        this.knowButton = (TextView) viewById;
        View viewById2 = C(R.id.tvGoFreeze);
        Intrinsics.checkExpressionValueIsNotNull(viewById2, "findViewById(R.id.tvGoFreeze)");
        this.freezeButton = (TextView) viewById2;
        // Both buttons are looked up before bindListeners, which reads them.
        k0(Gravity.CENTER);
        f0(false);
        bindListeners();
    }

    @Override
    public View b() {
        View inflate = x(R.layout.anomaly_tip_popup);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "createPopupById(R.layout.anomaly_tip_popup)");
        return inflate;
    }

    public final void bindListeners() {
        // PopupWindow.setElevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            PopupWindow popupWindow = I();
            Intrinsics.checkExpressionValueIsNotNull(popupWindow, "popupWindow");
            popupWindow.setElevation(100.0f);
        }
        this.knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                y();
            }
        });
        this.freezeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // y() runs before navigation starts.
                y();
                ARouter.getInstance().build("/auth/unfreezeAccount").navigation();
            }
        });
    }
}
