/*
 * Exercises the free draws on the discover tab's draws page and on the draw detail screen. The
 * tests list the draws, join through the size dialog, wait for the draw to happen, then check the
 * winners list and open the order screen. They also check the texts shown after a draw, and the
 * refusals for guests, merchant accounts and second joins. The tests change a Draw in the server
 * store directly, such as its draw and end times, and read its joins and the users' messages
 * afterwards to check what the server did. The shown() helper in this file uses isShown, so a view
 * counts only when all its ancestors are visible too.
 */
package link.swell.android.bargain;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import link.swell.android.R;
import link.swell.android.bean.ShopCarInfo;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.login.activity.MarsLoginActivity;
import link.swell.android.product.activity.BingoUserActivity;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.android.product.activity.SettleAccountActivity;
import link.swell.android.widget.dialog.DrawLotsChooseSizeDialog;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32: the free draws of the discover tab. Seeded draws (timed from the backend's start): 601 open (draw in two
 * days; sizes 42 x2, 43 x1), 602 drawn an hour ago, winners may still order (Alice won M, Bob lost M, Carol won L),
 * 603 drawn ten days ago and closed (Bob won and never ordered).
 */
public class DrawLotsTest extends BargainSupport {

    /** Opens a draw's detail as ProductDetailActivity.startWithDrawLotsId does. */
    private ProductDetailActivity openDraw(int id) throws Exception {
        // The wait on drawLotsLayout, followed by settle(), lets callers check the detail's views
        // at once.
        ProductDetailActivity detail = launch(ProductDetailActivity.class,
                new Intent(app, ProductDetailActivity.class).putExtra("drawLotsId", id));
        waitFor("draw " + id + " shown", () -> detail.findViewById(R.id.drawLotsLayout).getVisibility() == View.VISIBLE);
        settle();
        return detail;
    }

