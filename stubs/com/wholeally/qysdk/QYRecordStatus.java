// Stand-in for the wholeally camera SDK (com.wholeally.qysdk), a vendor device SDK that no registry
// serves: the state of a local recording.
package com.wholeally.qysdk;

public enum QYRecordStatus {
    STOPPED, RECORDING
}
