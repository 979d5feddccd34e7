/*
 * Wraps request parameters in an envelope of client metadata and encrypts it for transport.
 * buildPayload nests the caller's map under "body" beside a "header" of merchant, device, version
 * and location fields. buildRequestBody serialises that envelope to JSON, encrypts it with a fresh
 * AES key, and sends it as JSON with "data" and the RSA-encrypted key as "sign".
 */
package app.net;

import android.os.Build;

import com.google.gson.Gson;

import app.config.ApiConfig;
import app.util.AesUtils;
import app.util.DeviceUtils;
import app.util.NetworkUtils;
import app.util.PrefUtils;
import app.util.RsaUtils;

import com.orhanobut.logger.Logger;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyBuilder {

    public static HashMap<String, Object> buildPayload(HashMap<String, Object> params){
        HashMap<String, Object> payload = new HashMap<>();

        HashMap<String, Object> header = new HashMap<>();
        header.put("merchantId",PrefUtils.getString("MERCHANT_ID"));
        header.put("code",PrefUtils.getString("MERCHANT_CODE"));
        header.put("sysSource","ANDROID");
        header.put("channel","App");
        header.put("clientIP", NetworkUtils.getClientIp());
        header.put("deviceId",DeviceUtils.getDeviceId());
        header.put("deviceToken",PrefUtils.getString("PUSH_TOKEN"));
        header.put("appVersion",DeviceUtils.getAppVersion());

        // Fixed numeric identifiers, identical on every request.
        header.put("channelId",700);
        header.put("brandType",800);
        header.put("userType",900);

        header.put("deviceModel", Build.MODEL+"_"+Build.VERSION.RELEASE);
        // An empty stored latitude or longitude is replaced by a fixed default coordinate, so the
        // header never carries an empty position.
        header.put("latitude",PrefUtils.getString("latitude").isEmpty()?"22.543099":PrefUtils.getString("latitude"));
        header.put("longitude",PrefUtils.getString("longitude").isEmpty()?"114.057868":PrefUtils.getString("longitude"));

        payload.put("body",params);
        payload.put("header",header);

        return payload;
    }

    public static RequestBody buildEmptyRequestBody(){
        HashMap<String,Object> params = new HashMap<>();
        // Still produces a full envelope: the header is filled and "body" is an empty object.
        return buildRequestBody(params);
    }

    /**
     * A new key from generateKey(16) is made for every request; the payload is encrypted with it,
     * and the key goes out encrypted under ApiConfig.activePublicKey as "sign".
     */
    public static RequestBody buildRequestBody(HashMap<String, Object> params){
        Gson gson = new Gson();
        String payloadString = gson.toJson(buildPayload(params));
        // Only parameter names are logged, not their values.
        Logger.d("=== 请求参数为 %s",params.keySet());

        String aesKey = AesUtils.generateKey(16);

        String data = AesUtils.encrypt(payloadString,aesKey);

        // If RSA encryption throws, sign stays an empty string and the request is still built and
        // returned.
        String sign = "";

        try {
            sign = RsaUtils.encrypt(aesKey, ApiConfig.activePublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String,String> requestMap = new HashMap<>();
        requestMap.put("data",data);
        requestMap.put("sign",sign);

        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),gson.toJson(requestMap));
    }
}
