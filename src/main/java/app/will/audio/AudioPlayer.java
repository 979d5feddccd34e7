package app.will.audio;

import android.media.MediaPlayer;

import sdk.base.log.AppLogger;

public class AudioPlayer {
    public MediaPlayer mediaPlayer;

    public interface PlayCallback {
        void onPrepareError(String step, String desc);

        void onPlayError(String step, String desc);
    }

    /**
     * A second call after a successful stop does nothing; if release throws, the field
     * keeps the old player.
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            AppLogger.d("WbAudioPlayer", "stopPlay");
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
