/*
 * Tests the qqloc plug-in's getCurrentPosition and stop against Robolectric's location and
 * notification shadows. A test sets the stored privacy flag, calls getCurrentPosition, answers its
 * permission prompt, feeds GPS fixes and moves the main looper's clock. It then checks the
 * replies, kept as "code keep data" strings, and the notification under id 2001.
 */
package com.lt.plugin.qqloc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lt.plugin.ExampleHost;
import com.lt.plugin.HostActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginResult;
import com.lt.plugin.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QqLocTest {
    private static final String[] FOREGROUND = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    private final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    private final QqLoc qqLoc = new QqLoc();
    private final List<String> replies = new ArrayList<>();
    /**
     * Joins code, keep and data with single spaces, which the later substring and regex checks
     * rely on.
     */
    private final PluginCallback callback = (code, data, keep) -> replies.add(code + " " + keep + " " + data);

    /** Calls getCurrentPosition and answers its permission request; returns what was asked. */
    private String[] locate(String json, Boolean grant) throws Exception {
        qqLoc.getCurrentPosition(new JSONObject(json), activity, callback);
        // grant null leaves the prompt unanswered, for tests where none should be started.
        String[] asked = grant == null ? null : ExampleHost.answerPermissions(activity, grant);
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    private void report(Location location) {
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double latitude, double longitude) {
        report(ExampleHost.fix(latitude, longitude, 8));
    }

    private void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id the plug-in is expected to post under; null when nothing is shown there.
        return shadowOf(manager).getNotification(2001);
    }

    @Test
    public void locateOnceRepliesWithOneFixAndNaNAsZero() throws Exception {
        PluginResult.setPermissionGranted(activity, true);
        assertArrayEquals(FOREGROUND, locate("{\"watch\":false}", true));
        Location location = ExampleHost.fix(31.2304, 121.4737, 8);
        // Altitude is the only optional field given, so it shows as 12.0. Direction, speed and
        // bearing, which are NaN on this fix, are expected as 0.0.
        location.setAltitude(12);
        report(location);
        // Five seconds on, a further fix must add no reply, since a single request ends after its
        // first fix.
        pass(5);
        fix(1, 2);

        assertEquals(1, replies.size());
        assertEquals("0 true {\"success\":true,\"latitude\":31.2304,\"longitude\":121.4737,\"accuracy\":8.0,"
                + "\"altitude\":12.0,\"direction\":0.0,\"speed\":0.0,\"bearing\":0.0,\"provider\":\"gps\"}", replies.get(0));
        assertNull(notification());
    }

    @Test
    public void watchRepliesEveryIntervalUnderItsNotificationUntilStopped() throws Exception {
        PluginResult.setPermissionGranted(activity, true);
        // Android 11 and later refuse background location asked together with foreground.
        assertArrayEquals(FOREGROUND, locate("{\"watch\":true,\"watchInterval\":2,\"notifyTitle\":\"Trip\"}", true));
        // With watchInterval 2, fixes at 0, 1 and 2 seconds are expected to give two replies. The
        // fix at 1 s falls inside the interval, so the second reply carries latitude 5.
        fix(1, 2);
        pass(1);
        fix(3, 4);
        pass(1);
        fix(5, 6);

        assertEquals(2, replies.size());
        // substring(7) cuts "0 true " off, leaving the reply's JSON.
        assertEquals(5.0, new JSONObject(replies.get(1).substring(7)).getDouble("latitude"), 0);
        assertEquals("Trip", notification().extras.getString(Notification.EXTRA_TITLE));
        // Android 12 and later refuse a PendingIntent that says neither mutable nor immutable.
        assertTrue(shadowOf(notification().contentIntent).isImmutable());
        // No notifyContent was given, so the default string is expected.
        assertEquals(activity.getString(R.string.p_qqloc_notify_content), notification().extras.getString(Notification.EXTRA_TEXT));

        List<String> stopReplies = new ArrayList<>();
        qqLoc.stop(new JSONObject(), activity, (code, data, keep) -> stopReplies.add(code + " " + keep + " " + data));
        // After stop, three seconds pass and a new fix arrives, yet no watch reply follows and no
        // notification remains.
        pass(3);
        fix(7, 8);
        // Code 0, keep false and empty data; the trailing space comes from joining an empty
        // string.
        assertEquals(List.of("0 false "), stopReplies);
        assertEquals(2, replies.size());
        assertNull(notification());
    }

    @Test
    public void stopWithNothingRunningStillReplies() throws Exception {
        qqLoc.stop(new JSONObject(), activity, callback);
        assertEquals(List.of("0 false "), replies);
    }

    @Test
    public void intervalOfZeroMeansThreeSecondsAndEmptyTitleFallsBack() throws Exception {
        PluginResult.setPermissionGranted(activity, true);
        locate("{\"watch\":true,\"watchInterval\":0,\"notifyTitle\":\"\",\"notifyContent\":\"Go\"}", true);
        // watchInterval 0 is taken as three seconds: fixes at 0, 2 and 3 seconds give replies for
        // the first and last only. The empty title is replaced by the app name.
        fix(1, 2);
        pass(2);
        fix(3, 4);
        pass(1);
        fix(5, 6);

        assertEquals(2, replies.size());
        assertEquals(activity.getString(R.string.app_name), notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Go", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void withoutPrivacyAgreementRepliesFailureWithoutAsking() throws Exception {
        locate("{\"watch\":false}", null);
        // The text has a space after the colon, unlike the fix JSON, so it must match exactly.
        assertEquals(List.of("0 false {\"success\": false}"), replies);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void refusedPermissionRepliesCodeOne() throws Exception {
        PluginResult.setPermissionGranted(activity, true);
        locate("{\"watch\":false}", false);
        assertEquals(List.of("1 false 没有地理定位权限"), replies);
    }

    @Test
    public void disabledProviderRepliesCodeTwoWithReason() throws Exception {
        PluginResult.setPermissionGranted(activity, true);
        // Switched off before the request, so code 2 with keep true is expected. The data reads
        // error number, colon, reason, such as 1:gps disabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locate("{\"watch\":false}", true);
        assertEquals(1, replies.size());
        assertEquals(true, replies.get(0).matches("2 true [1-9]\\d*:.+"));
    }

    @Test
    public void unparsableDataGetsNoReply() throws Exception {
        PluginResult.setPermissionGranted(activity, true);
        // A string where watchInterval wants a number is expected to leave the request unparsed,
        // with no reply and no prompt.
        locate("{\"watchInterval\":\"x\"}", null);
        assertEquals(List.of(), replies);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
