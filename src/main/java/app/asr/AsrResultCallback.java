package app.asr;

/**
 * The answer recording's outcome. AsrRequester casts it to RecordCallbackImpl, so any other implementation
 * throws ClassCastException.
 */
public interface AsrResultCallback {
    void onRecordResult(boolean isSuccess, sdk.core.api.ErrorInfo error);
}
