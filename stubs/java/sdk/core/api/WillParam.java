// Stand-in for the Tencent huiyan SDK's will-page settings (all of its WillParam classes): what the face page hands the will page.
package sdk.core.api;

public class WillParam {

    public String willType;
    public String willText;
    public String willAudio;
    public boolean videoEnabled = true;
    public boolean screenshotEnabled = true;
    public boolean audioEnabled = true;
    public float timeoutScale = 0.7f;
    public float volumeMin;
    public float speedRatio = 0.5f;
    public double volumeDb = 20;
    public long answerTimeout = 5000;
    public long recordDuration = 20000;
    public long answerTimeLimit = 5000;
    public int frameRate = 1;
    public int bitrate;
    public int confirmCount;
    public int confirmTarget = 1;
    public int nodRetry = 1;
    public float speechRate = 4;
    public int nodLimit = 3000;
    public int videoWidth = 640;
    public int videoHeight = 480;
    public float scale = 2.1f;
    public int rotation;
    public int ctdSeconds = 3;
    public int nodDelay;
    public float offsetX;
    public float offsetY;
    public float textTopPad;
    public float fontScale = 1;

    public String getWillType() { return willType; }
    public String getWillText() { return willText; }
    public String getWillAudio() { return willAudio; }
    public boolean isVideoEnabled() { return videoEnabled; }
    public boolean isScreenshotEnabled() { return screenshotEnabled; }
    public boolean isAudioEnabled() { return audioEnabled; }
    public float getTimeoutScale() { return timeoutScale; }
    public float getVolumeMin() { return volumeMin; }
    public float getSpeedRatio() { return speedRatio; }
    public double getVolumeDb() { return volumeDb; }
    public long getAnswerTimeout() { return answerTimeout; }
    public long getRecordDuration() { return recordDuration; }
    public long getAnswerTimeLimit() { return answerTimeLimit; }
    public int getFrameRate() { return frameRate; }
    public int getBitrate() { return bitrate; }
    public int getConfirmCount() { return confirmCount; }
    public int getConfirmTarget() { return confirmTarget; }
    public int getNodRetry() { return nodRetry; }
    public float getSpeechRate() { return speechRate; }
    public int getNodLimit() { return nodLimit; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public float getScale() { return scale; }
    public int getRotation() { return rotation; }
    public int getCtdSeconds() { return ctdSeconds; }
    public int getNodDelay() { return nodDelay; }
    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }
    public float getTextTopPad() { return textTopPad; }
    public float getFontScale() { return fontScale; }

    /** A new attempt: the confirmations counted so far start again. */
    public void reset() {
        confirmCount = 0;
    }

    @Override
    public String toString() {
        return "WillParam{" + willType + "," + willText + ",video=" + videoEnabled + ",timeout=" + answerTimeout + "}";
    }
}
