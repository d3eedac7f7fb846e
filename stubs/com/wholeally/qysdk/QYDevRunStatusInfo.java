// Stand-in for the wholeally camera SDK (com.wholeally.qysdk), a vendor device SDK that no registry
// serves: a camera's clock settings.
package com.wholeally.qysdk;

public class QYDevRunStatusInfo {
    private final int timeZone;
    private final int devCityZone;
    private final int dstArera;

    public QYDevRunStatusInfo(int timeZone, int devCityZone, int dstArera) {
        this.timeZone = timeZone;
        this.devCityZone = devCityZone;
        this.dstArera = dstArera;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getDevCityZone() {
        return devCityZone;
    }

    public int getDstArera() {
        return dstArera;
    }
}
