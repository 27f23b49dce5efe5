/*
 * Lets plug-ins ask for runtime permissions through the hosting activity. requestPermissions gives
 * each call a new request code and answers at once when all the permissions are already held.
 * Otherwise it parks the callback in permissionCallbacks under that code until
 * onRequestPermissionsResult removes and answers it.
 */
package com.lt.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * The activity that hosts the plug-ins. Asks for permissions on their behalf.
 */
public class HostActivity extends Activity {
    public interface PermissionCallback {
        void onPermissionResult(boolean granted, int requestCode);
    }

    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();
    private int nextRequestCode = 1;

    /**
     * Answers at once when every permission is granted already, else asks the user and answers
     * from onRequestPermissionsResult.
     */
    public void requestPermissions(PermissionCallback callback, String... permissions) {
        int requestCode = nextRequestCode++;
        boolean granted = true;
        for (String permission : permissions) {
            // With no permissions given, the loop never runs, so granted stays true and the
            // callback gets true at once.
            granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionResult(true, requestCode);
            return;
        }
        permissionCallbacks.put(requestCode, callback);
        // This is Activity's array overload, whose answer arrives in onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        // An empty result array, as from an interrupted request, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onPermissionResult(granted, requestCode);
    }
}
