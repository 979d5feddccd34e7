/*
 * Callback reporting start, completion with success flag and exception, and a string result.
 */
package app.base.callback;

public interface ResultCallback {
    void onStart();

    void onComplete(boolean isSuccess, Exception e);

    void onSuccess(String result);
}
