/*
 * Shows a centred popup with an HTML message, a tips line and two buttons whose labels and
 * callbacks are set through chainable setters. The constructor inflates the layout, looks up the
 * views and wires the buttons once. After that, the stored Function0 listeners can be swapped
 * freely. setCloseButtonDefault and setCompleteButtonDefault supply a standard label or a null
 * listener according to a bit mask.
 */
package app.ui.popup;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.commonbase.widget.TitleSplitAndLineView;
import com.galbevo.commonbusiness.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import razerdp.basepopup.BasePopupWindow;

public final class CompleteInfoPopup extends BasePopupWindow {
    public Function0<Unit> closeListener;
    public Function0<Unit> completeListener;
    public TextView messageView;
    public TextView completeView;
    public TextView closeView;
    public TextView tipsView;
    public TextView spaceView;

    public HcRelativeLayout cancelLayout;


    /**
     * Parses the string as HTML. API 24 and later use the compact mode; older versions use the
     * single-argument form.
     */
    public final CompleteInfoPopup setMessage(String string) {
        if (Build.VERSION.SDK_INT >= 24) {
            this.messageView.setText(Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT));
        } else {
            this.messageView.setText(Html.fromHtml(string));
        }
        return this;
    }

    public final CompleteInfoPopup setTipsText(String string) {
        this.tipsView.setText(string);
        return this;
    }


    /**
     * Changes only the horizontal alignment of the message text.
     */
    public final CompleteInfoPopup alignMessageLeft() {
        this.messageView.setGravity(Gravity.LEFT);
        return this;
    }

    public CompleteInfoPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        // Touches outside the popup do not dismiss it.
        setOutSideDismiss(false);
        this.messageView = findViewById(R.id.tvMessage);
        this.completeView = findViewById(R.id.rlComplete);
        this.closeView = findViewById(R.id.rlClose);
        this.tipsView = findViewById(R.id.tvTips);
        this.spaceView = findViewById(R.id.tvSpace);
        this.cancelLayout = findViewById(R.id.rlCancel);
        TitleSplitAndLineView titleSplitAndLineView = findViewById(R.id.line);
        // Called last because it needs closeView and completeView from the lookups above.
        bindClickListeners();
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_complete_info_tip);
    }

    // Bit 0 of the mask selects the default text, bit 1 a null listener
    public static CompleteInfoPopup setCloseButtonDefault(CompleteInfoPopup completeInfoPopup, String str, Function0 listener, int i, Object obj) {
        if ((i & 1) != 0) {
            str = "稍后完善";
        }
        if ((i & 2) != 0) {
            listener = null;
        }
        // The trailing obj argument is ignored. Example: mask 3 gives the default text and no
        // listener, while mask 2 keeps str but drops the listener.
        return completeInfoPopup.setCloseButton(str, listener);
    }

    public final CompleteInfoPopup setCloseButton(String text, Function0<Unit> listener) {
        this.closeListener = listener;
        this.closeView.setText(text);
        return this;
    }

    public final CompleteInfoPopup setCompleteButton(String text, Function0<Unit> listener) {
        this.completeView.setText(text);
        this.completeListener = listener;
        return this;
    }

    // Bit 0 of the mask selects the default text, bit 1 a null listener
    public static CompleteInfoPopup setCompleteButtonDefault(CompleteInfoPopup completeInfoPopup, String str, Function0 listener, int i, Object obj) {
        if ((i & 1) != 0) {
            str = "完善信息";
        }
        if ((i & 2) != 0) {
            listener = null;
        }
        // Same mask handling as setCloseButtonDefault. Mask 1 gives the default label but keeps
        // the passed listener.
        return completeInfoPopup.setCompleteButton(str, listener);
    }

    /**
     * Static accessor that the click handlers use to read the listener at click time.
     */
    public static final Function0<Unit> getCloseListener(CompleteInfoPopup popup) {
        return popup.closeListener;
    }

    public static final Function0<Unit> getCompleteListener(CompleteInfoPopup popup) {
        return popup.completeListener;
    }

    public final TextView getMessageView() {
        return this.messageView;
    }

    /**
     * Listeners are read at click time, so setCloseButton or setCompleteButton calls made after
     * construction still take effect. A null listener makes the click do nothing. Neither click
     * calls dismiss(), so closing is left to the listener.
     */
    public final void bindClickListeners() {
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function0<Unit> closeListener = CompleteInfoPopup.getCloseListener(CompleteInfoPopup.this);
                if (closeListener != null) {
                    closeListener.invoke();
                }
            }
        });
        this.completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function0<Unit> completeListener = CompleteInfoPopup.getCompleteListener(CompleteInfoPopup.this);
                if (completeListener != null) {
                    completeListener.invoke();
                }
            }
        });
    }

    /**
     * Hides the cancel area and shows the spacer view instead.
     */
    public final void hideCancelButton() {
        this.cancelLayout.setVisibility(View.GONE);
        this.spaceView.setVisibility(View.VISIBLE);
    }

}
