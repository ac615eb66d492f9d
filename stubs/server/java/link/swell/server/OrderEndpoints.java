/*
 * Part of the backend stand-in (see BackendServer): buy orders ("v2": freight, creating from the cart or
 * directly, list, detail, cancel, confirm receipt, change of address, refund progress, the mine-tab badges)
 * and payCenter/pay for every kind of order. pay answers what the WeChat or Alipay SDK is given, signed with
 * made-up merchant keys; no payment provider reports back, so the order stays unpaid. buyerOrder/test/pay
 * (the app's own test call) stands in for that report and marks what is due as paid.
 */
package link.swell.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import link.swell.server.BackendServer.ApiError;
import link.swell.server.BackendServer.Call;
import link.swell.server.Store.Address;
import link.swell.server.Store.BidOrder;
import link.swell.server.Store.CartLine;
import link.swell.server.Store.Draw;
import link.swell.server.Store.Item;
import link.swell.server.Store.Join;
import link.swell.server.Store.Order;
import link.swell.server.Store.OrderLine;
import link.swell.server.Store.SellOrder;
import link.swell.server.Store.User;

final class OrderEndpoints {
    private static final String[] STATUS = {"待付款", "待发货", "待收货", "交易关闭", "已退款", "退款中", "待确权", "已完成"};
    /** The made-up merchant accounts the pay answers are made for. */
    private static final String[] WECHAT_APP_IDS = {"wx5e11a0d0000001", "wx5e11a0d0000002"};
    private static final String WECHAT_MCH_ID = "1900000109";
    private static final String WECHAT_KEY = "5we11PayKey0000000000000000000000";
    private static final String ALIPAY_APP_ID = "2019000000000001";
    private static KeyPair alipayKey;
    private static final Random random = new Random();

    private OrderEndpoints() {
    }

