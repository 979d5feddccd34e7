/*
 * Lets the user capture both sides of an ID card again and submit the recognised details. Each
 * side's UploadPhotoView controller gets a callback. Its local recognition result fills the name,
 * number or validity fields. A reported image path is stored and sent to the server OCR endpoint,
 * whose answer fills the same fields. The public fields and the text views are the state shared
 * between these callbacks and submitIdCard. submitIdCard validates that state through checkInputs,
 * posts it, and on success broadcasts a ListItemState over EventBus and closes the screen.
 */
package com.galbevo.auth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.IdCardResult;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView;

import app.auth.api.ApiServiceHolder;
import app.auth.model.ListItemState;
import app.base.BaseActivity;
import app.common.merchant.MerchantRepository;
import app.image.upload.RequestKt;
import app.net.BaseObserver;
import app.net.RequestBodyBuilder;
import app.ocr.capture.OcrUploadPresenter;
import app.util.PrefUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;

public final class RenewIdCardActivity extends BaseActivity
{
    /**
     * Validity text from the back of the card, set by either the local or the server OCR result;
     * checkInputs blocks submission while it is null or empty.
     */
    public String idValidRange;
    /**
     * Front image path, overwritten by whichever of onBankCardResult or onUploadSuccess runs last
     * for the front view.
     */
    public String frontImagePath;
    public String backImagePath;
    /**
     * Gender code sent as "gender"; it stays 0 until a front-side onIdCardResult arrives, because
     * the server OCR path never sets it.
     */
    public int gender;

    public final void initViews()
    {
        TextView tvNameTip = findViewById(R.id.tvNameTip);
        LiveData<MerchantInfo> data = MerchantRepository.Companion.getLazyInstance().getMerchantInfo();
        // The name comes from the repository's current LiveData value, so if that value has not
        // loaded yet the label is left without text.
        tvNameTip.setText(data != null && data.getValue() != null ? data.getValue().getRealName() : null);

        UploadPhotoView frontCertIdCardView = findViewById(R.id.frontCertIdCardView);
        frontCertIdCardView.getController().setCallback(new OcrUploadPresenter.OcrResultCallback()
        {
            @Override
            public void onIdCardResult(UploadImgBackBean bean)
            {
                // A null front side blanks the name and number, and gender becomes 200, because
                // Kotlin's equals on a null receiver with a non-null argument returns false.
                TextView tvName = findViewById(R.id.tvName);
                tvName.setText(bean.getIdCardFrontSide() != null ? bean.getIdCardFrontSide().name : null);
                // 100 for male, 200 otherwise
                gender = StringsKt.equals(bean.getIdCardFrontSide() != null ? bean.getIdCardFrontSide().sex : null,
                        "男", false) ? 100 : 200;
                TextView tvIdCardNo = findViewById(R.id.tvIdCardNo);
                tvIdCardNo.setText(
                        bean.getIdCardFrontSide() != null ? bean.getIdCardFrontSide().cardNum : null);
            }

            @Override
            public void onBankCardResult(UploadImgBackBean bean)
            {
                // The path is stored before the server OCR call, so submission has an image even
                // if server recognition fails.
                frontImagePath = bean.getFilepath();
                // true marks the front side, which routes the server response into the name and ID
                // number fields.
                uploadIdCardImage(bean.getFilepath(), true);
            }

            @Override
            public void onUploadFailed()
            {

            }

            @Override
            public void onUploadSuccess(String filepath)
            {
                frontImagePath = filepath;
            }
        });

        UploadPhotoView backCertIdCardView = findViewById(R.id.backCertIdCardView);
        backCertIdCardView.getController().setCallback(new OcrUploadPresenter.OcrResultCallback()
        {
            @Override
            public void onIdCardResult(UploadImgBackBean bean)
            {
                // A null back side clears idValidRange, which makes checkInputs fail until a later
                // result supplies it.
                idValidRange = bean.getIdCardBackSide() != null ? bean.getIdCardBackSide().validDate : null;
                TextView tvIdCardDate = findViewById(R.id.tvIdCardDate);
                tvIdCardDate.setText(bean.getIdCardBackSide() != null ? bean.getIdCardBackSide().validDate : null);
            }

            @Override
            public void onBankCardResult(UploadImgBackBean bean)
            {
                backImagePath = bean.getFilepath();
                // false marks the back side, so the server response fills idValidRange and the
                // date label.
                uploadIdCardImage(bean.getFilepath(), false);
            }

            @Override
            public void onUploadFailed()
            {

            }

            @Override
            public void onUploadSuccess(String filepath)
            {
                backImagePath = filepath;
            }
        });
    }

