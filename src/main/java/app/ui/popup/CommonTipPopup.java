/*
 * Shows a centred tip popup whose title, message and button text are filled in through configure.
 * Tapping the button area always closes the popup, and one specific button label also navigates
 * before closing.
 */
package app.ui.popup;

import razerdp.basepopup.BasePopupWindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbevo.commonbusiness.R;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public final class CommonTipPopup extends BasePopupWindow {
    public TextView titleView;
    public TextView contentView;
    public TextView sureView;

    public CommonTipPopup(Context context) {
        super(context);
        // The layout must be set before the findViewById lookups below, because they search it.
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        this.titleView = findViewById(R.id.tvTitle);
        this.contentView = this.findViewById(R.id.tvContent);
        this.sureView = this.findViewById(R.id.tvSure);
        ((FrameLayout) findViewById(R.id.flSure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The "去补充" button opens the shop page before closing
                if (getSureView(CommonTipPopup.this).getText().toString().equals("去补充")) {
                    // The route is chosen from the button's current text, so it follows whatever
                    // configure last set. The route carries a "query" flag of true.
                    Postcard route = ARouter.getInstance().build("/auth/business/shop");
                    route.withBoolean("query", true);
                    route.navigation();
                }
                CommonTipPopup.this.dismiss();
            }
        });
    }

    public static final TextView getSureView(CommonTipPopup popup) {
        return popup.sureView;
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.business_popup_common_tip);
    }

    /**
     * Returns this so calls can chain onto the constructor. It can be called again later to change
     * the texts.
     */
    public final CommonTipPopup configure(String button, String tipTitle, String content) {
        this.sureView.setText(button);
        this.contentView.setText(content);
        this.titleView.setText(tipTitle);
        return this;
    }

}
