/*
 * Checks how an item's current owner answers another user's ownership claim, either from the
 * claim's message in the message list or by scanning the item. Proof claims are answered on a full
 * screen and face-to-face claims in a dialog. The agree button stays disabled through a
 * five-second countdown built on Observable.interval. Each test swaps the computation scheduler
 * for a TestScheduler and restores it afterwards, so seconds pass only when the test advances
 * them. NFC is reported present, and the NFC adapter shadow is reset after each test. Every test
 * ends by checking the backend store: the current owner, the claim's status and the messages.
 */
package link.swell.android.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.vechain.prosdk.nfctools.VeChainNFCSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.auth.activity.ApplyAuthActivity;
import link.swell.android.auth.activity.NewAuthActivity;
import link.swell.android.bean.MessageBean;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.mine.activity.MessagesActivity;
import link.swell.android.widget.dialog.AuthDialog;
import link.swell.server.Store;

import static link.swell.android.auth.ClaimTest.FACE_VID;
import static link.swell.android.auth.ClaimTest.PROOF_VID;
import static link.swell.android.auth.ClaimTest.record;
import static link.swell.android.auth.ClaimTest.text;
import static link.swell.android.auth.AuthSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the owner answers an ownership claim, from its message or by scanning the item. */
public class AnswerClaimTest extends AppTestCase {

    /** The clock of the agree buttons' countdown (Observable.interval runs on the computation scheduler). */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void stopTheClock() {
        // This is set before any screen starts, so intervals created later on the computation
        // scheduler run on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void startTheClock() {
        // Clearing the handler puts back RxJava's own computation scheduler for whatever runs
        // next.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        ShadowNfcAdapter.reset();
    }

    private void tick(long seconds) throws Exception {
        // Advancing the clock runs every countdown step due within that span. settle then runs the
        // main looper so anything those steps posted is applied.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        settle();
    }

    /** Waits for the countdown to be subscribed to (on the io scheduler) and show its first second. */
    private void countdownStarts(TextView agree) throws Exception {
        waitFor("the countdown", () -> {
            // triggerActions runs work already due at the clock's current time without moving time
            // forward. The loop repeats until the button shows its label with 5.
            clock.triggerActions();
            return "同意(5)".equals(agree.getText().toString());
        });
    }

