/*
 * Covers the deposit list and detail screens. Signed in, the list shows its rows, a tap on the
 * first row opens the detail, and the detail's copy button puts the shown order number on the
 * clipboard. Signed out, the list's request is refused and the app is sent to login with no token
 * stored.
 */
package link.swell.android.bargain.auction;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.bargain.activity.BailDetailActivity;
import link.swell.android.bargain.activity.BailListActivity;
import link.swell.android.common.Constants;
import link.swell.android.login.activity.MarsLoginActivity;
import link.swell.android.utils.PreferenceUtils;

import static link.swell.android.bargain.auction.AuctionSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X05: view deposits (BailListActivity, BailDetailActivity). */
public class BailTest extends AppTestCase {

    @Test
    public void theDepositListShowsItsPlaceholderRowsAndTheDetailCopiesTheShownOrderNumber() throws Exception {
        // No deposits are seeded, so the five rows counted below come from the list itself rather
        // than from the store.
        signInAs("13800000002");
        Activity list = launch(BailListActivity.class);
        settle();
        assertTrue(screen(list).contains("保证金详情"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(5, rows(rows));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Following the list gives the activity that the row tap opened.
        Activity detail = follow(list);
        assertEquals(BailDetailActivity.class, detail.getClass());
        assertTrue(screen(detail).contains("保证金明细"));
        // Copy puts the shown order number on the system clipboard and shows a toast; the
        // clipboard service is read back below.
        detail.findViewById(R.id.copyOrderNum).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Nothing fills the order number in (the detail makes no request): what is shown, nothing, is copied.
        assertEquals("", ((TextView) detail.findViewById(R.id.orderNum)).getText().toString());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutTheDepositRequestSendsTheUserToLogin() throws Exception {
        // There is no signInAs here, so no token is stored and the list's request is refused.
        launch(BailListActivity.class);
        // The login start is recorded on the application's shadow, so that shadow is polled rather
        // than the list's.
        waitFor("the refused deposit request", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MarsLoginActivity.class.getName(), next.getComponent().getClassName());
        // After the refusal, the token preference reads null.
        assertNull(PreferenceUtils.readStrConfig(Constants.SP_TOKEN, app));
    }
}
