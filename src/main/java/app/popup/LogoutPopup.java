package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.melrevan.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class LogoutPopup extends razerdp.basepopup.BasePopupWindow {

    public TextView knowButton;

    /**
     * Optional. When it is null, the button only runs dismiss().
     */
    public Function0<Unit> onConfirm;

    public LogoutPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        Intrinsics.checkParameterIsNotNull(context, "context");
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        View tvKnow = findViewById(R.id.tvKnow);
        Intrinsics.checkExpressionValueIsNotNull(tvKnow, "findViewById(R.id.tvKnow)");
        // This lookup needs tvKnow in the layout that onCreateContentView() inflates. The not-null check throws if
        // it is missing.
        knowButton = (TextView) tvKnow;
        bindListeners();
    }

        public View onCreateContentView() {
        View inflate = createPopupById(R.layout.popup_login_out);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "createPopupById(R.layout.popup_login_out)");
        return inflate;
    }

    public final void bindListeners() {
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // dismiss() runs before the callback.
                dismiss();
                Function0<Unit> onConfirm = LogoutPopup.this.onConfirm;
                if (onConfirm != null) {
                    onConfirm.invoke();
                }
            }
        });
    }

    /**
     * Stores the callback and then calls showPopupWindow(), so setting the listener also triggers that step.
     */
    public final void setOnConfirmListener(Function0<Unit> click) {
        Intrinsics.checkParameterIsNotNull(click, "click");
        onConfirm = click;
        showPopupWindow();
    }
}
