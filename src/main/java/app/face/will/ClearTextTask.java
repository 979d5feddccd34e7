/*
 * Runnable that clears the face view's hint by showing an empty string.
 */
package app.face.will;

public class ClearTextTask implements Runnable {
    public final WillFragment fragment;

    public ClearTextTask(WillFragment main) {
        this.fragment = main;
    }

    @Override
    public void run() {
        fragment.faceView.showHint("");
    }
}
