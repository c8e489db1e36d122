/*
 * Checks and requests two groups of runtime permissions: storage through an Activity, and location
 * through a Fragment. A group counts as granted only when every permission in it is granted.
 */
package com.dravera.huntermap.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {

    /**
     * Both storage permissions are checked and requested together.
     */
    private static final String[] EXTERNAL_DATA_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Fine and coarse location are requested together, but hasLocationPermission checks only fine.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static boolean hasExternalDataPermission(Context context) {
        return isGranted(context, EXTERNAL_DATA_PERMISSIONS);
    }

    public static void requestExternalDataPermission(Activity activity, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, EXTERNAL_DATA_PERMISSIONS, requestCode);
    }

    public static boolean hasLocationPermission(Context context) {
        // A user who grants only coarse location is reported as lacking the permission.
        return isGranted(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * The answer arrives in the fragment's onRequestPermissionsResult.
     */
    public static void requestLocationPermission(Fragment fragment, int requestCode) {
        fragment.requestPermissions(LOCATION_PERMISSIONS, requestCode);
    }

    /**
     * Stops at the first permission that is not granted, and an empty array returns true.
     */
    private static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
