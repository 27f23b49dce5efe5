/*
 * Mutable holder for app, device and session fields; every string starts empty and every number at
 * zero, so a new instance has no null fields.
 */
package app.info;

public final class AppInfo implements Cloneable{
    public String appName = "";
    public String appVersion = "";
    public String packageName = "";
    public String appId = "";
    public String channel = "";
    public String deviceId = "";
    public String platform = "";
    public String osVersion = "";
    public String model = "";
    public int osType = 0;
    public String region = "";
    public long installTime = 0;
    public int versionCode = 0;
    public String token = "";
    public String language = "";
    public String country = "";
    public long updateTime = 0;
    public int status = 0;
}
