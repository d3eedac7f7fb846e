package com.app.owon.danalevideo;

import com.wholeally.qysdk.QYSession;

/**
 * The logged-in wholeally camera session that the local video screens share.
 */
public class SessionHolder {
    public static QYSession session;
}