    static void register(BackendServer server) {
        Store s = server.store;

        ShopEndpoints.on(server, "buyerOrder/v2/findFreightTemplateItem", c -> {
            JsonObject shop = s.shops.get(c.num("merchantId", 0));
            if (shop == null) throw new ApiError("店铺不存在", "No such shop");
            JsonObject freight = shop.getAsJsonObject("freight");
            Address a = ShopEndpoints.address(s, c.requireUser(), c.num("shippingAddressId", 0));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("deliveryCompany", freight.get("deliveryCompany").getAsInt());
            d.put("deliveryCompanyStr", freight.get("deliveryCompanyStr").getAsString());
            d.put("price", freight.get(s.overseas(a) ? "overseas" : "mainland").getAsInt());
            return d;
        });
        ShopEndpoints.on(server, "buyerOrder/v2/save/cart/order", c -> {
            User u = ShopEndpoints.buyer(c);
            List<CartLine> cart = new ArrayList<>();
            JsonElement ids = c.obj().get("cartIdList");
            if (ids != null && ids.isJsonArray()) for (JsonElement id : ids.getAsJsonArray()) cart.add(ShopEndpoints.cartLine(s, u, id.getAsLong()));
            if (cart.isEmpty()) throw new ApiError(400, "请选择商品", "Please choose the products");
            JsonObject shop = s.shopOf(cart.get(0).item);
            List<OrderLine> lines = new ArrayList<>();
            for (CartLine l : cart) {
                if (s.shopOf(l.item) != shop) throw new ApiError("一次只支持结算一个店铺", "One shop at a time");
                lines.add(line(s, l.item, l.num, ShopEndpoints.price(l.item)));
            }
            Order o = order(s, u, shop, c, lines, false);
            s.cart.removeAll(cart);
            return created(o);
        });
        ShopEndpoints.on(server, "buyerOrder/v2/save/direct/order", c -> {
            User u = ShopEndpoints.buyer(c);
            Item item = ShopEndpoints.item(s, c);
            JsonObject shop = s.shopOf(item);
            if (shop == null || shop.get("merchantId").getAsLong() != c.num("merchantId", 0)) {
                throw new ApiError("该店铺没有此商品", "The shop does not sell this product");
            }
            int num = (int) c.num("skuNum", 1);
            if (num < 1) throw new ApiError(400, "数量错误", "Bad quantity");
            // A draw winner orders one of the size won at the draw's price; anything else is a mall order.
            Join win = num == 1 ? winning(s, u, item) : null;
            List<OrderLine> lines = new ArrayList<>();
            lines.add(line(s, item, num, ShopEndpoints.price(item)));
            Order o = order(s, u, shop, c, lines, win != null);
            if (win != null) {
                o.join = win;
                win.order = o;
            }
            return created(o);
        });
        ShopEndpoints.on(server, "buyerOrder/v2/list", c -> {
            User u = c.requireUser();
            String status = c.str("orderStatus");
            List<Order> mine = new ArrayList<>();
            for (int i = s.orders.size() - 1; i >= 0; i--) {
                Order o = s.orders.get(i);
                if (o.user == u && (status == null || o.status == Integer.parseInt(status))) mine.add(o);
            }
            int size = (int) c.num("pageSize", 10);
            List<Map<String, Object>> records = new ArrayList<>();
            for (Order o : AccountEndpoints.page(c, mine)) records.add(info(o));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("records", records);
            d.put("total", mine.size());
            d.put("size", size);
            d.put("current", (int) c.num("pageNo", 1));
            d.put("searchCount", true);
            d.put("pages", (mine.size() + size - 1) / size);
            return d;
        });
        ShopEndpoints.on(server, "buyerOrder/v2/find/", c -> detail(s, order(s, c.requireUser(), c.tailId())));
        ShopEndpoints.on(server, "buyerOrder/v2/refund/cancel/", c -> {
            Order o = order(s, c.requireUser(), c.tailId());
            if (o.status == 0) {
                close(s, o, System.currentTimeMillis());
            } else if (o.status == 1) {
                long now = System.currentTimeMillis();
                restock(s, o);
                Map<String, Object> r = refund(s.nextId(), o.payType, o.goods() + o.delivery, 4, "用户取消订单", now);
                o.refundRecords.add(r);
                o.closeTime = now;
                o.status = 4;
            } else {
                throw new ApiError("当前订单状态不能取消", "This order can no longer be cancelled");
            }
            return null;
        });
        ShopEndpoints.on(server, "buyerOrder/v2/confirmReceive/", c -> {
            Order o = order(s, c.requireUser(), c.tailId());
            if (o.status != 2) throw new ApiError("当前订单状态不能确认收货", "This order cannot be confirmed now");
            o.receiveTime = System.currentTimeMillis();
            o.status = 6;
            return null;
        });
        ShopEndpoints.on(server, "buyerOrder/v2/findRefundInfo/", c -> {
            Order o = order(s, c.requireUser(), c.tailId());
            if (o.refundRecords.isEmpty()) throw new ApiError("该订单没有退款记录", "This order has no refund");
            Map<String, Object> r = o.refundRecords.get(0);
            List<Map<String, Object>> steps = new ArrayList<>();
            steps.add(step(o.closeTime, "退款申请已提交"));
            steps.add(step(o.closeTime, "商家已同意退款"));
            steps.add(step(o.closeTime, "退款已原路退回至" + r.get("payTypeStr") + "，金额 " + Store.CNY + " " + r.get("refundFee")));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("orderNo", o.orderNo);
            d.put("refundPrice", Store.CNY + " " + r.get("refundFee"));
            d.put("refundPath", "原路退回（" + r.get("payTypeStr") + "）");
            d.put("description", steps);
            return d;
        });
        ShopEndpoints.on(server, "buyerOrderLogistics/updateByShippingAddressId", c -> {
            User u = c.requireUser();
            Order o = null;
            for (Order x : s.orders) if (x.user == u && x.orderNo.equals(c.need("orderNo"))) o = x;
            if (o == null) throw new ApiError("订单不存在", "No such order");
            if (o.status != 0 || o.receiveType != 0) throw new ApiError("订单已支付，不能修改收货地址", "The address of a paid order cannot be changed");
            Address a = ShopEndpoints.address(s, u, c.num("shippingAddressId", 0));
            o.address = a.copy();
            o.delivery = freight(s, o.shop, a);
            return true;
        });
        ShopEndpoints.on(server, "buyerOrder/v2/countMineRedMark", c -> {
            User u = c.requireUser();
            int[] count = new int[8];
            for (Order o : s.orders) if (o.user == u) count[o.status]++;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("pendingPayment", count[0]);
            d.put("toBeShipped", count[1]);
            d.put("waitForReceiving", count[2]);
            d.put("unauthentic", count[6]);
            d.put("sellRemindCount", ShopEndpoints.reminderCount(s, u));
            d.put("sysMsgTotal", s.unreadCount(u));
            return d;
        });

        ShopEndpoints.on(server, "payCenter/pay", c -> {
            User u = c.requireUser();
            String orderNo = c.need("orderNo");
            String payType = c.str("payType");
            if (!"0".equals(payType) && !"1".equals(payType)) throw new ApiError("暂不支持该支付方式", "This payment method is not supported");
            int biz = (int) c.num("bizPayType", -1);
            long due = due(s, u, orderNo, biz, Integer.parseInt(payType));
            if (new BigDecimal(c.need("totalFee")).movePointRight(2).longValue() != due) {
                throw new ApiError("支付金额与订单不符", "The amount does not match the order");
            }
            return "1".equals(payType) ? wechat(orderNo, (int) c.num("wechatType", 0)) : alipay(orderNo, due);
        });
        ShopEndpoints.on(server, "buyerOrder/test/pay", c -> {
            paid(s, c.requireUser(), c.need("orderNo"));
            return null;
        });
    }

