/*
 * Centered popup for editing a merchant's short name and category. It shows a read-only summary,
 * switches to an edit layout on request, and previews the full name as city, then typed short
 * name, then chosen category name. showEditor must be called before use: it stores the city and
 * the result callback, rebuilds the summary and opens the popup. Picking a category goes through
 * an MccPopup whose callback updates mccResult, shopName and the previews, and typing updates the
 * preview through the TextWatcher methods. Submitting hands the callback a result built from the
 * preview text with the city removed, while the next button hands over a fixed result.
 */
package app.auth.mcc;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.MccBeanResult;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.auth.api.ApiServiceHolder;
import io.reactivex.Observable;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.util.ToastUtils;
import app.image.upload.RequestKt;

import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import razerdp.basepopup.BasePopupWindow;

public final class ShopNamePopup extends BasePopupWindow implements TextWatcher {
    public final TextView btnNext;
    /**
     * City prefix set by showEditor; it is stripped back out of the preview text on submit.
     */
    public String cityName = "";
    public final TextView changeNameView;
    public final LinearLayout changeLayout;
    public final ImageView dismissIcon;
    public final EditText shopNameEdit;
    public final ImageView refreshIcon;
    /**
     * Category chooser created in the constructor; a click on the category label passes it mccCode
     * and registers the selection callback.
     */
    public MccPopup presenter;
    public final TextView mccNameView;
    /**
     * Label text built as category name, dash, name; showEditor copies it into mccNameView, so a
     * choice survives reopening the popup.
     */
    public String mccDisplayName = "";
    /**
     * Last category result; onTextChanged reads its name for the preview, and submit reads its id.
     */
    public MccBeanResult mccResult;
    /**
     * Passed to the category chooser as its channel type; it starts empty and changes only through
     * setMccCode.
     */
    public String mccCode = "";
    /**
     * Receives the popup's outcome; it is null until showEditor runs, and while it is null both
     * buttons only dismiss.
     */
    public Function1<? super MccBeanResult, Unit> onResultCallback;
    public final LinearLayout looksLayout;
    /**
     * Name from the last category selection; showEditor appends it to the summary name.
     */
    public String shopName = "";
    public final TextView shopNamesView;
    public final TextView shopNameView;
    public final LinearLayout shopNameLayout;
    public final TextView submitButton;
    public final TextView titleView;

    public final MccBeanResult getMccResult() {
        return this.mccResult;
    }

    public ShopNamePopup(Context context) {
        super(context);
        // The content view is set before any findViewById call, because each lookup below searches
        // that inflated layout.
        setContentView(onCreateContentView());
        Intrinsics.checkNotNullParameter(context, "context");
        setPopupGravity(Gravity.CENTER);
        View tvNext = findViewById(R.id.tvNext);
        Intrinsics.checkNotNullExpressionValue(tvNext, "findViewById(R.id.tvNext)");
        this.btnNext = (TextView) tvNext;
        View tvDiaTitle = findViewById(R.id.tvDiaTitle);
        Intrinsics.checkNotNullExpressionValue(tvDiaTitle, "findViewById(R.id.tvDiaTitle)");
        this.titleView = (TextView) tvDiaTitle;
        View tvMccName = findViewById(R.id.tvMccName);
        Intrinsics.checkNotNullExpressionValue(tvMccName, "findViewById(R.id.tvMccName)");
        this.mccNameView = (TextView) tvMccName;
        View tvChangeName = findViewById(R.id.tvChangeName);
        Intrinsics.checkNotNullExpressionValue(tvChangeName, "findViewById(R.id.tvChangeName)");
        this.changeNameView = (TextView) tvChangeName;
        View tvShopName = findViewById(R.id.tvShopName);
        Intrinsics.checkNotNullExpressionValue(tvShopName, "findViewById(R.id.tvShopName)");
        this.shopNameView = (TextView) tvShopName;
        View tvShopNames = findViewById(R.id.tvShopNames);
        Intrinsics.checkNotNullExpressionValue(tvShopNames, "findViewById(R.id.tvShopNames)");
        this.shopNamesView = (TextView) tvShopNames;
        View edtShopName = findViewById(R.id.edtShopName);
        Intrinsics.checkNotNullExpressionValue(edtShopName, "findViewById(R.id.edtShopName)");
        this.shopNameEdit = (EditText) edtShopName;
        View tvRefresh = findViewById(R.id.tvRefresh);
        Intrinsics.checkNotNullExpressionValue(tvRefresh, "findViewById(R.id.tvRefresh)");
        this.refreshIcon = (ImageView) tvRefresh;
        View submitShopName = findViewById(R.id.submitShopName);
        Intrinsics.checkNotNullExpressionValue(submitShopName, "findViewById(R.id.submitShopName)");
        this.submitButton = (TextView) submitShopName;
        View imgDismiss = findViewById(R.id.imgDismiss);
        Intrinsics.checkNotNullExpressionValue(imgDismiss, "findViewById(R.id.imgDismiss)");
        this.dismissIcon = (ImageView) imgDismiss;
        View llLooks = findViewById(R.id.llLooks);
        Intrinsics.checkNotNullExpressionValue(llLooks, "findViewById(R.id.llLooks)");
        this.looksLayout = (LinearLayout) llLooks;
        View llChange = findViewById(R.id.llChange);
        Intrinsics.checkNotNullExpressionValue(llChange, "findViewById(R.id.llChange)");
        this.changeLayout = (LinearLayout) llChange;
        View llShopName = findViewById(R.id.llShopName);
        Intrinsics.checkNotNullExpressionValue(llShopName, "findViewById(R.id.llShopName)");
        this.shopNameLayout = (LinearLayout) llShopName;
        // Touches outside do not close the popup; in this class it closes from the dismiss icon,
        // the next button, or a submit that passes both checks.
        setOutSideDismiss(false);
        this.presenter = new MccPopup(context);
        bindClickListeners();
    }

