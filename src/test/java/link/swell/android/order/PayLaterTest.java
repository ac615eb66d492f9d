/*
 * Pays unpaid orders from the order detail. Each test makes an unpaid express order through
 * buyNow, opens its detail and drives PayDialog with WeChat or a chosen Alipay result. A paid
 * Alipay answer alone does not change the detail; it still needs paid(), the provider's report to
 * the backend, and a lifecycle pass before it shows the order waiting for shipping. The order list
 * then refreshes on the detail's OK result. A missing or failed answer and a WeChat request leave
 * the order unpaid with no payment record.
 */
package link.swell.android.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import link.swell.android.R;
import link.swell.android.pay.PayDialog;
import link.swell.android.pay.activity.PayFailedActivity;
import link.swell.android.pay.activity.PaySuccessfulActivity;
import link.swell.android.product.activity.BuyOrderDetailActivity;
import link.swell.android.product.activity.BuyOrderListActivity;
import link.swell.server.Store;

import static link.swell.android.order.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: pay an unpaid order later, from its detail. */
public class PayLaterTest extends OrderSupport {

    @Test
    public void anUnpaidOrderIsPaidFromItsDetailAndLeavesTheToPayTab() throws Exception {
        Store.User alice = signInAs("13800000001");
        // The address id from addBeijingAddress makes this an express order.
        Store.Order order = buyNow(alice, FLAGSHIP, 10111, 1, addBeijingAddress(alice, "张三", "建国路 88 号"));
        BuyOrderListActivity list = launch(BuyOrderListActivity.class,
                new Intent(app, BuyOrderListActivity.class).putExtra("tabPosition", 1));
        waitFor("the to-pay tab", () -> count(tab(list, 1)) == 1);
        row(list, 1, 0).performClick();
        Intent opened = started(list);
        // The row opens the detail with the order's id, so the intent is checked here and then
        // reused to build the detail.
        assertEquals(order.id, opened.getLongExtra("orderId", 0));
        // A controller lets the test replay the detail's lifecycle after the payment.
        ActivityController<BuyOrderDetailActivity> controller = Robolectric.buildActivity(BuyOrderDetailActivity.class, opened).setup();
        BuyOrderDetailActivity detail = controller.get();
        waitFor("the detail", () -> "待付款".equals(text(detail, R.id.status)));
        assertTrue(text(detail, R.id.statusDesc), text(detail, R.id.statusDesc).endsWith("后订单自动取消"));
        assertEquals("收货地址 : 北京市 北京市 朝阳区 建国路 88 号", text(detail, R.id.address_distance_detail));
        assertEquals(order.orderNo, text(detail, R.id.orderNum));
        // The button shows the order's whole amount, freight included.
        assertEquals("去支付(¥ 1319.00)", text(detail, R.id.toPay));

        click(detail, R.id.toPay);
        PayDialog pay = (PayDialog) latestDialog();
        assertEquals("¥1319.00", ((TextView) pay.findViewById(R.id.payMoney)).getText().toString());
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.aliPayLayout).performClick();
        pay.findViewById(R.id.payButton).performClick();
        // Unlike settle, the detail does not finish, so the started activity is what marks the
        // Alipay answer.
        waitFor("the Alipay answer", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertFalse(pay.isShowing());
        assertEquals(PaySuccessfulActivity.class.getName(), started(detail).getComponent().getClassName());
        // RESULT_OK is the result the order list receives below to refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Alipay's report reaches the backend; back on the detail the order waits for shipping.
        paid(alice, order);
        // Passing through stop and restart makes the detail fetch the order again, now paid.
        controller.pause().stop().restart().start().resume();
        waitFor("the paid detail", () -> "待发货".equals(text(detail, R.id.status)));
        assertEquals("支付宝", text(detail, R.id.orderPayWay));
        assertEquals("¥ 1319.00", text(detail, R.id.orderPayMoney));
        assertEquals(View.GONE, detail.findViewById(R.id.toPay).getVisibility());

        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null);
        // The detail's OK result is handed to the list as the system would, and the list reloads
        // until the paid order leaves the to-pay tab.
        waitWithClock("the refreshed to-pay tab", () -> count(tab(list, 1)) == 0);
    }

    @Test
    public void aPaymentNotMadeLeavesTheOrderToPay() throws Exception {
        Store.User alice = signInAs("13800000001");
        Store.Order order = buyNow(alice, FLAGSHIP, 10211, 2, addBeijingAddress(alice, "张三", "建国路 88 号"));
        BuyOrderDetailActivity detail = launch(BuyOrderDetailActivity.class,
                new Intent(app, BuyOrderDetailActivity.class).putExtra("orderId", order.id));
        waitFor("the detail", () -> "待付款".equals(text(detail, R.id.status)));

        // WeChat Pay, preselected: the request goes to WeChat, whose answer no screen of the app receives.
        click(detail, R.id.toPay);
        PayDialog wechat = (PayDialog) latestDialog();
        // WeChat is preselected, so pay goes straight to WeChat; the dialog closes and payType
        // becomes 1.
        wechat.findViewById(R.id.payButton).performClick();
        waitFor("the WeChat pay request", () -> !wechat.isShowing());
        assertEquals(1, order.payType);
        assertNull(shadowOf(detail).peekNextStartedActivity());

        click(detail, R.id.toPay);
        latestDialog().findViewById(R.id.aliPayLayout).performClick();
        latestDialog().findViewById(R.id.payButton).performClick();
        // With no result status set, the Alipay request records payType 0, but its answer starts
        // no screen and leaves the pay button in place.
        waitFor("the pay request", () -> order.payType == 0);
        settle();
        assertNull(shadowOf(detail).peekNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.toPay).getVisibility());

        // 4000 is the status this test treats as a failed payment, and it starts
        // PayFailedActivity.
        PayTask.setTestResultStatus("4000");
        click(detail, R.id.toPay);
        latestDialog().findViewById(R.id.aliPayLayout).performClick();
        latestDialog().findViewById(R.id.payButton).performClick();
        waitFor("the Alipay answer", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(PayFailedActivity.class.getName(), started(detail).getComponent().getClassName());
        assertEquals(0, order.status);
        // None of the three attempts left a payment record or changed the status.
        assertTrue(order.payRecords.isEmpty());
    }
}
