/*
 * Walks a fresh install from the launcher. The splash screen hands on to the guide and records
 * that the first permission request happened. Entering from the guide's second page opens home,
 * records that first use is over, and shows the scan tab. Switching tabs shows the chosen fragment
 * and hides the previous one. A second launch then goes from the splash screen straight to home.
 */
package link.swell.android;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;

import org.junit.Test;

import cn.bingoogolapple.bgabanner.BGABanner;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.splash.GuideActivity;
import link.swell.android.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01: first launch asks for permissions, shows the guide, then home on the scan tab. */
public class FirstLaunchTest extends AppTestCase {

    @Test
    public void firstLaunchGoesThroughTheGuideToHomeAndSecondLaunchStraightHome() throws Exception {
        Activity splash = launchApp();
        Activity guide = follow(splash);
        assertEquals(GuideActivity.class, guide.getClass());
        // The default of true makes this fail if the key was never written.
        assertFalse(PreferenceUtils.readBoolConfig("firstRequestPermission", app, true));

        BGABanner banner = guide.findViewById(R.id.banner);
        assertEquals(2, banner.getItemCount());
        // The banner is moved to its second and last page before that page's enter button is
        // clicked.
        banner.setCurrentItem(1);
        settle();
        banner.getViews().get(1).findViewById(R.id.guide_enter).performClick();
        HomeActivity home = (HomeActivity) follow(guide);
        assertFalse(PreferenceUtils.readBoolConfig("firstUse", app, true));

        Fragment scan = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("scan");
        assertTrue(scan.isVisible());
        ((RadioButton) home.findViewById(R.id.rb_mine)).performClick();
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
        assertFalse(scan.isVisible());
        ((RadioButton) home.findViewById(R.id.rb_auction)).performClick();
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("auction").isVisible());

        assertEquals(HomeActivity.class, follow(launchApp()).getClass());
    }
}
