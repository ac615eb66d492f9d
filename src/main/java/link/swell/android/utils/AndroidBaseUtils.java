package link.swell.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * App version and device facts, read from the package manager and {@link Build}.
 */
public class AndroidBaseUtils {

    /**
     * The app's versionName, or "" when the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 is enough, since versionName is part of the basic package info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The Android release, e.g. "9". */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        // DEVICE is the device's design name; the name shown to users is MODEL.
        return Build.DEVICE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }

    public static String getDeviceManuFacturer() {
        return Build.MANUFACTURER;
    }
}
