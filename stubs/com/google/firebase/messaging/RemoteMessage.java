/*
 * Stand-in for Firebase's RemoteMessage: the message as the stand-in FirebaseMessagingService reads it from
 * the intent's extras ("from", "gcm.notification.body" for the notification, every other string is data).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data = new HashMap<String, String>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        from = b.getString("from");
        String body = b.getString("gcm.notification.body");
        notification = body == null ? null : new Notification(body);
        for (String key : b.keySet()) {
            Object value = b.get(key);
            // Unlike Firebase, whose getData also leaves out reserved keys such as those starting
            // with "google.", this stub keeps every string extra except "from" and "gcm." keys.
            if (value instanceof String && !key.equals("from") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
