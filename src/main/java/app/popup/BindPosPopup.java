/*
 * Shows a centered popup from the popup_bind_pos layout. Its single tvBind button opens the
 * /machine/bindSn route and then closes the popup. Outside touches keep the BasePopupWindow
 * default, because setOutSideDismiss is not called here.
 */
package app.popup;

import razerdp.basepopup.BasePopupWindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.melrevan.R;

import kotlin.jvm.internal.Intrinsics;

public final class BindPosPopup extends BasePopupWindow {

    public TextView bindButton;

    public BindPosPopup(Context context) {
        super(context);
        // The content view is set before the tvBind lookup so that findViewById searches this
        // layout.
        setContentView(onCreateContentView());
        Intrinsics.checkParameterIsNotNull(context, "context");
        setPopupGravity(Gravity.CENTER);
        View tvBind = findViewById(R.id.tvBind);
        Intrinsics.checkExpressionValueIsNotNull(tvBind, "findViewById(R.id.tvBind)");
        this.bindButton = (TextView) tvBind;
        // Listener wiring runs last because it dereferences bindButton, which is only assigned on
        // the line above.
        bindListeners();
    }

    public View onCreateContentView() {
        View inflate = createPopupById(R.layout.popup_bind_pos);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "createPopupById(R.layout.popup_bind_pos)");
        return inflate;
    }

    public final void bindListeners() {
        this.bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Unlike the other popups, this one navigates to the bind route first and runs dismiss()
                // afterwards.
                ARouter.getInstance().build("/machine/bindSn").navigation();
                dismiss();
            }
        });
    }
}
