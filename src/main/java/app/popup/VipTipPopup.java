/*
 * Centered tip with two buttons. The open button navigates through ARouter to "/app/svip" and then
 * dismisses; the close button only dismisses. The constructor does not call setOutSideDismiss, so
 * outside taps follow the base class behaviour.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.melrevan.R;

public final class VipTipPopup extends razerdp.basepopup.BasePopupWindow {
    public TextView openButton;

    public TextView closeButton;

    public VipTipPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);

        // Looked up only after setContentView, since the buttons live in that layout.
        View view = findViewById(R.id.tvOpen);

        this.openButton = (TextView) view;
        view = findViewById(R.id.tvClose);

        this.closeButton = (TextView) view;
        // Runs after both buttons are assigned, because both listeners are attached to those
        // fields.
        bindListeners();
    }

        public View onCreateContentView() {
        return createPopupById(R.layout.popup_open_vip_tip);
    }

    public final void bindListeners() {
        openButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Navigates to the SVIP route, then closes this tip
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/svip").navigation();
                VipTipPopup.this.dismiss();
            }
        });
        // The close button only calls dismiss() and triggers no navigation.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                VipTipPopup.this.dismiss();
            }
        });
    }
}
