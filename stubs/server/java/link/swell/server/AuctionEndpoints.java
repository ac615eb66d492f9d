/*
 * Part of the backend stand-in (see BackendServer): auctions of the catalogue's colours, bids (purchase orders
 * with a down payment of a tenth of the price), asks (sell orders with a deposit per auction) and deposits.
 * When an auction ends it is settled once: the paid bids, highest first, are matched with the paid asks,
 * cheapest first, while the bid is at least the ask; a matched bid owes its final payment within a day, a
 * matched ask ships within two days; the rest close and their down payments are refunded.
 */
package link.swell.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.swell.server.BackendServer.ApiError;
import link.swell.server.BackendServer.Call;
import link.swell.server.Store.Address;
import link.swell.server.Store.Auction;
import link.swell.server.Store.BidOrder;
import link.swell.server.Store.Deposit;
import link.swell.server.Store.Item;
import link.swell.server.Store.SellOrder;
import link.swell.server.Store.User;

final class AuctionEndpoints {
    private static final long DAY = 24 * 3600 * 1000L;

    private AuctionEndpoints() {
    }

    static void register(BackendServer server) {
        Store s = server.store;

        ShopEndpoints.on(server, "auctionProd/list/auctionProdVO/page", c -> {
            List<Map<String, Object>> records = new ArrayList<>();
            List<Auction> all = new ArrayList<>(s.auctions.values());
            for (Auction a : AccountEndpoints.page(c, all)) records.add(auctionDetail(s, a, c.user));
            return page(c, records, all.size());
        });
        ShopEndpoints.on(server, "auctionProd/find/by/", c -> auctionDetail(s, auction(s, c.tailId()), c.user));
        ShopEndpoints.on(server, "productSku/find/by/auctionProdId/skuId", c -> purchaseInfo(s, c));
        ShopEndpoints.on(server, "buyerBidStatistics/findByAuctionProdIdAndSkuId", c -> purchaseInfo(s, c));
        ShopEndpoints.on(server, "productSku/list/sku/price", c -> {
            Auction a = auction(s, c.num("auctionProdId", 0));
            List<Map<String, Object>> sizes = new ArrayList<>();
            for (Item k : s.skcItems.get(a.item.skcId)) {
                List<BidOrder> bids = bids(s, a, k.skuId);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("skuId", k.skuId);
                d.put("maxBidPrice", bids.isEmpty() ? null : Store.yuan(bids.get(0).price));
                d.put("minBidPrice", bids.isEmpty() ? null : Store.yuan(bids.get(bids.size() - 1).price));
                d.put("size", AuthEndpoints.str(k.sku, "size"));
                d.put("pictureUrl", ShopEndpoints.firstPicture(k));
                d.put("priceCurrencySymbol", Store.CNY);
                d.put("pictureUrlList", k.skc.get("pictureUrls"));
                sizes.add(d);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("auctionProId", a.id);
            d.put("priceCurrencySymbol", Store.CNY);
            d.put("pictureUrl", ShopEndpoints.firstPicture(a.item));
            d.put("productSkuVOList", sizes);
            d.put("minBidPrice", Store.yuan(a.price));
            d.put("skuId", a.item.skuId);
            return d;
        });
        ShopEndpoints.on(server, "buyerBidHistoryRecord/find/down/pay", c -> {
            long price = new BigDecimal(c.need("productPrice")).movePointRight(2).longValue();
            long down = down(price * Math.max(1, c.num("productNum", 1)));
            if (c.num("downPayType", 0) == 1) {
                BidOrder b = bidByNo(s, c.requireUser(), c.need("orderNo"));
                down = Math.max(0, down - b.downPaid - b.downDue);
            }
            return Store.yuan(down);
        });
        ShopEndpoints.on(server, "buyerBidHistoryRecord/list/page", c -> {
            Auction a = auction(s, c.num("auctionProdId", 0));
            List<BidOrder> bids = bids(s, a, c.num("skuId", 0));
            bids.sort((x, y) -> Long.compare(y.createTime, x.createTime));
            return page(c, records(AccountEndpoints.page(c, bids)), bids.size());
        });

        ShopEndpoints.on(server, "buyerOrder/save/order", c -> {
            User u = ShopEndpoints.buyer(c);
            Auction a = null;
            for (Auction x : s.auctions.values()) if (x.businessNo.equals(c.need("businessNo"))) a = x;
            if (a == null) throw new ApiError("竞拍商品不存在", "No such auction");
            Item item = sku(s, a, c.num("skuId", 0));
            running(a);
            long price = new BigDecimal(c.need("productPrice")).movePointRight(2).longValue();
            if (price <= 0) throw new ApiError(400, "请输入出价", "Please enter a price");
            if (price < a.price) throw new ApiError("出价不能低于起拍价", "The bid must be at least the starting price");
            for (BidOrder b : s.bidOrders) {
                if (b.user == u && b.auction == a && b.item == item && b.status <= 1) throw new ApiError("你已出价，请在订单中加价", "You have bid already; raise it in your order");
            }
            long now = System.currentTimeMillis();
            BidOrder b = new BidOrder();
            b.id = s.nextId();
            b.orderNo = s.orderNo("P");
            b.user = u;
            b.auction = a;
            b.item = item;
            b.price = price;
            b.downDue = down(price);
            b.address = ShopEndpoints.address(s, u, c.num("shippingAddressId", 0)).copy();
            b.createTime = now;
            b.countDown = now + Store.PAY_MILLIS;
            s.bidOrders.add(b);
            return created(b.orderNo, b.downDue);
        });
        ShopEndpoints.on(server, "buyerOrder/list/page", c -> {
            User u = c.requireUser();
            String tab = c.str("orderStatusForApp");
            List<BidOrder> mine = new ArrayList<>();
            for (int i = s.bidOrders.size() - 1; i >= 0; i--) {
                BidOrder b = s.bidOrders.get(i);
                boolean in = tab == null || "A".equals(tab) || "B".equals(tab) && b.status == 1
                        || "C".equals(tab) && (b.status == 0 || b.status == 2) || "D".equals(tab) && b.status == 3
                        || "E".equals(tab) && b.status == 9;
                if (b.user == u && in) mine.add(b);
            }
            List<Map<String, Object>> records = new ArrayList<>();
            for (BidOrder b : AccountEndpoints.page(c, mine)) records.add(purchaseOrder(b));
            return page(c, records, mine.size());
        });
        ShopEndpoints.on(server, "buyerOrder/find/by/", c -> purchaseDetail(bidByNo(s, c.requireUser(), c.tail)));
        ShopEndpoints.on(server, "buyerOrder/cancel/by/", c -> {
            BidOrder b = bid(s, c.requireUser(), c.tailId());
            long now = System.currentTimeMillis();
            if (b.status > 1 || now >= b.auction.endTime) throw new ApiError("当前订单不能撤销出价", "This bid can no longer be withdrawn");
            if (b.downPaid > 0) b.refundRecords.add(OrderEndpoints.refund(s.nextId(), b.payType, b.downPaid, 1, "撤销出价", now));
            b.countDown = null;
            b.closeTime = now;
            b.status = 4;
            return null;
        });
        ShopEndpoints.on(server, "buyerOrder/confirmReceive/", c -> {
            BidOrder b = bid(s, c.requireUser(), c.tailId());
            if (b.status != 3) throw new ApiError("当前订单状态不能确认收货", "This order cannot be confirmed now");
            b.receiveTime = System.currentTimeMillis();
            b.status = 9;
            return null;
        });
        ShopEndpoints.on(server, "buyerOrder/findAddPay/", c -> {
            BidOrder b = bidByNo(s, c.requireUser(), c.tail);
            return purchaseInfo(s, b.auction, b.item, b.user, b);
        });
        ShopEndpoints.on(server, "buyerOrder/addDownPaymentFee", c -> {
            User u = c.requireUser();
            BidOrder b = bidByNo(s, u, c.need("orderNo"));
            running(b.auction);
            if (b.status > 1) throw new ApiError("当前订单不能加价", "This bid can no longer be raised");
            long price = new BigDecimal(c.need("productPrice")).movePointRight(2).longValue();
            if (price <= b.price) throw new ApiError("加价后的出价须高于原出价", "The new price must be higher");
            if (c.num("shippingAddressId", 0) != 0) b.address = ShopEndpoints.address(s, u, c.num("shippingAddressId", 0)).copy();
            b.price = price;
            b.downDue = Math.max(0, down(price) - b.downPaid);
            return created(b.orderNo, b.downDue);
        });
        ShopEndpoints.on(server, "buyerOrder/getDeliverPrice", c -> Store.yuan(0));

        ShopEndpoints.on(server, "seller/auction/getSellerBidPageInfo", c -> {
            User u = c.requireUser();
            SellOrder o = c.str("sellerOrderId") != null ? sellOrder(s, u, c.num("sellerOrderId", 0)) : null;
            Auction a = o != null ? o.auction : auction(s, c.num("auctionProdId", 0));
            Item item = o != null ? o.item : sku(s, a, c.num("skuId", 0));
            List<Address> mine = s.addressesOf(u);
            Address addr = o != null ? o.address : mine.isEmpty() ? null : mine.get(0);
            List<BidOrder> bids = bids(s, a, item.skuId);
            long sum = 0;
            for (BidOrder b : bids) sum += b.price;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("pictureUrl", ShopEndpoints.firstPicture(item));
            d.put("maxBidPrice", bids.isEmpty() ? null : Store.yuan(bids.get(0).price));
            d.put("avgBidPrice", bids.isEmpty() ? null : Store.yuan(sum / bids.size()));
            d.put("priceCurrencySymbol", Store.CNY);
            d.put("size", AuthEndpoints.str(item.sku, "size"));
            d.put("addressId", addr == null ? null : addr.id);
            d.put("address", addr == null ? null : fullAddress(addr));
            d.put("consigneeName", addr == null ? null : addr.consigneeName);
            d.put("mobile", addr == null ? null : addr.mobile);
            d.put("deposit", Store.yuan(a.deposit));
            d.put("serviceCharge", a.serviceCharge);
            d.put("consignee", warehouse(s));
            d.put("needPayDeposit", o != null ? o.status == 0 : held(s, u, a) == null);
            d.put("mySellPrice", o == null ? null : Store.yuan(o.price));
            d.put("prodQuantity", o == null ? null : String.valueOf(o.quantity));
            d.put("bidRecords", records(bids));
            return d;
        });
        ShopEndpoints.on(server, "seller/auction/createSellOrder", c -> {
            User u = c.requireUser();
            Auction a = auction(s, c.num("auctionProdId", 0));
            Item item = sku(s, a, c.num("skuId", 0));
            running(a);
            SellOrder o = new SellOrder();
            ask(s, u, o, c);
            long now = System.currentTimeMillis();
            boolean deposit = held(s, u, a) == null;
            o.id = s.nextId();
            o.orderNo = s.orderNo("S");
            o.user = u;
            o.auction = a;
            o.item = item;
            o.createTime = now;
            o.status = deposit ? 0 : 1;
            o.depositOverTime = deposit ? now + Store.PAY_MILLIS : null;
            s.sellOrders.add(o);
            return created(o.orderNo, deposit ? a.deposit : 0);
        });
        ShopEndpoints.on(server, "seller/auction/adjustPrice", c -> {
            User u = c.requireUser();
            SellOrder o = sellOrder(s, u, c.num("orderId", 0));
            if (o.status == 0) throw new ApiError("请先支付保证金", "Please pay the deposit first");
            if (o.status != 1) throw new ApiError("当前订单不能修改", "This order can no longer be changed");
            running(o.auction);
            ask(s, u, o, c);
            return null;
        });
        ShopEndpoints.on(server, "seller/auction/cancel", c -> {
            SellOrder o = sellOrder(s, c.requireUser(), c.num("orderId", 0));
            if (o.status > 1 || System.currentTimeMillis() >= o.auction.endTime) throw new ApiError("当前订单不能取消", "This order can no longer be cancelled");
            o.depositOverTime = null;
            o.closeTime = System.currentTimeMillis();
            o.status = 8;
            return null;
        });
        ShopEndpoints.on(server, "seller/order/enteringExpressNo", c -> {
            User u = c.requireUser();
            SellOrder o = sellOrder(s, u, c.num("orderId", 0));
            if (o.status != 3) throw new ApiError("当前订单不需要发货", "This order is not waiting to be shipped");
            o.expressNo = c.need("expressNo");
            o.deliveryTime = System.currentTimeMillis();
            o.status = 4;
            Deposit d = held(s, u, o.auction);
            if (d != null) d.settlementStatus = 1;
            return null;
        });
        ShopEndpoints.on(server, "seller/order/detail", c -> sellDetail(s, sellOrder(s, c.requireUser(), c.num("orderId", 0))));
        ShopEndpoints.on(server, "seller/order/mySellList", c -> {
            User u = c.requireUser();
            String status = c.str("status");
            List<SellOrder> mine = new ArrayList<>();
            for (int i = s.sellOrders.size() - 1; i >= 0; i--) {
                SellOrder o = s.sellOrders.get(i);
                if (o.user == u && (status == null || o.status == Integer.parseInt(status))) mine.add(o);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (SellOrder o : AccountEndpoints.page(c, mine)) list.add(sellInfo(o));
            return list;
        });
        ShopEndpoints.on(server, "user/depositSkcList", c -> {
            User u = c.requireUser();
            List<Deposit> mine = new ArrayList<>();
            for (int i = s.deposits.size() - 1; i >= 0; i--) if (s.deposits.get(i).user == u) mine.add(s.deposits.get(i));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Deposit dep : AccountEndpoints.page(c, mine)) {
                Item item = dep.auction.item;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("prodNameEng", AuthEndpoints.str(item.spu, "nameEng"));
                d.put("prodName", AuthEndpoints.str(item.spu, "name"));
                d.put("pictureUrl", ShopEndpoints.firstPicture(item));
                d.put("skcId", item.skcId);
                d.put("auctionId", dep.auction.id);
                d.put("settlementStatus", dep.settlementStatus);
                list.add(d);
            }
            return list;
        });
    }

    /** Unpaid bids and asks lapse at their time; an auction that has ended is settled (see the top). */
    static void settle(Store s, long now) {
        for (BidOrder b : s.bidOrders) {
            if ((b.status == 0 || b.status == 2) && b.countDown != null && b.countDown <= now) {
                b.closeTime = b.countDown;
                b.countDown = null;
                b.status = b.status == 0 ? 6 : 7;
            }
        }
        for (SellOrder o : s.sellOrders) {
            if (o.status == 0 && o.depositOverTime != null && o.depositOverTime <= now) {
                o.closeTime = o.depositOverTime;
                o.status = 8;
            }
        }
        for (Auction a : s.auctions.values()) {
            if (a.settled || a.endTime > now) continue;
            a.settled = true;
            List<BidOrder> bids = new ArrayList<>();
            for (BidOrder b : s.bidOrders) {
                if (b.auction != a) continue;
                if (b.status == 0) {
                    b.closeTime = a.endTime;
                    b.countDown = null;
                    b.status = 6;
                }
                if (b.status == 1) bids.add(b);
            }
            List<SellOrder> asks = new ArrayList<>();
            for (SellOrder o : s.sellOrders) {
                if (o.auction != a) continue;
                if (o.status == 0) {
                    o.closeTime = a.endTime;
                    o.status = 8;
                }
                if (o.status == 1) asks.add(o);
            }
            bids.sort((x, y) -> x.price != y.price ? Long.compare(y.price, x.price) : Long.compare(x.createTime, y.createTime));
            asks.sort((x, y) -> x.price != y.price ? Long.compare(x.price, y.price) : Long.compare(x.createTime, y.createTime));
            for (BidOrder b : bids) {
                SellOrder match = null;
                for (SellOrder o : asks) if (o.item == b.item && o.dealt < o.quantity && o.price <= b.price) { match = o; break; }
                if (match != null) {
                    match.dealt++;
                    b.dealTime = a.endTime;
                    b.countDown = a.endTime + DAY;
                    b.status = 2;
                } else {
                    if (b.downPaid > 0) b.refundRecords.add(OrderEndpoints.refund(s.nextId(), b.payType, b.downPaid, 1, "未匹配到卖家", a.endTime));
                    b.closeTime = a.endTime;
                    b.status = 8;
                }
            }
            for (SellOrder o : asks) {
                if (o.dealt > 0) {
                    o.dealTime = a.endTime;
                    o.deliveryOverTime = a.endTime + 2 * DAY;
                    o.status = 3;
                } else {
                    o.closeTime = a.endTime;
                    o.status = 8;
                }
            }
            for (Deposit d : s.deposits) {
                boolean owes = false;
                for (SellOrder o : asks) owes |= o.user == d.user && o.status == 3;
                if (d.auction == a && !owes) d.settlementStatus = 1;
            }
        }
    }

    /** A sell order's deposit was paid: it goes on sale and the seller holds a deposit for the auction. */
    static void depositPaid(Store s, SellOrder o, long now) {
        o.depositOverTime = null;
        o.status = 1;
        if (held(s, o.user, o.auction) != null) return;
        Deposit d = new Deposit();
        d.user = o.user;
        d.auction = o.auction;
        d.time = now;
        s.deposits.add(d);
    }

    private static Deposit held(Store s, User u, Auction a) {
        for (Deposit d : s.deposits) if (d.user == u && d.auction == a && d.settlementStatus == 0) return d;
        return null;
    }

    /** Sets an ask's price, quantity (1 to 99) and return address from the body; an adjusted ask without one keeps its address. */
    private static void ask(Store s, User u, SellOrder o, Call c) throws ApiError {
        long price = new BigDecimal(c.need("price")).movePointRight(2).longValue();
        int quantity = (int) c.num("quantity", 1);
        if (price <= 0) throw new ApiError(400, "请输入售价", "Please enter a price");
        if (quantity < 1 || quantity > 99) throw new ApiError(ShopEndpoints.TOO_MANY, "数量须为1-99", "The quantity must be 1-99");
        if (o.address == null || c.num("addressId", 0) != 0) o.address = ShopEndpoints.address(s, u, c.num("addressId", 0)).copy();
        o.price = price;
        o.quantity = quantity;
    }

    /** The down payment: a tenth of the price, to the fen. */
    private static long down(long price) {
        return Math.round(price / 10.0);
    }

    private static void running(Auction a) throws ApiError {
        long now = System.currentTimeMillis();
        if (now < a.startTime) throw new ApiError("竞拍尚未开始", "The auction has not started");
        if (now >= a.endTime) throw new ApiError("竞拍已结束", "The auction is over");
    }

    private static Auction auction(Store s, long id) throws ApiError {
        Auction a = s.auctions.get(id);
        if (a == null) throw new ApiError("竞拍商品不存在", "No such auction");
        return a;
    }

    private static Item sku(Store s, Auction a, long skuId) throws ApiError {
        Item item = s.items.get(skuId);
        if (item == null || item.skcId != a.item.skcId) throw new ApiError("请选择尺码", "Please choose a size");
        return item;
    }

    private static BidOrder bid(Store s, User u, long id) throws ApiError {
        for (BidOrder b : s.bidOrders) if (b.id == id && b.user == u) return b;
        throw new ApiError("订单不存在", "No such order");
    }

    private static BidOrder bidByNo(Store s, User u, String orderNo) throws ApiError {
        for (BidOrder b : s.bidOrders) if (b.orderNo.equals(orderNo) && b.user == u) return b;
        throw new ApiError("订单不存在", "No such order");
    }

    private static SellOrder sellOrder(Store s, User u, long id) throws ApiError {
        for (SellOrder o : s.sellOrders) if (o.id == id && o.user == u) return o;
        throw new ApiError("订单不存在", "No such order");
    }

    /** The standing bids on a size (placed, not withdrawn or lapsed), highest first. */
    private static List<BidOrder> bids(Store s, Auction a, long skuId) {
        List<BidOrder> list = new ArrayList<>();
        for (BidOrder b : s.bidOrders) if (b.auction == a && b.item.skuId == skuId && b.status != 4 && b.status != 6) list.add(b);
        list.sort((x, y) -> Long.compare(y.price, x.price));
        return list;
    }

    /** BidRecords, the latest first. */
    private static List<Map<String, Object>> records(List<BidOrder> bids) {
        List<BidOrder> sorted = new ArrayList<>(bids);
        sorted.sort((x, y) -> Long.compare(y.createTime, x.createTime));
        List<Map<String, Object>> list = new ArrayList<>();
        for (BidOrder b : sorted) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("nickName", b.user.nick);
            d.put("portraitUrl", b.user.icon);
            d.put("price", Store.yuan(b.price));
            d.put("priceCurrencySymbol", Store.CNY);
            d.put("bidTime", b.createTime);
            list.add(d);
        }
        return list;
    }

