/*
 * Part of the backend stand-in (see BackendServer): the mall (collections, product detail and sizes, favourites),
 * the cart, shipping addresses and the district tree, the sell calendar with its reminders, and the free draws.
 * The buy orders are in OrderEndpoints, the auctions in AuctionEndpoints; both are registered from here. Every
 * endpoint of these three first brings the timed state up to date (tick): unpaid orders lapse, draws are drawn once
 * their time has passed, ended auctions are settled.
 */
package link.swell.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.swell.server.BackendServer.ApiError;
import link.swell.server.BackendServer.Call;
import link.swell.server.BackendServer.Endpoint;
import link.swell.server.Store.Address;
import link.swell.server.Store.CartLine;
import link.swell.server.Store.Draw;
import link.swell.server.Store.Item;
import link.swell.server.Store.Join;
import link.swell.server.Store.Release;
import link.swell.server.Store.User;

final class ShopEndpoints {
    /** Code of a quantity over the stock (the app shows "数量超限"). */
    static final int TOO_MANY = 804;

    private ShopEndpoints() {
    }

    static void register(BackendServer server) {
        Store s = server.store;
        s.loadShop();

        on(server, "prod/collection/list", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : s.catalogue.getAsJsonArray("collections")) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", o.get("id").getAsInt());
                d.put("coverImgUrl", AuthEndpoints.str(o, "coverImgUrl"));
                d.put("innerCoverImgUrl", AuthEndpoints.str(o, "innerCoverImgUrl"));
                list.add(d);
            }
            return AccountEndpoints.page(c, list);
        });
        on(server, "prod/collection/prodList", c -> {
            long id = c.num("id", 0);
            for (JsonElement e : s.catalogue.getAsJsonArray("collections")) {
                if (e.getAsJsonObject().get("id").getAsLong() != id) continue;
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement skc : e.getAsJsonObject().getAsJsonArray("skcIds")) list.add(prodInfo(s, skc.getAsLong()));
                return AccountEndpoints.page(c, list);
            }
            throw new ApiError("商品专区不存在", "No such collection");
        });
        on(server, "spu/getOnlineStoreProdDetail", c -> prodDetail(s, c.str("skuId") != null ? item(s, c) : skc(s, c.num("skcId", 0)), c.user));
        on(server, "spu/getOfflineStoreProdDetail", c -> prodDetail(s, item(s, c), c.user));
        on(server, "spu/getProdSpec", c -> {
            List<Item> skus = skcItems(s, c.num("skcId", 0));
            if (skus.get(0).spuId != c.num("spuId", 0)) throw new ApiError("商品不存在", "No such product");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Item k : skus) {
                int left = s.stockOf(k.skuId);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("skuId", k.skuId);
                d.put("size", AuthEndpoints.str(k.sku, "size"));
                d.put("price", Store.yuan(price(k)));
                d.put("storeUseableAmount", left);
                d.put("mineUseableAmount", left);
                d.put("brandappUsableAmount", left);
                list.add(d);
            }
            return list;
        });

        on(server, "productSkc/collect", c -> {
            User u = c.requireUser();
            long skcId = skcItems(s, c.num("skcId", 0)).get(0).skcId;
            if (u.collectedSkcs.add(skcId)) s.collectTimes.put(u.id + ":" + skcId, System.currentTimeMillis());
            return null;
        });
        on(server, "productSkc/cancelCollect", c -> {
            User u = c.requireUser();
            u.collectedSkcs.remove(c.num("skcId", 0));
            s.collectTimes.remove(u.id + ":" + c.num("skcId", 0));
            return null;
        });
        on(server, "mine/myCollectProductList", c -> {
            User u = c.requireUser();
            List<Long> skcs = new ArrayList<>(u.collectedSkcs);
            skcs.sort((a, b) -> Long.compare(collected(s, u, b), collected(s, u, a)));
            List<Map<String, Object>> list = new ArrayList<>();
            for (long skcId : AccountEndpoints.page(c, skcs)) {
                Item item = s.skcItems.get(skcId).get(0);
                long time = collected(s, u, skcId);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("hash", null);
                d.put("skuId", String.valueOf(item.skuId));
                d.put("skcId", String.valueOf(skcId));
                d.put("vid", null);
                d.put("nameEng", AuthEndpoints.str(item.spu, "nameEng"));
                d.put("createTime", time == 0 ? null : Store.time(time, false));
                d.put("pictureUrls", item.skc.get("pictureUrls"));
                list.add(d);
            }
            return list;
        });

        on(server, "cart/list", c -> {
            User u = c.requireUser();
            Map<JsonObject, List<Map<String, Object>>> shops = new LinkedHashMap<>();
            for (int i = s.cart.size() - 1; i >= 0; i--) {
                CartLine l = s.cart.get(i);
                if (l.user == u) shops.computeIfAbsent(s.shopOf(l.item), k -> new ArrayList<>()).add(cartLine(s, l));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<JsonObject, List<Map<String, Object>>> e : shops.entrySet()) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("shopName", AuthEndpoints.str(e.getKey(), "shopName"));
                d.put("shopType", e.getKey().get("shopType").getAsInt());
                d.put("merchantId", e.getKey().get("merchantId").getAsLong());
                d.put("distributionType", e.getKey().get("distributionType").getAsInt());
                d.put("receiveType", 1);
                d.put("expressFee", 0);
                d.put("expressCompany", "");
                d.put("cartProductVOList", e.getValue());
                list.add(d);
            }
            return list;
        });
        on(server, "cart/add4ProductDetail", c -> {
            User u = buyer(c);
            Item item = item(s, c);
            JsonObject shop = s.shopOf(item);
            if (shop == null || shop.get("merchantId").getAsLong() != c.num("merchantId", 0)) {
                throw new ApiError("该店铺没有此商品", "The shop does not sell this product");
            }
            int num = (int) c.num("skuNum", 1);
            if (num < 1) throw new ApiError(400, "数量错误", "Bad quantity");
            CartLine line = null;
            for (CartLine l : s.cart) if (l.user == u && l.item == item) line = l;
            if (line == null) {
                line = new CartLine();
                line.cartId = s.nextId();
                line.user = u;
                line.item = item;
                available(s, item, num);
                s.cart.add(line);
            } else {
                available(s, item, line.num + num);
            }
            line.num += num;
            return null;
        });
        on(server, "cart/add/", c -> {
            CartLine l = cartLine(s, c.requireUser(), c.tailId());
            available(s, l.item, l.num + 1);
            l.num++;
            return null;
        });
        on(server, "cart/reduce/", c -> {
            CartLine l = cartLine(s, c.requireUser(), c.tailId());
            if (l.num <= 1) throw new ApiError("商品数量不能少于1件", "The quantity cannot be less than 1");
            l.num--;
            return null;
        });
        on(server, "cart/delCartProduct", c -> {
            s.cart.remove(cartLine(s, c.requireUser(), c.num("cartId", 0)));
            return null;
        });
        on(server, "cart/batchDelCartProduct", c -> {
            User u = c.requireUser();
            List<CartLine> lines = new ArrayList<>();
            if (c.body.isJsonArray()) for (JsonElement id : c.body.getAsJsonArray()) lines.add(cartLine(s, u, id.getAsLong()));
            s.cart.removeAll(lines);
            return null;
        });
        on(server, "cart/calPrice", c -> {
            User u = c.requireUser();
            long sum = 0;
            JsonArray ids = c.obj().has("cartList") ? c.obj().getAsJsonArray("cartList") : new JsonArray();
            for (JsonElement id : ids) {
                CartLine l = cartLine(s, u, id.getAsJsonObject().get("cartId").getAsLong());
                sum += price(l.item) * l.num;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("totalPrice", sum / 100f);
            return d;
        });

        on(server, "shippingAddress/list", c -> s.addressesOf(c.requireUser()));
        on(server, "shippingAddress/save", c -> {
            User u = c.requireUser();
            Address a = address(c);
            a.id = s.nextId();
            a.user = u;
            a.time = System.currentTimeMillis();
            if (s.addressesOf(u).isEmpty()) a.isDefault = 1;
            keepDefault(s, a);
            s.addresses.add(a);
            return a.id;
        });
        on(server, "shippingAddress/update", c -> {
            User u = c.requireUser();
            Address a = address(c);
            Address old = address(s, u, a.id == null ? 0 : a.id);
            a.user = u;
            a.time = old.time;
            keepDefault(s, a);
            s.addresses.set(s.addresses.indexOf(old), a);
            return null;
        });
        on(server, "shippingAddress/del", c -> {
            s.addresses.remove(address(s, c.requireUser(), c.num("id", 0)));
            return null;
        });

        on(server, "districtInfo/list/all", c -> {
            List<Map<String, Object>> provinces = new ArrayList<>();
            for (JsonObject p : children(s, 100000)) {
                List<Map<String, Object>> cities = new ArrayList<>();
                for (JsonObject city : children(s, p.get("id").getAsLong())) {
                    List<Map<String, Object>> areas = new ArrayList<>();
                    for (JsonObject area : children(s, city.get("id").getAsLong())) areas.add(pca(area, null));
                    cities.add(pca(city, areas));
                }
                provinces.add(pca(p, cities));
            }
            return provinces;
        });
        on(server, "districtInfo/province/and/hot/list", c -> {
            long root = c.num("parentId", 100000);
            List<Map<String, Object>> hot = new ArrayList<>();
            for (Map.Entry<Long, JsonObject> e : s.districts.entrySet()) {
                if (e.getValue().has("hot") && root(s, e.getKey()) == root) hot.add(node(s, e.getValue()));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("districtList", nodes(s, children(s, root)));
            d.put("hotList", hot);
            return d;
        });
        on(server, "districtInfo/list/child", c -> nodes(s, children(s, c.num("parentId", 0))));
        on(server, "districtInfo/list/parent", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Long id = s.districtParents.get(c.num("districtId", 0)); id != null; id = s.districtParents.get(id)) {
                list.add(node(s, s.districts.get(id)));
            }
            return list;
        });

        on(server, "sell/calendar/list", c -> calendar(s, AccountEndpoints.page(c, days(s.releases)), c.user));
        on(server, "sell/calendar/sellRemindProdList", c -> {
            User u = c.requireUser();
            List<Release> mine = new ArrayList<>();
            for (Release r : s.releases) if (reminded(s, u, r)) mine.add(r);
            return calendar(s, AccountEndpoints.page(c, days(mine)), u);
        });
        on(server, "sell/calendar/prodDetail", c -> {
            Release r = release(s, c.num("id", 0));
            Item item = r.item;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("offeringTime", r.time);
            d.put("offeringPrice", Store.yuan(r.price));
            d.put("id", r.id);
            d.put("colorName", AuthEndpoints.str(item.skc, "color"));
            d.put("styleNumber", AuthEndpoints.str(item.spu, "styleNumber"));
            d.put("collected", c.user != null && c.user.collectedSkcs.contains(item.skcId));
            d.put("skcId", item.skcId);
            d.put("prodName", AuthEndpoints.str(item.spu, "name"));
            d.put("prodNameEng", AuthEndpoints.str(item.spu, "nameEng"));
            d.put("pictureUrls", item.skc.get("pictureUrls"));
            d.put("videoUrls", item.skc.get("videoUrls"));
            d.put("videoImgUrls", item.skc.get("videoImgUrls"));
            d.put("priceCurrencySymbol", Store.CNY);
            d.put("showNotifyBtn", r.time > System.currentTimeMillis());
            d.put("notified", reminded(s, c.user, r));
            return d;
        });
        on(server, "sell/calendar/notify", c -> {
            User u = c.requireUser();
            Release r = release(s, c.num("calendarId", 0));
            if (r.time <= System.currentTimeMillis()) throw new ApiError("该商品已发售", "This product has been released");
            s.reminders.computeIfAbsent(u, k -> new LinkedHashSet<>()).add(r.id);
            return null;
        });

        on(server, "sell/lottery/list", c -> {
            long now = System.currentTimeMillis();
            List<Draw> list = new ArrayList<>(s.draws.values());
            // Open draws first, the soonest first; then the drawn ones, the latest first.
            list.sort((a, b) -> a.drawTime > now && b.drawTime > now ? Long.compare(a.drawTime, b.drawTime)
                    : a.drawTime > now ? -1 : b.drawTime > now ? 1 : Long.compare(b.drawTime, a.drawTime));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Draw d : AccountEndpoints.page(c, list)) {
                JsonObject shop = s.shopOf(d.item);
                long[] range = drawPrices(d, s);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sellLotteryId", d.id);
                m.put("pictureUrl", firstPicture(d.item));
                m.put("prodName", AuthEndpoints.str(d.item.spu, "name"));
                m.put("currency", Store.CNY);
                m.put("minPrice", Store.yuan(range[0]));
                m.put("maxPrice", Store.yuan(range[1]));
                m.put("shopName", AuthEndpoints.str(shop, "shopName"));
                m.put("shopLogoUrl", AuthEndpoints.str(shop, "shopLogoUrl"));
                m.put("drawTime", Store.time(d.drawTime, false));
                m.put("quotaCount", d.quotaCount());
                m.put("status", drawStatus(d));
                out.add(m);
            }
            return out;
        });
        on(server, "sell/lottery/getSellLotteryProdDetail", c -> {
            Draw d = draw(s, c.num("id", 0));
            Join j = joinOf(d, c.user);
            long skuId = j != null ? j.skuId : d.quota.keySet().iterator().next();
            long[] range = drawPrices(d, s);
            Map<String, Object> info = prodDetail(s, d.item, c.user);
            info.put("minPrice", Store.yuan(range[0]));
            info.put("maxPrice", Store.yuan(range[1]));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("prodInfo", info);
            m.put("sellLotteryId", d.id);
            m.put("quotaCount", d.quotaCount());
            m.put("drawTime", Store.time(d.drawTime, false));
            m.put("drawTimestamp", d.drawTime);
            m.put("endTime", Store.time(d.endTime, false));
            m.put("endTimestamp", d.endTime);
            m.put("skuId", skuId);
            m.put("price", Store.yuan(price(s.items.get(skuId))));
            m.put("size", AuthEndpoints.str(s.items.get(skuId).sku, "size"));
            m.put("isJoin", j != null);
            m.put("isBingo", j != null && j.winner);
            m.put("isPlaceOrder", j != null && j.order != null);
            m.put("status", drawStatus(d));
            return m;
        });
        on(server, "sell/lottery/getProdSpec", c -> {
            Draw d = draw(s, c.num("id", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, Integer> q : d.quota.entrySet()) {
                Item k = s.items.get(q.getKey());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("skuId", k.skuId);
                m.put("size", AuthEndpoints.str(k.sku, "size"));
                m.put("price", Store.yuan(price(k)));
                m.put("quota", q.getValue());
                list.add(m);
            }
            return list;
        });
        on(server, "sell/lottery/join", c -> {
            User u = c.requireUser();
            Draw d = draw(s, c.num("sellLotteryId", 0));
            long skuId = c.num("skuId", 0);
            if (u.userType == 1) throw new ApiError("商家账号不能参与抽签", "Merchant accounts cannot join a draw");
            if (drawStatus(d) != 1) throw new ApiError("本期抽签已开奖", "This draw is over");
            if (!d.quota.containsKey(skuId)) throw new ApiError("请选择尺码", "Please choose a size");
            if (joinOf(d, u) != null) throw new ApiError("你已参与本期抽签", "You have joined this draw");
            s.join(d, u, skuId, System.currentTimeMillis());
            return null;
        });
        on(server, "sell/lottery/listBingoUser", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Join j : draw(s, c.num("id", 0)).joins) {
                if (!j.winner) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", j.id);
                m.put("userId", j.user.id);
                m.put("nick", j.user.nick);
                m.put("icon", j.user.icon);
                m.put("size", AuthEndpoints.str(s.items.get(j.skuId).sku, "size"));
                m.put("skuId", j.skuId);
                list.add(m);
            }
            return list;
        });

        OrderEndpoints.register(server);
        AuctionEndpoints.register(server);
    }

    /** Registers an endpoint that first brings the timed state up to date. */
    static void on(BackendServer server, String path, Endpoint endpoint) {
        server.on(path, c -> {
            tick(server.store);
            return endpoint.handle(c);
        });
    }

    /** Lets what is due by now happen: orders lapse or are received, draws are drawn, auctions settle. */
    static void tick(Store s) {
        long now = System.currentTimeMillis();
        OrderEndpoints.expire(s, now);
        for (Draw d : s.draws.values()) if (!d.drawn && d.drawTime <= now) draw(s, d);
        AuctionEndpoints.settle(s, now);
    }

    /**
     * Draws: for each size the first joiners up to its quota win, in join order. Every joiner gets a message
     * (type 6, bizCode the draw id) with the result.
     */
    private static void draw(Store s, Draw d) {
        d.drawn = true;
        Map<Long, Integer> left = new HashMap<>(d.quota);
        String name = AuthEndpoints.str(d.item.spu, "name");
        for (Join j : d.joins) {
            int q = left.getOrDefault(j.skuId, 0);
            j.winner = q > 0;
            if (j.winner) left.put(j.skuId, q - 1);
            s.message(j.user, 6, String.valueOf(d.id), j.winner
                    ? "恭喜你在 " + name + " 的抽签中中签，请在 " + Store.time(d.endTime, false) + " 前提交订单。点击查看详情"
                    : "很遗憾，你未在 " + name + " 的抽签中中签。点击查看详情", null);
        }
    }

    /** 1 before the draw, 2 while winners may order, 3 after. */
    static int drawStatus(Draw d) {
        long now = System.currentTimeMillis();
        return now < d.drawTime ? 1 : now < d.endTime ? 2 : 3;
    }

    static Join joinOf(Draw d, User u) {
        for (Join j : d.joins) if (u != null && j.user == u) return j;
        return null;
    }

    private static long[] drawPrices(Draw d, Store s) {
        long min = Long.MAX_VALUE, max = 0;
        for (long skuId : d.quota.keySet()) {
            min = Math.min(min, price(s.items.get(skuId)));
            max = Math.max(max, price(s.items.get(skuId)));
        }
        return new long[]{min, max};
    }

    private static Draw draw(Store s, long id) throws ApiError {
        Draw d = s.draws.get(id);
        if (d == null) throw new ApiError("抽签不存在", "No such draw");
        return d;
    }

    /** ProdDetail of a product's colour, with its shop, price range, stock status and the viewer's favourite. */
    static Map<String, Object> prodDetail(Store s, Item item, User viewer) throws ApiError {
        JsonObject shop = s.shopOf(item);
        if (shop == null) throw new ApiError("该商品未在售", "This product is not for sale");
        JsonObject mall = s.mall.get(item.spuId);
        long min = Long.MAX_VALUE, max = 0;
        int left = 0;
        for (Item k : s.skcItems.get(item.skcId)) {
            min = Math.min(min, price(k));
            max = Math.max(max, price(k));
            left += s.stockOf(k.skuId);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("spuId", item.spuId);
        d.put("skcId", item.skcId);
        d.put("skuId", item.skuId);
        d.put("prodName", AuthEndpoints.str(item.spu, "name"));
        d.put("prodNameEng", AuthEndpoints.str(item.spu, "nameEng"));
        d.put("brandName", AuthEndpoints.str(item.brand, "name"));
        d.put("brandDesc", AuthEndpoints.str(item.brand, "desc"));
        d.put("color", AuthEndpoints.str(item.skc, "color"));
        d.put("styleNumber", AuthEndpoints.str(item.spu, "styleNumber"));
        d.put("texture", AuthEndpoints.str(mall, "texture"));
        d.put("originPlace", AuthEndpoints.str(mall, "originPlace"));
        d.put("shopLogoUrl", AuthEndpoints.str(shop, "shopLogoUrl"));
        d.put("shopName", AuthEndpoints.str(shop, "shopName"));
        d.put("authId", AuthEndpoints.str(shop, "authId"));
        d.put("shopType", shop.get("shopType").getAsInt());
        d.put("minPrice", Store.yuan(min));
        d.put("maxPrice", Store.yuan(max));
        d.put("currency", Store.CNY);
        d.put("merchantId", shop.get("merchantId").getAsLong());
        d.put("videoUrls", item.skc.get("videoUrls"));
        d.put("videoImgUrls", item.skc.get("videoImgUrls"));
        d.put("pictureUrls", item.skc.get("pictureUrls"));
        d.put("marketingInfo", item.skc.get("marketingInfo"));
        d.put("collected", viewer != null && viewer.collectedSkcs.contains(item.skcId));
        d.put("status", mall.get("status").getAsInt() == 0 ? 0 : left == 0 ? 2 : 1);
        d.put("distributionType", shop.get("distributionType").getAsInt());
        return d;
    }

    private static Map<String, Object> prodInfo(Store s, long skcId) {
        List<Item> skus = s.skcItems.get(skcId);
        Item item = skus.get(0);
        long min = Long.MAX_VALUE, max = 0;
        for (Item k : skus) {
            min = Math.min(min, price(k));
            max = Math.max(max, price(k));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("skcId", skcId);
        d.put("prodName", AuthEndpoints.str(item.spu, "name"));
        d.put("prodNameEng", AuthEndpoints.str(item.spu, "nameEng"));
        d.put("brandName", AuthEndpoints.str(item.brand, "name"));
        d.put("minPrice", Store.yuan(min));
        d.put("maxPrice", Store.yuan(max));
        d.put("currency", Store.CNY);
        d.put("pictureUrls", item.skc.get("pictureUrls"));
        return d;
    }

    /** CarProdInfo; a line over the stock can't be selected, a sold-out one is invalid, each with its reason. */
    private static Map<String, Object> cartLine(Store s, CartLine l) {
        int left = s.stockOf(l.item.skuId);
        boolean onSale = s.mall.get(l.item.spuId).get("status").getAsInt() != 0;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cartId", l.cartId);
        d.put("skuSize", AuthEndpoints.str(l.item.sku, "size"));
        d.put("skuId", l.item.skuId);
        d.put("prodNameEng", AuthEndpoints.str(l.item.spu, "nameEng"));
        d.put("skcPictureUrl", firstPicture(l.item));
        d.put("skuPrice", Store.yuan(price(l.item)));
        d.put("skuPriceCurrencySymbol", Store.CNY);
        d.put("skuNum", l.num);
        d.put("cartProductDes", !onSale ? "商品已下架" : left == 0 ? "商品已售罄" : l.num > left ? "库存不足，仅剩" + left + "件" : null);
        d.put("isSelect", l.num <= left);
        d.put("isValid", onSale && left > 0);
        d.put("isSelected", false);
        d.put("skcId", l.item.skcId);
        return d;
    }

    static CartLine cartLine(Store s, User u, long cartId) throws ApiError {
        for (CartLine l : s.cart) if (l.cartId == cartId && l.user == u) return l;
        throw new ApiError("购物车中没有该商品", "This item is not in the cart");
    }

    /** Fails with 804 when the shop has fewer than num left. */
    static void available(Store s, Item item, int num) throws ApiError {
        if (num > s.stockOf(item.skuId)) throw new ApiError(TOO_MANY, "库存不足", "Not enough stock");
    }

    /** The signed-in user when they may buy (a merchant account may not). */
    static User buyer(Call c) throws ApiError {
        User u = c.requireUser();
        if (u.userType == 1) throw new ApiError("商家账号不支持购买", "Merchant accounts cannot buy");
        return u;
    }

    static Item item(Store s, Call c) throws ApiError {
        Item item = s.items.get(c.num("skuId", 0));
        if (item == null) throw new ApiError("商品不存在", "No such product");
        return item;
    }

    private static Item skc(Store s, long skcId) throws ApiError {
        return skcItems(s, skcId).get(0);
    }

    private static List<Item> skcItems(Store s, long skcId) throws ApiError {
        List<Item> list = s.skcItems.get(skcId);
        if (list == null) throw new ApiError("商品不存在", "No such product");
        return list;
    }

    static long price(Item item) {
        return Store.cents(item.sku.get("price").getAsDouble());
    }

    static String firstPicture(Item item) {
        JsonArray pictures = item.skc.getAsJsonArray("pictureUrls");
        return pictures == null || pictures.size() == 0 ? null : pictures.get(0).getAsString();
    }

    private static long collected(Store s, User u, long skcId) {
        Long t = s.collectTimes.get(u.id + ":" + skcId);
        return t == null ? 0 : t;
    }

    /** The user's address with that id. */
    static Address address(Store s, User u, long id) throws ApiError {
        for (Address a : s.addresses) if (a.user == u && a.id == id) return a;
        throw new ApiError("收货地址不存在", "No such address");
    }

    /** The Address of the body, checked. */
    private static Address address(Call c) throws ApiError {
        Address a = BackendServer.GSON.fromJson(c.body, Address.class);
        if (a == null || empty(a.consigneeName) || empty(a.mobile) || empty(a.address) || a.provinceId == null) {
            throw new ApiError(400, "请填写完整的收货地址", "Please fill in the whole address");
        }
        if (a.isDefault == null) a.isDefault = 0;
        return a;
    }

    /** A new default address takes the mark from the user's others. */
    private static void keepDefault(Store s, Address a) {
        if (a.isDefault != 1) return;
        for (Address other : s.addresses) if (other.user == a.user && !other.id.equals(a.id)) other.isDefault = 0;
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static List<JsonObject> children(Store s, long parent) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Long, Long> e : s.districtParents.entrySet()) if (e.getValue() == parent) list.add(s.districts.get(e.getKey()));
        list.sort((a, b) -> a.get("py").getAsString().compareTo(b.get("py").getAsString()));
        return list;
    }

    private static long root(Store s, long id) {
        while (s.districtParents.containsKey(id)) id = s.districtParents.get(id);
        return id;
    }

    private static List<Map<String, Object>> nodes(Store s, List<JsonObject> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject o : list) out.add(node(s, o));
        return out;
    }

    /** AddressNode; the pinyin "bei jing" gives districtPinYin "beijing", districtJainPin "bj", districtFirstChar "B". */
    private static Map<String, Object> node(Store s, JsonObject o) {
        long id = o.get("id").getAsLong();
        String py = o.get("py").getAsString();
        StringBuilder initials = new StringBuilder();
        for (String w : py.split(" ")) initials.append(w.charAt(0));
        Long parent = s.districtParents.get(id);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("districtId", id);
        d.put("districtName", AuthEndpoints.str(o, "name"));
        d.put("districtCityCode", String.valueOf(id));
        d.put("districtZipCode", null);
        d.put("districtType", String.valueOf(depth(s, id)));
        d.put("districtJainPin", initials.toString());
        d.put("districtPinYin", py.replace(" ", ""));
        d.put("districtDescription", null);
        d.put("districtFirstChar", py.substring(0, 1).toUpperCase());
        d.put("districtShortName", o.has("short") ? o.get("short").getAsString() : AuthEndpoints.str(o, "name"));
        d.put("districtParentId", parent == null ? 0 : parent);
        d.put("districtHot", o.has("hot") ? 1 : 0);
        return d;
    }

    private static int depth(Store s, long id) {
        int n = 0;
        for (Long p = s.districtParents.get(id); p != null; p = s.districtParents.get(p)) n++;
        return n;
    }

    /** PCACodeNameP / C / A: the id as a string, the name and (but for areas) the children. */
    private static Map<String, Object> pca(JsonObject o, List<Map<String, Object>> children) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("districtId", o.get("id").getAsString());
        d.put("districtName", AuthEndpoints.str(o, "name"));
        if (children != null) d.put("children", children);
        return d;
    }

    private static Release release(Store s, long id) throws ApiError {
        for (Release r : s.releases) if (r.id == id) return r;
        throw new ApiError("发售信息不存在", "No such release");
    }

    private static boolean reminded(Store s, User u, Release r) {
        Set<Long> set = u == null ? null : s.reminders.get(u);
        return set != null && set.contains(r.id);
    }

    /** The release day as the calendar heads it, e.g. "10月15日" (China time). */
    private static String day(long time) {
        String t = Store.time(time, false);
        return t.substring(5, 7) + "月" + t.substring(8, 10) + "日";
    }

    /** Releases grouped by day, in time order. */
    private static List<List<Release>> days(List<Release> releases) {
        Map<String, List<Release>> byDay = new LinkedHashMap<>();
        for (Release r : releases) byDay.computeIfAbsent(Store.time(r.time, false).substring(0, 10), k -> new ArrayList<>()).add(r);
        return new ArrayList<>(byDay.values());
    }

    /** SellCalendar: one entry per day with its products. */
    private static List<Map<String, Object>> calendar(Store s, List<List<Release>> days, User viewer) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<>();
        for (List<Release> day : days) {
            List<Map<String, Object>> prods = new ArrayList<>();
            for (Release r : day) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", r.id);
                p.put("info", Store.CNY + " " + Store.yuan(r.price));
                p.put("pictureUrl", firstPicture(r.item));
                p.put("brandName", AuthEndpoints.str(r.item.brand, "name"));
                p.put("prodNameEng", AuthEndpoints.str(r.item.spu, "nameEng"));
                p.put("priceCurrencySymbol", Store.CNY);
                p.put("offeringPrice", Store.yuan(r.price));
                p.put("sellTime", day(r.time));
                p.put("showNotifyBtn", r.time > now);
                p.put("notified", reminded(s, viewer, r));
                prods.add(p);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("sellTime", day(day.get(0).time));
            d.put("prods", prods);
            out.add(d);
        }
        return out;
    }

    /** How many releases still to come the user asked to be reminded of. */
    static int reminderCount(Store s, User u) {
        int n = 0;
        for (Release r : s.releases) if (reminded(s, u, r) && r.time > System.currentTimeMillis()) n++;
        return n;
    }
}
