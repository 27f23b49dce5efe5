/*
 * Runs the plug-ins inside Robolectric from a plain-text script. run reads each line, skips blank
 * and # lines, splits the rest into at most four words and passes them to step. step either
 * changes the simulated device (privacy flag, permission answers, GPS fixes, clock, provider,
 * cache files, storage) or calls a plug-in method by reflection. After each step the main looper
 * is drained, and notifications that appeared or went away are printed. fix and answerPermissions
 * are static so QqLocTest can reuse them.
 */
package com.lt.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import app.ipc.CallbackReceiver;
import com.lt.plugin.qqloc.QqLoc;
import com.lt.plugin.x5.PX5;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start: does the host app's part for the plug-ins, step by step from the file that
 * -Dscript names (one step a line, see the README), and prints each reply and notification on a
 * line starting with ">>".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    private final Map<String, PluginHandler> plugins = Map.of("qqloc", new QqLoc(), "x5", new PX5());
    /**
     * Compared by identity, so the same Notification object seen again at a later step is not
     * printed twice.
     */
    private final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Raised by every reply; call watches it to know when to stop waiting.
     */
    private int replies;
    private int files;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null) {
            throw new IllegalArgumentException("name the steps file: -Dscript=FILE");
        }
        for (String line : Files.readAllLines(Paths.get(script))) {
            // The limit of four keeps everything after the third word as one word, so a call
            // line's JSON may hold spaces. For example, call qqloc getCurrentPosition {"watch":
            // true} gives call, qqloc, getCurrentPosition and the whole JSON.
            String[] words = line.trim().split("\\s+", 4);
            // A blank line splits into one empty word, which this check skips along with #
            // comments.
            if (!words[0].isEmpty() && !words[0].startsWith("#")) {
                System.out.println("-- " + line.trim());
                step(words);
                // Runs main-thread work the step queued, such as posted replies, before
                // notifications are read.
                shadowOf(Looper.getMainLooper()).idle();
                printNotifications();
            }
        }
    }

    /**
     * w[0] names the step and the rest are its arguments; a step given too few words throws and
     * ends the run.
     */
    private void step(String[] w) throws Exception {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        switch (w[0]) {
            case "agree":
                PluginResult.setPermissionGranted(activity, true);
                break;
            case "call":
                // The JSON argument defaults to {} when the line stops after the method name.
                call(w[1], w[2], w.length > 3 ? w[3] : "{}");
                break;
            case "grant":
            case "deny":
                String[] asked = answerPermissions(activity, w[0].equals("grant"));
                System.out.println(asked == null ? ">> no permission request is pending"
                        : ">> " + w[0] + " " + String.join(",", asked));
                break;
            case "location":
                shadowOf(locationManager).simulateLocation(
                        fix(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Float.parseFloat(w[3])));
                break;
            case "wait":
                // Moves the main looper's clock forward by that many seconds, running the tasks
                // that fall due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                break;
            case "provider":
                shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, w[1].equals("on"));
                break;
            case "file":
                // Any word but external means the internal files folder; both paths end in
                // VideoCache, the folders PX5Test also fills.
                File dir = w[1].equals("external") ? activity.getExternalFilesDir("VideoCache")
                        : new File(activity.getFilesDir(), "VideoCache");
                dir.mkdirs();
                // The counter names the files part1, part2 and so on. setLength sets the size in
                // bytes, so file internal 2048 makes a 2048-byte file.
                try (RandomAccessFile file = new RandomAccessFile(new File(dir, "part" + ++files), "rw")) {
                    file.setLength(Long.parseLong(w[2]));
                }
                break;
            case "storage":
                ShadowEnvironment.setExternalStorageState(
                        w[1].equals("mounted") ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
                break;
            case "ipc":
                ipc(Integer.parseInt(w[1]), Arrays.copyOfRange(w, 2, w.length));
                break;
            default:
                System.out.println(">> unknown step " + w[0]);
        }
    }

    /** A GPS fix taken now, as the device reports it. */
    public static Location fix(double latitude, double longitude, float accuracy) {
        // Only latitude, longitude and accuracy are set, so hasAltitude, hasSpeed and hasBearing
        // stay false on this fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * The user's answer to the activity's pending permission request, delivered as the system
     * does; returns the permissions asked for, or null when none is pending.
     */
    public static String[] answerPermissions(HostActivity activity, boolean grant) {
        // Activity.requestPermissions starts the system's permission activity for result, which
        // the shadow records. Taking the next one off means a second answer finds none pending.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null) {
            return null;
        }
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Also grants them in the shadow application, so later checkSelfPermission calls see
            // them as held; a denial leaves that state as it was.
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Activity turns this result into an onRequestPermissionsResult call with the original
        // request code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        return asked;
    }

    /** Calls a plug-in method by name, as the host does, and waits up to a second for a reply. */
    private void call(String plugin, String method, String json) throws Exception {
        String name = plugin + "." + method;
        PluginCallback callback = (code, data, keep) -> {
            replies++;
            System.out.println(">> reply " + name + " code=" + code + " keep=" + keep + " data=" + data);
        };
        PluginHandler handler = plugins.get(plugin);
        int before = replies;
        // Finds the public method with the plug-in signature. A wrong name throws
        // NoSuchMethodException, and a plug-in's own exception comes wrapped in
        // InvocationTargetException.
        handler.getClass().getMethod(method, JSONObject.class, HostActivity.class, PluginCallback.class)
                .invoke(handler, new JSONObject(json), activity, callback);
        // Replies may come from a worker thread by way of the main looper. So this drains the
        // looper and sleeps 10 ms in turn until the count moves or a second passes; a call that
        // never replies just costs that second.
        for (long end = System.currentTimeMillis() + 1000; replies == before && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A CallbackReceiver written to a Parcel and read back; the result goes through the copy. */
    private void ipc(int code, String[] pairs) {
        CallbackReceiver original = new CallbackReceiver() {
            @Override
            protected void onResult(int resultCode, Bundle resultData) {
                System.out.println(">> ipc original received code=" + resultCode + " data=" + describe(resultData));
            }
        };
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CallbackReceiver copy = CallbackReceiver.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Bundle bundle = new Bundle();
        // Rejoined and split again because run's limit of four may leave several pairs in the last
        // word. Words without = are dropped and only the first = splits, so a=b=c puts the value
        // b=c under the key a.
        for (String pair : String.join(" ", pairs).split("\\s+")) {
            if (pair.contains("=")) {
                bundle.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        copy.send(code, bundle);
    }

    private static String describe(Bundle bundle) {
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }

    private void printNotifications() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> current = shadowOf(manager).getAllNotifications();
        for (Notification n : current) {
            // add is true only for a notification not printed before.
            if (shown.add(n)) {
                System.out.println(">> notification title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // Forgets notifications no longer posted. True means at least one went away since the last
        // check, and it prints as one line however many went.
        if (shown.retainAll(current)) {
            System.out.println(">> notification removed");
        }
    }
}
