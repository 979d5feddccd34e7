package app.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.ui.security.SetLoginPwdActivity;

/**
 * Both buttons are final and assigned in the constructor before bindListeners, which uses them
 * without null checks.
 */
public final class SetPasswordTipPopup extends s.a.c {
    public final TextView setPasswordButton;

    public final TextView laterButton;

    public SetPasswordTipPopup(Context context) {
        super(context);

        View view = C(R.id.tvSetPassword);

        this.setPasswordButton = (TextView) view;
        view = C(R.id.tvCancel);

        this.laterButton = ((TextView) view);
        k0(17);
        f0(false);
        bindListeners();
    }

    @Override
    public View b() {
        View x = x(R.layout.popup_set_password_tip);
        return x;
    }

    public final void bindListeners() {
        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // startActivity runs before y(), using the context taken from E().
                Context context = SetPasswordTipPopup.this.E();
                Intent intent = new Intent(SetPasswordTipPopup.this.E(), SetLoginPwdActivity.class);
                context.startActivity(intent);
                SetPasswordTipPopup.this.y();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SetPasswordTipPopup.this.y();
            }
        });
    }
}