    /** Unpaid orders lapse at their pay time (closed, stock back); shipped ones are received after 7 days. */
    static void expire(Store s, long now) {
        for (Order o : s.orders) {
            if (o.status == 0 && o.payExpiry <= now) close(s, o, o.payExpiry);
            if (o.status == 2 && o.receiveExpiry != null && o.receiveExpiry <= now) {
                o.receiveTime = o.receiveExpiry;
                o.status = 6;
            }
        }
    }

    private static void close(Store s, Order o, long time) {
        restock(s, o);
        o.closeTime = time;
        o.status = 3;
    }

    /** Gives back what the order took: the shop's stock, or the winner's right to order. */
    private static void restock(Store s, Order o) {
        if (o.join != null) {
            o.join.order = null;
            return;
        }
        for (OrderLine l : o.lines) s.stock.put(l.item.skuId, s.stockOf(l.item.skuId) + l.num);
    }

    /** The user's entry that won a draw of this SKU, while winners may still order and has no order yet. */
    private static Join winning(Store s, User u, Item item) {
        for (Draw d : s.draws.values()) {
            Join j = ShopEndpoints.joinOf(d, u);
            if (j != null && j.winner && j.skuId == item.skuId && j.order == null && ShopEndpoints.drawStatus(d) == 2) return j;
        }
        return null;
    }

    private static OrderLine line(Store s, Item item, int num, long price) {
        OrderLine l = new OrderLine();
        l.id = s.nextId();
        l.item = item;
        l.num = num;
        l.price = price;
        return l;
    }

