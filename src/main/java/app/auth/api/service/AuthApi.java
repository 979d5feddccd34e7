/*
 * Declares the merchant certification endpoints as a Retrofit interface: each method posts a
 * caller-built RequestBody to a relative path and yields an RxJava Observable wrapping the
 * server's ResponseInfo. Instances come from ApiServiceHolder, which builds the proxy from the
 * shared Retrofit client, so the base URL and converters are set there. Calls cover OCR of cards
 * and licenses, card lookups and binding, numbered upload steps and a final commit.
 */
package app.auth.api.service;

import com.galbevo.auth.entity.AuthCommitBean;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.auth.entity.BusinessLicenseBean;
import com.galbevo.auth.entity.IdCardResult;
import com.galbevo.auth.entity.LicenseOrcResult;
import com.galbevo.melrevan.entity.MerchantMccBean;
import com.galbevo.auth.entity.QuestionInfoBean;
import com.galbevo.auth.entity.RepeatBean;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.commonbase.entity.BankCardResult;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import java.util.ArrayList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {

    @POST(value = "merchant/mcc")
    Observable<ResponseInfo<ArrayList<MerchantMccBean>>> queryMcc(@Body RequestBody body);

    @POST(value = "merchant/businessLicense/gain")
    Observable<ResponseInfo<BusinessLicenseBean>> getBusinessLicense(@Body RequestBody body);

    /**
     * Returns a paged result, so the BankInfo list sits inside a PagingBean rather than directly
     * in ResponseInfo; findCreditCards below has the same shape.
     */
    @POST(value = "merchant/cert/find_trans_card")
    Observable<ResponseInfo<PagingBean<BankInfo>>> findTransCards(@Body RequestBody body);

    @POST(value = "merchant/ocr/bankCard")
    Observable<ResponseInfo<BankCardResult>> ocrBankCard(@Body RequestBody body);

    /**
     * Raw ResponseInfo with no type argument: the caller gets the status wrapper but no typed
     * payload, as with the other update and step calls.
     */
    @POST(value = "merchant/update/company3Pictures")
    Observable<ResponseInfo> updateCompanyPictures(@Body RequestBody body);

    @POST(value = "merchant/cert/credit_card")
    Observable<ResponseInfo> bindCreditCard(@Body RequestBody body);

    @POST(value = "merchant/bank_card_bin")
    Observable<ResponseInfo<BankCardResult>> queryBankCardBin(@Body RequestBody body);

    @POST(value = "merchant/cert/find_credit_card")
    Observable<ResponseInfo<PagingBean<BankInfo>>> findCreditCards(@Body RequestBody body);

    /**
     * Each step is a separate post; nothing in the interface enforces an order among the step
     * calls and commit.
     */
    @POST(value = "merchant/up/v1/step1")
    Observable<ResponseInfo> submitStep1(@Body RequestBody body);

    @POST(value = "freeze/qoFreezeQuestion")
    Observable<ResponseInfo<QuestionInfoBean>> getFreezeQuestion(@Body RequestBody body);

    @POST(value = "merchant/update/id_card")
    Observable<ResponseInfo> updateIdCard(@Body RequestBody body);

    @POST(value = "merchant/ocr/idCard")
    Observable<ResponseInfo<IdCardResult>> ocrIdCard(@Body RequestBody body);

    @POST(value = "merchant/settle_card/modifyV1")
    Observable<ResponseInfo> modifySettleCard(@Body RequestBody body);

    @POST(value = "merchant/upInfoV1")
    Observable<ResponseInfo<StepResult>> upInfo(@Body RequestBody body);

    @POST(value = "merchant/up/v1/step4")
    Observable<ResponseInfo> submitStep4(@Body RequestBody body);

    @POST(value = "merchant/cert/v2/useable_acct")
    Observable<ResponseInfo<RepeatBean>> checkUsableAccount(@Body RequestBody body);

    /**
     * Returns AuthCommitBean inside ResponseInfo; like every method here, no request is sent until
     * the Observable is subscribed.
     */
    @POST(value = "merchant/up/v1/commit")
    Observable<ResponseInfo<AuthCommitBean>> commitAuth(@Body RequestBody body);

    @POST(value = "merchant/cert/trans_card")
    Observable<ResponseInfo> transCard(@Body RequestBody body);

    @POST(value = "merchant/ocr/biz/license")
    Observable<ResponseInfo<LicenseOrcResult>> ocrBizLicense(@Body RequestBody body);

    @POST(value = "merchant/up/v1/step2")
    Observable<ResponseInfo> submitStep2(@Body RequestBody body);

}
