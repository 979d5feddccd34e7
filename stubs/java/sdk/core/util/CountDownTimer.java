// Stand-in for the Tencent huiyan SDK's count-down timer (all of its CountDownTimer classes): android.os.CountDownTimer's behaviour.
package sdk.core.util;

public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
