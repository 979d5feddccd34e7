/*
 * Lazily builds one Retrofit proxy for the face-recognition endpoints and returns it.
 */
package face.api;

import app.net.RetrofitClient;

import face.api.service.FaceService2;

/**
 * 人脸识别接口
 */
public class FaceApiHolder {
    public static FaceService2 service;

    public static FaceService2 getService() {
        // The proxy is created on the first call and reused afterwards.
        if (service == null) {
            service = RetrofitClient.getRetrofit().create(FaceService2.class);
        }
        return service;
    }
}
