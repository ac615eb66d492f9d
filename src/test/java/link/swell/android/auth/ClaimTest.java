/*
 * Covers claiming ownership of a scanned chip from its record page against the in-process backend.
 * Each test signs in a fixture user, opens a chip's record with record(), taps the claim button
 * and follows the page it starts. Assertions read the backend store directly (its chips, claims,
 * owners and messages), so a flow passes only when the app's requests changed the backend as
 * expected. Tests that go through ApplyAuthActivity feed its result back with returnTo before
 * checking the reloaded record. The static text and record helpers are shared with CoverTest.
 */
package link.swell.android.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import link.swell.android.App;
import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.auth.activity.ApplyAuthActivity;
import link.swell.android.auth.activity.NewAuthActivity;
import link.swell.android.login.activity.MarsLoginActivity;
import link.swell.android.mine.activity.ModifyOnlyIDActivity;
import link.swell.server.Store;

import static link.swell.android.auth.AuthSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: claim the ownership of a scanned item: directly as its buyer, with a proof of purchase, or face to face. */
public class ClaimTest extends AppTestCase {

    /** The store's runner, claimed with a proof of purchase (authType 0). */
    static final String PROOF_VID = "04a1c2e3f40001";
    /** The store's hoodie, bought by Bob (a direct claim for him, face to face for others). */
    static final String BOUGHT_VID = "04a1c2e3f40004";
    /** Bob's white runner, claimed face to face (authType 1). */
    static final String FACE_VID = "04a1c2e3f40005";

    /**
     * Reads a TextView's shown text; the cast throws if the id names another kind of view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The record page of a chip as the scan tab or my items open it, once its record is shown. */
    static NewAuthActivity record(String vid) throws Exception {
        // Starts the record page with the chip id in the "vid" extra.
        NewAuthActivity auth = AppTestCase.launch(NewAuthActivity.class,
                new Intent(App.getApplication(), NewAuthActivity.class).putExtra("vid", vid));
        // The title only starts with this lead text once the record has loaded, so later taps
        // reach a loaded page; settle then drains remaining work.
        waitFor("the record", () -> text(auth, R.id.title_text).startsWith("这是"));
        settle();
        return auth;
    }