    public final String getCityName() {
        return this.cityName;
    }

    public final String getMccCode() {
        return this.mccCode;
    }

    public final void requestShopName() {
        // The spin runs a fixed three turns and is neither stopped nor extended by the request's
        // outcome.
        startRefreshAnimation();
        Observable<ResponseInfo<StepResult>> observable = ApiServiceHolder.getApiService().upInfo(RequestBodyBuilder.buildEmptyRequestBody());
        Intrinsics.checkNotNullExpressionValue(observable, "AuthNetWork.getAuthApi()\u2026questHelp.commonParams())");
        RequestKt.request(observable, new BaseObserver<ResponseInfo<StepResult>>() {
            @Override
            public void onNext(ResponseInfo<StepResult> responseInfo) {
                Intrinsics.checkNotNullParameter(responseInfo, "t");
                if (responseInfo.isSuccessResult()) {
                    // Setting the text fires onTextChanged, so the preview picks up the fetched
                    // short name; a reply that is not a success leaves the field as it was.
                    shopNameEdit.setText(responseInfo.getData().getStepFour().getShorName());
                }
            }
        });
    }

    public final void bindClickListeners() {
        this.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function1 callback = onResultCallback;
                if (callback != null) {
                    // Unlike submit, this result passes true as its third argument and empty
                    // strings elsewhere, and the popup closes whether or not a callback is set.
                    Unit unit = (Unit) callback.invoke(new MccBeanResult("", "", true, ""));
                }
                ShopNamePopup.this.dismiss();
            }
        });
        this.refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                requestShopName();
            }
        });
        this.dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ShopNamePopup.this.dismiss();
            }
        });
        this.changeNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Switches from the read-only layout to the edit layout.
                titleView.setText("商户名称修改");
                looksLayout.setVisibility(View.GONE);
                changeLayout.setVisibility(View.VISIBLE);
            }
        });
        this.mccNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The shown handler opens nothing itself; it passes mccCode to the chooser and
                // registers MccSelectCallback, and both calls are skipped while presenter is null.
                MccPopup popup = presenter;
                if (popup != null) {
                    popup.setChannelType(getMccCode());
                }
                MccPopup mccPopup = presenter;
                if (mccPopup != null) {
                    mccPopup.setResultCallback(new MccSelectCallback());
                }
            }

            // Runs when the chooser reports a category: it stores the result, keeps its name as
            // shopName, and rewrites the label and, when a short name is typed, both previews.
            final class MccSelectCallback extends Lambda<Unit> implements Function1<MccBeanResult, Unit> {
                public final void onSelected(MccBeanResult mccBeanResult) {
                    Intrinsics.checkNotNullParameter(mccBeanResult, "it");
                    setMccResult(mccBeanResult);
                    setShopName(String.valueOf(mccBeanResult.getName()));
                    mccNameView.setText(mccBeanResult.getMccName() + "—" + mccBeanResult.getName());
                    boolean hasText = false;
                    // With an empty short-name field, both preview texts are left as they were.
                    if (!(shopNameEdit.getText() == null || shopNameEdit.getText().length() == 0)) {
                        hasText = true;
                    }
                    if (hasText) {
                        // Example: city "Springfield", typed "Acme" and name "Bakery" give
                        // "SpringfieldAcmeBakery" in both the edit preview and the summary.
                        shopNamesView.setText(getCityName() + shopNameEdit.getText() + mccBeanResult.getName());
                        shopNameView.setText(getCityName() + shopNameEdit.getText() + mccBeanResult.getName());
                    }
                    // Saved so that showEditor can restore the label text the next time the popup
                    // opens.
                    setMccDisplayName(mccBeanResult.getMccName() + "—" + mccBeanResult.getName());
                }

                MccSelectCallback() {
                    super(1);
                }

                @Override
                public Unit invoke(MccBeanResult obj) {
                    onSelected(obj);
                    return Unit.INSTANCE;
                }
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The checks run in order: an empty short name is reported first, then an empty
                // category label. The label stays empty until a category is chosen, because
                // showEditor fills it from mccDisplayName, which starts empty.
                if (shopNameEdit.getText().toString().length() == 0) {
                    ToastUtils.showLong("请输入商户简称");
                } else if (!(mccNameView.getText() == null || mccNameView.getText().length() == 0)) {
                    Function1 callback = onResultCallback;
                    if (callback != null) {
                        MccBeanResult mccResult;
                        String shopNamesText = shopNamesView.getText().toString();
                        String cityName = getCityName();
                        String replacement = "";
                        // Every case-sensitive occurrence of the city is removed, so
                        // "SpringfieldAcmeBakery" with city "Springfield" yields "AcmeBakery". The
                        // id comes from mccResult, or is null when that field is unset.
                        MccBeanResult result = new MccBeanResult(StringsKt.replace(shopNamesText, cityName, replacement, false), (mccResult = getMccResult()) != null ? mccResult.getId() : null, false, "");
                        Unit unit = (Unit) callback.invoke(result);
                    }
                    // The popup dismisses only on this path; both toast branches keep it open for
                    // correction.
                    ShopNamePopup.this.dismiss();
                } else {
                    ToastUtils.showLong("请选择行业类别");
                }
            }
        });
        // The popup itself is the watcher, so onTextChanged below keeps the preview in step with
        // the field.
        this.shopNameEdit.addTextChangedListener(this);
    }

    public final void startRefreshAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.refreshIcon, "rotation", 0.0f, 360.0f);
        Intrinsics.checkNotNullExpressionValue(animator, "animator");
        // Each turn lasts 1000 ms; restart mode (1) with a repeat count of 2 plays the turn three
        // times, about three seconds in all.
        animator.setDuration(1000);
        animator.setRepeatMode(1);
        animator.setRepeatCount(2);
        animator.start();
    }

    public final void setMccResult(MccBeanResult mccBeanResult) {
        this.mccResult = mccBeanResult;
    }

    public final void setMccCode(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.mccCode = value;
    }

    public final void setMccDisplayName(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.mccDisplayName = value;
    }

    public final void setShopName(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.shopName = value;
    }

    public final void showEditor(String cityName, String shopName, Function1<? super MccBeanResult, Unit> callback) {
        Intrinsics.checkNotNullParameter(cityName, "cityName");
        Intrinsics.checkNotNullParameter(shopName, "shopName");
        this.onResultCallback = callback;
        this.cityName = cityName;
        // The summary is the city, then the given shop name, then shopName from the last category
        // choice, which is empty before any choice.
        this.shopNameView.setText(cityName + shopName + this.shopName);
        // Replaces any earlier result with a fresh one built from shopName, so the preview and
        // submit start from this object rather than the last selection.
        this.mccResult = new MccBeanResult(this.shopName, "", false, "");
        this.mccNameView.setText(this.mccDisplayName);
        // Each opening starts in the read-only layout, even if the previous session ended in the
        // edit layout.
        this.looksLayout.setVisibility(View.VISIBLE);
        this.changeLayout.setVisibility(View.GONE);
        showPopupWindow();
    }

    public View onCreateContentView() {
        View view = createPopupById(R.layout.auth_shop_name_popup);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout.auth_shop_name_popup)");
        return view;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean empty = true;
        // Null and empty text both hide the preview layout and skip rebuilding its text.
        if (s != null && s.length() != 0) {
            empty = false;
        }
        if (empty) {
            this.shopNameLayout.setVisibility(View.GONE);
            return;
        }
        this.shopNameLayout.setVisibility(View.VISIBLE);
        TextView textView = this.shopNamesView;
        StringBuilder sb = new StringBuilder();
        sb.append(this.cityName);
        sb.append(s);
        // With no category result, or one without a name, the preview ends at the typed text; city
        // "Springfield" and "Acme" give "SpringfieldAcme".
        MccBeanResult mccBeanResult = this.mccResult;
        String str = "";
        if (mccBeanResult != null) {
            String name = mccBeanResult.getName();
            if (name != null) {
                str = name;
            }
        }
        sb.append(str);
        textView.setText(sb.toString());
    }
}
