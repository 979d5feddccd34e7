/*
 * Collects a merchant's store certification data and posts it to the server. The user picks one of
 * three merchant types (100, 200 or 300), uploads a business license, three shop photos and
 * optional settlement-account images, and picks an industry category code. onCreate sets the
 * layout and then wires click handlers and upload callbacks through initViews and
 * initUploadListeners. In query mode it also loads saved data through loadStepData and
 * bindStepResult. Upload and OCR callbacks write paths and recognized text into string fields. The
 * next-step click validates those fields and submitAuthInfo packs them into one request.
 * merchantType is the shared switch that picks the layout, the industry code slot, the validation
 * rules and the extra request fields.
 */
package com.galbevo.auth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.BusinessLicense;
import com.galbevo.auth.entity.IdCardResult;
import com.galbevo.auth.entity.LicenseOrcResult;
import com.galbevo.melrevan.entity.MerchantMccBean;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.auth.entity.StepTwo;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import app.auth.api.ApiServiceHolder;
import app.auth.mcc.MccPicker;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.base.BaseActivity;
import app.util.DimenUtils;
import app.util.ImageLoader;
import i.n.b.popup.WheelPickerDialog;
import app.common.merchant.MerchantRepository;
import app.image.upload.AppResources;
import app.image.upload.RequestKt;
import app.image.upload.StaticResourceRepo;
import app.ocr.capture.OcrUploadPresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 门店信息录入页面
 */
