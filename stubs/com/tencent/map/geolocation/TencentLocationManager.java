// Stand-in for Tencent's location SDK, which cannot run here: only the members QqLoc calls, done
// through Android's own location and notification services.
package com.tencent.map.geolocation;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static final int ERROR_PROVIDER_DISABLED = 1;
    private static boolean userAgreePrivacy;
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final NotificationManager notificationManager;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();
    private Integer foregroundId;

    private TencentLocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    /** One manager for the application; refuses until the user has agreed to the privacy terms. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        if (!userAgreePrivacy) {
            throw new IllegalStateException("the user has not agreed to the privacy terms");
        }
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Delivers the next fix once. */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, 0, true, listener, looper);
    }

    /** Delivers a fix every request interval until removeUpdates. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, request.interval, false, listener, looper);
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener registered = listeners.remove(listener);
        if (registered != null) {
            locationManager.removeUpdates(registered);
        }
    }

    public void enableForegroundLocation(int id, Notification notification) {
        foregroundId = id;
        // Only posts the notification through NotificationManager and moves no service to the
        // foreground, unlike Tencent's SDK, which keeps its location service running in the
        // foreground so that fixes continue in the background.
        notificationManager.notify(id, notification);
    }

    /** Ends foreground location; its notification goes too when asked. */
    public void disableForegroundLocation(boolean removeNotification) {
        if (removeNotification && foregroundId != null) {
            notificationManager.cancel(foregroundId);
        }
        foregroundId = null;
    }

    private int request(TencentLocationRequest request, long interval, boolean once,
                        TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        String provider = request.allowGPS ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            new Handler(looper).post(() -> listener.onLocationChanged(null, ERROR_PROVIDER_DISABLED, provider + " disabled"));
            return 0;
        }
        LocationListener registered = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (!locationManager.isProviderEnabled(provider)) {
                    onProviderDisabled(provider);
                    return;
                }
                if (once) {
                    removeUpdates(listener);
                }
                listener.onLocationChanged(new TencentLocation(location), 0, "");
            }

            @Override
            public void onProviderDisabled(String name) {
                if (once) {
                    removeUpdates(listener);
                }
                listener.onLocationChanged(null, ERROR_PROVIDER_DISABLED, name + " disabled");
            }

            @Override
            public void onProviderEnabled(String name) {
            }
        };
        listeners.put(listener, registered);
        locationManager.requestLocationUpdates(provider, interval, 0f, registered, looper);
        // Returns 0 on every path, including the disabled-provider case above, which reports its
        // error only through the listener. Tencent's SDK returns a nonzero code from this call
        // when it cannot start.
        return 0;
    }
}
