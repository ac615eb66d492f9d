/*
 * Exercises the SKU screen that MainActivity shows for a chip's vid, against the test server and
 * its store. Each test signs a user in and opens the screen through sku(). It then clicks the
 * screen's buttons and checks the views and also the store's users, chips and claims, which the
 * server changes while handling the calls. Possession moves in two steps, each behind a
 * confirmation dialog: the applicant asks, then the current holder accepts.
 */
package link.swell.android.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import link.swell.android.App;
import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.login.activity.MarsLoginActivity;
import link.swell.android.main.activity.MainActivity;
import link.swell.server.Store;

import static link.swell.android.auth.ClaimTest.FACE_VID;
import static link.swell.android.auth.ClaimTest.text;
import static link.swell.android.auth.AuthSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X07 (dormant): the legacy SKU screen of a chip: the product, collect, and applying for or handing over possession. */
public class LegacySkuTest extends AppTestCase {

    /** The screen as MainActivity.start(context, vid) opens it, once the possession status is in. */
    private static MainActivity sku(String vid) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent(App.getApplication(), MainActivity.class).putExtra("vid", vid));
        // The verifyCount prefix only appears once the product answer has been bound; settle()
        // then drains the remaining work, so the possess and accept buttons are in their final
        // state before callers assert on them.
        waitFor("the product", () -> text(main, R.id.verifyCount).startsWith("已确权"));
        settle();
        return main;
    }

    /** Presses the positive button of the shown dialog that says this. */
    private static void confirm(String says) {
        // The alert is looked up by its text rather than taken as the latest dialog, so the button
        // pressed belongs to the expected prompt.
        AuthSupport.press(AuthSupport.alertWith(says), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void theScreenShowsTheSkuAndItsOwnersAndCollects() throws Exception {
        // This account does not hold the runner, so the screen offers possess and hides accept.
        Store.User bob = signInAs("13800000002");
        MainActivity main = sku(ScanTest.VID);
        assertEquals("NOVA", text(main, R.id.brandName));
        assertEquals("NOVA Runner One", text(main, R.id.skuNameEng));
        assertEquals("NOVA 跑鞋一代", text(main, R.id.skuName));
        assertEquals("¥1299.00", text(main, R.id.price));
        assertEquals("颜色：黑色    尺码：43", text(main, R.id.spec));
        assertEquals("已确权 2 件", text(main, R.id.verifyCount));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.ownerRecyclerView)).getAdapter().getItemCount());
        assertTrue(shown(main.findViewById(R.id.possess)));
        assertTrue(main.findViewById(R.id.possess).isEnabled());
        assertFalse(shown(main.findViewById(R.id.accept)));

        assertEquals(app.getString(R.string.mainCollect), text(main, R.id.collect));
        // Collect toggles on the server: the first click adds SKC 1011 to this user's collected
        // set and the second removes it. The label flips between mainCollect and mainCollected
        // each time, which is what the two waits watch for.
        main.findViewById(R.id.collect).performClick();
        waitFor("collected", () -> app.getString(R.string.mainCollected).equals(text(main, R.id.collect)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bob.collectedSkcs.contains(1011L));
        main.findViewById(R.id.collect).performClick();
        waitFor("not collected", () -> app.getString(R.string.mainCollect).equals(text(main, R.id.collect)));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(bob.collectedSkcs.contains(1011L));
    }

    @Test
    public void applyingAndAcceptingPossessionHandsTheItemOver() throws Exception {
        Store.User alice = signInAs("13800000001");
        MainActivity main = sku(FACE_VID);
        main.findViewById(R.id.possess).performClick();
        confirm("商品占有权确认");
        // A disabled possess button marks that the application was taken; the store then holds an
        // open claim on the chip whose applicant is this user.
        waitFor("the application", () -> !main.findViewById(R.id.possess).isEnabled());
        assertNotNull(AuthSupport.alertWith("占有申请已提交，请等待当前占有者确认"));
        assertEquals(app.getString(R.string.mainPossessing), text(main, R.id.possess));
        Store.Claim claim = server.store.chips.get(FACE_VID).claim;
        assertSame(alice, claim.applicant);

        // Reopening as the current holder: for the holder, possess is hidden and accept is shown
        // in its place.
        signInAs("13800000002");
        MainActivity owner = sku(FACE_VID);
        assertFalse(shown(owner.findViewById(R.id.possess)));
        assertTrue(shown(owner.findViewById(R.id.accept)));
        owner.findViewById(R.id.accept).performClick();
        confirm("占有权转移给申请者");
        // The handover is checked on the server first, where current() now returns the applicant
        // and the claim status is 1. Once the holder's status reloads, possess shows again and
        // accept is gone.
        waitFor("the handover", () -> server.store.chips.get(FACE_VID).current().user == alice);
        waitFor("its dialog", () -> AuthSupport.alertWith("占有权已成功转移") != null);
        assertEquals(1, claim.status);
        waitFor("Bob's new status", () -> shown(owner.findViewById(R.id.possess)));
        assertFalse(shown(owner.findViewById(R.id.accept)));
    }

    @Test
    public void aTakenItemIsRefusedAndSignedOutUsersAreAskedToSignIn() throws Exception {
        // The chip is claimed face to face first, so the merchant account's application is refused
        // and no second claim is stored.
        AuthSupport.claimFaceToFace(server, server.store.userByMobile("13800000001"), FACE_VID);
        signInAs("13900000000");
        MainActivity main = sku(FACE_VID);
        main.findViewById(R.id.possess).performClick();
        confirm("商品占有权确认");
        waitFor("the refusal", () -> AuthSupport.alertWith("您好，该商品已被占有，请稍后查看商品状态或关注其它限定商品") != null);
        assertEquals(1, server.store.claims.size());

        // Removing the saved token signs the user out; collect then asks the user to sign in, and
        // confirming starts MarsLoginActivity.
        link.swell.android.utils.PreferenceUtils.RemoveConfig("token", app);
        MainActivity signedOut = sku(FACE_VID);
        signedOut.findViewById(R.id.collect).performClick();
        confirm("登录后即可收藏");
        assertEquals(MarsLoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
