package link.swell.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user grants this app's permissions.
 */
public class PermissionPageUtils {

    private final Context mContext;

    public PermissionPageUtils(Context context) {
        mContext = context;
    }

    /**
     * Opens the app details page of the system settings, which holds the permission switches.
     */
    public void jumpPermissionPage() {
        // The package: Uri picks this app's own details page, whichever context starts it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", mContext.getPackageName(), null));
        // A non-activity context, such as the application, has no task to start into, and
        // startActivity needs FLAG_ACTIVITY_NEW_TASK there.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
