/*
 * Adds extra context to each Bugly crash report: the current merchant id and the X5 web engine's
 * crash message. onCrashHandleStart returns these as key-value pairs.
 * onCrashHandleStart2GetExtraDatas attaches a fixed byte payload.
 */
package app.crashreport;

import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

import app.base.BaseApplication;
import app.common.merchant.MerchantRepository;

public final class CrashExtraCallback extends CrashReport.CrashHandleCallback {
    private final BaseApplication app;

    public CrashExtraCallback(BaseApplication app) {
        this.app = app;
    }

    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {

        // LinkedHashMap keeps the entries in insertion order.
        final Map<String, String> map = new LinkedHashMap<>();
        // Reads the current value held by the repository's merchant info, which may be null if
        // nothing has been loaded yet.
        final MerchantInfo merchantInfo = MerchantRepository.Companion.getLazyInstance().getMerchantInfo().getValue();
        final String merchantId = merchantInfo == null ? null : merchantInfo.getMerchantId();
        // The "空" placeholder is stored when either the merchant info or its id is null, so the
        // key is always present.
        map.put("merchantId", merchantId == null ? "空" : merchantId);

        //Bugly加入X5内核TBS错误信息
        final String x5CrashInfo = WebView.getCrashExtraMessage(app);
        map.put("x5crashInfo", x5CrashInfo);
        return map;
    }

    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
        try {
            return "Extra data.".getBytes("UTF-8");
        } catch (Exception e) {
            // UTF-8 is a charset every Java platform must support, so this branch only satisfies
            // the checked exception.
            return new byte[0];
        }
    }
}
