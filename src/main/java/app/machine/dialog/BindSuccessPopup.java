package app.machine.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.machine.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Popup with one message and one button. Tapping the button calls dismiss() and then runs the callback
 * from the latest showMessage call.
 */
public final class BindSuccessPopup extends razerdp.basepopup.BasePopupWindow {
    public TextView infoText;
    public TextView knowText;
    public Function0<Unit> clickListener;

    public BindSuccessPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());

        View tvInfo = findViewById(R.id.tvInfo);
        Intrinsics.checkNotNullExpressionValue(tvInfo, "findViewById(R.id.tvInfo)");
        infoText = (TextView) tvInfo;
        View tvKnow = findViewById(R.id.tvKnow);
        Intrinsics.checkNotNullExpressionValue(tvKnow, "findViewById(R.id.tvKnow)");
        knowText = (TextView) tvKnow;
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        setupKnowClick();
    }

    /**
     * Static accessor so the button's anonymous listener can read the current callback.
     */
    public static final Function0 getClickListener(BindSuccessPopup popup) {
        return popup.clickListener;
    }

    public View onCreateContentView() {
        View createPopupById = createPopupById(R.layout.machine_bind_sn_success_pupop);
        Intrinsics.checkNotNullExpressionValue(createPopupById, "createPopupById(R.layout…ne_bind_sn_success_pupop)");
        return createPopupById;
    }

    public final void setupKnowClick() {
        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // dismiss() runs before the callback, so the callback always runs after it.
                BindSuccessPopup.this.dismiss();
                Function0 click = BindSuccessPopup.getClickListener(BindSuccessPopup.this);
                // clickListener stays null until showMessage assigns it, so a tap before then only
                // calls dismiss().
                if (click != null) {
                    click.invoke();
                }
            }
        });
    }

    // Bit 2 of mask selects the default button text.
    public static void showMessageWithDefault(
            BindSuccessPopup bindSuccessPopup,
            String message,
            String btnText,
            Function0 click,
            int mask,
            Object obj
    ) {
        // When the bit is set, any btnText passed in is replaced. obj is never read.
        if ((mask & 2) != 0) {
            btnText = "好的，知道了";
        }

        bindSuccessPopup.showMessage(message, btnText, click);
    }


    // Called from Kotlin with the message and the click only: the button keeps its default text.
    public final void showMessage(String message, Function0<Unit> click) {
        showMessageWithDefault(this, message, null, click, 2, null);
    }

    /**
     * Throws if any argument is null, before any text or listener changes.
     */
    public final void showMessage(String message, String btnText, Function0<Unit> click) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(btnText, "btnText");
        Intrinsics.checkNotNullParameter(click, "click");
        infoText.setText(message);
        knowText.setText(btnText);
        // Each call replaces the previous callback, so only the latest one runs on the next tap.
        clickListener = click;
        showPopupWindow();
    }
}
