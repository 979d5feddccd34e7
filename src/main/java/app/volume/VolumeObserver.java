package app.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Watches the volume of one stream and sets it as a fraction of its maximum.
 */
public class VolumeObserver {
    public VolumeListener listener;
    public AudioManager audioManager;
    public int streamType = AudioManager.STREAM_MUSIC;
    public boolean registered;
    public Context context;
    public VolumeReceiver receiver;

    public interface VolumeListener {
    }

    public VolumeObserver(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The stream's volume, 0 to 1. */
    public float getVolume() {
        return audioManager.getStreamVolume(streamType) / (float) audioManager.getStreamMaxVolume(streamType);
    }

    public void setVolume(float volume) {
        audioManager.setStreamVolume(streamType, Math.round(volume * audioManager.getStreamMaxVolume(streamType)), 0);
    }

    /** Back to the volume read before playing; a volume never read (0) is left alone. */
    public void restoreVolume(float volume) {
        if (volume > 0) {
            setVolume(volume);
        }
    }

    /** Receives VOLUME_CHANGED_ACTION for the observed stream. */
    public static class VolumeReceiver extends BroadcastReceiver {
        public final VolumeObserver observer;
        public final int streamType;

        public VolumeReceiver(VolumeObserver observer, int streamType) {
            this.observer = observer;
            this.streamType = streamType;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == streamType) {
                observer.streamType = streamType;
            }
        }
    }
}