    private static boolean shown(Activity activity, int id) {
        // isShown is false if any ancestor is hidden, so a button inside a hidden layout counts as
        // not shown.
        return activity.findViewById(id).isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void joinTheOpenDrawWinWhenItIsDrawnSeeTheWinnersAndGoOrder() throws Exception {
        Store.User alice = signInAs("13800000001");
        Store.Draw draw = server.store.draws.get(601L);
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView draws = discoverPage(home, DRAWS);

        // Three seeded draws: row 0 is the open draw 601, and row 1 is 602, with its draw time
        // formatted by Store.time as the list shows it.
        assertEquals(3, count(draws));
        String open = rowText(draws, 0);
        assertTrue(open, open.contains("NOVA 跑鞋一代") && open.contains("限量发售3双") && open.contains("后开签"));
        String drawn = rowText(draws, 1);
        assertTrue(drawn, drawn.contains("NOVA 联名连帽卫衣") && drawn.contains("已开奖")
                && drawn.contains("开奖时间：" + Store.time(server.store.draws.get(602L).drawTime, false)));

        // The draw is now due in a few seconds.
        draw.drawTime = System.currentTimeMillis() + 20000;
        draw.endTime = draw.drawTime + 3600000;
        row(draws, 0).performClick();
        settle();
        assertEquals(601, shadowOf(home).peekNextStartedActivity().getIntExtra("drawLotsId", 0));
        Activity detail = follow(home);
        waitFor("draw shown", () -> shown(detail, R.id.drawLots));
        assertEquals("限量3双｜中签用户直接购买", text(detail, R.id.drawLotsAmount));
        assertFalse(shown(detail, R.id.lookBingoUsers));

        detail.findViewById(R.id.drawLots).performClick();
        // The size dialog is waited for rather than assumed, and settle() lays out its size list
        // before rows are read.
        waitFor("size dialog", () -> ShadowDialog.getLatestDialog() instanceof DrawLotsChooseSizeDialog);
        Dialog sizes = ShadowDialog.getLatestDialog();
        settle();
        // Confirming with no size picked only shows the prompt toast and sends no join.
        sizes.findViewById(R.id.confirm).performClick();
        assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
        assertTrue(draw.joins.isEmpty());
        RecyclerView sizeList = sizes.findViewById(R.id.recyclerView);
        // Row 1 of the size list is 43, which is why the stored join has skuId 10112.
        assertEquals("43", rowText(sizeList, 1));
        row(sizeList, 1).performClick();
        assertEquals("已选：“43”", ((TextView) sizes.findViewById(R.id.size)).getText().toString());
        sizes.findViewById(R.id.confirm).performClick();
        // Waiting for the toast to change from the size prompt, and only then checking it, means
        // the join's answer is the toast being read.
        waitFor("join answered", () -> !"请选择尺码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已抽签", ShadowToast.getTextOfLatestToast());
        waitFor("joined", () -> shown(detail, R.id.appliedLayout));
        assertFalse(shown(detail, R.id.drawLots));
        assertEquals(1, draw.joins.size());
        assertEquals(alice, draw.joins.get(0).user);
        assertEquals(10112L, draw.joins.get(0).skuId);

        // The countdown ends, the page reloads and shows the win.
        while (System.currentTimeMillis() < draw.drawTime) settle();
        waitFor("drawn", () -> shown(detail, R.id.submitDrawLotsOrderLayout));
        assertTrue(draw.joins.get(0).winner);
        assertTrue(shown(detail, R.id.drawLotsBingoDesc));
        assertTrue(text(detail, R.id.submitDrawLotsOrder).startsWith("提交订单"));
        assertTrue(shown(detail, R.id.lookBingoUsers));
        boolean told = false;
        // The loop looks for a message of that type whose bizCode is this draw's id.
        for (Store.Message m : server.store.messagesOf(alice)) told |= m.messageType == 6 && "601".equals(m.bizCode);
        assertTrue(told);

        detail.findViewById(R.id.lookBingoUsers).performClick();
        settle();
        Activity winners = follow(detail);
        assertEquals(BingoUserActivity.class, winners.getClass());
        RecyclerView list = winners.findViewById(R.id.recyclerView);
        waitFor("winners", () -> count(list) > 0);
        settle();
        // Each winners row joins the winner's name and the size they drew.
        assertEquals("Alice 43", rowText(list, 0));

        detail.findViewById(R.id.submitDrawLotsOrder).performClick();
        settle();
        Intent order = shadowOf(detail).peekNextStartedActivity();
        assertEquals(SettleAccountActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets from = 1 and a cart with one line for the won sku, quantity 1.
        assertEquals(1, order.getIntExtra("from", 0));
        ShopCarInfo info = (ShopCarInfo) order.getSerializableExtra("info");
        assertEquals(10112L, info.getCartProductVOList().get(0).getSkuId());
        assertEquals(1, info.getCartProductVOList().get(0).getSkuNum());
        // settle names both this local and the inherited method; the call below still resolves to
        // the method, because Java keeps method and variable names apart.
        Activity settle = follow(detail);
        settle();
        assertTrue(screen(settle), screen(settle).contains("NOVA Runner One"));
    }

    @Test
    public void afterTheDrawLosersNonJoinersAndLateWinnersSeeTheirOwnTexts() throws Exception {
        signInAs("13800000002");
        // This user lost draw 602: the loss text shows, and the win text, the order layout and the
        // join button are all hidden.
        Activity lost = openDraw(602);
        assertEquals("你未中签", text(lost, R.id.drawLotsDesc));
        assertFalse(shown(lost, R.id.drawLotsBingoDesc));
        assertFalse(shown(lost, R.id.submitDrawLotsOrderLayout));
        assertFalse(shown(lost, R.id.drawLots));

        lost.findViewById(R.id.lookBingoUsers).performClick();
        settle();
        Activity winners = follow(lost);
        RecyclerView list = winners.findViewById(R.id.recyclerView);
        waitFor("winners", () -> count(list) > 0);
        settle();
        // Only the two winners of 602 are listed, in this order.
        assertEquals("Alice M", rowText(list, 0));
        assertEquals("Carol L", rowText(list, 1));

        // Bob won the closed draw 603 and never ordered: the time to order is over.
        Activity late = openDraw(603);
        assertTrue(shown(late, R.id.drawLotsBingoDesc));
        assertTrue(shown(late, R.id.overTime));
        assertEquals("已超过提交时间", text(late, R.id.overTime));
        assertFalse(shown(late, R.id.submitDrawLotsOrder));

        signInAs("13800000001");
        // Seen by a user who did not join 603: the not-joined text, and no over-time notice.
        Activity absent = openDraw(603);
        assertEquals("你未参与本期抽签", text(absent, R.id.drawLotsDesc));
        assertFalse(shown(absent, R.id.overTime));
    }

    @Test
    public void signedOutUsersAndMerchantAccountsCannotJoin() throws Exception {
        // A signed-out user's join tap starts the login screen for a result instead of the size
        // dialog.
        Activity guest = openDraw(601);
        guest.findViewById(R.id.drawLots).performClick();
        settle();
        assertEquals(MarsLoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A merchant account gets a refusal dialog; dismissing it sends nothing, and the draw's
        // joins stay empty.
        signInAs("13900000000");
        Activity merchant = openDraw(601);
        merchant.findViewById(R.id.drawLots).performClick();
        settle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertTrue(texts(refused.getWindow().getDecorView()).contains("该账号暂不支持抽签"));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(refused.isShowing());
        assertTrue(server.store.draws.get(601L).joins.isEmpty());
    }

    @Test
    public void joiningTwiceIsRefused() throws Exception {
        Store.User alice = signInAs("13800000001");
        Store.Draw draw = server.store.draws.get(601L);
        Activity detail = openDraw(601);
        assertTrue(shown(detail, R.id.drawLots));
        // Meanwhile Alice joins from another phone.
        call(alice, "sell/lottery/join", "{\"sellLotteryId\":601,\"skuId\":10111}");

        detail.findViewById(R.id.drawLots).performClick();
        waitFor("size dialog", () -> ShadowDialog.getLatestDialog() instanceof DrawLotsChooseSizeDialog);
        Dialog sizes = ShadowDialog.getLatestDialog();
        settle();
        // Size 43 is picked here, yet the server refuses the second join and keeps the first join
        // with skuId 10111.
        row(sizes.findViewById(R.id.recyclerView), 1).performClick();
        sizes.findViewById(R.id.confirm).performClick();
        waitFor("refusal", () -> "你已参与本期抽签".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, draw.joins.size());
        assertEquals(10111L, draw.joins.get(0).skuId);
    }
}
