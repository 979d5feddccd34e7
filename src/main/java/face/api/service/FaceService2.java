package face.api.service;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;

import k.a.l_2;

import o.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Face endpoints. Each call posts a body the caller has already built and returns the server's
 * ResponseInfo envelope. The plain and will-face flows each have a submit call and a final-result
 * call.
 */
public interface FaceService2 {

    /**
     * 提交人脸信息
     *
     * @param josnBodyStr json对象
     */
    @POST("merchant/face")
    l_2<ResponseInfo<FaceInfoResult>> submitFace(@Body c0 josnBodyStr);

    /**
     * 提交最终认证结果
     *
     * @param josnBodyStr json对象
     */
    @POST("merchant/faceResult")
    l_2<ResponseInfo<FinalFaceResult>> submitFaceResult(@Body c0 josnBodyStr);

    /**
     * 人脸信息上传
     *
     * @param josnBodyStr json对象
     */
    @POST("merchant/willFace")
    l_2<ResponseInfo<com.galbevo.face.entity.FaceInfoResult>> submitWillFace(@Body c0 josnBodyStr);

    /**
     * 提交人脸认证结果
     *
     * @param josnBodyStr json对象
     */
    @POST("merchant/willFaceResult")
    l_2<ResponseInfo<FinalFaceResult>> submitWillFaceResult(@Body c0 josnBodyStr);

    /**
     * 提交认证（通用人脸识别接口）
     *
     * @param josnBodyStr json对象
     */
    @POST("freeze/commonFace")
    l_2<ResponseInfo<FaceInfoResult>> submitCommonFace(@Body c0 josnBodyStr);
}
