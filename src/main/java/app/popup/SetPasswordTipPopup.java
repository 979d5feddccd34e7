/*
 * Centered prompt with two buttons: one opens SetLoginPwdActivity and then dismisses, the other
 * only dismisses. The constructor inflates the layout, looks up both buttons, turns off
 * outside-tap dismissal and binds listeners last, which relies on both fields already being
 * assigned.
 */
package app.popup;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.security.SetLoginPwdActivity;

public final class SetPasswordTipPopup extends razerdp.basepopup.BasePopupWindow {
    public final TextView setPasswordButton;

    public final TextView laterButton;

    public SetPasswordTipPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());

        // Both lookups search the content view set just above, so they must come after
        // setContentView.
        View view = findViewById(R.id.tvSetPassword);

        this.setPasswordButton = (TextView) view;
        view = findViewById(R.id.tvCancel);

        this.laterButton = ((TextView) view);
        setPopupGravity(Gravity.CENTER);
        // With outside taps ignored, the user has to pick one of the two buttons to close the
        // prompt on screen.
        setOutSideDismiss(false);
        // Must follow both field assignments, since both listeners are attached to those fields.
        bindListeners();
    }

        public View onCreateContentView() {
        return createPopupById(R.layout.popup_set_password_tip);
    }

    public final void bindListeners() {
        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // startActivity runs before dismiss(), using the context taken from getContext().
                Context context = SetPasswordTipPopup.this.getContext();
                Intent intent = new Intent(SetPasswordTipPopup.this.getContext(), SetLoginPwdActivity.class);
                context.startActivity(intent);
                SetPasswordTipPopup.this.dismiss();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closes the prompt without starting any activity.
                SetPasswordTipPopup.this.dismiss();
            }
        });
    }
}
