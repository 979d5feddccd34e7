package app.asr;

/**
 * Marker type only. AsrRequester casts it to RecordCallbackImpl, so any other implementation
 * throws ClassCastException.
 */
public interface AsrResultCallback {}
