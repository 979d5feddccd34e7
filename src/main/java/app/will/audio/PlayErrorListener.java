/*
 * Reports a MediaPlayer error to the will fragment's callback with the what and extra codes, then
 * stops and releases the player.
 */
package app.will.audio;

import android.media.MediaPlayer;

import app.face.will.AudioPlayerErrorCallback;
import sdk.base.log.AppLogger;

public class PlayErrorListener implements MediaPlayer.OnErrorListener {
    public final AudioPlayer player;
    public final AudioPlayer.PlayCallback callback;

    public PlayErrorListener(AudioPlayer audioPlayer, AudioPlayer.PlayCallback playCallback) {
        player = audioPlayer;
        callback = playCallback;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AppLogger.e("WbAudioPlayer", "audioInfoPlayer error:" + what + "," + extra);
        AudioPlayer.PlayCallback playCallback = callback;
        ((AudioPlayerErrorCallback) playCallback).onPlayError("play error", what + "," + extra);
        player.stopPlay();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
