/*
 * Centered update dialog. The caller supplies one click listener for both the cancel and update
 * buttons, then fills the dialog from an UpdateInfo. bindUpdateInfo shows the cancel icon for type
 * 1, and hides it and disables back press for type 2. Other values leave visibility unchanged.
 * Outside-tap dismissal is turned off in the constructor.
 */
package app.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.melrevan.R;
import com.galbevo.melrevan.entity.UpdateInfo;

import razerdp.basepopup.BasePopupWindow;

public final class UpdatePopup extends BasePopupWindow {
    public TextView contentText;

    public ImageView cancelIcon;

    public TextView updateButton;

    public UpdatePopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);

        // These lookups search the content view set above, so they must follow setContentView.
        View view = findViewById(R.id.tvContent);

        this.contentText = (TextView) view;
        view = findViewById(R.id.tvCancel);

        this.cancelIcon = (ImageView) view;
        view = findViewById(R.id.tvUpdate);

        this.updateButton = (TextView) view;
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_update);
    }

    /**
     * Both buttons share one listener, so that listener has to tell them apart by view id.
     */
    public final void setButtonListeners(View.OnClickListener onClickListener) {
        cancelIcon.setOnClickListener(onClickListener);
        updateButton.setOnClickListener(onClickListener);
    }

    public final void bindUpdateInfo(UpdateInfo info) {
        // 1: optional update, 2: forced update that cannot be dismissed
        switch (info.isUpdate()) {
            case 1:
                cancelIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                cancelIcon.setVisibility(View.GONE);
                setBackPressEnable(false);
                break;
        }

        // The content text is set for every type, including values the switch ignores.
        contentText.setText(info.getUpdateContent());
    }
}
