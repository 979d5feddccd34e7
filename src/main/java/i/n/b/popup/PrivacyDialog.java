/*
 * Centered popup that explains why a permission is needed and reports consent through a Boolean
 * callback. The constructor inflates the layout, finds its text views and wires the two buttons.
 * setPermissionType then fills in text for one of three cases, and setListener stores the callback
 * and opens the popup. Tapping outside does not close it. Only the agree button calls the
 * callback, always with true; cancel just dismisses.
 */
package i.n.b.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import razerdp.basepopup.BasePopupWindow;

public final class PrivacyDialog extends BasePopupWindow {

    public TextView titleView;

    public TextView subtitleView;

    public TextView contentView;

    public TextView agreeView;

    public TextView cancelView;

    public LinearLayout saveLayout;

    /**
     * Set through setListener, which also shows the popup, so supplying the callback is what
     * displays it.
     */
    public Function1<? super Boolean, Unit> listener;

    public final Function1<Boolean, Unit> getListener() {
        // Unchecked cast that narrows the stored wildcard type; the only invoke in this class
        // passes Boolean.TRUE.
        return (Function1<Boolean, Unit>) this.listener;
    }

    public final void setListener(Function1<? super Boolean, Unit> listener) {
        this.listener = listener;
        showPopupWindow();
    }

    public PrivacyDialog(Context context) {
        super(context);
        // The content view must be set before the lookups below, which find children of this
        // inflated layout.
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
        View view = this.findViewById(R.id.tvPrivacyTitle);
        this.titleView = (TextView)view;
        view = this.findViewById(R.id.tvPrivacyTitle1);
        this.subtitleView = (TextView)view;
        view = this.findViewById(R.id.tvPrivacyContent);
        this.contentView = (TextView)view;
        view = this.findViewById(R.id.tvPrivacyAgree);
        this.agreeView = (TextView)view;
        view = this.findViewById(R.id.tvPrivacyCancel);
        this.cancelView = (TextView)view;
        view = this.findViewById(R.id.llSave);
        this.saveLayout = (LinearLayout)view;
        initListeners();
    }

    public View onCreateContentView() {
        View view = this.createPopupById(R.layout.common_popup_privacy_agreement);
        return view;
    }

    public final void initListeners() {
        this.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function1<Boolean, Unit> callback = PrivacyDialog.this.getListener();
                if (callback != null) {
                    // Dismisses before invoking the callback; with no callback set, agree does
                    // nothing and the popup stays open.
                    PrivacyDialog.this.dismiss();
                    callback.invoke(Boolean.TRUE);
                }
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PrivacyDialog.this.dismiss();
            }
        });
    }

    /**
     * Codes 1 and 3 hide saveLayout and replace all three texts, for location and camera access
     * respectively. Code 2 changes only the title and leaves saveLayout and the other texts as the
     * layout defines them. Any other code changes nothing.
     */
    public final void setPermissionType(int permissionType) {
        switch(permissionType) {
            case 1:
                this.saveLayout.setVisibility(View.GONE);
                this.titleView.setText("为保证给您提供更好的使用体验，需收集您的地理位置信息，并上传服务器，需要获取以下权限：");
                this.subtitleView.setText("1、位置权限");
                this.contentView.setText("您的位置信息将用于交易和风控");
                break;
            case 2:
                this.titleView.setText("为保证资金安全，需收集证件卡图片信息并上传服务器，确认本人身份情况。需要获取以下权限：");
                break;
            case 3:
                this.saveLayout.setVisibility(View.GONE);
                this.titleView.setText("为保证您的隐私安全，扫描设备SN需要获取以下权限：");
                this.subtitleView.setText("1、相机权限");
                this.contentView.setText("扫描机具背后条形码获取SN号");
        }

    }
}
