package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbevo.melrevan.R;

public final class OpenSvipPayPopup extends s.a.c {
    public final TextView confirmButton;

    /**
     * confirmButton is looked up before bindListeners, which calls setOnClickListener on it with
     * no null check.
     */
    public OpenSvipPayPopup(Context context) {
        super(context);

        TextView messageText = (TextView) C(R.id.tvMessage);

        this.confirmButton = (TextView) C(R.id.tvConfirm);
        k0(17);
        f0(false);
        bindListeners();
    }

    @Override
    public View b() {
        View x = x(R.layout.open_svip_pay_popup);
        return x;
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OpenSvipPayPopup.this.y();
            }
        });
    }
}
