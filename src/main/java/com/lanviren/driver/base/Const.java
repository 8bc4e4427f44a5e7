/*
 * Holds the names of the permissions the app uses. The three single names are reused inside
 * PERMISSIONS_LIST, which groups the location, storage, camera and phone permissions in one array.
 */
package com.lanviren.driver.base;

import android.Manifest;

public class Const {
    public static final String permissions_location_fine = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String permissions_location_coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String permissions_write = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Asked for at start and on the home screen: location, storage, camera and phone.
     */
    public static final String[] PERMISSIONS_LIST = {
            permissions_location_fine,
            permissions_location_coarse,
            permissions_write,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
    };
}
