/*
 * Checks small screens one at a time: the usage guide counts its showings in preferences, the
 * video test screen leaves fullscreen on the first back press, and recent prices open with no
 * rows. The pay success and failure pages count down and then close, and the "from" extra they
 * were opened with decides whether an order list is started. The countdowns are moved on by idling
 * Robolectric's main looper for a given span of clock time.
 */
package link.swell.android.bargain.auction;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.bargain.activity.RecentPriceActivity;
import link.swell.android.main.activity.UseActivity;
import link.swell.android.module.TestActivity;
import link.swell.android.module.bus.LiveEventBus;
import link.swell.android.order.activity.PurchaseOrderListActivity;
import link.swell.android.order.activity.SellOrderListActivity;
import link.swell.android.pay.activity.PayFailureActivity;
import link.swell.android.pay.activity.PaySuccessActivity;
import link.swell.android.utils.PreferenceUtils;
import link.swell.android.widget.NormalGSYVideoPlayer;
import pl.droidsonroids.gif.GifDrawable;

import static link.swell.android.bargain.auction.AuctionSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X09: the usage GIF, the video test, recent prices, and the pay result screens with their countdown. */
public class MinorScreensTest extends AppTestCase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsageGuideCountsItsViewsAndClosesOnATap() throws Exception {
        // Launching twice makes the "showUse" counter read 2, so each launch adds one.
        launch(UseActivity.class);
        Activity guide = launch(UseActivity.class);
        assertEquals(2, PreferenceUtils.readIntConfig("showUse", app, 0));
        // The guide image is a GIF drawable, and a tap on it finishes the screen.
        assertTrue(((ImageView) guide.findViewById(R.id.useGifDrawable)).getDrawable() instanceof GifDrawable);
        guide.findViewById(R.id.use).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theVideoTestPlaysItsClipAndBackLeavesFullscreenFirst() throws Exception {
        TestActivity test = launch(TestActivity.class);
        NormalGSYVideoPlayer player = test.findViewById(R.id.marketingPlayer);
        // The player is loaded with an mp4 clip and hides its title.
        assertTrue(player.getUrl().endsWith(".mp4"));
        assertEquals(View.GONE, player.getTitleTextView().getVisibility());
        player.getFullscreenButton().performClick();
        // The first back press only leaves fullscreen, so the screen keeps running until the
        // second press.
        test.onBackPressed();
        assertFalse(test.isFinishing());
        test.onBackPressed();
        assertTrue(test.isFinishing());
    }

    @Test
    public void recentPricesOpenEmpty() throws Exception {
        Activity prices = launch(RecentPriceActivity.class);
        settle();
        assertTrue(screen(prices).contains("最新出价"));
        // No prices exist in the store, so the list adapter holds no data rows.
        assertEquals(0, rows((RecyclerView) prices.findViewById(R.id.recyclerView)));
    }

    /** A pay result screen as PaySuccessActivity.start / PayFailureActivity.start open it. */
    private Activity paid(Class<? extends Activity> cls, String from) {
        // Only the "from" extra is set; it decides the tips, the goNext label and where the page
        // goes next.
        return launch(cls, new Intent(app, cls).putExtra("from", from));
    }

    @Test
    public void aSellPaySuccessCountsDown15SecondsThenReturnsAndAsksToBindAlipay() throws Exception {
        signInAs("13800000002");
        // A non-null bindPay value is posted before the sell success page opens; after the
        // countdown it reads back as null.
        LiveEventBus.get().with("bindPay").setValue("not yet");
        Activity success = paid(PaySuccessActivity.class, "sell");
        assertEquals("前往我的出售", text(success, R.id.goNext));
        // The countdown starts at 15 seconds, so one second of looper time leaves 14.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("14秒后自动返回", text(success, R.id.countDown));
        // The remaining 14 seconds end the countdown, and settle lets the finish complete.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        settle();
        assertTrue(success.isFinishing());
        assertNull(LiveEventBus.get().with("bindPay").getValue());
        // The sell page, ended by its countdown, starts no other activity.
        assertNull(shadowOf(success).getNextStartedActivity());

        Activity purchase = paid(PaySuccessActivity.class, "purchase");
        assertEquals("前往“我的购买”可查看详情", text(purchase, R.id.tips));
        // On a purchase page, goNext finishes the page and opens the purchase list on tab 1.
        purchase.findViewById(R.id.goNext).performClick();
        assertTrue(purchase.isFinishing());
        Intent next = shadowOf(purchase).getNextStartedActivity();
        assertEquals(PurchaseOrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tabPosition", -1));
    }

    @Test
    public void aPayFailureReturnsToTheMatchingOrderListWhenItsCountdownEnds() throws Exception {
        Activity sell = paid(PayFailureActivity.class, "sell");
        // The failure page also counts down 15 seconds, then opens the list that matches
        // from=sell, on tab 1.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(sell.isFinishing());
        Intent next = shadowOf(sell).getNextStartedActivity();
        assertEquals(SellOrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tabPosition", -1));

        // An empty "from" matches no list: the countdown still shows, and finish closes the page
        // without starting another.
        Activity other = paid(PayFailureActivity.class, "");
        assertTrue(text(other, R.id.countDown).endsWith("秒后自动返回"));
        other.findViewById(R.id.finish).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
