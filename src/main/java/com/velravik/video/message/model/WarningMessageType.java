/*
 * Maps each push alarm type to the string resource of its text. getWarningMessageType chooses the
 * constant, and a null type or any unlisted type falls back to OTHER.
 */
package com.velravik.video.message.model;

import com.app.CVMOREHOME.R;
import com.velravik.sdk.platform.entity.v3.PushMsg;

/** The text of each kind of alarm message. */
public enum WarningMessageType {
    MOTION(R.string.warn_message_motion),
    SOUND(R.string.warn_message_sound),
    SMOKE(R.string.warn_message_smoke),
    DOOR_OPEN(R.string.warn_message_door_open),
    DOOR_CLOSE(R.string.warn_message_door_close),
    LOW_BATTERY(R.string.warn_message_low_battery),
    OTHER(R.string.warn_message_other);

    /**
     * The string resource id of this alarm's text.
     */
    private final int rInt;

    WarningMessageType(int rInt) {
        this.rInt = rInt;
    }

    public int getRInt() {
        return rInt;
    }

    /**
     * Example: a DOOR_MAGNETIC_OPEN message gives DOOR_OPEN, whose text is
     * R.string.warn_message_door_open.
     */
    public static WarningMessageType getWarningMessageType(PushMsg pushMsg) {
        // Checked before the switch, because switching on a null enum throws NullPointerException.
        if (pushMsg.getMsgType() == null) {
            return OTHER;
        }
        switch (pushMsg.getMsgType()) {
            case MOTION_DETECT:
                return MOTION;
            case SOUND_DETECT:
                return SOUND;
            case SMOKE_DETECTOR:
                return SMOKE;
            case DOOR_MAGNETIC_OPEN:
                return DOOR_OPEN;
            case DOOR_MAGNETIC_CLOSE:
                return DOOR_CLOSE;
            case LOW_BATTERY:
                return LOW_BATTERY;
            // Any alarm type not listed above is shown with the generic text.
            default:
                return OTHER;
        }
    }
}
