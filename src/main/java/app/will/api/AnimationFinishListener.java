package app.will.api;

/**
 * Called when an action animation shown by the face page has ended.
 */
public interface AnimationFinishListener {
    void onFinish();
}
