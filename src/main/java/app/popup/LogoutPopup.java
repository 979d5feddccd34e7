package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.melrevan.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class LogoutPopup extends s.a.c {

    public TextView knowButton;

    /**
     * Optional. When it is null, the button only runs y().
     */
    public Function0<Unit> onConfirm;

    public LogoutPopup(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        k0(Gravity.CENTER);
        f0(false);
        View viewById = C(R.id.tvKnow);
        Intrinsics.checkExpressionValueIsNotNull(viewById, "findViewById(R.id.tvKnow)");
        // This lookup needs tvKnow in the layout that b() inflates. The not-null check throws if
        // it is missing.
        knowButton = (TextView) viewById;
        bindListeners();
    }

    @Override
    public View b() {
        View inflate = x(R.layout.popup_login_out);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "createPopupById(R.layout.popup_login_out)");
        return inflate;
    }

    public final void bindListeners() {
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // y() runs before the callback.
                y();
                Function0<Unit> onConfirm = LogoutPopup.this.onConfirm;
                if (onConfirm != null) {
                    onConfirm.invoke();
                }
            }
        });
    }

    /**
     * Stores the callback and then calls m0(), so setting the listener also triggers that step.
     */
    public final void setOnConfirmListener(Function0<Unit> click) {
        Intrinsics.checkParameterIsNotNull(click, "click");
        onConfirm = click;
        m0();
    }
}
