/*
 * Holds the envelope fields behind getters and setters; isSuccessResult treats any code but 0,
 * negatives included, as failure.
 */
package com.galbevo.commonbusiness.entity;

/**
 * The server's answer envelope: code (0 = success), message and payload.
 */
public class ResponseInfo<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * An envelope whose code was never set keeps the int default 0 and reads as success.
     */
    public boolean isSuccessResult() {
        return code == 0;
    }
}
