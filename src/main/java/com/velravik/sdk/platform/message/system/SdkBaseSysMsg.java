/*
 * Bean of one system message: a numeric type, a title, the content and a time.
 */
package com.velravik.sdk.platform.message.system;

public class SdkBaseSysMsg {
    /**
     * A plain int code, unlike PushMsg, whose kind is a PushMsgType.
     */
    private int msgType;
    private String title;
    private String content;
    private long time;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
