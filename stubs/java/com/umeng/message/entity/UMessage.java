// Stand-in for Umeng push's com.umeng.message.entity.UMessage (Umeng push SDK not served): a pushed message with its custom payload.
package com.umeng.message.entity;

public class UMessage {
    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
