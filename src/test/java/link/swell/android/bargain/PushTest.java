package link.swell.android.bargain;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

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

/** J34: push notifications, as the push service hands them to the app's receiver. */
public class PushTest extends BargainSupport {

    /**
     * OPENED is a tap on a notification. RECEIVED is its arrival, which opens a screen only for a
     * certificate whose screen is on top.
     */
    static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /**
     * Both flags must be set. The receiver starts screens from a non-activity context, where
     * Android requires FLAG_ACTIVITY_NEW_TASK. Other flags are allowed.
     */
    static final int TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;

    /** Broadcasts a push with its extra JSON, as the push service does, and answers what the app started. */
    private Intent push(String action, String extra) throws Exception {
        app.sendBroadcast(new Intent(action).putExtra("cn.jpush.android.EXTRA", extra));
        settle();
        // null when the push started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openingANotificationOpensTheScreenOfItsType() throws Exception {
        Store.User alice = MessagesTest.aliceWithMessages();
        signInAs("13800000001");
        Store.Message proof = MessagesTest.message(alice, 3);
        Store.Message face = MessagesTest.message(alice, 1);

        // Types 0 and 5 both lead to the message list.
        Intent notice = push(OPENED, "{\"msgId\":0,\"messageType\":\"0\"}");
        assertEquals(MessagesActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(TASK, notice.getFlags() & TASK);
        // The app starts on the message list, which holds the draw result too.
        Activity messages = launch(MessagesActivity.class, notice);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor("messages", () -> count(list) == 4);
        settle();
        // Row 0 holds the draw win.
        assertTrue(rowText(list, 0).contains("恭喜你在 NOVA 联名连帽卫衣 的抽签中中签"));
        assertEquals(MessagesActivity.class.getName(),
                push(OPENED, "{\"msgId\":0,\"messageType\":\"5\"}").getComponent().getClassName());

        Intent scan = push(OPENED, "{\"msgId\":" + face.id + ",\"messageType\":\"1\",\"vid\":\"" + MessagesTest.RUNNER + "\"}");
        assertEquals(HomeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(TASK, scan.getFlags() & TASK);
        // A face-claim push posts its msgId on the same channel as a tap on the message.
        assertEquals(face.id, LiveEventBus.get().with("toFaceAuth").getValue());

        Intent answer = push(OPENED, "{\"msgId\":" + proof.id + ",\"messageType\":\"3\",\"applicant\":\"bobby2019\"}");
        assertEquals(ApplyAuthActivity.ApplyType.AUTH_B, answer.getSerializableExtra("applyType"));
        assertEquals(TASK, answer.getFlags() & TASK);
        Activity apply = launch(ApplyAuthActivity.class, answer);
        waitFor("claim shown", () -> screen(apply).contains("bobby2019"));

        Intent draw = push(OPENED, "{\"msgId\":0,\"messageType\":\"6\",\"sellLotteryId\":602}");
        // The drawLotsId extra is taken from the push's sellLotteryId.
        assertEquals(602, draw.getIntExtra("drawLotsId", 0));
        assertEquals(TASK, draw.getFlags() & TASK);
        Activity won = launch(ProductDetailActivity.class, draw);
        waitFor("draw shown", () -> won.findViewById(R.id.drawLotsBingoDesc).isShown());

        Intent item = push(OPENED, "{\"msgId\":0,\"messageType\":\"7\",\"vid\":\"" + MessagesTest.RUNNER_WHITE + "\"}");
        assertEquals(NewAuthActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(MessagesTest.RUNNER_WHITE, item.getStringExtra("vid"));
        assertEquals(TASK, item.getFlags() & TASK);
    }

    @Test
    public void unknownOrBrokenPushesOpenNothing() throws Exception {
        // An unknown type, a missing type and text that is not JSON all start nothing, and so does
        // a received draw push.
        assertNull(push(OPENED, "{\"msgId\":1,\"messageType\":\"9\"}"));
        assertNull(push(OPENED, "{\"msgId\":1}"));
        assertNull(push(OPENED, "not json"));
        assertNull(push(RECEIVED, "{\"msgId\":1,\"messageType\":\"6\",\"sellLotteryId\":602}"));
        // A certificate push with no screen open.
        assertNull(push(RECEIVED, "{\"msgId\":1,\"messageType\":\"7\",\"vid\":\"" + MessagesTest.RUNNER + "\"}"));
    }

    @Test
    public void aCertificatePushReopensTheCertificateOnTopOnly() throws Exception {
        signInAs("13800000001");
        launch(HomeActivity.class);
        // With home on top, a received certificate push starts nothing.
        assertNull(push(RECEIVED, "{\"msgId\":1,\"messageType\":\"7\",\"vid\":\"" + MessagesTest.RUNNER_WHITE + "\"}"));

        launch(NewAuthActivity.class, new Intent(app, NewAuthActivity.class).putExtra("vid", MessagesTest.RUNNER));
        // With a certificate screen on top, the push reopens it for the pushed vid.
        Intent fresh = push(RECEIVED, "{\"msgId\":1,\"messageType\":\"7\",\"vid\":\"" + MessagesTest.RUNNER_WHITE + "\"}");
        assertEquals(NewAuthActivity.class.getName(), fresh.getComponent().getClassName());
        assertEquals(MessagesTest.RUNNER_WHITE, fresh.getStringExtra("vid"));
        assertEquals(TASK, fresh.getFlags() & TASK);
    }
}
