/*
 * Runs when question audio finishes playing and moves the will flow into its answer phase. It
 * casts the stored callback to AudioPlayerErrorCallback to reach the owning fragment and cancels
 * the play timeout. It then branches on the fragment's willType: "0" starts answer recording with
 * a wave display and a mute timer, "1" hands off to WillFragment.startWillDetect, and "2" starts
 * nod detection with a countdown. Any willType, including unlisted ones, ends with stopPlay on the
 * player.
 */
package app.will.audio;

import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.view.View;

import com.tencent.cloud.huiyansdkface.facelivesdk.R;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.ui.widget.WaveView;

import app.face.will.AudioPlayerErrorCallback;
import app.face.will.MuteTimeoutTimer;
import app.face.will.WillActDetectCallback;
import app.face.will.WillFragment;
import sdk.core.util.CountDownTimer;
import facesdk.core.model.ActionDetector;
import sdk.base.log.AppLogger;

public class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer player;
    public final AudioPlayer.PlayCallback callback;

    public PlayCompletionListener(AudioPlayer audioPlayer, AudioPlayer.PlayCallback playCallback) {
        player = audioPlayer;
        callback = playCallback;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        AppLogger.d("WbAudioPlayer", "audioInfoPlayer play end!");
        // The cast throws ClassCastException if the listener was built with any other PlayCallback
        // implementation.
        AudioPlayerErrorCallback playCallback = (AudioPlayerErrorCallback) callback;
        AppLogger.i("FaceWillFragment", "onPlayFinish");
        WillFragment.setScrolling(playCallback.fragment, false);
        playCallback.fragment.expressText.setHorizontalScrollBarEnabled(true);
        WillFragment fragment = playCallback.fragment;
        // Cancelling the pending timeout task keeps it from firing after playback has already
        // ended normally.
        fragment.playTimeout.removeCallbacks(fragment.playTimeoutTask);
        if ("0".equals(playCallback.fragment.willType)) {
            WillFragment willFragment = playCallback.fragment;
            AppLogger.i("FaceWillFragment", "startDetectAnswerAndUpload");
            ActionDetector actionDetector = willFragment.actionDetector;
            if (actionDetector != null) {
                actionDetector.startDetect(0, null);
            }
            willFragment.faceView.showTip(willFragment.uiTips.kyc_will_answer_question);
            ((Animatable) willFragment.playingIcon.getDrawable()).stop();
            willFragment.playingIcon.setVisibility(View.GONE);
            willFragment.waveView.setVisibility(View.VISIBLE);
            WaveView waveView = willFragment.waveView;
            // Locking on the view serializes this reset with any other code that synchronizes on
            // the same WaveView instance.
            synchronized (waveView) {
                waveView.e.clear();
                waveView.b(waveView.g, waveView.d);
                waveView.postInvalidate();
            }
            // The timer is created only while the field is null, so repeated completions reuse it;
            // with answerTimeout 10000 it runs 10000 ms and ticks every 5000 ms.
            if (willFragment.muteTimer == null) {
                long timeout = willFragment.answerTimeout;
                CountDownTimer timer = new MuteTimeoutTimer(willFragment, timeout, timeout / 2L);
                timer.start();
                willFragment.muteTimer = timer;
            }
            // The recording uses the same answerTimeout as the mute timer started just above.
            willFragment.startAudioRecord(willFragment.answerTimeout, true);
        } else if ("1".equals(playCallback.fragment.willType)) {
            WillFragment.startWillDetect(playCallback.fragment);
        } else if ("2".equals(playCallback.fragment.willType)) {
            WillFragment willFragment = playCallback.fragment;
            AppLogger.i("FaceWillFragment", "startWillNod");
            WillActDetectCallback detectCallback = new WillActDetectCallback(willFragment);
            willFragment.actDetectCallback = detectCallback;
            ActionDetector actionDetector = willFragment.actionDetector;
            if (actionDetector != null) {
                actionDetector.startDetect(2, detectCallback);
            }
            willFragment.faceView.showTip(willFragment.uiTips.kyc_will_answer_nod);
            ((Animatable) willFragment.playingIcon.getDrawable()).stop();
            // Setting a new image replaces the drawable, so the nod animation is started on the
            // drawable fetched again afterwards.
            willFragment.playingIcon.setImageResource(R.drawable.wbcf_will_nod_ani);
            ((Animatable) willFragment.playingIcon.getDrawable()).start();
            willFragment.startAnswerCountdown(willFragment.answerTimeout);
        }
        // Called after the branch work, so the listeners and UI are updated before the player is
        // stopped and released.
        player.stopPlay();
    }
}
