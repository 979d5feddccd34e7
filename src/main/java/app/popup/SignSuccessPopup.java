/*
 * Centered popup that submits today's sign-in to the signIn API as soon as it is constructed. It
 * shows itself only when the server reports success, displaying the returned integral and posting
 * a DataHolder(7) event on the default EventBus. Both the sign button and the cancel icon dismiss
 * it. Show and dismiss scale to and from the popup's center.
 */
package app.popup;

import razerdp.basepopup.BasePopupWindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.melrevan.R;
import com.galbevo.mojie.entity.SignSuccessBean;

import java.util.HashMap;

import app.common.holder.DataHolder;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.network.ApiClient;
import app.util.DateUtils;

public final class SignSuccessPopup extends BasePopupWindow implements View.OnClickListener {
    public HcTextView signButton;

    public TextView integralText;

    public ImageView cancelIcon;

    public final TextView getIntegralText() {
        return this.integralText;
    }

    public SignSuccessPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        // initViews must run before submitSign so that integralText exists when the response
        // arrives.
        initViews();
        submitSign();
    }

    /**
     * The cancel icon and the sign button both route here, and both lead to the same dismiss() call
     * whichever was tapped.
     */
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 on each axis shrinks the popup toward
        // its own center.
        return new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f, 1, 0.5f);
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Grows from zero size to full size around the same center pivot.
        return new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_open_red);
    }

    public final void initViews() {
        View view = findViewById(R.id.tvOpenRedSure);

        this.signButton = (HcTextView) view;
        view = findViewById(R.id.tvIntegralCount);

        this.integralText = (TextView) view;
        view = findViewById(R.id.signCancel);

        this.cancelIcon = (ImageView) view;
        ImageView imageView = this.cancelIcon;

        // The null checks mean a view missing from the layout just gets no listener instead of
        // throwing.
        if (imageView != null) {
            imageView.setOnClickListener(this);
        }

        TextView textView = this.signButton;

        if (textView != null) {
            textView.setOnClickListener(this);
        }
    }

    public final void submitSign() {
        HashMap<String, Object> map = new HashMap<>();
        // The pattern yields eight digits (four for the year, two each for month and day), and
        // such a number fits in an int when parsed below.
        String date = DateUtils.formatNow("yyyyMMdd");

        map.put("signDay", Integer.parseInt(date));
        io.reactivex.Observable observable = ApiClient.getApiService().signIn(RequestBodyBuilder.buildRequestBody(map));

        RequestKt.request(observable, new BaseObserver<ResponseInfo<SignSuccessBean>>() {

            @Override
            public void onNext(ResponseInfo<SignSuccessBean> responseInfo) {
                // Only a successful result updates the text, posts DataHolder(7) and calls showPopupWindow(). A
                // failed result leaves the popup unchanged.
                if (responseInfo.isSuccessResult()) {
                    TextView face = SignSuccessPopup.this.getIntegralText();

                    if (face != null) {
                        face.setText(String.valueOf(responseInfo.getData().getIntegral()));
                    }

                    org.greenrobot.eventbus.EventBus.getDefault().post(new DataHolder(7));
                    SignSuccessPopup.this.showPopupWindow();
                }
            }
        });
    }
}
