package app.auth.mcc;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbevo.auth.R;

import l.z.c.i_2;

import s.a.c;

/**
 * Success notice with a single acknowledge button.
 */
public final class UnfreezeSuccessPopup extends c {
    public final TextView knowView;

    public UnfreezeSuccessPopup(Context context) {
        super(context);
        i_2.f(context, "context");
        k0(17);
        View tvKnow = C(R.id.tvKnow);
        i_2.b(tvKnow, "findViewById(R.id.tvKnow)");
        this.knowView = (TextView) tvKnow;
        f0(false);
        setupClick();
    }

    @Override
    public View b() {
        View view = x(R.layout.auth_unfreeze_auth_success_popup);
        i_2.b(view, "createPopupById(R.layout…reeze_auth_success_popup)");
        return view;
    }

    public final void setupClick() {
        this.knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Dismisses the popup first, then navigates to the route path "/app/main".
                UnfreezeSuccessPopup.this.y();
                i.b.a.a.e.a_2.c().a("/app/main").A();
            }
        });
    }
}
