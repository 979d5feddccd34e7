/*
 * Runnable that shows a hint on the face view asking the user to speak louder.
 */
package app.face.will;

public class SpeakPromptTask implements Runnable {
    public final WillFragment fragment;

    public SpeakPromptTask(WillFragment main) {
        this.fragment = main;
    }

    @Override
    public void run() {
        fragment.faceView.showHint("请大声说话");
    }
}
