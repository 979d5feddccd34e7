/*
 * Retrofit description of the merchant-side HTTP calls, resolved by ApiProvider into one shared
 * service. Every call is a POST to a path relative to the Retrofit base URL, and each returns an
 * Observable of ResponseInfo. Most calls take a single RequestBody built by the caller;
 * MerchantRepository, for example, sends an empty body to merchant/merchantDetail. The four upload
 * calls are marked Multipart and take a list of MultipartBody parts. Calls that return a raw
 * ResponseInfo carry no typed data, so callers can rely only on its code and message.
 */
package app.common.network.api;

import com.galbevo.commonbase.entity.EmailResultBean;
import com.galbevo.commonbusiness.entity.BranchBankInfo;
import com.galbevo.commonbusiness.entity.ConfigVersionBean;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.OcrInitBean;
import com.galbevo.commonbusiness.entity.PlaceInfoBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticResources;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 商户相关的接口
 */
public interface MerchantApi {

    /**
     * 调用ocr初始化
     *
     * @return OcrInitBean
     */
    @POST("merchant/ocr/init")
    Observable<ResponseInfo<OcrInitBean>> getOcrInit(@Body RequestBody body);

    /**
     * 获取资源配置版本
     */
    @POST("appConfig/resource/version")
    Observable<ResponseInfo<List<ConfigVersionBean>>> getConfigVersions(@Body RequestBody versionsBody);


    /**
     * 获取静态资源
     */
    @POST("appConfig/resource")
    Observable<ResponseInfo<StaticResources>> getStaticResources(@Body RequestBody requestBody);


    /**
     * 银行卡分行号请求
     *
     * @param map 传过来的参数
     */
    @POST("zbank")
    Observable<ResponseInfo<ArrayList<BranchBankInfo>>> getBranchBanks(@Body RequestBody map);


    /**
     * 获取地址信息
     *
     * @param map 传过来的参数
     */
    @POST("merchant/place")
    Observable<ResponseInfo<PlaceInfoBean>> getPlaceInfo(@Body RequestBody map);


    /**
     * 上传位置信息
     *
     * @param map 传过来的参数
     */
    @POST("merchant/location")
    Observable<ResponseInfo> submitLocation(@Body RequestBody map);

    /**
     * 上传ocr识别结果
     *
     * @param map 传过来的参数
     */
    @POST("merchant/ocrResult")
    Observable<ResponseInfo> submitOcrResult(@Body RequestBody map);



    /**
     * 获取地区列表
     *
     * @param map 传过来的参数
     */
    @POST("areaNew")
    Observable<ResponseInfo<List<ZoneInfo>>> getZones(@Body RequestBody map);


    /**
     * Takes a single request body like the other non-upload calls, and answers with a raw
     * ResponseInfo whose data, if any, is untyped.
     */
    @POST("send_sms_code")
    Observable<ResponseInfo> sendSmsCode(@Body RequestBody map);

    /**
     * 获取邮箱信息
     *
     * @param map 传过来的参数
     */
    @POST("merchant/per/data")
    Observable<ResponseInfo<EmailResultBean>> getPersonalData(@Body RequestBody map);


    /**
     * 获取商户详情
     *
     * @param map 传过来的参数
     */
    @POST("merchant/merchantDetail")
    Observable<ResponseInfo<MerchantInfo>> getMerchantDetail(@Body RequestBody map);


    /**
     * Answers with a raw ResponseInfo, so the caller reads the outcome from its code and message;
     * codes such as 401 also trigger ResponseChecker's navigation when the response goes through
     * ResponseCheckFunction.
     */
    @POST("merchant/cancel")
    Observable<ResponseInfo> cancelMerchant(@Body RequestBody map);



    /**
     * 上传普通文件
     *
     * @param parts 上传的参数
     */
    @Multipart
    @POST("upload")
    Observable<ResponseInfo<UploadImgBackBean>> uploadFile(@Part List<MultipartBody.Part> parts);


    /**
     * 上传头像
     *
     * @param parts 上传的参数
     */
    @Multipart
    @POST("appConfig/upload/avatar")
    Observable<ResponseInfo<UploadImgBackBean>> uploadAvatar(@Part List<MultipartBody.Part> parts);


    /**
     * 上传文件（new/upload）
     *
     * @param parts 上传的参数
     */
    @Multipart
    @POST("new/upload")
    Observable<ResponseInfo<UploadImgBackBean>> uploadNewImage(@Part List<MultipartBody.Part> parts);


    /**
     * 上传视频文件
     *
     * @param parts 上传的参数
     */
    @Multipart
    @POST("upload_will_video")
    Observable<ResponseInfo<UploadImgBackBean>> uploadWillVideo(@Part List<MultipartBody.Part> parts);
}