public final class AuthBusinessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled asynchronously when StaticResourceRepo finishes loading in initViews, or through
     * updateStaticCommonBean.
     */
    public StaticCommonBean staticCommonBean;

    /**
     * Shop photo paths start empty, and an empty or null value means "not uploaded". They are set
     * by the shop upload callbacks or by bindStepResult, checked by validateBusinessInfo, and sent
     * as shopDoorImg, shopPanoramicImg and checkoutCounterImg.
     */
    public String shopGateImg = "";
    public String shopInsideImg = "";
    public String cashierDeskImg = "";
    /**
     * Set from the license OCR response or from saved step data. validateBusinessInfo requires it
     * for every type except 100, and the request sends it as licenseImg, with null sent as "".
     */
    public String licenseImgUrl = "";
    /**
     * Settlement-account image paths and recognized identity fields. They are set by the
     * shopView5/6/7 callbacks and by recognizeIdCard, and are sent only for types other than 100
     * when rbSettle22 is checked.
     */
    public String personalAccountFrontImg = "";
    public String personalAccountBackImg = "";
    public String privateAuthImg = "";
    /**
     * The SDK-side OCR callback and the server-side recognizeIdCard both write these three fields,
     * so whichever response arrives last decides the value.
     */
    public String personAcctValidRange = "";
    public String personAcctNo = "";
    public String personName = "";
    /**
     * Sent as businessScope in the same non-self settlement branch of submitAuthInfo as the
     * account fields.
     */
    public String businessScope = "";

    /**
     * 0 means no type has been chosen yet, and the next-step click refuses to continue in that
     * case. 100 is the type that hides the license sections. The code treats any value above 100
     * (200 or 300) as licensed when it reads or writes the industry code.
     */
    public int merchantType;
    /**
     * Latest license OCR result. submitAuthInfo reads the license name, number, dates and address
     * from this object, not from the on-screen views. While it is null those fields go out as
     * empty strings.
     */
    public LicenseOrcResult licenseOrcResult;
    /**
     * 是否强制上传门店照片
     */
    public boolean forceUpdateCompany3Pictures;
    /**
     * 查询标识,为true,则不让修改
     */
    public boolean queryMode;
    /**
     * Created anew on each tap of llMcc, using the merchantType current at that moment.
     */
    public MccPicker mccPickPopup;
    /**
     * The industry code is kept in two slots, one for type 100 and one for types above 100.
     * Switching between types can then restore the code last chosen for that kind, and
     * submitAuthInfo picks the slot the same way.
     */
    public String mccCodeUnlicensed = "";
    public String mccCodeLicensed = "";


    /**
     * Map from view id to view, created lazily by findCachedView.
     */
    public HashMap _$_findViewCache;

    /**
     * 刷新店铺类型布局
     */
    public final void applyMerchantTypeLayout() {
        // Each known type marks its own button as selected and the other two as unselected, then
        // sets the tip text and license visibility. Any other value, such as 0 before a choice,
        // leaves every view as it was.
        switch (this.merchantType) {
            // Type 100 hides both license blocks. The shop section is titled as optional unless
            // the merchant info forces the three shop photos, which matches the submit shortcut in
            // onClick.
            case 100: {
                styleSelectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness3));
                styleUnselectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness2));
                styleUnselectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness1));
                TextView tvLicenseTip = (TextView) this.findCachedView(R.id.tvLicenseTip);
                tvLicenseTip.setText("依据法律法规和相关监管规定免于办理工商注册等级，无营业执照的实体特约商户。");
                ((TextView) this.findCachedView(R.id.tvLicenseTip)).setTextColor(DimenUtils.getColor(R.color.common_theme_color));
                LinearLayout llLicense = (LinearLayout) this.findCachedView(R.id.llLicense);
                llLicense.setVisibility(View.GONE);
                LinearLayout hcLicense = (LinearLayout) this.findCachedView(R.id.hcLicense);
                hcLicense.setVisibility(View.GONE);
                // This flag comes from the merchant-info observer, so calling this method again
                // after that observer fires can change the title.
                if (forceUpdateCompany3Pictures) {
                    TextView tvShopTitle = (TextView) this.findCachedView(R.id.tvShopTitle);
                    tvShopTitle.setText("门店信息");
                } else {
                    TextView tvShopTitle = (TextView) this.findCachedView(R.id.tvShopTitle);
                    tvShopTitle.setText("门店信息（选填）");
                }
                break;
            }
            // Types 200 and 300 differ only in the selected button and the tip text. Both show the
            // license blocks and a required shop section.
            case 200: {
                styleSelectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness2));
                styleUnselectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness1));
                styleUnselectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness3));
                TextView tvLicenseTip = (TextView) this.findCachedView(R.id.tvLicenseTip);
                tvLicenseTip.setText("营业执照上的主体类型一般为个体户、个体工商户，个体经营。");
                ((TextView) this.findCachedView(R.id.tvLicenseTip)).setTextColor(DimenUtils.getColor(R.color.common_theme_color));
                LinearLayout llLicense = (LinearLayout) this.findCachedView(R.id.llLicense);
                llLicense.setVisibility(View.VISIBLE);
                LinearLayout hcLicense = (LinearLayout) this.findCachedView(R.id.hcLicense);
                hcLicense.setVisibility(View.VISIBLE);
                TextView tvShopTitle = (TextView) this.findCachedView(R.id.tvShopTitle);
                tvShopTitle.setText("门店信息");
                break;
            }
            case 300: {
                styleSelectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness1));
                styleUnselectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness2));
                styleUnselectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness3));
                TextView tvLicenseTip = (TextView) this.findCachedView(R.id.tvLicenseTip);
                tvLicenseTip.setText("营业执照上的主体类型一般为有限公司，有限责任公司。");
                ((TextView) this.findCachedView(R.id.tvLicenseTip)).setTextColor(DimenUtils.getColor(R.color.common_theme_color));
                LinearLayout llLicense = (LinearLayout) this.findCachedView(R.id.llLicense);
                llLicense.setVisibility(View.VISIBLE);
                LinearLayout hcLicense = (LinearLayout) this.findCachedView(R.id.hcLicense);
                hcLicense.setVisibility(View.VISIBLE);
                TextView tvShopTitle = (TextView) this.findCachedView(R.id.tvShopTitle);
                tvShopTitle.setText("门店信息");
                break;
            }
        }

    }

    /**
     * 加载店铺信息
     */
    public final void loadStepData() {
        // Loads the saved step data only in query mode. A response without a success result leaves
        // the page unfilled.
        showLoading();
        Observable<ResponseInfo<StepResult>> observable = ApiServiceHolder.getApiService().upInfo(RequestBodyBuilder
                .buildEmptyRequestBody());
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<StepResult>>(this) {
            @Override
            public void onNext(ResponseInfo<StepResult> t) {
                if (t.isSuccessResult()) {
                    // Goes through the static helper so the nested observer can reach the instance
                    // method.
                    AuthBusinessActivity.handleStepResult(AuthBusinessActivity.this, t.getData());
                }
            }
        });
    }

    /**
     * 填充行业名称
     */
    public final void fillMccName(String mccCode) {
        // Asks the server for the category list and shows the name whose code matches mccCode.
        HashMap<String, Object> params = new HashMap<>();
        params.put("parent", "9999");
        // Types 200 and 300 both send 200 here and type 100 sends 100. For example, merchantType
        // 300 gives 300 > 100, so the request carries 200.
        params.put("merchantType", this.merchantType > 100 ? 200 : 100);
        Observable<ResponseInfo<ArrayList<MerchantMccBean>>> observable = ApiServiceHolder.getApiService().queryMcc(RequestBodyBuilder
                .buildRequestBody(params));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
            @Override
            public void onNext(ResponseInfo<ArrayList<MerchantMccBean>> t) {
                if (t.isSuccessResult()) {
                    // Each code is turned into a string before a null-safe compare. For a bean
                    // with mcc 5812 and mccCode "5812" the names match and the text is set. A null
                    // mccCode matches nothing, and tvMcc then keeps its earlier text.
                    for (MerchantMccBean bean : t.getData()) {
                        if (Intrinsics.areEqual(String.valueOf(bean.getMcc()), mccCode)) {
                            TextView tvMcc = (TextView) AuthBusinessActivity.this.findCachedView(R.id
                                    .tvMcc);
                            tvMcc.setText(bean.getName());
                        }
                    }
                }
            }
        });
    }

    public final int getMerchantType() {
        return this.merchantType;
    }

    /**
     * 绑定店铺结果
     */
    public final void bindStepResult(StepResult result) {
        // A null result does nothing. Otherwise the type is applied first so the layout is right
        // before the fields are filled.
        if (result != null) {
            this.merchantType = result.getMerchantType().getId();
            this.applyMerchantTypeLayout();
            StepTwo stepTwo = result.getStepTwo();
            BusinessLicense businessLicense = stepTwo != null ? stepTwo.getBusinessLicense() : null;
            // Only the saved type's button stays visible. The saved industry code goes into the
            // slot that matches the type: type 100 uses the unlicensed slot, 200 and 300 use the
            // licensed slot.
            switch (this.merchantType) {
                case 100: {
                    HcTextView tvBusiness3 = (HcTextView) this.findCachedView(R.id.tvBusiness3);
                    tvBusiness3.setVisibility(View.VISIBLE);
                    HcTextView tvBusiness2 = (HcTextView) this.findCachedView(R.id.tvBusiness2);
                    tvBusiness2.setVisibility(View.GONE);
                    HcTextView tvBusiness1 = (HcTextView) this.findCachedView(R.id.tvBusiness1);
                    tvBusiness1.setVisibility(View.GONE);
                    this.mccCodeUnlicensed = businessLicense != null ? businessLicense.getMccCode() : null;
                    break;
                }
                case 200: {
                    HcTextView tvBusiness3 = (HcTextView) this.findCachedView(R.id.tvBusiness3);
                    tvBusiness3.setVisibility(View.GONE);
                    HcTextView tvBusiness2 = (HcTextView) this.findCachedView(R.id.tvBusiness2);
                    tvBusiness2.setVisibility(View.VISIBLE);
                    HcTextView tvBusiness1 = (HcTextView) this.findCachedView(R.id.tvBusiness1);
                    tvBusiness1.setVisibility(View.GONE);
                    this.mccCodeLicensed = businessLicense != null ? businessLicense.getMccCode() : null;
                    break;
                }
                case 300: {
                    HcTextView tvBusiness3 = (HcTextView) this.findCachedView(R.id.tvBusiness3);
                    tvBusiness3.setVisibility(View.GONE);
                    HcTextView tvBusiness2 = (HcTextView) this.findCachedView(R.id.tvBusiness2);
                    tvBusiness2.setVisibility(View.GONE);
                    HcTextView tvBusiness1 = (HcTextView) this.findCachedView(R.id.tvBusiness1);
                    tvBusiness1.setVisibility(View.VISIBLE);
                    this.mccCodeLicensed = businessLicense != null ? businessLicense.getMccCode() : null;
                    break;
                }
            }
            // The PicUrl getters feed the image views for display. The matching Pic getters below
            // are what gets stored and later sent on submit.
            ImageLoader.loadImage(result.getStepTwo().getBusinessLicense().getBusinessCreditLicensePicUrl(), ((UploadPhotoView) this
                    .findCachedView(R.id.licenseCardView)).getPhotoView());
            ImageLoader.loadImage(result.getStepTwo().getShopInfo().getShopGatePicUrl(), ((UploadPhotoView) this
                    .findCachedView(R.id.shopView1)).getPhotoView());
            ImageLoader.loadImage(result.getStepTwo().getShopInfo().getShopInsidePlacePicUrl(), ((UploadPhotoView) this
                    .findCachedView(R.id.shopView2)).getPhotoView());
            ImageLoader.loadImage(result.getStepTwo().getShopInfo().getCashierDeskPicUrl(), ((UploadPhotoView) this
                    .findCachedView(R.id.shopView3)).getPhotoView());
            // These overwrite the upload fields, so a later submit resends the saved images unless
            // the user uploads new ones.
            this.shopGateImg = result.getStepTwo().getShopInfo().getShopGatePic();
            this.shopInsideImg = result.getStepTwo().getShopInfo().getShopInsidePlacePic();
            this.cashierDeskImg = result.getStepTwo().getShopInfo().getCashierDeskPic();
            this.licenseImgUrl = result.getStepTwo().getBusinessLicense().getBusinessCreditLicensePic();
            ((EditText) this.findCachedView(R.id.edtLicenseAddress)).setText(businessLicense != null ? businessLicense
                    .getBussinessLicenseAddress() : null);
            // Resolves the code to a display name through a network call, so tvMcc fills in
            // asynchronously after this method returns.
            this.fillMccName(businessLicense != null ? businessLicense.getMccCode() : null);
            TextView tvLicenseName = (TextView) this.findCachedView(R.id.tvLicenseName);
            tvLicenseName.setText(businessLicense != null ? businessLicense.getBusinessLicenseName() : null);
            TextView tvLicenseNo = (TextView) this.findCachedView(R.id.tvLicenseNo);
            tvLicenseNo.setText(businessLicense != null ? businessLicense.getBusinessLicenseNo() : null);
            TextView tvLicenseStartTime = (TextView) this.findCachedView(R.id.tvLicenseStartTime);
            // The start date is passed through String.valueOf before it is shown, while the end
            // date is set directly.
            tvLicenseStartTime.setText(String.valueOf(businessLicense != null ? businessLicense.getBusinessLicenseStartDate() : null));
            TextView tvLicenseEndTime = (TextView) this.findCachedView(R.id.tvLicenseEndTime);
            tvLicenseEndTime.setText(businessLicense != null ? businessLicense.getBusinessLicenseEndDate() : null);
        }
    }

    public final void initViews() {
        // All three type buttons start unselected. The selection appears once onClick,
        // bindStepResult or the merchant-info observer sets merchantType and reapplies the layout.
        this.styleUnselectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness1));
        this.styleUnselectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness2));
        this.styleUnselectedBusinessButton((HcTextView) this.findCachedView(R.id.tvBusiness3));
        ((HcTextView) this.findCachedView(R.id.tvBusiness1)).setOnClickListener(this);
        ((HcTextView) this.findCachedView(R.id.tvBusiness2)).setOnClickListener(this);
        ((HcTextView) this.findCachedView(R.id.tvBusiness3)).setOnClickListener(this);
        ((LinearLayout) this.findCachedView(R.id.llMcc)).setOnClickListener(this);
        ((HcTextView) this.findCachedView(R.id.tvNextStep)).setOnClickListener(this);
        // The callback stores the loaded bean whenever the resources arrive, which may be after
        // the page is already in use.
        StaticResourceRepo.loadResources(new StaticResourceRepo.ResourceCallback() {

            @Override
            public final void onLoaded(AppResources resources) {
                // Only the bean returned by getOpenNotSelfSettle is kept.
                AuthBusinessActivity.this.staticCommonBean = resources.getOpenNotSelfSettle();
            }
        });

        TextView tvLicenseTip = (TextView) this.findCachedView(R.id.tvLicenseTip);
        // Initial prompt text, which applyMerchantTypeLayout replaces once a type is applied.
        tvLicenseTip.setText("请选择您的当前的店铺类型");

        ((UploadPhotoView) this.findCachedView(R.id.shopView5)).getController().setCallback(new OcrUploadPresenter
                .OcrResultCallback() {
            @Override
            public void onUploadSuccess(String filepath) {
                // The account front image's path is recorded both on plain upload success and on
                // the onBankCardResult path below.
                AuthBusinessActivity.this.setPersonalAccountFrontImg(filepath);
            }

            @Override
            public void onIdCardResult(UploadImgBackBean bean) {
                // A missing front side or missing field stores an empty string rather than null.
                EXIDCardResult frontSide = bean.getIdCardFrontSide();
                AuthBusinessActivity.this.setPersonAcctNo(frontSide != null && frontSide.cardNum != null
                        ? frontSide.cardNum : "");
                EXIDCardResult frontSide1 = bean.getIdCardFrontSide();
                AuthBusinessActivity.this.setPersonName(frontSide1 != null && frontSide1.name != null
                        ? frontSide1.name : "");
            }

            @Override
            public void onBankCardResult(UploadImgBackBean bean) {
                // After storing the path this also asks the server to recognize the front side,
                // which sets the same number and name fields again.
                AuthBusinessActivity.this.setPersonalAccountFrontImg(bean.getFilepath());
                AuthBusinessActivity.this.recognizeIdCard(bean.getFilepath(), true);
            }

            @Override
            public void onUploadFailed() {
            }
        });
        ((UploadPhotoView) this.findCachedView(R.id.shopView6)).getController().setCallback(new OcrUploadPresenter
                .OcrResultCallback() {
            @Override
            public void onUploadSuccess(String filepath) {
                // The back image's path is recorded the same way as the front. Recognition of the
                // back side only affects the validity range.
                AuthBusinessActivity.this.setPersonalAccountBackImg(filepath);
            }

            @Override
            public void onIdCardResult(UploadImgBackBean bean) {
                EXIDCardResult backSide = bean.getIdCardBackSide();
                // A missing back side or missing validity date stores an empty string.
                AuthBusinessActivity.this.setPersonAcctValidRange(backSide != null && backSide.validDate != null
                        ? backSide.validDate : "");
            }

            @Override
            public void onBankCardResult(UploadImgBackBean bean) {
                // Passing false makes recognizeIdCard set only the validity range.
                AuthBusinessActivity.this.setPersonalAccountBackImg(bean.getFilepath());
                AuthBusinessActivity.this.recognizeIdCard(bean.getFilepath(), false);
            }

            @Override
            public void onUploadFailed() {
            }
        });
        ((UploadPhotoView) this.findCachedView(R.id.shopView7)).getController().setCallback(new OcrUploadPresenter
                .OcrResultCallback() {
            @Override
            public void onUploadSuccess(String filepath) {
            }

            @Override
            public void onIdCardResult(UploadImgBackBean bean) {
            }

            @Override
            public void onBankCardResult(UploadImgBackBean bean) {
                // For this view only onBankCardResult stores anything, the authorization image
                // path.
                AuthBusinessActivity.this.setPrivateAuthImg(bean.getFilepath());
            }

            @Override
            public void onUploadFailed() {
            }
        });
    }

    /**
     * Sends the uploaded license path plus the current merchant id for server-side recognition.
     */
    public final void recognizeLicense(String filePath) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("filepath", filePath);
        // The merchant id is read from the current LiveData value without waiting. If no value has
        // arrived yet, an empty id is sent.
        LiveData<MerchantInfo> dataMerchant = MerchantRepository.Companion.getLazyInstance().getMerchantInfo();
        MerchantInfo info = dataMerchant != null ? dataMerchant.getValue() : null;
        String merchantId = info != null ? info.getMerchantId() : null;
        paramsMap.put("merchantId", merchantId != null ? merchantId : "");
        showLoadingWithText("识别中");
        Observable<ResponseInfo<LicenseOrcResult>> observable = ApiServiceHolder.getApiService().ocrBizLicense(RequestBodyBuilder
                .buildRequestBody(paramsMap));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<LicenseOrcResult>>(this) {
            @Override
            public void onNext(ResponseInfo<LicenseOrcResult> t) {
                // On success the OCR object, the returned license image and the on-screen license
                // fields are updated together. A failed response leaves the earlier license data
                // in place.
                if (t.isSuccessResult()) {
                    AuthBusinessActivity.this.setLicenseOrcResult(t.getData());
                    AuthBusinessActivity.this.setLicenseImgUrl(t.getData().getLicenseImg());
                    AuthBusinessActivity.this.fillLicenseFields(t.getData());
                }
            }
        });
    }

    /**
     * isFront picks which fields the response fills: number and name for the front, validity range
     * for the back.
     */
    public final void recognizeIdCard(String filePath, final boolean isFront) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("filepath", filePath);
        paramsMap.put("isFront", isFront);
        paramsMap.put("type", 300);
        Observable<ResponseInfo<IdCardResult>> observable = ApiServiceHolder.getApiService().ocrIdCard(RequestBodyBuilder
                .buildRequestBody(paramsMap));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<IdCardResult>>() {
            @Override
            public void onNext(ResponseInfo<IdCardResult> t) {
                if (t.isSuccessResult()) {
                    if (isFront) {
                        // These writes overwrite whatever the SDK OCR callback stored earlier for
                        // the same card side.
                        AuthBusinessActivity.this.setPersonAcctNo(t.getData().getIdcard());
                        AuthBusinessActivity.this.setPersonName(t.getData().getName());
                    } else {
                        AuthBusinessActivity.this.setPersonAcctValidRange(t.getData().getValidDate());
                    }
                }
            }
        });
    }

    public final void setLicenseOrcResult(LicenseOrcResult licenseOrcResult) {
        this.licenseOrcResult = licenseOrcResult;
    }

    public final void setForceUpdateCompany3Pictures(boolean z) {
        this.forceUpdateCompany3Pictures = z;
    }

    public final void setLicenseImgUrl(String str) {
        this.licenseImgUrl = str;
    }

    /**
     * A null result sets each text to null, which TextView shows as empty, so the license fields
     * are cleared.
     */
    public final void fillLicenseFields(LicenseOrcResult result) {
        TextView tvLicenseName = (TextView) this.findCachedView(R.id.tvLicenseName);
        tvLicenseName.setText(result != null ? result.getLicenseName() : null);
        TextView tvLicenseNo = (TextView) this.findCachedView(R.id.tvLicenseNo);
        tvLicenseNo.setText(result != null ? result.getLicenseRegNo() : null);
        TextView tvLicenseStartTime = (TextView) this.findCachedView(R.id.tvLicenseStartTime);
        tvLicenseStartTime.setText(result != null ? result.getLicense_reg_time() : null);
        TextView tvLicenseEndTime = (TextView) this.findCachedView(R.id.tvLicenseEndTime);
        tvLicenseEndTime.setText(result != null ? result.getLicense_valid_time() : null);
        ((EditText) this.findCachedView(R.id.edtLicenseAddress)).setText(result != null ? result.getLicense_address() : null);
    }

    public final void setMccCodeUnlicensed(String str) {
        this.mccCodeUnlicensed = str;
    }

    public final void setMccCodeLicensed(String str) {
        this.mccCodeLicensed = str;
    }

    /**
     * Set by onClick and by the merchant-info observer. Callers must reapply the layout afterward
     * for the screen to change.
     */
    public final void setMerchantType(int i) {
        this.merchantType = i;
    }

    public final void setPersonalAccountBackImg(String str) {
        this.personalAccountBackImg = str;
    }

    public final void setPersonalAccountFrontImg(String str) {
        this.personalAccountFrontImg = str;
    }


    public final void setPersonAcctValidRange(String str) {
        this.personAcctValidRange = str;
    }

    public final void setPersonAcctNo(String str) {
        this.personAcctNo = str;
    }

    public final void setPersonName(String str) {
        this.personName = str;
    }

    public final void setPrivateAuthImg(String str) {
        this.privateAuthImg = str;
    }

    /**
     * Wires the license and shop photo uploads and starts observing merchant info. The upload path
     * is delivered through onBankCardResult for each of these views.
     */
    public final void initUploadListeners() {
        ((UploadPhotoView) this.findCachedView(R.id.licenseCardView)).getController()
                .setCallback(new OcrUploadPresenter.OcrResultCallback() {
                    @Override
                    public void onUploadSuccess(String filepath) {
                    }

                    @Override
                    public void onIdCardResult(UploadImgBackBean bean) {
                    }

                    @Override
                    public void onBankCardResult(UploadImgBackBean bean) {
                        // A new license upload starts server OCR right away, and the result
                        // replaces the license fields and licenseOrcResult.
                        AuthBusinessActivity.this.recognizeLicense(bean.getFilepath());
                    }

                    @Override
                    public void onUploadFailed() {
                    }
                });
        ((UploadPhotoView) this.findCachedView(R.id.shopView1)).getController()
                .setCallback(new OcrUploadPresenter.OcrResultCallback() {
                    @Override
                    public void onUploadSuccess(String filepath) {
                    }

                    @Override
                    public void onIdCardResult(UploadImgBackBean bean) {
                    }

                    @Override
                    public void onBankCardResult(UploadImgBackBean bean) {
                        // Each shop view stores its path into its own field, which validation and
                        // submit then read.
                        AuthBusinessActivity.this.setShopGateImg(bean.getFilepath());
                    }

                    @Override
                    public void onUploadFailed() {
                    }
                });
        ((UploadPhotoView) this.findCachedView(R.id.shopView2)).getController()
                .setCallback(new OcrUploadPresenter.OcrResultCallback() {
                    @Override
                    public void onUploadSuccess(String filepath) {
                    }

                    @Override
                    public void onIdCardResult(UploadImgBackBean bean) {
                    }

                    @Override
                    public void onBankCardResult(UploadImgBackBean bean) {
                        AuthBusinessActivity.this.setShopInsideImg(bean.getFilepath());
                    }

                    @Override
                    public void onUploadFailed() {
                    }
                });
        ((UploadPhotoView) this.findCachedView(R.id.shopView3)).getController()
                .setCallback(new OcrUploadPresenter.OcrResultCallback() {
                    @Override
                    public void onUploadSuccess(String filepath) {
                    }

                    @Override
                    public void onIdCardResult(UploadImgBackBean bean) {
                    }

                    @Override
                    public void onBankCardResult(UploadImgBackBean bean) {
                        AuthBusinessActivity.this.setCashierDeskImg(bean.getFilepath());
                    }

                    @Override
                    public void onUploadFailed() {
                    }
                });
        // The observer is tied to this activity's lifecycle and runs on every merchant-info
        // emission, including one already held when observing starts.
        MerchantRepository.Companion.getLazyInstance().getMerchantInfo().observe(this, new Observer<MerchantInfo>() {

            @Override
            public final void onChanged(MerchantInfo it) {
                // The force flag is refreshed on every emission, so it can change after the layout
                // has been drawn.
                AuthBusinessActivity.this.setForceUpdateCompany3Pictures(it.isForceUpdateCompany3Pictures());
                // This condition holds only when the merchant type is not null. A null type leaves
                // merchantType and the layout unchanged.
                if ((it.getMerchantType() == null ? 1 : 0) == 0) {
                    CommonEnum type = it.getMerchantType();
                    AuthBusinessActivity.this.setMerchantType(type != null ? type.getId() : null);
                    refreshMerchantTypeLayout(AuthBusinessActivity.this);
                }
            }
        });
    }

    /**
     * Outlined white button with the custom text color. refreshStyle must come last so the new
     * colors and stroke are drawn.
     */
    public final void styleUnselectedBusinessButton(HcTextView textView) {
        textView.setStrokeColor(DimenUtils.getColor(R.color.common_color_FF797373));
        textView.setStrokeWidth(DimenUtils.getDimen(R.dimen.dp_0_5));
        textView.setSolidColor(DimenUtils.getColor(R.color.white));
        textView.setTextColor(DimenUtils.getColor(R.color.
                custom_txt_color));
        textView.refreshStyle();
    }

    /**
     * Filled theme-colored button with white text. It uses the same stroke width as the unselected
     * style, so the button does not change size.
     */
    public final void styleSelectedBusinessButton(HcTextView textView) {
        textView.setStrokeColor(DimenUtils.getColor(R.color.common_theme_color));
        textView.setStrokeWidth(DimenUtils.getDimen(R.dimen.dp_0_5));
        textView.setSolidColor(DimenUtils.getColor(R.color.common_theme_color));
        textView.setTextColor(DimenUtils.getColor(R.color.white));
        textView.refreshStyle();
    }

    public final void setShopGateImg(String str) {
        this.shopGateImg = str;
    }

    public final void setShopInsideImg(String str) {
        this.shopInsideImg = str;
    }

    public final void setCashierDeskImg(String str) {
        this.cashierDeskImg = str;
    }

    /**
     * Assigns the bean on the given activity, the same effect as the resource callback in
     * initViews.
     */
    public static final void updateStaticCommonBean(AuthBusinessActivity activity, StaticCommonBean success) {
        activity.staticCommonBean = success;
    }

    /**
     * Bridge used by loadStepData's observer to bind the response.
     */
    public static final void handleStepResult(AuthBusinessActivity activity, StepResult result) {
        activity.bindStepResult(result);
    }

    /**
     * Bridge used by the merchant-info observer to redraw the type layout.
     */
    public static final void refreshMerchantTypeLayout(AuthBusinessActivity activity) {
        activity.applyMerchantTypeLayout();
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id. Every id check below then fails and the click is ignored.
        Integer id = view != null ? Integer.valueOf(view.getId()) : null;
        int tvBusiness1 = R.id.tvBusiness1;
        // tvBusiness1 is reused as a scratch variable holding the id last compared. The branch is
        // taken for any of the three type buttons.
        if (id != null && id == tvBusiness1 || id != null && id == (tvBusiness1 = R.id.tvBusiness2) || id != null && id == (
                tvBusiness1 = R.id.tvBusiness3)) {
            // In query mode the saved type is locked, so type clicks do nothing.
            if (queryMode) {
                return;
            }

            //判断当前选中的是哪个店铺类型
            if (id != null && id == R.id.tvBusiness2) {
                merchantType = 200;
            } else if (id != null && id == R.id.tvBusiness3) {
                merchantType = 100;
            } else {
                merchantType = 300;
            }
            applyMerchantTypeLayout();

            //判断有没有上次选中的行业类别
            if (merchantType > 100) {
                if (mccCodeLicensed == null || mccCodeLicensed.isEmpty()) {
                    TextView tvMcc = (TextView) this.findCachedView(R.id.tvMcc);
                    tvMcc.setText("");
                } else {
                    fillMccName(mccCodeLicensed);
                }
            } else {
                if (mccCodeUnlicensed == null || mccCodeUnlicensed.isEmpty()) {
                    TextView tvMcc = (TextView) this.findCachedView(R.id.tvMcc);
                    tvMcc.setText("");
                } else {
                    fillMccName(mccCodeUnlicensed);
                }
            }

        } else {
            tvBusiness1 = R.id.llMcc;
            if (id != null && id == tvBusiness1) {
                // The picker gets the current type, so its list matches the licensed or unlicensed
                // slot that the confirm handler writes.
                mccPickPopup = new MccPicker(AuthBusinessActivity.this, merchantType);
                mccPickPopup.getPickView().setConfirmListener(new WheelPickerDialog.OnConfirmListener() {

                    @Override
                    public final void onConfirm(int position1, Object item1, int position2, Object item2) {
                        // First-level choice sets the code and name. If a second-level item is
                        // also chosen, its code and name replace the first. For example, picking a
                        // parent and then a child leaves the child's code in the slot.
                        if (item1 != null) {
                            MerchantMccBean pc = (MerchantMccBean) item1;
                            String mccName = pc.getName();
                            // The slot is picked from the type at confirm time, with the same rule
                            // of type above 100 meaning the licensed slot.
                            if (AuthBusinessActivity.this.getMerchantType() > 100) {
                                setMccCodeLicensed(String.valueOf(pc.getMcc()));
                            } else {
                                setMccCodeUnlicensed(String.valueOf(pc.getMcc()));
                            }
                            TextView tvMcc = (TextView) AuthBusinessActivity.this.findCachedView(R.id
                                    .tvMcc);
                            tvMcc.setText(mccName);
                            if (item2 != null) {
                                MerchantMccBean pc2 = (MerchantMccBean) item2;
                                String cityName = pc2.getName();
                                if (AuthBusinessActivity.this.getMerchantType() > 100) {
                                    setMccCodeLicensed(String.valueOf(pc2.getMcc()));
                                } else {
                                    setMccCodeUnlicensed(String.valueOf(pc2.getMcc()));
                                }
                                tvMcc = (TextView) AuthBusinessActivity.this.findCachedView(R.id
                                        .tvMcc);
                                tvMcc.setText(cityName);
                            }
                        }
                    }
                });

                // The picker is shown only after the confirm listener is attached, so a confirm
                // cannot be missed.
                mccPickPopup.showPicker();
            } else {
                tvBusiness1 = R.id.tvNextStep;
                if (id != null && id == tvBusiness1) {
                    // Stops submission until a type has been chosen, because 0 is the unset value.
                    if (merchantType == 0) {
                        showToast("请选择店铺类型");
                        return;
                    }
                    // 无营业执照商户未强制上传且三张门店照片都未上传时，直接提交
                    if (!forceUpdateCompany3Pictures && (shopGateImg == null || shopGateImg.length() == 0)
                            && (shopInsideImg == null || shopInsideImg.length() == 0)
                            && (cashierDeskImg == null || cashierDeskImg.length() == 0)
                            && merchantType == 100) {

                        // This shortcut skips validateBusinessInfo entirely. It fires only for
                        // type 100 with no forced photos and all three shop photos empty.
                        submitAuthInfo();
                    } else if (validateBusinessInfo()) {
                        submitAuthInfo();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews and initUploadListeners, which look up views from this
        // layout.
        setContentView(R.layout.auth_activity_business);

        setStatusBarColor(R.color.white, true);
        initNavigationBar(true, "门店认证");

        initViews();
        initUploadListeners();

        // The mode is read after the handlers are installed. onClick checks it at click time, so
        // the lock on type buttons still applies.
        queryMode = getIntent().getBooleanExtra("query", false);
        if (queryMode) {
            // Saved data is fetched only in query mode. Otherwise the page starts empty.
            loadStepData();
        }

    }

    /**
     * Builds the request from the activity's fields, not from the on-screen text views. Every
     * missing license value and merchant id is sent as an empty string.
     */
    public final void submitAuthInfo() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("shopDoorImg", shopGateImg);
        paramsMap.put("shopPanoramicImg", shopInsideImg);
        paramsMap.put("checkoutCounterImg", cashierDeskImg);
        // Sends the code from the slot matching the current type: mccCodeLicensed for 200 and 300,
        // mccCodeUnlicensed for 100.
        paramsMap.put("mcc_code", merchantType > 100 ? mccCodeLicensed : mccCodeUnlicensed);
        paramsMap.put("merchantType", merchantType);
        String licenseName = licenseOrcResult != null ? licenseOrcResult.getLicenseName() : null;
        paramsMap.put("licenseName", licenseName != null ? licenseName : "");
        paramsMap.put("licenseImg", licenseImgUrl != null ? licenseImgUrl : "");
        String licenseRegNo = licenseOrcResult != null ? licenseOrcResult.getLicenseRegNo() : null;
        paramsMap.put("licenseRegNo", licenseRegNo != null ? licenseRegNo : "");
        String licenseRegTime = licenseOrcResult != null ? licenseOrcResult.getLicense_reg_time() : null;
        paramsMap.put("license_reg_time", licenseRegTime != null ? licenseRegTime : "");
        String licenseValidTime = licenseOrcResult != null ? licenseOrcResult.getLicense_valid_time() : null;
        paramsMap.put("license_valid_time", licenseValidTime != null ? licenseValidTime : "");
        String licenseAddress = licenseOrcResult != null ? licenseOrcResult.getLicense_address() : null;
        paramsMap.put("license_address", licenseAddress != null ? licenseAddress : "");
        // The merchant id is the LiveData's current value at submit time, and "" if none has
        // arrived.
        LiveData<MerchantInfo> dataMerchant = MerchantRepository.Companion.getLazyInstance().getMerchantInfo();
        MerchantInfo info = dataMerchant != null ? dataMerchant.getValue() : null;
        String merchantId = info != null ? info.getMerchantId() : null;
        paramsMap.put("merchantId", merchantId != null ? merchantId : "");
        //非自然人需要加的字段
        if (merchantType != 100) {
            RadioButton rbSettle22 = (RadioButton) this.findCachedView(R.id.rbSettle22);
            // The account fields are added only when rbSettle22 is checked. isSelf then carries
            // the state of rbSettle11.
            if (rbSettle22.isChecked()) {
                RadioButton rbSettle11 = (RadioButton) this.findCachedView(R.id.rbSettle11);
                paramsMap.put("isSelf", rbSettle11.isChecked());
                paramsMap.put("oAcctFrontImg", personalAccountFrontImg);
                paramsMap.put("oAcctBackImg", personalAccountBackImg);
                paramsMap.put("businessScope", businessScope);
                paramsMap.put("oPrivateAuthImg", privateAuthImg);
                paramsMap.put("oPersonAcctValidRange", personAcctValidRange);
                paramsMap.put("oPersonAcctNo", personAcctNo);
                paramsMap.put("oPersonName", personName);

            }
        }

        showLoadingWithText("提交中");
        // The cast lets the response be handled as a ResponseInfo of any data type.
        Observable<ResponseInfo<?>> observable = (Observable) ApiServiceHolder.getApiService().updateCompanyPictures(RequestBodyBuilder.buildRequestBody(paramsMap));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<?>>(this) {

            @Override
            public void onNext(ResponseInfo<?> t) {
                // On success this shows a toast, asks the repository to reload merchant info so
                // its observers get fresh data, and closes the page. On failure the page stays
                // open with its fields intact.
                if (t.isSuccessResult()) {
                    showToast("提交成功");
                    MerchantRepository.Companion.getLazyInstance().fetchMerchantInfo();
                    finish();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast. For types
     * other than 100, the license image and industry code come first, then the three shop photos
     * for every type.
     */
    public final boolean validateBusinessInfo() {
        if (merchantType != 100) {
            // True when the value is null or empty, the same test used for each field below.
            if (licenseImgUrl != null && licenseImgUrl.length() != 0 ? false : true) {
                showToast("请上传营业执照信息");
                return false;
            }
            if (mccCodeLicensed != null && mccCodeLicensed.length() != 0 ? false : true) {
                showToast("请选择行业类别");
                return false;
            }
        }

        if (shopGateImg != null && shopGateImg.length() != 0 ? false : true) {
            showToast("请上传店铺门头照");
            return false;
        }

        if (shopInsideImg != null && shopInsideImg.length() != 0 ? false : true) {
            showToast("请上传店铺内景照");
            return false;
        }

        if (cashierDeskImg != null && cashierDeskImg.length() != 0 ? false : true) {
            showToast("请上传店铺收银照");
            return false;
        }

        // Reached only when every required value is non-empty.
        return true;
    }

    /**
     * Looks up views by id once and reuses them afterward. It must not run before setContentView
     * has set the layout.
     */
    public View findCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }

        View view = (View) _$_findViewCache.get(id);
        // A null from findViewById is stored too, and it reads as a miss on the next call, so a
        // missing id is looked up again each time.
        if (view == null) {
            view = this.findViewById(id);
            _$_findViewCache.put(id, view);
        }

        return view;
    }
}
