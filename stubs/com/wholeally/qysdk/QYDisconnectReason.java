// Stand-in for the wholeally camera SDK (com.wholeally.qysdk), a vendor device SDK that no registry
// serves: why a camera connection ended.
package com.wholeally.qysdk;

public enum QYDisconnectReason {
    CLOSED
}
