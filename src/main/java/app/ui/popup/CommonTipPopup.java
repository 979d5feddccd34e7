package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbevo.commonbusiness.R;

import i.b.a.a.d.a_2;

public final class CommonTipPopup extends s.a.c {
    public TextView titleView;
    public TextView contentView;
    public TextView sureView;

    public CommonTipPopup(Context context) {
        super(context);
        k0(17);
        View viewById = C(R.id.tvTitle);
        this.titleView = (TextView) viewById;
        View viewById2 = this.C(R.id.tvContent);
        this.contentView = (TextView) viewById2;
        View viewById3 = this.C(R.id.tvSure);
        this.sureView = (TextView) viewById3;
        ((FrameLayout) C(R.id.flSure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The "去补充" button opens the shop page before closing
                if (getSureView(CommonTipPopup.this).getText().toString().equals("去补充")) {
                    a_2 route = i.b.a.a.e.a_2.c().a("/auth/business/shop");
                    route.G("query", true);
                    route.A();
                }
                CommonTipPopup.this.y();
            }
        });
    }

    public static final TextView getSureView(CommonTipPopup popup) {
        return popup.sureView;
    }

    @Override
    public View b() {
        View createPopupById = x(R.layout.business_popup_common_tip);
        return createPopupById;
    }

    /**
     * Returns this for chaining. The button text also selects the click branch set up in the
     * constructor.
     */
    public final CommonTipPopup configure(String button, String tipTitle, String content) {
        this.sureView.setText(button);
        this.contentView.setText(content);
        this.titleView.setText(tipTitle);
        return this;
    }

}
