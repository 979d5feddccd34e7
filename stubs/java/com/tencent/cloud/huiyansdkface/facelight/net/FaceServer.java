// Stand-in for Tencent Cloud's face-verification server: issues faceIds to the merchant backend, logs the SDK in, keeps captures, answers result queries.
package com.tencent.cloud.huiyansdkface.facelight.net;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FaceServer {

    public static final String CODE_CANCEL = "41000";
    public static final String CODE_PARAMS = "41001";
    public static final String CODE_LICENCE = "41002";
    public static final String CODE_SIGN = "41003";
    public static final String CODE_FACE_ID = "41004";
    public static final String CODE_NO_FACE = "41005";
    public static final String CODE_NOT_LOGGED_IN = "41006";

    /** One verification order: who is checked and, once captured, the picture. */
    public static final class Order {
        public final String orderNo;
        public final String faceId;
        public final String appId;
        public final String userId;
        public final String name;
        public final String idNo;
        public String photo;

        Order(String orderNo, String faceId, String appId, String userId, String name, String idNo) {
            this.orderNo = orderNo;
            this.faceId = faceId;
            this.appId = appId;
            this.userId = userId;
            this.name = name;
            this.idNo = idNo;
        }
    }

    private static final Map<String, String> licences = new HashMap<>();
    private static final Map<String, Order> byFaceId = new HashMap<>();
    private static final Map<String, Order> byOrderNo = new HashMap<>();

    private FaceServer() {
    }

    public static synchronized void registerApp(String appId, String licence) {
        licences.put(appId, licence);
    }

    /** The merchant backend asks for a faceId for its order (name and idNo may be empty). */
    public static synchronized String getFaceId(String appId, String orderNo, String userId, String name, String idNo) {
        Order order = new Order(orderNo, UUID.randomUUID().toString().replace("-", ""), appId, userId, name, idNo);
        byFaceId.put(order.faceId, order);
        byOrderNo.put(orderNo, order);
        return order.faceId;
    }

    /** The sign the backend gives the SDK: SHA-1 over the sorted values and the app's licence. */
    public static synchronized String sign(String appId, String userId, String nonce, String version) {
        String[] values = {appId, userId, nonce, version, String.valueOf(licences.get(appId))};
        Arrays.sort(values);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.join("", values).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK's login; null when the input is accepted. */
    public static synchronized WbFaceError login(WbCloudFaceVerifySdk.InputData in) {
        if (in == null || isEmpty(in.faceId) || isEmpty(in.openApiAppId) || isEmpty(in.openApiNonce)
                || isEmpty(in.openApiUserId) || isEmpty(in.openApiSign) || isEmpty(in.keyLicence)) {
            return new WbFaceError(CODE_PARAMS, "传入参数有误");
        }
        String licence = licences.get(in.openApiAppId);
        if (licence == null || !licence.equals(in.keyLicence)) {
            return new WbFaceError(CODE_LICENCE, "licence无效");
        }
        if (!sign(in.openApiAppId, in.openApiUserId, in.openApiNonce, in.openApiAppVersion).equals(in.openApiSign)) {
            return new WbFaceError(CODE_SIGN, "签名校验失败");
        }
        Order order = byFaceId.get(in.faceId);
        if (order == null || !order.appId.equals(in.openApiAppId) || !order.orderNo.equals(in.agreementNo)) {
            return new WbFaceError(CODE_FACE_ID, "faceId无效");
        }
        return null;
    }

    /** The capture screen uploads the picture (Base64 JPEG) for its faceId. */
    public static synchronized void upload(String faceId, String photo) {
        Order order = byFaceId.get(faceId);
        if (order != null) {
            order.photo = photo;
        }
    }

    /** The will server's look-up of a faceId's order; null when unknown. */
    public static synchronized Order byFaceId(String faceId) {
        return byFaceId.get(faceId);
    }

    /** The merchant backend asks for an order's result; null when the order is unknown. */
    public static synchronized Order query(String orderNo) {
        return byOrderNo.get(orderNo);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
