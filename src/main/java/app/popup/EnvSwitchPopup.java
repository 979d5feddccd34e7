/*
 * Bottom-anchored popup that lists each entry of ApiConfig.baseUrls as a tappable row. Tapping a
 * row clears the session through SessionCleaner, saves that row's URL under the "BASE_URL"
 * preference and then closes the popup. The constructor sets the content view and gravity before
 * it builds the rows, so buildUrlItems can find its views inside the inflated layout. Show and
 * dismiss slide vertically over 500 ms. The cancel button is routed through onClick.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.melrevan.R;

import java.util.Map;

import app.config.ApiConfig;
import app.image.upload.SessionCleaner;
import app.util.PrefUtils;

import razerdp.basepopup.BasePopupWindow;

public class EnvSwitchPopup extends BasePopupWindow implements View.OnClickListener {

    public EnvSwitchPopup(Context context) {
        super(context);
        // The content view must be set before buildUrlItems runs, because its findViewById calls
        // search this layout.
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.BOTTOM);
        buildUrlItems();
    }


    public View onCreateContentView() {
        return createPopupById(R.layout.app_env_switch);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Moves from the resting position down by one full parent height, so the popup slides out
        // past the bottom edge.
        return slideVertical(0.0f, 1.0f, 500);
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Starts one parent height below the resting position and moves up to 0, the reverse of
        // the dismiss slide.
        return slideVertical(1.0f, 0.0f, 500);
    }

    private static Animation slideVertical(float fromY, float toY, long duration) {
        // X stays at 0 and only Y moves, measured as a fraction of the parent, so 1.0 means one
        // parent height.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(duration);
        return animation;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled here, because each URL row gets its own listener in
        // buildUrlItems.
        switch (v.getId()) {
            case R.id.btCancel:
                dismiss();
                break;
        }
    }

    public final void buildUrlItems() {
        LinearLayout llSwitchUrls = findViewById(R.id.llSwitchUrls);
        findViewById(R.id.btCancel).setOnClickListener(this);
        // Adds one row per map entry, in the map's iteration order; an empty map leaves only the
        // cancel button.
        for (Map.Entry<String, String> item : ApiConfig.baseUrls.entrySet()) {
            String envName = item.getKey();
            // Declared final so that the anonymous listener below can capture this row's URL.
            final String url = item.getValue();
            TextView ttv = new TextView(getContext());
            ttv.setText(envName);
            ttv.setGravity(Gravity.CENTER);
            // getDimension returns pixels as a float, and the cast truncates them to a whole-pixel
            // row height.
            ttv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.dialogItemHeight)));
            ttv.setClickable(true);
            ttv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session is cleared before the new BASE_URL is stored, and dismiss() is called
                    // last.
                    SessionCleaner.clearAll();
                    PrefUtils.putString("BASE_URL", url);
                    dismiss();
                }
            });
            llSwitchUrls.addView(ttv);
        }
    }
}
