/*
 * Centered notice popup, inflated from open_svip_pay_popup, whose confirm button only dismisses
 * it. Outside taps are disabled, so the confirm button is the on-screen way to close it.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.melrevan.R;

public final class OpenSvipPayPopup extends razerdp.basepopup.BasePopupWindow {
    public final TextView confirmButton;

    public OpenSvipPayPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());

        TextView messageText = findViewById(R.id.tvMessage);

        // bindListeners dereferences this field, so it must be assigned before that call.
        this.confirmButton = findViewById(R.id.tvConfirm);
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        // Runs last, after confirmButton is set; calling it earlier would hit a null field.
        bindListeners();
    }

        public View onCreateContentView() {
        return createPopupById(R.layout.open_svip_pay_popup);
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OpenSvipPayPopup.this.dismiss();
            }
        });
    }
}