    /** Hands the finished ApplyAuthActivity's result back to the record page, as the system does. */
    private static void returnTo(NewAuthActivity auth, Activity apply) {
        // Feeds the apply page's recorded result code and data to the record page through
        // Robolectric, so the record page handles them as it would after a real return.
        shadowOf(auth).receiveResult(apply.getIntent(), shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
    }

    private Store.Chip chip(String vid) {
        return server.store.chips.get(vid);
    }

    @Test
    public void theBuyerClaimsDirectly() throws Exception {
        // The signed-in user is the recorded buyer of BOUGHT_VID, so the tap claims at once and
        // opens no apply page.
        Store.User bob = signInAs("13800000002");
        NewAuthActivity auth = record(BOUGHT_VID);
        assertEquals("确权申请", text(auth, R.id.auth));

        auth.findViewById(R.id.auth).performClick();
        waitFor("the claim", () -> "确权中".equals(text(auth, R.id.auth)));
        assertEquals("你有该商品的购买订单，将为你免审核确权", ShadowToast.getTextOfLatestToast());
        // The claim makes the buyer the current possessor: the owners list grows from one entry to
        // two, and a type-7 message about this chip reaches the buyer.
        assertSame(bob, chip(BOUGHT_VID).current().user);
        assertEquals(2, chip(BOUGHT_VID).owners.size());
        assertEquals(BOUGHT_VID, AuthSupport.lastMessage(server, bob, 7).bizCode);

        // Asked again before the page reloads: it is being done.
        auth.findViewById(R.id.auth).performClick();
        // A second tap before the reload only shows a toast; the backend still holds exactly one
        // claim, so no second request was sent.
        assertEquals("正在为你生成所有权证书，请稍后", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.claims.size());
    }

    @Test
    public void aClaimWithAProofOfPurchaseWaitsForTheOwner() throws Exception {
        Store.User alice = signInAs("13800000001");
        NewAuthActivity auth = record(PROOF_VID);
        auth.findViewById(R.id.auth).performClick();
        ApplyAuthActivity apply = (ApplyAuthActivity) follow(auth);
        // The record page chooses the proof-of-purchase form through the applyType extra.
        assertEquals(ApplyAuthActivity.ApplyType.APPLY_B, apply.getIntent().getSerializableExtra("applyType"));
        assertTrue(shown(apply.findViewById(R.id.step1_1)));
        assertFalse("no proof yet", apply.findViewById(R.id.applyB).isEnabled());

        apply.findViewById(R.id.selectCert).performClick();
        AuthSupport.pickPicture(apply);
        waitFor("the proof picture", () -> shown(apply.findViewById(R.id.deleteCert)));
        // The submit button needs both a proof picture and a buying channel; checking after each
        // step shows that either one alone leaves it disabled.
        assertFalse("no channel yet", apply.findViewById(R.id.applyB).isEnabled());
        ((EditText) apply.findViewById(R.id.channel)).setText("SWELL 官方旗舰店");
        assertTrue(apply.findViewById(R.id.applyB).isEnabled());

        apply.findViewById(R.id.applyB).performClick();
        // Submitting first asks for confirmation; only the positive button sends the claim.
        AuthSupport.press(AuthSupport.alertWith(app.getString(R.string.applyProofAuthPromptDesc)), DialogInterface.BUTTON_POSITIVE);
        // The apply page finishes once the backend has accepted the claim.
        waitFor("the claim to be sent", apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

        // The claim waits on the chip with type 0 (proof of purchase), carrying the applicant and
        // the channel exactly as typed.
        Store.Claim claim = chip(PROOF_VID).claim;
        assertNotNull(claim);
        assertEquals(0, claim.type);
        assertSame(alice, claim.applicant);
        assertEquals("SWELL 官方旗舰店", claim.buyChannel);
        // Uploaded files are stored by the last path segment of their url, so a proofUrl ending in
        // "/abc.jpg" is looked up as "abc.jpg".
        byte[] proof = server.store.files.get(claim.proofUrl.substring(claim.proofUrl.lastIndexOf('/') + 1));
        assertTrue(Arrays.equals(AuthSupport.PICTURE, proof));
        // The merchant account receives a type-3 message pointing at this same claim object.
        Store.Message ask = AuthSupport.lastMessage(server, server.store.userByMobile("13900000000"), 3);
        assertSame(claim, ask.claim);
        // Ownership stays with the present owner until the claim is reviewed.
        assertNotSame(alice, chip(PROOF_VID).current().user);

        returnTo(auth, apply);
        waitFor("the reloaded record", () -> "确权ing…".equals(text(auth, R.id.auth)));
        auth.findViewById(R.id.auth).performClick();
        ApplyAuthActivity waiting = (ApplyAuthActivity) follow(auth);
        // While the claim is pending, the same button opens the waiting form AUTHING_B instead of
        // a new application.
        assertEquals(ApplyAuthActivity.ApplyType.AUTHING_B, waiting.getIntent().getSerializableExtra("applyType"));
        // The service phone appears once the review state has loaded; the state text then names
        // both the store and the applicant's id.
        waitFor("the review's state", () -> "400-800-0000".equals(text(waiting, R.id.servicePhone)));
        String state = text(waiting, R.id.text2_1);
        assertTrue(state, state.contains("【SwellStore】") && state.contains("【alice2019】"));
        assertEquals("service@swell.example", text(waiting, R.id.serviceEmail));
    }

    @Test
    public void aFaceToFaceClaimAsksTheOwnerAndCountsDown() throws Exception {
        Store.User alice = signInAs("13800000001");
        NewAuthActivity auth = record(FACE_VID);
        auth.findViewById(R.id.auth).performClick();
        ApplyAuthActivity apply = (ApplyAuthActivity) follow(auth);
        // A chip owned by a person, not a store, gets the face-to-face form, whose submit button
        // is enabled without any input.
        assertEquals(ApplyAuthActivity.ApplyType.APPLY_C, apply.getIntent().getSerializableExtra("applyType"));
        settle();
        assertTrue(shown(apply.findViewById(R.id.step1_2)));
        assertTrue(apply.findViewById(R.id.applyC).isEnabled());

        apply.findViewById(R.id.applyC).performClick();
        waitFor("the claim to be sent", apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        Store.Claim claim = chip(FACE_VID).claim;
        assertEquals(1, claim.type);
        assertSame(alice, claim.applicant);
        // The present owner receives a type-1 message pointing at the new claim.
        Store.Message ask = AuthSupport.lastMessage(server, server.store.userByMobile("13800000002"), 1);
        assertSame(claim, ask.claim);

        returnTo(auth, apply);
        waitFor("the reloaded record", () -> "确权ing…".equals(text(auth, R.id.auth)));
        auth.findViewById(R.id.auth).performClick();
        ApplyAuthActivity waiting = (ApplyAuthActivity) follow(auth);
        // The pending face-to-face claim opens AUTHING_C, which shows when the claim was made.
        assertEquals(ApplyAuthActivity.ApplyType.AUTHING_C, waiting.getIntent().getSerializableExtra("applyType"));
        waitFor("the confirming state", () -> shown(waiting.findViewById(R.id.tips1_2)));
        assertTrue(text(waiting, R.id.tips1_2).startsWith("你已于"));
        // Waits for the countdown text; while it runs, the button stays disabled, so a new claim
        // cannot be sent.
        waitFor("the countdown", () -> text(waiting, R.id.applyC).endsWith("后可重新申请"));
        assertFalse(waiting.findViewById(R.id.applyC).isEnabled());
    }

    @Test
    public void aClaimWithoutAnOwnershipIdAsksToSetOneFirst() throws Exception {
        Store.User carol = signInAs("carol@example.com");
        // Making this user the buyer sends the first tap down the direct-claim path.
        chip(BOUGHT_VID).buyer = carol;
        NewAuthActivity auth = record(BOUGHT_VID);
        auth.findViewById(R.id.auth).performClick();
        AuthSupport.press(AuthSupport.alertWith(app.getString(R.string.setAuthIdFirst)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ModifyOnlyIDActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

        NewAuthActivity face = record(FACE_VID);
        face.findViewById(R.id.auth).performClick();
        ApplyAuthActivity apply = (ApplyAuthActivity) follow(face);
        settle();
        apply.findViewById(R.id.applyC).performClick();
        AuthSupport.press(AuthSupport.alertWith(app.getString(R.string.setAuthIdFirst)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ModifyOnlyIDActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        settle();
        // Neither path reached the backend: no claim exists and the bought chip keeps its single
        // owner.
        assertTrue(server.store.claims.isEmpty());
        assertEquals(1, chip(BOUGHT_VID).owners.size());
    }

    @Test
    public void ownersAndMerchantsGetNoClaimButton() throws Exception {
        signInAs("13800000001");
        NewAuthActivity own = record(ScanTest.VID);
        assertFalse(shown(own.findViewById(R.id.auth)));

        signInAs("13900000000");
        NewAuthActivity merchant = record(FACE_VID);
        assertFalse(shown(merchant.findViewById(R.id.auth)));
    }

    @Test
    public void signedOutTheClaimAsksToSignInAndAnExpiredSignInEndsIt() throws Exception {
        NewAuthActivity auth = record(FACE_VID);
        auth.findViewById(R.id.auth).performClick();
        assertEquals(MarsLoginActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

        Store.User alice = signInAs("13800000001");
        NewAuthActivity again = record(FACE_VID);
        again.findViewById(R.id.auth).performClick();
        ApplyAuthActivity apply = (ApplyAuthActivity) follow(again);
        settle();
        // Revokes the session only in the store; the app still holds the old token and learns of
        // it from the backend's answer.
        server.store.signOut(alice);
        apply.findViewById(R.id.applyC).performClick();
        waitFor("the forced sign-out", () -> !App.isLogin());
        // The backend's message in the system's language (English on this device).
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(MarsLoginActivity.class.getName(), login.getComponent().getClassName());
        // The forced sign-out finishes the apply page as cancelled, and no claim was recorded.
        assertTrue(apply.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(apply).getResultCode());
        assertNull(chip(FACE_VID).claim);
    }
}
