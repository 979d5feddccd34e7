/*
 * Runnable that calls the wave view's c() and then removes the wave view from layout.
 */
package app.face.will;

import android.view.View;

public class HideWaveTask implements Runnable {
    public final WillFragment fragment;

    public HideWaveTask(WillFragment main) {
        this.fragment = main;
    }

    @Override
    public void run() {
        fragment.waveView.c();
        fragment.waveView.setVisibility(View.GONE);
    }
}
