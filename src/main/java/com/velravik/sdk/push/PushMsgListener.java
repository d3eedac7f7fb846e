package com.velravik.sdk.push;

import com.velravik.sdk.platform.entity.v3.PushMsg;

/**
 * Receives the alarm messages that the push channel brings in (on the main thread).
 */
public interface PushMsgListener {
    void onAlarmMsg(PushMsg pushMsg);
}
