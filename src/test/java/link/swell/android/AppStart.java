package link.swell.android;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import org.junit.Test;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the backend stand-in, then the app as Android starts it, from the manifest's App
 * and launcher activity through each activity it starts, printing each screen the user reaches. Not part of
 * the test run.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + server.baseUrl());
        Activity activity = launchApp();
        show(activity);
        // Peeks, so follow still finds the intent; the loop ends at the first activity that starts
        // no other.
        while (shadowOf(activity).peekNextStartedActivity() != null) {
            activity = follow(activity);
            settle();
            show(activity);
            BGABanner banner = activity.findViewById(R.id.banner);
            // A banner with a skip button: turn to its last page and tap enter, which starts the
            // next activity for the loop.
            if (banner != null && activity.findViewById(R.id.skip) != null) {
                banner.setCurrentItem(banner.getItemCount() - 1);
                settle();
                show(activity);
                banner.getViews().get(banner.getItemCount() - 1).findViewById(R.id.guide_enter).performClick();
            }
        }
        // The tabs of the last activity reached, clicked in this order.
        for (int tab : new int[]{R.id.rb_auction, R.id.rb_mine, R.id.rb_scan}) {
            ((RadioButton) activity.findViewById(tab)).performClick();
            settle();
            show(activity);
        }
    }

    private static void show(Activity activity) {
        String tab = "";
        if (activity instanceof android.support.v4.app.FragmentActivity) {
            for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // When several fragments are visible, the last one in the list is named.
                if (f.isVisible()) tab = " / " + f.getClass().getSimpleName();
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName() + tab + " ==");
        System.out.println("   " + screen(activity));
    }
}
