package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.melrevan.R;

import java.util.Map;

import app.config.ApiConfig;
import app.image.upload.SessionCleaner;
import app.util.PrefUtils;

public class EnvSwitchPopup extends s.a.c implements View.OnClickListener {

    public EnvSwitchPopup(Context context) {
        super(context);
        k0(Gravity.BOTTOM);
        buildUrlItems();
    }


    @Override
    public View b() {
        return x(R.layout.app_env_switch);
    }

    @Override
    public Animation U() {
        return M(0.0f, 1.0f, 500);
    }

    @Override
    public Animation W() {
        return M(1.0f, 0.0f, 500);
    }

    @Override
    public void onClick(View v) {
        // Only btCancel is handled here. The environment rows use their own listeners.
        switch (v.getId()) {
            case R.id.btCancel:
                y();
                break;
        }
    }

    public final void buildUrlItems() {
        LinearLayout llSwitchUrls = (LinearLayout) C(R.id.llSwitchUrls);
        C(R.id.btCancel).setOnClickListener(this);
        // One row is added per ApiConfig.baseUrls entry, in the map's iteration order. An empty
        // map leaves only the cancel button.
        for (Map.Entry<String, String> item : ApiConfig.baseUrls.entrySet()) {
            String envName = item.getKey();
            // url is final so the row's listener can capture it.
            final String url = item.getValue();
            TextView ttv = new TextView(E());
            ttv.setText(envName);
            ttv.setGravity(Gravity.CENTER);
            // The height comes from dialogItemHeight and is cast to int, which drops any
            // fractional pixels.
            ttv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) E().getResources().getDimension(R.dimen.dialogItemHeight)));
            ttv.setClickable(true);
            ttv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session is cleared before the new BASE_URL is stored, and y() is called
                    // last.
                    SessionCleaner.clearAll();
                    PrefUtils.putString("BASE_URL", url);
                    y();
                }
            });
            llSwitchUrls.addView(ttv);
        }
    }
}