    /**
     * Posts the image path to ocrIdCard with isFront set to d, updateFlag true and type 100. The
     * answer only changes the screen when isSuccessResult holds. Any other response is ignored,
     * and the fields keep whatever the earlier local OCR result wrote.
     */
    public final void uploadIdCardImage(String filePath, boolean d)
    {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("filepath", filePath);
        paramsMap.put("isFront", d);
        paramsMap.put("updateFlag", true);
        paramsMap.put("type", 100);

        Observable observable = ApiServiceHolder.getApiService().ocrIdCard(RequestBodyBuilder.buildRequestBody(paramsMap));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<IdCardResult>>()
        {
            @Override
            public void onNext(ResponseInfo<IdCardResult> t)
            {
                if (t.isSuccessResult())
                {
                    if (d)
                    {
                        TextView tvName = findViewById(R.id.tvName);
                        tvName.setText(t.getData().getName());

                        TextView tvIdCardNo = findViewById(R.id.tvIdCardNo);
                        tvIdCardNo.setText(t.getData().getIdcard());
                    } else
                    {
                        idValidRange = t.getData().getValidDate();
                        TextView tvIdCardDate = findViewById(R.id.tvIdCardDate);
                        tvIdCardDate.setText(t.getData().getValidDate());
                    }
                }
            }
        });
    }

    public final void submitIdCard()
    {
        if (!checkInputs())
        {
            return;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Null paths become empty strings, although checkInputs has already rejected those cases.
        paramsMap.put("idcard_front_img", frontImagePath != null ? frontImagePath : "");
        paramsMap.put("idcard_back_img", backImagePath != null ? backImagePath : "");
        TextView tvName = findViewById(R.id.tvName);
        // The name and number are read back from the text views, so whichever OCR result wrote
        // them last is what gets submitted.
        paramsMap.put("realname", tvName.getText().toString());
        paramsMap.put("gender", gender);
        TextView tvIdCardNo = findViewById(R.id.tvIdCardNo);
        paramsMap.put("idcard_no", tvIdCardNo.getText().toString());

        // The merchant id comes from stored preferences, not from the MerchantRepository used for
        // the name tip.
        String merchantId = PrefUtils.getString("MERCHANT_ID");
        paramsMap.put("merchant_id", merchantId);
        paramsMap.put("id_card_valid_range", idValidRange != null ? idValidRange : "");

        // The loading indicator is shown only after validation passes, so a failed check never
        // shows it.
        showLoading();
        Observable observable = ApiServiceHolder.getApiService().updateIdCard(RequestBodyBuilder.buildRequestBody(paramsMap));
        RequestKt.requestWithTransformer(observable, this, new BaseObserver<ResponseInfo<?>>(this)
        {
            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
            }

            @Override
            public void onNext(ResponseInfo<?> t)
            {
                if (t.isSuccessResult())
                {
                    showToast("提交成功");
                    // The posted ListItemState carries the recognised name as its label, letting
                    // any EventBus subscriber update its list entry before this screen finishes.
                    ListItemState itemState = new ListItemState(0, 0);
                    TextView tvName = (TextView) findViewById(R.id.tvName);
                    itemState.setLabel(tvName.getText().toString());

                    EventBus.getDefault().post(itemState);
                    finish();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: front image, back image, name, number, validity. The first
     * failure shows its own toast and returns false, so at most one message appears per attempt.
     */
    public final boolean checkInputs()
    {
        if (frontImagePath == null || frontImagePath.length() == 0)
        {
            showToast("请上传身份证正面照");
            return false;
        }
        if (backImagePath == null || backImagePath.length() == 0)
        {
            showToast("请上传身份证反面照");
            return false;
        }
        TextView tvName = (TextView) findViewById(R.id.tvName);
        String name = tvName.getText().toString();
        if (name == null || name.length() == 0)
        {
            showToast("身份证姓名未正常识别");
            return false;
        }
        TextView tvIdCardNo = (TextView) findViewById(R.id.tvIdCardNo);
        String idCardNo = tvIdCardNo.getText().toString();
        if (idCardNo == null || idCardNo.length() == 0)
        {
            showToast("身份证号未正常识别");
            return false;
        }
        if (idValidRange == null || idValidRange.length() == 0)
        {
            showToast("身份证号背面未正常识别");
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_renew_id_card);

        initNavigationBar(true, "更新身份证信息");
        setStatusBarColor(R.color.white, true);
        initViews();
    }

    /**
     * Every click that reaches this handler submits; the view is not checked.
     */
    public final void onClick(View v)
    {
        submitIdCard();
    }
}
