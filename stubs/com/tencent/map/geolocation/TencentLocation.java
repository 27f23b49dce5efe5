// Stand-in for Tencent's location SDK, which cannot run here: only the members QqLoc calls.
// A fix from Android's own location service. Direction, address, POI and indoor fields come from
// the compass and Tencent's servers, which are not rebuilt: NaN or null.
package com.tencent.map.geolocation;

import android.location.Location;

import java.util.List;

public class TencentLocation {
    private final Location location;

    TencentLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.hasAccuracy() ? location.getAccuracy() : Float.NaN;
    }

    public double getAltitude() {
        return location.hasAltitude() ? location.getAltitude() : Double.NaN;
    }

    public float getSpeed() {
        return location.hasSpeed() ? location.getSpeed() : Float.NaN;
    }

    public float getBearing() {
        return location.hasBearing() ? location.getBearing() : Float.NaN;
    }

    public String getProvider() {
        return location.getProvider();
    }

    public double getDirection() {
        return Double.NaN;
    }

    public List<TencentPoi> getPoiList() {
        return null;
    }

    public String getIndoorBuildingId() {
        return null;
    }

    public String getIndoorBuildingFloor() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getAddress() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNo() {
        return null;
    }

    public String getVillage() {
        return null;
    }

    public String getTown() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getNation() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCityPhoneCode() {
        return null;
    }
}