    /**
     * Makes an unpaid order of the lines: checks the way of delivery against the shop, the address and the
     * stock, takes the stock (a draw win takes none: the draw's quota was its stock) and adds the freight.
     */
    private static Order order(Store s, User u, JsonObject shop, Call c, List<OrderLine> lines, boolean won) throws ApiError {
        int receiveType = (int) c.num("receiveType", 0);
        int distribution = shop.get("distributionType").getAsInt();
        if (receiveType != 0 && receiveType != 1 || distribution == 1 && receiveType != 0 || distribution == 0 && receiveType != 1) {
            throw new ApiError("该店铺不支持此配送方式", "The shop does not offer this way of delivery");
        }
        Address a = receiveType == 0 ? ShopEndpoints.address(s, u, c.num("shippingAddressId", 0)) : null;
        if (!won) for (OrderLine l : lines) ShopEndpoints.available(s, l.item, l.num);
        long now = System.currentTimeMillis();
        Order o = new Order();
        o.id = s.nextId();
        o.orderNo = s.orderNo("B");
        o.user = u;
        o.shop = shop;
        o.receiveType = receiveType;
        o.address = a == null ? null : a.copy();
        o.remark = c.str("remark");
        o.lines.addAll(lines);
        if (!won) for (OrderLine l : lines) s.stock.put(l.item.skuId, s.stockOf(l.item.skuId) - l.num);
        o.delivery = a == null ? 0 : freight(s, shop, a);
        o.status = 0;
        o.createTime = now;
        o.payExpiry = now + Store.PAY_MILLIS;
        s.orders.add(o);
        return o;
    }

    private static long freight(Store s, JsonObject shop, Address a) {
        return shop.getAsJsonObject("freight").get(s.overseas(a) ? "overseas" : "mainland").getAsLong() * 100;
    }

    private static Map<String, Object> created(Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderNo", o.orderNo);
        d.put("payFee", Store.yuan(o.goods() + o.delivery));
        return d;
    }

    private static Order order(Store s, User u, long id) throws ApiError {
        for (Order o : s.orders) if (o.id == id && o.user == u) return o;
        throw new ApiError("订单不存在", "No such order");
    }

