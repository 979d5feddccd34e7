// Stand-in for Umeng push's UMessage (com.umeng.umsdk:push): a push message; custom holds the sender's custom JSON.
package com.umeng.message.entity;

public class UMessage {
    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
