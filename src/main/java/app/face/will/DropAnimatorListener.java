/*
 * Runs when the drop animation ends and starts the next stage of the will check, unless the
 * animation was cancelled. For will type "3" the user reads the text aloud: it records video, and
 * it records audio with a timeout derived from the text length, then starts scrolling. Otherwise
 * it raises the volume if needed and plays the question audio, decoded from Base64, in a fresh
 * MediaPlayer. Failures are reported through AudioPlayerErrorCallback. Video recording starts in
 * both paths.
 */
package app.face.will;

import android.animation.Animator;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import sdk.core.util.Analytics;
import sdk.base.log.AppLogger;
import app.will.audio.AudioPlayer;
import app.will.audio.PlayCompletionListener;
import app.will.audio.PlayErrorListener;

public class DropAnimatorListener implements Animator.AnimatorListener {

    /**
     * Set by onAnimationCancel; Android also calls onAnimationEnd after a cancel, and this flag
     * makes that call do nothing.
     */
    public boolean cancelled;
    public final WillFragment fragment;

    public DropAnimatorListener(WillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppLogger.debug("FaceWillFragment", "drop animator end!");
        if (cancelled) {
            return;
        }
        if ("3".equals(fragment.willType)) {
            Analytics.getInstance().reportEvent(fragment.context,  "willpage_read_enter",
                    null, null);
            if(fragment.faceListener != null) {
                fragment.faceListener.onStep(3, null);
            }
            fragment.startVideoRecord();
            // Reading time in ms plus a fixed allowance: 20 characters at a rate of 4 per second
            // with nodLimit 2000 gives 1000*5 + 2000 = 7000.
            long timeout = (long) (1000*(fragment.willText.length()/fragment.speechRate) + fragment.nodLimit);
            AppLogger.debug("FaceWillFragment", "read timeout =" + timeout);
            fragment.startAudioRecord(timeout, false);
            fragment.startTextScroll();
        } else {
            AppLogger.info("FaceWillFragment", "startPlayAudioInfo");
                // The current volume is kept in volumeThreshold; only a value below timeoutScale
                // is raised to it, and a louder setting is left alone.
                fragment.volumeThreshold = fragment.volumeObserver.getVolume();
            AppLogger.debug("FaceWillFragment", "curVolume =" + fragment.volumeThreshold);
            if (fragment.volumeThreshold < fragment.timeoutScale) {
                fragment.volumeObserver.setVolume(fragment.timeoutScale);
            }else{
                AppLogger.info("FaceWillFragment", "current volume is satisfied,no need change.");
            }
            // -1 means no stream type is set and the player keeps its default; voice-call routing
            // is used only when speakerOnByUs is set.
            int streamType =  -1;
            if(fragment.speakerOnByUs){
                streamType = AudioManager.STREAM_VOICE_CALL;
            }
            AudioPlayer player = fragment.frameCollector;
            String audioBase64 = fragment.willAudio;
            AudioPlayerErrorCallback playCallback = new AudioPlayerErrorCallback(fragment);
            // An earlier player is stopped if playing and then released, each step in its own try
            // so a failed stop still reaches release.
            if (player.mediaPlayer != null) {
                AppLogger.warn("WbAudioPlayer", "audioInfoPlayer already exist!");
                boolean playing = player.mediaPlayer.isPlaying();
                try {
                    if (playing) {
                        AppLogger.warn("WbAudioPlayer", "audioInfoPlayer is already playing");
                        player.mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    player.mediaPlayer.release();
                    player.mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppLogger.debug("WbAudioPlayer", "init audioInfoPlayer:" + streamType);
            player.mediaPlayer = new MediaPlayer();
            // Both listeners get the same error callback that the direct checks below use.
            player.mediaPlayer.setOnErrorListener(new PlayErrorListener(player, playCallback));
            player.mediaPlayer.setOnCompletionListener(new PlayCompletionListener(player, playCallback));
            if (streamType >= 0) {
                player.mediaPlayer.setAudioStreamType(streamType);
            }
            player.mediaPlayer.setLooping(false);
            // errorStep stays null while each stage succeeds; the first failing stage sets it,
            // later stages are skipped, and its name becomes the reported step.
            String errorStep = null;
            String errorDesc = null;
            try {
                byte[] audioData = Base64.decode(audioBase64, Base64.NO_WRAP);
                // The decoded bytes go through a temporary file because the player is given a file
                // descriptor; the inner finally deletes the file once the source is set or writing
                // fails.
                File file = File.createTempFile("question", ".wav");
                file.deleteOnExit();
                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        outputStream.write(audioData);
                    } finally {
                        outputStream.close();
                    }
                    FileInputStream inputStream = new FileInputStream(file);
                    player.mediaPlayer.setDataSource(inputStream.getFD());
                    inputStream.close();
                } finally {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error("WbAudioPlayer", "audioInfoPlayer source error:" + e.getMessage());
                errorDesc = e.toString();
                errorStep = "setDataSource error";
            }
            if (errorStep == null) {
                try {
                    player.mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorDesc = e.toString();
                    errorStep = "prepare error";
                }
            }
            if (errorStep == null) {
                // The duration in ms is stored on the fragment as totalTime before playback
                // starts.
                int duration = player.mediaPlayer.getDuration();
                AppLogger.debug("FaceWillFragment", "audio prepared:" + duration);
                playCallback.fragment.totalTime = duration;
                boolean started = false;
                try {
                    player.mediaPlayer.start();
                    started = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A start failure goes to onPlayError rather than onPrepareError, so it
                    // reports code 41104 and turns scrolling off.
                    playCallback.onPlayError("start play error", e.toString());
                }
                if (started) {
                    AppLogger.info("FaceWillFragment", "onStartPlay");
                    Analytics.getInstance().reportEvent(playCallback.fragment.context, "willpage_play_enter", null, null);
                    // Text scrolling begins only when playback actually started.
                    playCallback.fragment.startTextScroll();
                }
            } else {
                // Data-source and prepare failures both end here and report code 41103; nothing is
                // played.
                playCallback.onPrepareError(errorStep, errorDesc);
            }
            // Runs even after a prepare or play error, so video recording starts in every
            // non-cancelled path of this branch.
            fragment.startVideoRecord();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        AppLogger.debug("FaceWillFragment", "drop animator cancel!");
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
