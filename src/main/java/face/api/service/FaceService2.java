/*
 * Declares Retrofit POST calls for face verification, each taking a prebuilt JSON request body and
 * returning an RxJava Observable that wraps the server's ResponseInfo. Two pairs match a face-data
 * upload with a result upload, one pair for the plain face flow and one for the will-face flow. A
 * common endpoint under the freeze path returns the same FaceInfoResult type as the plain face
 * submission.
 */
package face.api.service;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that creates
 * this interface.
 */
public interface FaceService2 {

    /**
     * 提交人脸信息
     *
     * @param josnBodyStr json对象
     */
    @POST("merchant/face")
    Observable<ResponseInfo<FaceInfoResult>> submitFace(@Body RequestBody josnBodyStr);

    /**
     * 提交最终认证结果
     *
     * @param josnBodyStr json对象
     */
    @POST("merchant/faceResult")
    Observable<ResponseInfo<FinalFaceResult>> submitFaceResult(@Body RequestBody josnBodyStr);

    /**
     * 人脸信息上传
     *
     * @param josnBodyStr json对象
     */
    @POST("merchant/willFace")
    Observable<ResponseInfo<com.galbevo.face.entity.FaceInfoResult>> submitWillFace(@Body RequestBody josnBodyStr);

    /**
     * 提交人脸认证结果
     *
     * @param josnBodyStr json对象
     */
    @POST("merchant/willFaceResult")
    Observable<ResponseInfo<FinalFaceResult>> submitWillFaceResult(@Body RequestBody josnBodyStr);

    /**
     * 提交认证（通用人脸识别接口）
     *
     * @param josnBodyStr json对象
     */
    @POST("freeze/commonFace")
    Observable<ResponseInfo<FaceInfoResult>> submitCommonFace(@Body RequestBody josnBodyStr);
}
