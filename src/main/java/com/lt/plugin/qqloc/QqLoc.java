/*
 * Answers the host's location calls through the Tencent location SDK. getCurrentPosition parses
 * the JSON options, passes a host permission check and asks for runtime location permissions. On
 * grant, startLocation either takes one fresh fix or starts continuous updates under a foreground
 * notification. The manager and the current listener are fields shared with stop, which
 * unsubscribes the listener. LocationReceiver turns each fix or error into a PluginResult on the
 * callback captured when the request started.
 */
package com.lt.plugin.qqloc;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.lt.plugin.HostActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;
import com.lt.plugin.PluginResult;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.qqloc.model.LocationParams;
import com.lt.plugin.res.DrawableRes;
import com.lt.plugin.res.StringRes;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QqLoc implements PluginHandler {
    /**
     * Created lazily on the first successful start and kept afterwards, including after stop.
     */
    private TencentLocationManager locationManager;
    /**
     * The one active listener: it is replaced on each start and nulled by stop, so at most one
     * request receives updates.
     */
    private TencentLocationListener locationListener;

    public void getCurrentPosition(JSONObject data, HostActivity activity, PluginCallback result) {
        LocationParams params = PluginUtils.fromJson(data.toString(), LocationParams.class);
        // Options that cannot be parsed end the call without any reply to the callback.
        if(params==null){
            return;
        }
        if(!PluginResult.isPermissionGranted(activity)){
            // A failed host check is answered with code 0 and a JSON body whose success is false,
            // not with an error code.
            PluginResult.send(0,"{\"success\": false}",result,params.watch);
            return ;
        }
        // Privacy consent is set in the SDK before startLocation creates the manager.
        TencentLocationManager.setUserAgreePrivacy(true);
        // Capacity 2 covers the usual case; the Android 10 watch case grows the list to three
        // entries.
        List<String> permissionList = new ArrayList<>(2);
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Background location exists as a permission only from Android 10, and only continuous
        // watching needs it. From Android 11 the system refuses it asked together with the
        // foreground ones, so there the watch runs on its foreground notification alone.
        if(params.watch && Build.VERSION.SDK_INT==Build.VERSION_CODES.Q){//Android10 后台定位
            permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        String[] needPermissions = new String[permissionList.size()];
        permissionList.toArray(needPermissions);
        // Only grant decides the outcome; requestResultCode is not used.
        activity.requestPermissions((grant, requestResultCode) -> {
            if(grant) {
                startLocation(params,activity,result);
            }else{
                // A denial is reported with code 1 and a fixed message.
                PluginResult.send(1, "没有地理定位权限", result);
            }
        }, needPermissions);
    }

    public void stop(JSONObject data, HostActivity activity, PluginCallback result) {
        // Both fields must be set for a request to be running; otherwise stop only sends its
        // reply.
        if(locationManager!=null && locationListener!=null){
            locationManager.removeUpdates(locationListener);
            // Ends the foreground mode that the watch path enabled; the manager itself is kept for
            // reuse.
            locationManager.disableForegroundLocation(true);
            locationListener = null;
        }
        PluginResult.send(0,"",result);
    }

    private void startLocation(LocationParams options,HostActivity activity ,PluginCallback result){
        if(locationManager==null) {
            // The application context keeps the manager from holding the activity; if creation
            // throws, the error is only logged and the callback never hears back.
            try {
                locationManager = TencentLocationManager.getInstance(activity.getApplicationContext());
            }catch(Exception e){
                e.printStackTrace();
                return;
            }
        }
        // Unsubscribing the previous listener means an earlier caller's callback stops receiving
        // fixes once a new request starts.
        if(locationListener!=null){
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationReceiver(result);
        // 创建定位请求
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setIndoorLocationMode(true);
        request.setAllowDirection(true);
        request.setAllowGPS(true);
        // Level 0 is used when the caller set notAddress, otherwise level 4; LocationReceiver
        // writes the same address keys in both cases.
        request.setRequestLevel(options.notAddress? 0:4);
        // The interval is given in seconds and converted to milliseconds, with 3 as the fallback:
        // a watchInterval of 0 or less gives 3000 ms, and 10 gives 10000 ms.
        if (options.watch) {// 动态定位
            // 间隔
            request.setInterval(1000L * (options.watchInterval<=0? 3:options.watchInterval));
            // The foreground notification, id 2001, is switched on before updates are requested;
            // stop switches it off again.
            locationManager.enableForegroundLocation(2001,buildNotification(options,activity));
            // 开始定位
            locationManager.requestLocationUpdates(request, locationListener, Looper.getMainLooper());
        }else {// 单次定位
            // Both paths deliver listener callbacks on the main looper, so LocationReceiver runs
            // on the UI thread.
            locationManager.requestSingleFreshLocation(request, locationListener, Looper.getMainLooper());
        }
    }
    private Notification buildNotification(LocationParams options,Context context) {
        Notification.Builder builder;
        // Android 8 and later need a channel. Creating the QQ_LOC channel on later calls reuses
        // the existing one, and low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "QQ_LOC";
            String channelName = "定位";
            int importance = NotificationManager.IMPORTANCE_LOW;
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // Tapping the notification opens the app's launch intent. FLAG_IMMUTABLE is set from
        // Android 6 on. An empty title or text falls back to the app name or a string resource.
        builder.setContentIntent(
                PendingIntent.getActivity(context, 0, PluginUtils.getLaunchIntent(context,null),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0))
                .setSmallIcon(DrawableRes.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(options.notifyTitle) ? context.getString(StringRes.app_name) : options.notifyTitle)
                .setContentText(TextUtils.isEmpty(options.notifyContent) ? context.getString(StringRes.p_qqloc_notify_content) : options.notifyContent);
        return builder.build();
    }
    /**
     * Static, so it holds only the callback and not the QqLoc instance; each receiver serves one
     * start call.
     */
    private static class LocationReceiver implements TencentLocationListener {
        private final PluginCallback callback;
        LocationReceiver(PluginCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
                if (error == 0) {
                    List<Object> pois = null;
                    List<TencentPoi> poiList = location.getPoiList();
                    // pois stays null when the SDK gives no list or an empty one, and the poi key
                    // then holds null; null entries in the list are skipped.
                    if(poiList!=null && poiList.size()>0){
                        pois = new ArrayList<>(poiList.size());
                        for(TencentPoi poi : poiList){
                            if(poi==null){
                                continue;
                            }
                            PluginUtils.JsonBuilder p = PluginUtils.newJsonBuilder(8);
                            p.put("name",poi.getName());
                            p.put("address",poi.getAddress());
                            p.put("catalog",poi.getCatalog());
                            p.put("direction",poi.getDirection());
                            p.put("distance",poi.getDistance());
                            p.put("latitude",poi.getLatitude());
                            p.put("longitude",poi.getLongitude());
                            p.put("uid",poi.getUid());
                            pois.add(p.build());
                        }
                    }
                    // Capacity 24 matches the keys written below, from success to poi.
                    PluginUtils.JsonBuilder d = PluginUtils.newJsonBuilder(24);
                    d.put("success", true);
                    // JSON has no NaN value, so a missing numeric reading is sent as 0.
                    d.put("latitude",Double.isNaN(location.getLatitude()) ? 0 : location.getLatitude());
                    d.put("longitude", Double.isNaN(location.getLongitude()) ? 0 : location.getLongitude());
                    d.put("accuracy", Float.isNaN(location.getAccuracy()) ? 0 : location.getAccuracy());
                    d.put("altitude", Double.isNaN(location.getAltitude()) ? 0 : location.getAltitude());
                    d.put("direction", Double.isNaN(location.getDirection()) ? 0 : location.getDirection());
                    d.put("speed", Float.isNaN(location.getSpeed()) ? 0 : location.getSpeed());
                    d.put("bearing", Float.isNaN(location.getBearing()) ? 0 : location.getBearing());
                    d.put("buildingId",location.getIndoorBuildingId());// 建筑物id
                    d.put("floor",location.getIndoorBuildingFloor());//楼层信息
                    d.put("name", location.getName());
                    d.put("address", location.getAddress());
                    d.put("street", location.getStreet());//街道名
                    d.put("streetNumber", location.getStreetNo());// 街道号
                    d.put("village", location.getVillage());
                    d.put("town", location.getTown());
                    d.put("district", location.getDistrict());
                    d.put("city", location.getCity());
                    d.put("province", location.getProvince());
                    d.put("country", location.getNation());
                    d.put("cityCode", location.getCityCode());
                    d.put("cityPhoneCode", location.getCityPhoneCode());
                    d.put("provider", location.getProvider());
                    d.put("poi", pois);
                    PluginResult.send(0, PluginUtils.toJson(d.build()),callback,true);
                } else {
                    // Errors are sent with code 2 and the text error:reason; for example, error 1
                    // with reason net gives 1:net.
                    String errMsg = error+":"+reason;
                    PluginResult.send(2,errMsg,callback,true);
                }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    }
}
