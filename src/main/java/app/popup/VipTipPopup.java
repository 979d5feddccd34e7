package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbevo.melrevan.R;

public final class VipTipPopup extends s.a.c {
    public TextView openButton;

    public TextView closeButton;

    /**
     * Both buttons are looked up before bindListeners runs, because it uses them directly without
     * null checks.
     */
    public VipTipPopup(Context context) {
        super(context);
        k0(17);

        View view = C(R.id.tvOpen);

        this.openButton = (TextView) view;
        view = C(R.id.tvClose);

        this.closeButton = (TextView) view;
        bindListeners();
    }

    @Override
    public View b() {
        View x = x(R.layout.popup_open_vip_tip);
        return x;
    }

    public final void bindListeners() {
        openButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Navigates to the SVIP route, then closes this tip
                i.b.a.a.e.a_2.c().a("/app/svip").A();
                VipTipPopup.this.y();
            }
        });
        // The close button only calls y() and triggers no navigation.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                VipTipPopup.this.y();
            }
        });
    }
}
