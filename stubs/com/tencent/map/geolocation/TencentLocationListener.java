// Stand-in for Tencent's location SDK, which cannot run here: only the members QqLoc calls.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** error is 0 for a fix; otherwise location is null and reason tells why. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
