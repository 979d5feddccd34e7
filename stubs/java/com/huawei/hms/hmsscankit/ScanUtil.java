// Stand-in for Huawei ScanKit's ScanUtil (com.huawei.hms:scan): starts the scan screen, which decodes the code in a picture with ZXing.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    /** Extra of the result intent holding the decoded HmsScan. */
    public static final String RESULT = "SCAN_RESULT";

    /**
     * Opens the scan screen; its result (RESULT_OK with a {@link #RESULT} extra, or RESULT_CANCELED)
     * comes back to the activity's onActivityResult under requestCode.
     */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
        return 0;
    }
}