    private static Map<String, Object> page(Call c, List<Map<String, Object>> records, int total) {
        int size = (int) c.num("pageSize", 10);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("current", (int) c.num("pageNo", 1));
        d.put("size", size);
        d.put("total", total);
        d.put("pages", (total + size - 1) / size);
        d.put("searchCount", true);
        d.put("records", records);
        return d;
    }

    private static Map<String, Object> created(String orderNo, long payFee) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderNo", orderNo);
        d.put("payFee", Store.yuan(payFee));
        return d;
    }

    private static String fullAddress(Address a) {
        return a.provinceName + " " + (a.cityName == null ? "" : a.cityName) + " " + (a.areaName == null ? "" : a.areaName) + " " + a.address;
    }

    /** Consignee: the platform's centre where sellers send what they sold. */
    private static Map<String, Object> warehouse(Store s) {
        JsonObject w = s.catalogue.getAsJsonObject("warehouse");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("name", AuthEndpoints.str(w, "name"));
        d.put("mobile", AuthEndpoints.str(w, "mobile"));
        d.put("address", AuthEndpoints.str(w, "address"));
        d.put("id", null);
        return d;
    }

    /** SkcAuctionDetail, status for the viewer: 0/1 not started (without/with a bid), 2/3/4 running (no bid, leading, outbid), 6/7 ended (won, not won). */
    private static Map<String, Object> auctionDetail(Store s, Auction a, User viewer) {
        long now = System.currentTimeMillis();
        List<BidOrder> all = new ArrayList<>();
        long top = 0, mine = 0, mineTime = 0;
        boolean won = false;
        for (BidOrder b : s.bidOrders) {
            if (b.auction != a || b.status == 4 || b.status == 6) continue;
            all.add(b);
            top = Math.max(top, b.price);
            if (b.user == viewer) {
                mine = Math.max(mine, b.price);
                mineTime = Math.max(mineTime, b.createTime);
                won |= b.status == 2 || b.status == 3 || b.status == 9;
            }
        }
        int status = now < a.startTime ? (mine == 0 ? 0 : 1)
                : now < a.endTime ? (mine == 0 ? 2 : mine >= top ? 3 : 4) : won ? 6 : 7;
        Item item = a.item;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("auctionProdId", a.id);
        d.put("productSkcId", item.skcId);
        d.put("colorName", AuthEndpoints.str(item.skc, "color"));
        d.put("status", status);
        d.put("name", AuthEndpoints.str(item.spu, "name"));
        d.put("nameEng", AuthEndpoints.str(item.spu, "nameEng"));
        d.put("desc", AuthEndpoints.str(a.def, "desc"));
        d.put("offeringPrice", Store.yuan(a.price));
        d.put("pictureUrlList", item.skc.get("pictureUrls"));
        d.put("videoUrlList", item.skc.get("videoUrls"));
        d.put("videoImgUrlList", item.skc.get("videoImgUrls"));
        d.put("brandName", AuthEndpoints.str(item.brand, "name"));
        d.put("brandLogoUrl", AuthEndpoints.str(item.brand, "logoUrl"));
        d.put("marketingInfo", item.skc.get("marketingInfo"));
        d.put("offeringCurrencySymbol", Store.CNY);
        d.put("detailUrlList", item.skc.get("pictureUrls"));
        d.put("styleNumber", AuthEndpoints.str(item.spu, "styleNumber"));
        d.put("startTime", a.startTime);
        d.put("endTime", a.endTime);
        d.put("offeringTime", mineTime);
        d.put("favoriteProduct", viewer != null && viewer.collectedSkcs.contains(item.skcId));
        d.put("buyerBidVOList", records(all));
        d.put("userType", 0);
        return d;
    }

    private static Map<String, Object> purchaseInfo(Store s, Call c) throws ApiError {
        User u = c.requireUser();
        Auction a = auction(s, c.num("auctionProdId", 0));
        Item item = sku(s, a, c.num("skuId", 0));
        BidOrder mine = null;
        for (BidOrder b : s.bidOrders) if (b.user == u && b.auction == a && b.item == item && b.status <= 1) mine = b;
        return purchaseInfo(s, a, item, u, mine);
    }

    /** AuctionPurchaseInfo of a size, with the user's default address (or the bid's) and own bid. */
    private static Map<String, Object> purchaseInfo(Store s, Auction a, Item item, User u, BidOrder mine) {
        List<BidOrder> bids = bids(s, a, item.skuId);
        long sum = 0;
        for (BidOrder b : bids) sum += b.price;
        List<Address> addresses = s.addressesOf(u);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("auctionProdId", a.id);
        d.put("skuId", item.skuId);
        d.put("businessNo", a.businessNo);
        d.put("size", AuthEndpoints.str(item.sku, "size"));
        d.put("maxBidPrice", bids.isEmpty() ? null : Store.yuan(bids.get(0).price));
        d.put("minBidPrice", bids.isEmpty() ? null : Store.yuan(bids.get(bids.size() - 1).price));
        d.put("avgBidPrice", bids.isEmpty() ? null : Store.yuan(sum / bids.size()));
        d.put("priceCurrencySymbol", Store.CNY);
        d.put("shippingAddress", mine != null ? mine.address : addresses.isEmpty() ? null : addresses.get(0));
        d.put("pictureUrlList", item.skc.get("pictureUrls"));
        d.put("buyerBidVOList", records(bids));
        d.put("mineBidPrice", mine == null ? null : Store.yuan(mine.price));
        return d;
    }

    private static final String[] BID_STATUS = {"待付定金", "出价中", "待付尾款", "待收货", "已撤单", "系统终止",
            "已关闭", "已关闭", "匹配失败", "待确权", "已确权"};
    private static final String[] BID_DESC = {"内未支付定金将取消出价", "竞拍结束后揭晓结果", "内未支付尾款将扣除定金",
            "平台已发货，顺丰单号：", "出价已撤销，定金原路退回", "订单已终止", "超时未支付定金，订单已关闭",
            "超时未支付尾款，定金不予退还", "未匹配到卖家，定金原路退回", "请扫描商品芯片完成确权", "交易完成"};

    /** PurchaseOrder: one row of the bid order list. */
    private static Map<String, Object> purchaseOrder(BidOrder b) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderId", b.id);
        d.put("orderNo", b.orderNo);
        d.put("nameEng", AuthEndpoints.str(b.item.spu, "nameEng"));
        d.put("orderStatus", b.status);
        d.put("expressNo", b.expressNo);
        d.put("auctionProdEndTime", String.valueOf(b.auction.endTime));
        d.put("skcPictureUrl", ShopEndpoints.firstPicture(b.item));
        d.put("skuSize", AuthEndpoints.str(b.item.sku, "size"));
        d.put("orderDesc", BID_DESC[b.status]);
        d.put("platformDeliveryTime", b.platformDeliveryTime == null ? null : Store.time(b.platformDeliveryTime, false));
        d.put("receivePlatformTime", null);
        d.put("productTotalPrice", Store.yuan(b.price));
        d.put("productTotalNum", "1");
        d.put("orderStatusStr", BID_STATUS[b.status]);
        d.put("countDownTime", b.countDown);
        d.put("orderStatusSubStr", b.status == 0 ? "需付定金" : b.status == 2 ? "需付尾款" : "出价");
        return d;
    }

    /** PurchaseOrderDetail of a bid order. */
    private static Map<String, Object> purchaseDetail(BidOrder b) {
        Map<String, Object> d = purchaseOrder(b);
        d.put("productTotalNum", 1);
        d.put("receiveTime", b.receiveTime == null ? 0 : b.receiveTime);
        d.put("createTime", b.createTime);
        d.put("priceCurrencySymbol", Store.CNY);
        d.put("closeTime", b.closeTime == null ? 0 : b.closeTime);
        d.put("payPrice", Store.yuan(b.price));
        d.put("platformDeliveryTime", b.platformDeliveryTime == null ? 0 : b.platformDeliveryTime);
        Map<String, Object> logistics = new LinkedHashMap<>();
        Address a = b.address;
        logistics.put("id", a.id);
        logistics.put("address", a.address);
        logistics.put("mobile", a.mobile);
        logistics.put("consigneeName", a.consigneeName);
        logistics.put("areaId", a.areaId);
        logistics.put("areaName", a.areaName);
        logistics.put("cityId", a.cityId);
        logistics.put("cityName", a.cityName);
        logistics.put("provinceId", a.provinceId);
        logistics.put("provinceName", a.provinceName);
        logistics.put("mobileCode", a.mobileCode);
        logistics.put("isDefault", a.isDefault);
        logistics.put("countryId", a.countryId);
        logistics.put("orderNo", b.orderNo);
        logistics.put("logisticsType", 1);
        logistics.put("logisticsStatus", b.status == 3 || b.status == 9 ? 3 : 1);
        logistics.put("expressNo", b.expressNo);
        logistics.put("logisticsRemark", null);
        logistics.put("deliveryTime", b.platformDeliveryTime == null ? null : Store.time(b.platformDeliveryTime, false));
        logistics.put("orderId", b.id);
        d.put("buyerOrderLogistics", logistics);
        d.put("deliveryPrice", Store.yuan(0));
        d.put("orderDetailDesc", BID_DESC[b.status]);
        d.put("downPaymentPrice", Store.yuan(b.downPaid + b.downDue));
        d.put("payRecordList", b.payRecords);
        d.put("finalPaymentPrice", Store.yuan(b.price - b.downPaid));
        d.put("finalPaymentStatusStr", b.status == 3 || b.status == 9 ? "已支付" : "未支付");
        d.put("refundRecordVOList", b.refundRecords);
        d.put("showDownPayment", true);
        d.put("showFinalPayment", b.status == 2 || b.status == 3 || b.status == 9);
        d.put("authenticTime", 0);
        d.put("receivePlatformTime", 0);
        d.put("downPaymentStatusStr", b.downPaid > 0 && b.downDue == 0 ? "已支付" : "未支付");
        return d;
    }

    /** What the seller gets for the ask: the price of what sold (or is offered) less the service charge. */
    private static long[] earning(SellOrder o) {
        long total = o.price * (o.dealt > 0 ? o.dealt : o.quantity);
        long charge = new BigDecimal(total).multiply(new BigDecimal(o.auction.serviceCharge)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        return new long[]{total - charge, charge};
    }

    private static final Map<Integer, String> SELL_INFO = new LinkedHashMap<>();

    static {
        SELL_INFO.put(0, "未支付将关闭订单");
        SELL_INFO.put(1, "竞拍结束后揭晓结果");
        SELL_INFO.put(3, "请在截止时间前发货至平台，未录入将扣除保证金");
        SELL_INFO.put(4, "平台待收货");
        SELL_INFO.put(8, "交易关闭");
    }

    /** SellOrderInfo: one row of the sell order list. */
    private static Map<String, Object> sellInfo(SellOrder o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("prodUrl", ShopEndpoints.firstPicture(o.item));
        d.put("auctionProdId", o.auction.id);
        d.put("price", Store.yuan(o.price));
        d.put("fee", Store.yuan(o.status == 0 ? o.auction.deposit : earning(o)[0]));
        d.put("auctionEndTime", o.auction.endTime);
        d.put("currencySymbol", Store.CNY);
        d.put("orderId", o.id);
        d.put("prodName", AuthEndpoints.str(o.item.spu, "nameEng"));
        d.put("prodQuantity", String.valueOf(o.quantity));
        d.put("status", o.status);
        d.put("depositOverTime", o.depositOverTime == null ? 0 : o.depositOverTime);
        d.put("deliveryOverTime", o.deliveryOverTime == null ? 0 : o.deliveryOverTime);
        d.put("expressNo", o.expressNo);
        d.put("size", AuthEndpoints.str(o.item.sku, "size"));
        d.put("feeDesc", o.status == 0 ? "保证金" : "预计收入");
        return d;
    }

    /** SellOrderDetail of an ask. */
    private static Map<String, Object> sellDetail(Store s, SellOrder o) {
        long[] earning = earning(o);
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("name", AuthEndpoints.str(o.item.spu, "name"));
        product.put("price", Store.yuan(o.price));
        product.put("quantity", String.valueOf(o.quantity));
        product.put("size", AuthEndpoints.str(o.item.sku, "size"));
        product.put("nameEng", AuthEndpoints.str(o.item.spu, "nameEng"));
        product.put("pictureUrl", ShopEndpoints.firstPicture(o.item));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", o.status);
        d.put("consignee", warehouse(s));
        d.put("estimatedEarning", Store.yuan(earning[0]));
        d.put("depositOverTime", o.depositOverTime == null ? 0 : o.depositOverTime);
        d.put("settlementTime", 0);
        d.put("orderNo", o.orderNo);
        d.put("platformDeliveryTime", 0);
        d.put("statusInfo", SELL_INFO.get(o.status));
        d.put("createTime", o.createTime);
        d.put("currencySymbol", Store.CNY);
        d.put("serviceChargeRatio", o.auction.serviceCharge);
        d.put("expressNo", o.expressNo);
        d.put("dealTime", o.dealTime == null ? 0 : o.dealTime);
        d.put("deposit", Store.yuan(o.auction.deposit));
        d.put("closeTime", o.closeTime == null ? 0 : o.closeTime);
        d.put("serviceCharge", Store.yuan(earning[1]));
        d.put("product", product);
        d.put("platformReceivingTime", 0);
        d.put("deliveryTime", o.deliveryTime == null ? 0 : o.deliveryTime);
        d.put("deliveryOverTime", o.deliveryOverTime == null ? 0 : o.deliveryOverTime);
        return d;
    }
}