    /** The user's message list, once loaded, with the message of the claim tapped. */
    private static Activity openMessageOf(Store.Claim claim, Activity from) throws Exception {
        MessagesActivity messages = (MessagesActivity) follow(from);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list loads from the backend asynchronously, so the rows are read only once the
        // adapter holds some.
        waitFor("the messages", () -> !adapter.getData().isEmpty());
        settle();
        List<?> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // The claim's row is found by its message id, not by its position.
            if (((MessageBean) data.get(i)).id == claim.message.id) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return messages;
            }
        }
        throw new AssertionError("no message of the claim in " + screen(messages));
    }

    @Test
    public void theOwnerAgreesToAProofClaimFromItsMessageAfterTheLock() throws Exception {
        Store.User alice = server.store.userByMobile("13800000001");
        // The claimant files a proof claim through the backend, then the test signs in as the
        // item's owner to answer it.
        AuthSupport.claimWithProof(server, alice, PROOF_VID, "SWELL 官方旗舰店");
        Store.Claim claim = server.store.chips.get(PROOF_VID).claim;
        signInAs("13900000000");
        HomeActivity home = launch(HomeActivity.class);
        settle();
        home.findViewById(R.id.message).performClick();
        Activity messages = openMessageOf(claim, home);
        ApplyAuthActivity apply = (ApplyAuthActivity) follow(messages);
        // Opened from a message, the screen gets AUTH_B; opened by scanning, as in the next test,
        // it gets AUTH_B_SCAN.
        assertEquals(ApplyAuthActivity.ApplyType.AUTH_B, apply.getIntent().getSerializableExtra("applyType"));
        waitFor("the claim", () -> shown(apply.findViewById(R.id.text2_2)));
        String asked = text(apply, R.id.text2_2);
        assertTrue(asked, asked.contains("【alice2019】") && asked.contains("【NOVA 跑鞋一代】"));
        assertEquals("SWELL 官方旗舰店", text(apply, R.id.authChannel));

        TextView agree = apply.findViewById(R.id.agree);
        // The button counts down from 5 while disabled. It shows 5 once the countdown starts, 2
        // after three ticks, and after two more ticks it is enabled with the bare label.
        assertFalse(agree.isEnabled());
        countdownStarts(agree);
        assertFalse(agree.isEnabled());
        tick(3);
        assertFalse(agree.isEnabled());
        assertEquals("同意(2)", agree.getText().toString());
        tick(2);
        assertTrue(agree.isEnabled());
        assertEquals("同意", agree.getText().toString());

        agree.performClick();
        // The screen finishes with RESULT_OK once the backend has answered. The store then shows
        // the claimant as owner, the claim at status 1, the message handled, and the claimant's
        // latest message naming the item's vid.
        waitFor("the answer", apply::isFinishing);
        assertEquals(app.getString(R.string.youAgreedAuth), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        assertSame(alice, server.store.chips.get(PROOF_VID).current().user);
        assertEquals(1, claim.status);
        assertEquals("the message is handled", 1, claim.message.status);
        assertEquals(PROOF_VID, AuthSupport.lastMessage(server, alice, 7).bizCode);
    }

    @Test
    public void refusedClaimsLeaveTheOwnerWhetherByProofOrFaceToFace() throws Exception {
        Store.User alice = server.store.userByMobile("13800000001");
        AuthSupport.claimWithProof(server, alice, PROOF_VID, "SWELL 官方旗舰店");
        Store.User merchant = signInAs("13900000000");
        // Scanning an item someone claims with a proof: the claim is shown at once, answered by vid.
        NewAuthActivity auth = record(PROOF_VID);
        ApplyAuthActivity apply = (ApplyAuthActivity) follow(auth);
        assertEquals(ApplyAuthActivity.ApplyType.AUTH_B_SCAN, apply.getIntent().getSerializableExtra("applyType"));
        settle();
        String asked = text(apply, R.id.text2_2);
        assertTrue(asked, asked.contains("【alice2019】") && asked.contains("【NOVA Runner One】"));
        // Refusing keeps the owner with a single owner entry, clears the chip's claim, and sets
        // the claim's status to 2, whereas agreeing set it to 1.
        apply.findViewById(R.id.refuse).performClick();
        waitFor("the answer", apply::isFinishing);
        assertEquals(app.getString(R.string.youRefuseAuth), ShadowToast.getTextOfLatestToast());
        Store.Chip proofChip = server.store.chips.get(PROOF_VID);
        assertSame(merchant, proofChip.current().user);
        assertEquals(1, proofChip.owners.size());
        assertNull(proofChip.claim);
        assertEquals(2, server.store.claims.get(0).status);
        assertEquals(0, AuthSupport.lastMessage(server, alice, 0).status);

        // Scanning an item someone claims face to face: the answer dialog.
        AuthSupport.claimFaceToFace(server, alice, FACE_VID);
        // After the refusal, the face-to-face item belongs to the second user, so the test signs
        // in as that user before scanning.
        Store.User bob = signInAs("13800000002");
        NewAuthActivity face = record(FACE_VID);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthDialog && dialog.isShowing());
        dialog.findViewById(R.id.refuse).performClick();
        waitFor("the answer", () -> app.getString(R.string.youRefuseAuth).equals(ShadowToast.getTextOfLatestToast())
                && server.store.chips.get(FACE_VID).claim == null);
        assertSame(bob, server.store.chips.get(FACE_VID).current().user);
        assertEquals(2, server.store.claims.get(1).status);
        // Refusing in the dialog leaves the record screen open, whereas the proof screen finishes.
        assertFalse(face.isFinishing());
    }

    @Test
    public void theOwnerScansTheItemOfAFaceToFaceMessageAndAgrees() throws Exception {
        Store.User alice = server.store.userByMobile("13800000001");
        AuthSupport.claimFaceToFace(server, alice, FACE_VID);
        signInAs("13800000002");
        HomeActivity home = launch(HomeActivity.class);
        settle();
        home.findViewById(R.id.message).performClick();
        Activity messages = openMessageOf(server.store.chips.get(FACE_VID).claim, home);
        AuthSupport.press(AuthSupport.alertWith("请扫描相应物品，处理确权申请"), DialogInterface.BUTTON_POSITIVE);
        // HomeActivity is singleTask: the running home comes back to the front with the message's id.
        assertEquals(HomeActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        // No new home is launched, so the test keeps driving the running instance.
        HomeActivity scanTab = home;
        settle();

        // NFC has to be enabled before scan is pressed; presentTag then presents the face-to-face
        // item's tag.
        shadowOf(NfcAdapter.getDefaultAdapter(scanTab)).setEnabled(true);
        scanTab.findViewById(R.id.scan).performClick();
        VeChainNFCSDK.presentTag(FACE_VID, 1);
        waitFor("the record page", () -> shadowOf(scanTab).peekNextStartedActivity() != null);
        NewAuthActivity auth = (NewAuthActivity) follow(scanTab);
        // The record screen receives the claim message's id as its msgId extra, carried from the
        // message through home's scan.
        assertEquals(server.store.chips.get(FACE_VID).claim.message.id, auth.getIntent().getLongExtra("msgId", 0));
        waitFor("the answer dialog", () -> ShadowDialog.getLatestDialog() instanceof AuthDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("【alice2019】"));
        TextView agree = dialog.findViewById(R.id.agree);
        countdownStarts(agree);
        assertFalse(agree.isEnabled());
        tick(5);
        assertTrue(agree.isEnabled());
        agree.performClick();
        // After agreeing, the record screen's title names the claimant as owner, and the store
        // agrees: the claimant owns the item and the claim's status is 1.
        waitFor("the new owner", () -> text(auth, R.id.title_text).equals("这是 alice2019 的物品"));
        assertEquals("所有权转让成功", ShadowToast.getTextOfLatestToast());
        assertSame(alice, server.store.chips.get(FACE_VID).current().user);
        assertEquals(1, server.store.claims.get(0).status);
    }
}