    /** BuyOrderInfo: one row of the order list. */
    private static Map<String, Object> info(Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderNo", o.orderNo);
        d.put("orderId", o.id);
        d.put("businessNo", o.shop.get("merchantId").getAsString());
        d.put("merchantName", AuthEndpoints.str(o.shop, "shopName"));
        d.put("orderType", 1);
        d.put("orderStatus", o.status);
        d.put("orderStatusStr", STATUS[o.status]);
        d.put("productTotalNum", o.count());
        d.put("payPrice", Store.yuan(o.goods() + o.delivery));
        d.put("deliveryPrice", Store.yuan(o.delivery));
        d.put("priceCurrencySymbol", Store.CNY);
        d.put("receiveType", o.receiveType);
        d.put("finalPaymentExpiryTime", o.status == 0 ? o.payExpiry : null);
        d.put("receiveTimeExpiryTime", o.status == 2 ? o.receiveExpiry : null);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (OrderLine l : o.lines) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", l.id);
            p.put("orderNo", o.orderNo);
            p.put("orderId", o.id);
            p.put("prodQuantity", l.num);
            p.put("prodTotalFee", Store.yuan(l.price * l.num));
            p.put("skuSize", AuthEndpoints.str(l.item.sku, "size"));
            p.put("prodPrice", Store.yuan(l.price));
            p.put("priceCurrencySymbol", Store.CNY);
            p.put("prodNameEng", AuthEndpoints.str(l.item.spu, "nameEng"));
            p.put("skuId", l.item.skuId);
            p.put("skcPictureUrlList", l.item.skc.get("pictureUrls"));
            lines.add(p);
        }
        d.put("buyerOrderItemV2VOList", lines);
        return d;
    }

    /** BuyOrderDetail: the row's fields with the order's times, logistics, payments and refunds. */
    private static Map<String, Object> detail(Store s, Order o) {
        Map<String, Object> d = info(o);
        String[] desc = {"后订单自动取消", o.receiveType == 0 ? "等待商家发货" : "请到店出示取货码取货", "后自动确认收货",
                "订单已关闭", "退款已原路退回", "退款处理中", "请扫描商品芯片完成确权", "交易完成"};
        d.put("orderDesc", desc[o.status]);
        d.put("platformDeliveryTime", o.deliveryTime);
        d.put("receiveTime", o.receiveTime);
        d.put("closeTime", o.closeTime);
        d.put("createTime", o.createTime);
        d.put("authenticTime", o.authenticTime);
        Map<String, Object> logistics = null;
        if (o.address != null) {
            JsonObject freight = o.shop.getAsJsonObject("freight");
            logistics = new LinkedHashMap<>();
            logistics.put("consigneeName", o.address.consigneeName);
            logistics.put("countryId", o.address.countryId);
            logistics.put("mobile", o.address.mobile);
            logistics.put("provinceName", o.address.provinceName);
            logistics.put("cityName", o.address.cityName);
            logistics.put("areaName", o.address.areaName);
            logistics.put("address", o.address.address);
            logistics.put("logisticsType", freight.get("deliveryCompany").getAsInt());
            logistics.put("expressNo", o.expressNo);
            logistics.put("logisticsTypeStr", freight.get("deliveryCompanyStr").getAsString());
        }
        d.put("buyerOrderDetailLogisticsVO", logistics);
        d.put("payRecordVOList", o.payRecords);
        d.put("refundRecordVOList", o.refundRecords);
        return d;
    }

    private static Map<String, Object> step(long time, String content) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("time", time);
        d.put("content", content);
        return d;
    }

    private static String payTypeStr(int payType) {
        return payType == 0 ? "支付宝" : "微信支付";
    }

    private static String bizStr(int biz) {
        return new String[]{"保证金", "定金", "加价定金", "尾款", "商品款"}[biz];
    }

    /** PayRecordInfo of a payment that went through. */
    static Map<String, Object> payRecord(long id, String orderNo, int payType, long fee, int biz, long time) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("payType", payType);
        d.put("payTypeStr", payTypeStr(payType));
        d.put("payFee", Store.yuan(fee));
        d.put("priceCurrencySymbol", Store.CNY);
        d.put("bizPayType", biz);
        d.put("bizPayTypeStr", bizStr(biz));
        d.put("status", 1);
        d.put("statusStr", "支付成功");
        d.put("id", id);
        d.put("createTime", time);
        d.put("orderNo", orderNo);
        d.put("updateTime", time);
        return d;
    }

    /** RefundRecordInfo of a refund made back to the way it was paid. */
    static Map<String, Object> refund(long id, int payType, long fee, int biz, String reason, long time) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("payType", payType);
        d.put("payTypeStr", payTypeStr(payType));
        d.put("refundFee", Store.yuan(fee));
        d.put("priceCurrencySymbol", Store.CNY);
        d.put("refundReason", reason);
        d.put("refundStatus", 1);
        d.put("bizPayType", biz);
        d.put("bizPayTypeStr", bizStr(biz));
        d.put("createTime", time);
        d.put("id", id);
        return d;
    }

    /**
     * What the user owes now on an order for a kind of payment (bizPayType 4 a buy order; 1 the down payment,
     * 2 a raised bid's extra, 3 the final payment of a bid order; 0 a sell order's deposit). Remembers the
     * chosen channel for the payment records.
     */
    private static long due(Store s, User u, String orderNo, int biz, int payType) throws ApiError {
        for (Order o : s.orders) {
            if (o.user != u || !o.orderNo.equals(orderNo)) continue;
            if (biz != 4 || o.status != 0) break;
            o.payType = payType;
            return o.goods() + o.delivery;
        }
        for (BidOrder b : s.bidOrders) {
            if (b.user != u || !b.orderNo.equals(orderNo)) continue;
            b.payType = payType;
            if (biz == 1 && b.status == 0 || biz == 2 && b.status == 1 && b.downDue > 0) return b.downDue;
            if (biz == 3 && b.status == 2) return b.price - b.downPaid;
            break;
        }
        for (SellOrder o : s.sellOrders) {
            if (o.user != u || !o.orderNo.equals(orderNo)) continue;
            o.payType = payType;
            if (biz == 0 && o.status == 0) return o.auction.deposit;
            break;
        }
        throw new ApiError("订单不存在或无需支付", "No such order, or nothing to pay");
    }

    /** The payment provider's report, for tests: what is due on the order is paid with the channel last asked for. */
    private static void paid(Store s, User u, String orderNo) throws ApiError {
        long now = System.currentTimeMillis();
        for (Order o : s.orders) {
            if (o.user != u || !o.orderNo.equals(orderNo) || o.status != 0) continue;
            o.payRecords.add(payRecord(s.nextId(), orderNo, o.payType, o.goods() + o.delivery, 4, now));
            o.payTime = now;
            o.status = 1;
            return;
        }
        for (BidOrder b : s.bidOrders) {
            if (b.user != u || !b.orderNo.equals(orderNo)) continue;
            if (b.downDue > 0 && b.status <= 1) {
                b.payRecords.add(payRecord(s.nextId(), orderNo, b.payType, b.downDue, b.status == 0 ? 1 : 2, now));
                b.downPaid += b.downDue;
                b.downDue = 0;
                b.countDown = null;
                b.status = 1;
                return;
            }
            if (b.status == 2) {
                b.payRecords.add(payRecord(s.nextId(), orderNo, b.payType, b.price - b.downPaid, 3, now));
                b.countDown = null;
                b.platformDeliveryTime = now;
                b.expressNo = "SF" + (1000000000L + b.id);
                b.status = 3;
                return;
            }
        }
        for (SellOrder o : s.sellOrders) {
            if (o.user != u || !o.orderNo.equals(orderNo) || o.status != 0) continue;
            AuctionEndpoints.depositPaid(s, o, now);
            return;
        }
        throw new ApiError("订单不存在或无需支付", "No such order, or nothing to pay");
    }

    /** PayInfo for the WeChat SDK: a prepay id and the request signed as WeChat Pay signs it (MD5 with the key). */
    private static Map<String, Object> wechat(String orderNo, int wechatType) {
        Map<String, String> p = new TreeMap<>();
        p.put("appid", WECHAT_APP_IDS[wechatType == 1 ? 1 : 0]);
        p.put("partnerid", WECHAT_MCH_ID);
        // The prepay id is built here from the order number and a random number, not obtained from
        // WeChat Pay's unified order call, so WeChat Pay holds no prepayment under this id.
        p.put("prepayid", "wx" + orderNo + Long.toHexString(random.nextLong()));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        text.append("key=").append(WECHAT_KEY);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("appid", p.get("appid"));
        d.put("partnerid", p.get("partnerid"));
        d.put("prepayid", p.get("prepayid"));
        d.put("noncestr", p.get("noncestr"));
        d.put("timestamp", p.get("timestamp"));
        d.put("packagestr", p.get("package"));
        d.put("sign", md5(text.toString()).toUpperCase());
        d.put("body", null);
        d.put("success", true);
        return d;
    }

    /** PayInfo for the Alipay SDK: body is the order string of alipay.trade.app.pay, signed RSA2. */
    private static Map<String, Object> alipay(String orderNo, long fee) throws ApiError {
        Map<String, String> p = new TreeMap<>();
        p.put("app_id", ALIPAY_APP_ID);
        p.put("biz_content", "{\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + Store.yuan(fee)
                + "\",\"subject\":\"SWELL 订单 " + orderNo + "\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"timeout_express\":\"30m\"}");
        p.put("charset", "utf-8");
        p.put("format", "json");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", Store.time(System.currentTimeMillis(), false));
        p.put("version", "1.0");
        StringBuilder text = new StringBuilder();
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : p.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            synchronized (OrderEndpoints.class) {
                // The RSA key pair is generated anew in each run of this server and is registered
                // with no Alipay account, so the signature in the order string matches no merchant
                // key that Alipay could check it against.
                if (alipayKey == null) {
                    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                    g.initialize(2048);
                    alipayKey = g.generateKeyPair();
                }
            }
            Signature sign = Signature.getInstance("SHA256withRSA");
            sign.initSign(alipayKey.getPrivate());
            sign.update(text.toString().getBytes(StandardCharsets.UTF_8));
            query.append("sign=").append(URLEncoder.encode(Base64.getEncoder().encodeToString(sign.sign()), "UTF-8"));
        } catch (Exception e) {
            throw new ApiError("支付下单失败", "Could not make the payment order");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("body", query.toString());
        d.put("success", true);
        return d;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
