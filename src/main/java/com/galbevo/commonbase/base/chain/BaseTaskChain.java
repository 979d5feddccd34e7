package com.galbevo.commonbase.base.chain;

import app.base.callback.ResultCallback;

/**
 * A step of a task chain (face checks): started with start(), it ends through success, fail or
 * next, each reported to the callback set with setCallBack.
 */
public abstract class BaseTaskChain {

    private ResultCallback callBack;

    public void setCallBack(ResultCallback callBack) {
        this.callBack = callBack;
    }

    public abstract void start();

    /**
     * The step succeeded with its result.
     */
    public void success(String result) {
        if (callBack != null) {
            callBack.onSuccess(result);
        }
    }

    /**
     * The step failed; isNetError tells a network failure from a refused one.
     */
    public void fail(boolean isNetError, Exception e) {
        if (callBack != null) {
            callBack.onComplete(isNetError, e);
        }
    }

    /**
     * The step was left without a result; the chain hands on to its callback's onStart.
     */
    public void next() {
        if (callBack != null) {
            callBack.onStart();
        }
    }
}
