/*
 * Builds a centered popup from the popup_bind_pos layout, the same one BindPosPopup inflates. It
 * looks up the tvBind, tvBindTitle and tvBindMsg views and then calls setupViews(). Each lookup
 * runs after setContentView, and its not-null check throws if the layout lacks that id.
 */
package app.popup;

import razerdp.basepopup.BasePopupWindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galbevo.melrevan.R;

import kotlin.jvm.internal.Intrinsics;

// 绑定的提示弹窗
public final class BindPromptPopup extends BasePopupWindow {

    public BindPromptPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        Intrinsics.checkParameterIsNotNull(context, "context");
        setPopupGravity(Gravity.CENTER);
        View tvBind = findViewById(R.id.tvBind);
        Intrinsics.checkExpressionValueIsNotNull(tvBind, "findViewById(R.id.tvBind)");
        TextView bindButton = (TextView) tvBind;
        View tvBindTitle = findViewById(R.id.tvBindTitle);
        Intrinsics.checkExpressionValueIsNotNull(tvBindTitle, "findViewById(R.id.tvBindTitle)");
        TextView bindTitleView = (TextView) tvBindTitle;
        View tvBindMsg = findViewById(R.id.tvBindMsg);
        Intrinsics.checkExpressionValueIsNotNull(tvBindMsg, "findViewById(R.id.tvBindMsg)");
        TextView bindMsgView = (TextView) tvBindMsg;
        setupViews();
    }

    public View onCreateContentView() {
        // Because this layout is shared with BindPosPopup, every id the constructor looks up,
        // including tvBindTitle and tvBindMsg, must exist in popup_bind_pos or construction fails.
        View inflate = createPopupById(R.layout.popup_bind_pos);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "createPopupById(R.layout.popup_bind_pos)");
        return inflate;
    }

    public final void setupViews() {

    }
}
