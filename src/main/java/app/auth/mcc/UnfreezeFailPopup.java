/*
 * Centered popup shown when an unfreeze verification fails. It displays a failure reason and a tip
 * whose two linked phrases open an alternate unfreeze screen or customer service. The constructor
 * inflates the layout, binds the three text views and builds the tip, so callers only need to call
 * setFailReason. The retry button just closes the popup, and tapping outside does not close it.
 */
package app.auth.mcc;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.ui.unfreeze.OtherUnfreezeAccountActivity;

import kotlin.jvm.internal.Intrinsics;

import razerdp.basepopup.BasePopupWindow;

public final class UnfreezeFailPopup extends BasePopupWindow {
    public String failReason;
    public final TextView failReasonView;
    public final TextView authAgainView;
    public final TextView authTipView;

    public UnfreezeFailPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        Intrinsics.checkNotNullParameter(context, "context");
        View tvFailReason = findViewById(R.id.tvFailReason);
        Intrinsics.checkNotNullExpressionValue(tvFailReason, "findViewById(R.id.tvFailReason)");
        this.failReasonView = (TextView) tvFailReason;
        View tvAuthAgain = findViewById(R.id.tvAuthAgain);
        Intrinsics.checkNotNullExpressionValue(tvAuthAgain, "findViewById(R.id.tvAuthAgain)");
        this.authAgainView = (TextView) tvAuthAgain;
        View tvAuthTip = findViewById(R.id.tvAuthTip);
        Intrinsics.checkNotNullExpressionValue(tvAuthTip, "findViewById(R.id.tvAuthTip)");
        this.authTipView = (TextView) tvAuthTip;
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        setupContent();
    }

    public View onCreateContentView() {
        View view = createPopupById(R.layout.auth_unfreeze_auth_fail_popup);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout…unfreeze_auth_fail_popup)");
        return view;
    }

    public final void setupContent() {
        this.authAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UnfreezeFailPopup.this.dismiss();
            }
        });
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("若多次无法完成认证，可查看其他解冻方式或联系客服");
        // The offsets index the 24-character tip. The range 13 to 19 covers six characters that
        // open OtherUnfreezeAccountActivity, and 20 to 24 covers the last four characters, for
        // ContactServiceSpan. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. Changing the tip text means
        // recounting these offsets.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                UnfreezeFailPopup.this.getContext().startActivity(new Intent(UnfreezeFailPopup.this.getContext(), OtherUnfreezeAccountActivity.class));
            }
        }, 13, 19, 33);
        spannableStringBuilder.setSpan(new ContactServiceSpan(), 20, 24, 33);
        this.authTipView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // neither link would respond.
        this.authTipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void setFailReason(String reason) {
        // The reason is kept in the field and shown at once; a null reason shows as empty text.
        this.failReason = reason;
        this.failReasonView.setText(reason);
    }
}
