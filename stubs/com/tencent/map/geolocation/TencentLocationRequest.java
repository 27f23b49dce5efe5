// Stand-in for Tencent's location SDK, which cannot run here: only the members QqLoc calls.
// Indoor mode, direction and the request level need Tencent's servers and the compass: kept, unused.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval;
    boolean allowGPS;
    boolean indoorLocationMode;
    boolean allowDirection;
    int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoorLocationMode) {
        this.indoorLocationMode = indoorLocationMode;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        this.allowDirection = allowDirection;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
