// Stand-in for Tencent's location SDK, which cannot run here: only the members QqLoc calls.
// Points of interest come from Tencent's servers, which are not rebuilt, so none is ever made.
package com.tencent.map.geolocation;

public interface TencentPoi {
    String getName();

    String getAddress();

    String getCatalog();

    double getDirection();

    double getDistance();

    double getLatitude();

    double getLongitude();

    String getUid();
}
