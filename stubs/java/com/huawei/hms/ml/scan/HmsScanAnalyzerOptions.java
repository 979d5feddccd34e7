// Stand-in for Huawei ScanKit's HmsScanAnalyzerOptions: the app always passes null (all code formats).
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
}
