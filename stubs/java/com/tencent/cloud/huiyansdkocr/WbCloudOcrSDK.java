// Stand-in for the Tencent WbCloud OCR SDK entry point (vendor AAR, not served): reads the card fields carried in the chosen picture as a QR code.
package com.tencent.cloud.huiyansdkocr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkocr.net.BankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.tencent.cloud.huiyansdkocr.ui.OcrCaptureActivity;

import java.io.Serializable;

public class WbCloudOcrSDK {

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide, WBOCRSDKTypeBankSide, WBOCRSDKTypeVehicleLicenseNormal
    }

    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String errorCode, String errorMsg);
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private WBOCRTYPEMODE modeType;
    private Bundle params;
    private IDCardScanResultListener scanListener;
    private EXIDCardResult resultReturn;
    private BankCardResult bankCardResult;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    /** Checks the order data handed in; an order without number or signature fails the login. */
    public void init(Context context, WBOCRTYPEMODE type, Bundle bundle, OcrLoginListener listener) {
        this.modeType = type;
        this.params = bundle;
        InputData input = bundle == null ? null : (InputData) bundle.getSerializable("inputData");
        if (input == null || isEmpty(input.orderNo) || isEmpty(input.openApiSign)) {
            listener.onLoginFailed("-20000", "inputData");
            return;
        }
        listener.onLoginSuccess();
    }

    /** Opens the capture screen; the result arrives through the listener. */
    public void startActivityForOcr(Context context, IDCardScanResultListener listener) {
        this.scanListener = listener;
        this.resultReturn = null;
        this.bankCardResult = null;
        Intent intent = new Intent(context, OcrCaptureActivity.class);
        if (params != null) {
            intent.putExtra("title_bar_content", params.getString("title_bar_content"));
        }
        context.startActivity(intent);
    }

    public WBOCRTYPEMODE getModeType() {
        return modeType;
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public BankCardResult getBankCardResult() {
        return bankCardResult;
    }

    /** Called by the capture screen when it has read a picture (or was left). */
    public void finishScan(String errorCode, String errorMsg, EXIDCardResult idCard, BankCardResult bankCard) {
        this.resultReturn = idCard;
        this.bankCardResult = bankCard;
        IDCardScanResultListener listener = scanListener;
        scanListener = null;
        if (listener != null) {
            listener.onFinish(errorCode, errorMsg);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
