/*
 * Delivers three result strings and the fragment's composed image to its callback. The image is
 * read when the task runs, so it reflects whatever composing has finished by then.
 */
package app.face.will;

public class ResultCallbackTask implements Runnable {
    public final WillFragment fragment;
    public final String text1;
    public final String text2;
    public final String text3;


    public ResultCallbackTask(WillFragment main, String text1, String text2, String text3) {
        this.fragment = main;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
    }

    @Override
    public void run() {
        if (fragment.callback != null) {
            fragment.callback.onResult(text1, text2, text3, fragment.composedImage);
        }
    }
}
