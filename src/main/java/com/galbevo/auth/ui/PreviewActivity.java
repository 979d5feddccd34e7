/*
 * Shows a merchant's onboarding data for review and submits it for audit, with a fallback that
 * renders a business-license image when the server asks for one. onCreate creates the popup and
 * calls initData. That leads to loadStepResult and bindStepResult, which fill the views and store
 * shortName, channelType, mccCode, cityName and merchantType in fields; bindStepResult then starts
 * queryMccByCode, which chains into queryMerchantsByParent to set merchantName. Tapping tvAudit
 * either opens the ShopNamePopup editor (merchant type 100), whose callback edits those fields, or
 * calls submitAudit directly. When submitAudit gets code 12000, fetchBusinessLicense renders and
 * uploads a license bitmap, and uploadBitmap calls submitAudit again with the uploaded path and
 * credit number.
 */
package com.galbevo.auth.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.AuthCommitBean;
import com.galbevo.auth.entity.BusinessLicense;
import com.galbevo.auth.entity.BusinessLicenseBean;
import com.galbevo.auth.entity.MccBeanResult;
import com.galbevo.melrevan.entity.MerchantMccBean;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.auth.entity.StepTwo;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.widget.SealView;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;

import app.auth.api.ApiServiceHolder;
import app.auth.mcc.ShopNamePopup;
import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import app.image.upload.UploadImages;
import app.base.BaseActivity;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PreviewActivity extends BaseActivity {
    public Dialog dialog;
    /**
     * Created lazily by getCachedView and maps view ids to their looked-up views.
     */
    public HashMap viewCache;
    /**
     * Disposed in onDestroy when it is non-null.
     */
    public Disposable subscription;
    public ShopNamePopup selector;
    /**
     * Filled by uploadBitmap from the upload response; submitAudit sends it only when creditNo is
     * non-empty.
     */
    public String licenseImagePath = "";
    /**
     * Empty until renderBusinessLicenseBitmap sets it, so the first submitAudit call carries no
     * multiplex license fields.
     */
    public String creditNo = "";
    /**
     * Holds the message of the latest submitAudit response; fetchBusinessLicense shows it if the
     * license fetch fails.
     */
    public String errorMsg = "";
    public String shortName = "";
    public String cityName = "";
    public String mccCode = "";
    public String merchantName = "";
    public String channelType = "";
    /**
     * Starts at 100 and is overwritten by bindStepResult with the merchant type id, or 0 when
     * there is none; requests collapse any value above 100 to 200.
     */
    public int merchantType = 100;

    /**
     * Reached only from submitAudit on response code 12000, while the loading indicator from that
     * submit is still shown.
     */
    public final void fetchBusinessLicense() {
        Observable ob = ApiServiceHolder.getApiService().getBusinessLicense(RequestBodyBuilder.buildEmptyRequestBody());
        final BaseObserver<ResponseInfo<BusinessLicenseBean>> observer = new BaseObserver<ResponseInfo<BusinessLicenseBean>>(this, false) {
            @Override
            public void onNext(ResponseInfo<BusinessLicenseBean> t) {
                if (t.isSuccessResult()) {
                    (new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            PreviewActivity activity = PreviewActivity.this;
                            activity.uploadBitmap(activity.renderBusinessLicenseBitmap(t.getData()));
                        }
                    })).start();
                } else {
                    // A failed fetch ends the flow here: the loading indicator is closed and the
                    // result screen opens with the message saved by the preceding submit.
                    PreviewActivity.this.dismissLoading();
                    Intent intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
                    intent.putExtra("isSuccess", false);
                    intent.putExtra("errorMsg", PreviewActivity.this.getErrorMsg());
                    PreviewActivity.this.startActivity(intent);
                }

            }
        };
        RequestKt.requestWithTransformer(ob, this, observer);
    }

    /**
     * Entry point of the data flow; the loading shown here is not dismissed anywhere in this class
     * on this path.
     */
    public final void loadStepResult() {
        this.showLoading();
        Observable ob = ApiServiceHolder.getApiService().upInfo(RequestBodyBuilder.buildEmptyRequestBody());
        final BaseObserver<ResponseInfo<StepResult>> observer = new BaseObserver<ResponseInfo<StepResult>>(this) {
            @Override
            public void onNext(ResponseInfo<StepResult> t) {
                if (t.isSuccessResult()) {
                    // Only successful responses fill the screen; on failure the views keep their
                    // layout defaults and the fields stay at their initial values.
                    PreviewActivity.this.bindStepResult(t.getData());
                }

            }
        };
        RequestKt.requestWithTransformer(ob, this, observer);
    }

    /**
     * Looks up the display name and id for mccCode in the list under the fixed parent "9999". The
     * merchant type is sent as 200 when above 100 and as 100 otherwise, so 300 becomes 200 and 0
     * becomes 100.
     */
    public final void queryMccByCode(String mccCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("parent", "9999");
        params.put("merchantType", this.merchantType > 100 ? 200 : 100);
        Observable ob = ApiServiceHolder.getApiService().queryMcc(RequestBodyBuilder.buildRequestBody(params));
        final BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>> observer = new BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
            @Override
            public void onNext(ResponseInfo<ArrayList<MerchantMccBean>> t) {
                if (t.isSuccessResult()) {
                    // Every item is checked, not just the first; each match updates the popup and
                    // starts its own follow-up query. A null mccCode never matches, since
                    // equals(null) is false.
                    for (MerchantMccBean item : t.getData()) {
                        if (String.valueOf(item.getMcc()).equals(mccCode)) {
                            ShopNamePopup popup = PreviewActivity.this.getSelector();
                            if (popup != null) {
                                popup.setMccDisplayName(item.getName());
                            }

                            PreviewActivity.this.queryMerchantsByParent(String.valueOf(item.getId()));
                        }
                    }
                }

            }
        };
        RequestKt.requestWithTransformer(ob, this, observer);
    }

    /**
     * Sets merchantName from the first entry of the list under the given parent id. merchantType 0
     * omits that parameter, and it is sent as 200 or 100 otherwise; an empty or null channelType
     * is also omitted.
     */
    public final void queryMerchantsByParent(String parent) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("parent", parent);
        if (this.merchantType != 0) {
            params.put("merchantType", this.merchantType > 100 ? 200 : 100);
        }

        if (this.channelType != null && this.channelType.length() != 0) {
            params.put("channelType", this.channelType);
        }

        Observable ob = ApiServiceHolder.getApiService().queryMcc(RequestBodyBuilder.buildRequestBody(params));
        RequestKt.request(ob, new BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
            @Override
            public void onNext(ResponseInfo<ArrayList<MerchantMccBean>> t) {
                // The size check avoids get(0) on an empty list; if several matches in
                // queryMccByCode started this query, the last response to arrive decides
                // merchantName.
                if (t.isSuccessResult() && t.getData().size() > 0) {
                    PreviewActivity.this.setMerchantName(t.getData().get(0).getName());
                }

            }
        });
    }

    /**
     * Uploads the rendered license and, on success, resubmits. observeOn is needed because this is
     * called from the background thread started in fetchBusinessLicense, and the callbacks touch
     * the activity.
     */
    public final void uploadBitmap(Bitmap b) {
        UploadImages.uploadBitmap(this, b, 1600).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseInfo<UploadImgBackBean>>(this, false) {
            @Override
            public void onNext(ResponseInfo<UploadImgBackBean> t) {
                PreviewActivity.this.dismissLoading();
                if (t.isSuccessResult()) {
                    // The stored path is picked up by the submitAudit call on the next line,
                    // together with the creditNo set during rendering.
                    PreviewActivity.this.setLicenseImagePath(t.getData().getFilepath());
                    PreviewActivity.this.submitAudit();
                } else {
                    PreviewActivity.this.dismissLoading();
                }

            }

            @Override
            public void onError(Throwable e) {
                // Closes the loading indicator before the base class handles the error.
                PreviewActivity.this.dismissLoading();
                super.onError(e);
            }
        });
    }

    /**
     * Builds the audit payload from the fields. For example, with creditNo "" and shortName "abc",
     * the map is {shortName: "abc", mcc: mccCode}. Once creditNo is set, the license path and
     * number are added as well. mcc is always put, even when null.
     */
    public final void submitAudit() {
        this.showLoading();
        HashMap<String, Object> map = new HashMap<>();
        if (this.creditNo != null && this.creditNo.length() != 0) {
            map.put("multiplexLicenseImg", this.licenseImagePath);
            map.put("multiplexLicenseNo", this.creditNo);
        }

        if (this.shortName != null && this.shortName.length() != 0) {
            map.put("shortName", this.shortName);
        }

        map.put("mcc", this.mccCode);
        Observable ob = ApiServiceHolder.getApiService().commitAuth(RequestBodyBuilder.buildRequestBody(map));
        final BaseObserver<ResponseInfo<AuthCommitBean>> observer = new BaseObserver<ResponseInfo<AuthCommitBean>>(this, false) {
            @Override
            public void onNext(ResponseInfo<AuthCommitBean> t) {
                PreviewActivity.this.handleCommitData(t.getData());
                PreviewActivity activity = PreviewActivity.this;
                // A null message is stored as "" so fetchBusinessLicense never passes a null
                // errorMsg.
                String msg = t.getMsg();
                if (msg == null) {
                    msg = "";
                }

                activity.setErrorMsg(msg);
                Intent intent;
                if (t.isSuccessResult()) {
                    PreviewActivity.this.dismissLoading();
                    // The result is set but this activity is not finished on success, so it stays
                    // under the result screen; merchant info is refreshed after the screen starts.
                    PreviewActivity.this.setResult(RESULT_OK);
                    intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
                    intent.putExtra("isSuccess", true);
                    intent.putExtra("tips", t.getData().getTips());
                    intent.putExtra("bindMsg", t.getData().getBindMsg());
                    intent.putExtra("bindStatus", t.getData().getBindStatus());
                    PreviewActivity.this.startActivity(intent);
                    MerchantRepository.Companion.getLazyInstance().fetchMerchantInfo();
                } else if (t.getCode() == 12000) {
                    // Fetch the business license, upload it as an image and submit again.
                    PreviewActivity.this.fetchBusinessLicense();
                } else {
                    // This failure branch uses the raw message, which may be null, and closes this
                    // screen.
                    intent = new Intent(PreviewActivity.this, AuditResultActivity.class);
                    intent.putExtra("isSuccess", false);
                    intent.putExtra("errorMsg", t.getMsg());
                    PreviewActivity.this.startActivity(intent);
                    PreviewActivity.this.finish();
                }

            }
        };
        RequestKt.requestWithTransformer(ob, this, observer);
    }

    /**
     * Does nothing for a null result. Otherwise it reads stepOne, stepTwo, stepFour and the
     * channel type without null checks, and only the business license accesses in the else branch
     * are guarded.
     */
    public final void bindStepResult(StepResult result) {
        if (result != null) {
            TextView textView = (TextView) this.getCachedView(R.id.tvName);
            textView.setText(result.getStepOne().getRealName());
            textView = (TextView) this.getCachedView(R.id.tvIdCardNo);
            textView.setText(result.getStepOne().getIdCardNo());
            textView = (TextView) this.getCachedView(R.id.tvCity);
            String provinceName = result.getStepOne().getBizProv().getName();
            textView.setText(provinceName + result.getStepOne().getBizCity().getName());
            textView = (TextView) this.getCachedView(R.id.tvAddress);
            textView.setText(result.getStepOne().getAddressDetail());
            textView = (TextView) this.getCachedView(R.id.tvBankCardNo);
            textView.setText(result.getStepTwo().getSettleCardNo());
            textView = (TextView) this.getCachedView(R.id.tvBranchBankName);
            textView.setText(result.getStepTwo().getBankName());
            textView = (TextView) this.getCachedView(R.id.tvDeviceType);
            CommonEnum commonEnum = result.getStepFour().getDeviceType();
            textView.setText(commonEnum != null ? commonEnum.getName() : null);
            textView = (TextView) this.getCachedView(R.id.tvDeviceSn);
            textView.setText(result.getStepFour().getSn());
            textView = (TextView) this.getCachedView(R.id.tvDeviceChannel);
            textView.setText(result.getChannelTypeName());
            // These stored fields feed submitAudit and the popup set up in onClick.
            this.shortName = result.getStepFour().getShorName();
            // Stored as the decimal text of the channel type id; queryMerchantsByParent sends it
            // and onClick hands it to the popup.
            this.channelType = String.valueOf(result.getChannelType().getId());
            this.mccCode = result.getStepTwo().getBusinessLicense().getMccCode();
            this.cityName = result.getStepOne().getBizCity().getName();
            textView = (TextView) this.getCachedView(R.id.shopTv1);
            commonEnum = result.getMerchantType();
            textView.setText(commonEnum != null ? commonEnum.getName() : null);
            commonEnum = result.getMerchantType();
            // Must be set before queryMccByCode on the next line, because that query reads
            // merchantType to choose 100 or 200.
            this.merchantType = commonEnum != null ? commonEnum.getId() : 0;
            BusinessLicense businessLicense = result.getStepTwo().getBusinessLicense();
            // Passes null when there is no business license; queryMccByCode then finds no match.
            queryMccByCode(businessLicense != null ? businessLicense.getMccCode() : null);
            commonEnum = result.getMerchantType();
            // Type 100 shows the fixed label with the real name and hides both store rows. Every
            // other type, including a missing type, shows the settle-type row and the license
            // fields.
            if (commonEnum != null && commonEnum.getId() == 100) {
                textView = (TextView) this.getCachedView(R.id.tvShopTip);
                textView.setText("法人姓名");
                textView = (TextView) this.getCachedView(R.id.shopTv2);
                textView.setText(result.getStepOne().getRealName());
                RelativeLayout storeLayout1 = (RelativeLayout) this.getCachedView(R.id.rlStore1);
                storeLayout1.setVisibility(View.GONE);
                RelativeLayout storeLayout2 = (RelativeLayout) this.getCachedView(R.id.rlStore2);
                storeLayout2.setVisibility(View.GONE);
            } else {
                RelativeLayout settleTypeLayout = (RelativeLayout) this.getCachedView(R.id.rlSettleType);
                settleTypeLayout.setVisibility(View.VISIBLE);
                StepTwo stepTwo = result.getStepTwo();
                BusinessLicense license;
                Boolean fullSelfBoolean;
                if (stepTwo != null && (license = stepTwo.getBusinessLicense()) != null) {
                    fullSelfBoolean = license.isSelf();
                } else {
                    fullSelfBoolean = null;
                }
                // isSelf true selects the first fixed settle-type label, and false selects the
                // second.
                if (fullSelfBoolean) {
                    textView = (TextView) this.getCachedView(R.id.tvSettleType);
                    textView.setText("法人对私");
                } else {
                    textView = (TextView) this.getCachedView(R.id.tvSettleType);
                    textView.setText("非法人对私");
                }

                textView = (TextView) this.getCachedView(R.id.shopTv2);
                stepTwo = result.getStepTwo();
                String text = null;
                if (stepTwo != null && (license = stepTwo.getBusinessLicense()) != null) {
                    text = license.getBusinessLicenseName();
                }
                textView.setText(text);
                textView = (TextView) this.getCachedView(R.id.shopTv3);
                stepTwo = result.getStepTwo();
                text = null;
                if (stepTwo != null && (license = stepTwo.getBusinessLicense()) != null) {
                    text = license.getBusinessLicenseNo();
                }
                textView.setText(text);
                textView = (TextView) this.getCachedView(R.id.shopTv4);
                stepTwo = result.getStepTwo();
                String startDate = null;
                // Joins start and end as "start - end"; for example, values A and B display as "A
                // - B".
                StringBuilder builder = new StringBuilder();
                if (stepTwo != null && (license = stepTwo.getBusinessLicense()) != null) {
                    startDate = license.getBusinessLicenseStartDate();
                }
                builder.append(startDate).append(" - ");
                stepTwo = result.getStepTwo();
                text = null;
                if (stepTwo != null && (license = stepTwo.getBusinessLicense()) != null) {
                    text = license.getBusinessLicenseEndDate();
                }
                builder.append(text);
                textView.setText(builder.toString());
            }
        }
    }

    public final void handleCommitData(AuthCommitBean data) {
    }

    // Draws the business license layout off-screen into a bitmap.
    public final Bitmap renderBusinessLicenseBitmap(BusinessLicenseBean data) {
        // Setting creditNo here is what makes the next submitAudit include the multiplex license
        // fields.
        this.creditNo = data.getCreditNo();
        View licenseView = LayoutInflater.from(this).inflate(R.layout.auth_business_license_view, null);
        RelativeLayout llBusiness = (RelativeLayout) licenseView.findViewById(R.id.llBusiness);
        TextView tvCreditNo = (TextView) licenseView.findViewById(R.id.tvCreditNo);
        TextView tvLicenseName = (TextView) licenseView.findViewById(R.id.tvLicenseName);
        TextView tvLicenseType = (TextView) licenseView.findViewById(R.id.tvLicenseType);
        TextView tvLicenseAddress = (TextView) licenseView.findViewById(R.id.tvLicenseAddress);
        TextView tvLicenseOpenName = (TextView) licenseView.findViewById(R.id.tvLicenseOpenName);
        TextView tvLicenseTime = (TextView) licenseView.findViewById(R.id.tvLicenseTime);
        TextView tvLicenseScope = (TextView) licenseView.findViewById(R.id.tvLicenseScope);
        SealView tvLicenseOrgName = (SealView) licenseView.findViewById(R.id.tvLicenseOrgName);
        TextView tvYear = (TextView) licenseView.findViewById(R.id.tvYear);
        TextView tvMonth = (TextView) licenseView.findViewById(R.id.tvMonth);
        TextView tvDay = (TextView) licenseView.findViewById(R.id.tvDay);
        // The slices assume a yyyy-MM-dd value, the same pattern used for tvLicenseTime below.
        // Index 0–4 is the year, 5–7 the month and 8–10 the day. An empty or null value leaves the
        // three date views unchanged.
        CharSequence termStart = data.getTermStart();
        if (termStart != null && termStart.length() != 0) {
            tvYear.setText(data.getTermStart().subSequence(0, 4));
            tvMonth.setText(data.getTermStart().subSequence(5, 7));
            tvDay.setText(data.getTermStart().subSequence(8, 10));
        }

        tvLicenseOrgName.setCircleText(String.valueOf(data.getBelongOrg()));
        tvCreditNo.setText(data.getCreditNo());
        tvLicenseName.setText(data.getName());
        tvLicenseType.setText(data.getEconKind());
        tvLicenseAddress.setText(data.getAddress());
        tvLicenseOpenName.setText(data.getOperName());
        // Reformats the same start date from the yyyy-MM-dd pattern into the year/month/day
        // pattern given as the third argument.
        tvLicenseTime.setText(DateUtils.convertDateFormat(data.getTermStart(), "yyyy-MM-dd", "yyyy年MM月dd日"));
        tvLicenseScope.setText(data.getScope());
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // The inflated view is never attached, so it is measured against the window's current
        // decor size with EXACTLY specs; with an unlaid-out window these sizes could be 0.
        int width = View.MeasureSpec.makeMeasureSpec(decorView.getWidth(), View.MeasureSpec.EXACTLY);
        window = this.getWindow();
        decorView = window.getDecorView();
        int height = View.MeasureSpec.makeMeasureSpec(decorView.getHeight(), View.MeasureSpec.EXACTLY);
        int w = width;
        int h = height;
        licenseView.measure(w, h);
        // Only llBusiness is laid out and drawn, at its own measured size; ARGB_8888 uses four
        // bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(llBusiness.getMeasuredWidth(), llBusiness.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // The else branch throws NullPointerException if no bitmap was created.
        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            llBusiness.layout(0, 0, llBusiness.getMeasuredWidth(), llBusiness.getMeasuredHeight());
            llBusiness.draw(c);
            return bitmap;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Loading the step result is the only initial request; the MCC lookups follow from it.
     */
    public final void initData() {
        this.loadStepResult();
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }

    public final void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public final void setMccCode(String mccCode) {
        this.mccCode = mccCode;
    }

    public final String getMerchantName() {
        return this.merchantName;
    }

    public final void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public final ShopNamePopup getSelector() {
        return this.selector;
    }

    public final void setLicenseImagePath(String licenseImagePath) {
        this.licenseImagePath = licenseImagePath;
    }

    public final String getShortName() {
        return this.shortName;
    }

    public final void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.auth_activity_preview);
        this.setStatusBarColor(R.color.common_bg_white, true);
        this.initNavigationBar(true, "商户基本信息");
        // The popup must exist before initData, because queryMccByCode responses write the MCC
        // display name into it.
        this.selector = new ShopNamePopup(this);
        this.initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog and disposes the subscription, each only when set.
        Dialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        Disposable currentSubscription = this.subscription;
        if (currentSubscription != null) {
            currentSubscription.dispose();
        }

    }

    /**
     * A tap on tvAudit submits; a tap on any other view passed here closes the screen.
     */
    public final void onClick(View v) {
        if (v.getId() == R.id.tvAudit) {
            // Only type 100 goes through the editor. The popup receives channelType through
            // setMccCode, merchantName as the shop name, and cityName and shortName for the
            // editor, and submitAudit waits for its callback.
            if (this.merchantType == 100) {
                ShopNamePopup popup = this.selector;
                if (popup != null) {
                    popup.setMccCode(this.channelType);
                }

                popup = this.selector;
                if (popup != null) {
                    popup.setShopName(this.merchantName);
                }

                popup = this.selector;
                if (popup != null) {
                    final class MccResultHandler extends Lambda implements Function1 {
                        /**
                         * If the popup reports commit, merchantName is appended to shortName, so
                         * "abc" and "xyz" become "abcxyz". Otherwise the chosen id replaces
                         * mccCode when it is non-empty, and the chosen name replaces shortName.
                         * Both paths then submit.
                         */
                        public final void handleResult(MccBeanResult it) {
                            if (it.getCommit()) {
                                PreviewActivity.this.setShortName(PreviewActivity.this.getShortName() + PreviewActivity.this.getMerchantName());
                                PreviewActivity.this.submitAudit();
                            } else {
                                CharSequence id = it.getId();
                                if (id != null && id.length() != 0) {
                                    PreviewActivity.this.setMccCode(String.valueOf(it.getId()));
                                }

                                PreviewActivity.this.setShortName(String.valueOf(it.getName()));
                                PreviewActivity.this.submitAudit();
                            }

                        }

                        @Override
                        public Object invoke(Object value) {
                            this.handleResult((MccBeanResult) value);
                            return Unit.INSTANCE;
                        }

                        MccResultHandler() {
                            super(1);
                        }
                    }

                    popup.showEditor(this.cityName, this.shortName, new MccResultHandler());
                }
            } else {
                this.submitAudit();
            }
        } else {
            this.finish();
        }

    }

    /**
     * Caches findViewById results by id. A null lookup is stored as null, so the next call for
     * that id looks it up again.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

}
