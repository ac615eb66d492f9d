package link.swell.android.bargain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import com.vechain.prosdk.nfctools.VeChainNFCSDK;

import java.util.List;

import link.swell.android.R;
import link.swell.android.auth.activity.ApplyAuthActivity;
import link.swell.android.auth.activity.NewAuthActivity;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.mine.activity.MessagesActivity;
import link.swell.android.module.bus.LiveEventBus;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33: the system messages, and where a tap on each kind leads. */
public class MessagesTest extends BargainSupport {

    /**
     * Item vids for the claims below. RUNNER is also the tag presented to the NFC scan.
     */
    static final String RUNNER = "04a1c2e3f40002", COAT = "04a1c2e3f40003", RUNNER_WHITE = "04a1c2e3f40005";

    /**
     * Gives Alice one message of each kind that routes: Bob's face-to-face claim on her runner (1), Bob's proof
     * claim on her coat (3), her draw 602 win (6, drawn at the backend's start) and, once Bob agrees to her claim
     * on his white runner, its certificate (7).
     */
    static Store.User aliceWithMessages() throws Exception {
        Store.User alice = server.store.userByMobile("13800000001");
        Store.User bob = server.store.userByMobile("13800000002");
        call(bob, "authentic/applyAuthentic", "{\"vid\":\"" + RUNNER + "\"}");
        multipart(bob, "authentic/applyProofAuth", "vid", COAT, "buyChannel", "官网", "proofImgFile", new byte[]{1, 2, 3});
        // Alice's claim on the white runner must exist before Bob agrees to it; his agreement is
        // what yields her certificate message (type 7).
        call(alice, "authentic/applyAuthentic", "{\"vid\":\"" + RUNNER_WHITE + "\"}");
        call(bob, "authentic/agreeFaceToFaceAuth", "{\"vid\":\"" + RUNNER_WHITE + "\"}");
        return alice;
    }

    /**
     * Answers the first message of that type and fails the test if there is none.
     */
    static Store.Message message(Store.User to, int type) {
        for (Store.Message m : server.store.messagesOf(to)) if (m.messageType == type) return m;
        throw new AssertionError("no message of type " + type);
    }

    /** The list position of a message. */
    private static int position(RecyclerView list, Store.Message m) {
        // The list order is not relied on: a row is found by matching MessageBean ids in the
        // adapter data.
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((link.swell.android.bean.MessageBean) data.get(i)).id == m.id) return i;
        }
        throw new AssertionError("message " + m.id + " not listed");
    }

    @After
    public void noNfcHardware() {
        // A test below switches NFC on. Resetting the shadow keeps that from carrying into the
        // next test.
        ShadowNfcAdapter.reset();
    }

    @Test
    public void messagesListEachKindAndATapOpensWhatItTellsOf() throws Exception {
        Store.User alice = aliceWithMessages();
        signInAs("13800000001");
        HomeActivity home = launch(HomeActivity.class);
        ((RadioButton) home.findViewById(R.id.rb_mine)).performClick();
        settle();
        View mine = home.getSupportFragmentManager().findFragmentByTag("mine").getView();
        waitFor("message badge", () -> mine.findViewById(R.id.msgBadge).getVisibility() == View.VISIBLE);
        // All four messages are unread before the list is opened.
        assertEquals(4, server.store.unreadCount(alice));

        mine.findViewById(R.id.myMessageLayout).performClick();
        settle();
        Activity messages = follow(home);
        assertEquals(MessagesActivity.class, messages.getClass());
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor("messages", () -> count(list) == 4);
        settle();
        // Opening the list marks every message read.
        assertEquals(0, server.store.unreadCount(alice));
        assertTrue(rowText(list, position(list, message(alice, 6))).contains("恭喜你在 NOVA 联名连帽卫衣 的抽签中中签"));
        assertTrue(rowText(list, position(list, message(alice, 3))).contains("bobby2019 提交了物品"));

        // 6: the draw she won.
        row(list, position(list, message(alice, 6))).performClick();
        // get, not peek, takes this intent off the queue, so the next tap's intent is read on its
        // own.
        Intent draw = shadowOf(messages).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(602, draw.getIntExtra("drawLotsId", 0));

        // 7: the certificate of the item she now owns.
        row(list, position(list, message(alice, 7))).performClick();
        Intent certificate = shadowOf(messages).getNextStartedActivity();
        assertEquals(NewAuthActivity.class.getName(), certificate.getComponent().getClassName());
        assertEquals(RUNNER_WHITE, certificate.getStringExtra("vid"));

        // 3: the proof claim to answer.
        Store.Message proof = message(alice, 3);
        row(list, position(list, proof)).performClick();
        settle();
        // peek keeps the intent queued for follow(messages).
        Intent answer = shadowOf(messages).peekNextStartedActivity();
        assertEquals(proof.id, answer.getLongExtra("msgId", 0));
        assertEquals(ApplyAuthActivity.ApplyType.AUTH_B, answer.getSerializableExtra("applyType"));
        Activity apply = follow(messages);
        waitFor("claim shown", () -> screen(apply).contains("bobby2019"));
        assertTrue(screen(apply), screen(apply).contains("官网"));

        // 1: a face-to-face claim: scan the item, from the scan tab.
        Store.Message face = message(alice, 1);
        row(list, position(list, face)).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请扫描相应物品，处理确权申请"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The face claim's id is posted on the "toFaceAuth" channel for the scan tab to pick up.
        assertEquals(face.id, LiveEventBus.get().with("toFaceAuth").getValue());
        // HomeActivity is singleTask: the running home comes back to the front on the scan tab.
        assertEquals(HomeActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        // No new home is created: the running instance is checked for the scan tab.
        HomeActivity scan = home;
        settle();
        assertTrue(((RadioButton) scan.findViewById(R.id.rb_scan)).isChecked());
        // Scanning the item now answers that claim.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(scan)).setEnabled(true);
        scan.getSupportFragmentManager().findFragmentByTag("scan").getView().findViewById(R.id.scan).performClick();
        assertTrue(VeChainNFCSDK.presentTag(RUNNER, 1));
        waitFor("certificate", () -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent claim = shadowOf(scan).getNextStartedActivity();
        assertEquals(NewAuthActivity.class.getName(), claim.getComponent().getClassName());
        // The certificate screen gets the claim's message id that was passed on the bus.
        assertEquals(face.id, claim.getLongExtra("msgId", 0));
    }

    @Test
    public void anAnsweredClaimMessageOpensNothing() throws Exception {
        Store.User alice = aliceWithMessages();
        // Rejecting the proof claim answers it, which sets the message status to 1.
        call(alice, "authentic/rejectProofAuth", "{\"vid\":\"" + COAT + "\"}");
        Store.Message proof = message(alice, 3);
        assertEquals(1, proof.status);
        signInAs("13800000001");
        Activity messages = launch(MessagesActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor("messages", () -> count(list) > 0);
        settle();

        row(list, position(list, proof)).performClick();
        settle();
        // An answered claim neither starts a screen nor shows a dialog.
        assertNull(shadowOf(messages).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
