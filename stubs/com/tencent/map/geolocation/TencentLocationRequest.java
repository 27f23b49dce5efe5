// Stand-in for Tencent's location SDK, which cannot run here: only the members QqLoc calls.
// Indoor mode, direction and the request level need Tencent's servers and the compass: ignored.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval;
    boolean allowGPS;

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
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allowDirection) {
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }
}
