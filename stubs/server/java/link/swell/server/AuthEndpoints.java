/*
 * Part of the backend stand-in (see BackendServer): authenticity and ownership of the catalogue's chips
 * (chip/authenticity, spu/exclusiveContent, authentic/* claims and their answers, certificate covers, my items)
 * and the legacy sku/* calls. possessionStatus is told from the asking user: 0 may claim, 1 has a claim open,
 * 2 owns the item.
 */
package link.swell.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.swell.server.BackendServer.ApiError;
import link.swell.server.BackendServer.Call;
import link.swell.server.Store.Chip;
import link.swell.server.Store.Claim;
import link.swell.server.Store.Item;
import link.swell.server.Store.Message;
import link.swell.server.Store.Possession;
import link.swell.server.Store.User;

final class AuthEndpoints {
    /** Code of a claim on an item that is taken (owned by the claimant or claimed by someone else). */
    static final int POSSESSED = 622;

    private AuthEndpoints() {
    }

    static void register(BackendServer server) {
        Store s = server.store;

        server.on("chip/authenticity", c -> authDetail(s, chip(s, c), c.user));
        server.on("spu/exclusiveContent", c -> exclusiveInfo(s, chip(s, c), c.user));

        server.on("authentic/applyAuthentic", c -> {
            Chip chip = chip(s, c);
            User u = claimant(s, chip, c);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (authType(chip, u) == 2) {
                Claim claim = claim(s, chip, u, 2);
                agree(s, claim);
                answer.put("autoAuthentic", true);
                return answer;
            }
            if (chip.authType == 0) throw new ApiError("请上传购买凭证申请确权", "Please claim it with a proof of purchase");
            Claim claim = claim(s, chip, u, 1);
            claim.expireTime = claim.time + Store.FACE_CLAIM_MILLIS;
            claim.message = s.message(chip.current().user, 1, chip.vid,
                    u.authId + " 申请获得你的物品 " + name(chip) + " 的所有权，请扫描相应物品处理确权申请。点击查看详情", claim);
            answer.put("autoAuthentic", false);
            return answer;
        });
        server.on("authentic/applyProofAuth", c -> {
            Chip chip = chip(s, c);
            User u = claimant(s, chip, c);
            String channel = c.need("buyChannel");
            String proofUrl = server.keepFile(c, "proofImgFile");
            Claim claim = claim(s, chip, u, 0);
            claim.proofUrl = proofUrl;
            claim.buyChannel = channel;
            claim.message = s.message(chip.current().user, 3, chip.vid,
                    u.authId + " 提交了物品 " + name(chip) + " 的购买凭证，申请确权。点击查看详情", claim);
            return null;
        });
        server.on("authentic/getProofAuthAuditInfo", c -> {
            Chip chip = chip(s, c);
            return confirmingInfo(s, openClaim(s, chip, 0, null));
        });
        server.on("authentic/getFaceToFaceApplyInfo", c -> {
            Chip chip = chip(s, c);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("holderAuthId", ownerName(chip.current().user));
            info.put("brandName", str(chip.item.brand, "name"));
            info.put("prodNameEng", name(chip));
            return info;
        });
        server.on("authentic/getFaceToFaceAuthConfirmingInfo", c -> {
            Chip chip = chip(s, c);
            return confirmingInfo(s, openClaim(s, chip, 1, c.requireUser()));
        });
        server.on("authentic/getFaceToFaceAuthApplyMsgInfo", c -> {
            Claim claim = claimOfMessage(s, c);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("vid", claim.chip.vid);
            info.put("applyAuthId", claim.applicant.authId);
            info.put("prodNameEng", name(claim.chip));
            return info;
        });
        server.on("authentic/getProofAuthApplyMsgInfo", c -> {
            Claim claim = claimOfMessage(s, c);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("vid", claim.chip.vid);
            info.put("prodName", str(claim.chip.item.spu, "name"));
            info.put("applyAuthId", claim.applicant.authId);
            info.put("applyTime", Store.time(claim.time, false));
            info.put("proofUrl", claim.proofUrl);
            info.put("buyChannel", claim.buyChannel);
            return info;
        });
        server.on("authentic/agreeProofAuth", c -> answer(s, c, 0, true));
        server.on("authentic/rejectProofAuth", c -> answer(s, c, 0, false));
        server.on("authentic/agreeFaceToFaceAuth", c -> answer(s, c, 1, true));
        server.on("authentic/rejectFaceToFaceAuth", c -> answer(s, c, 1, false));
        server.on("authentic/acceptAuthentic", c -> answer(s, c, -1, true));
        server.on("authenticSkuHistory/uploadAuthenticPicture", c -> {
            User u = c.requireUser();
            String id = c.need("authenticSkuHistoryId");
            for (Chip chip : s.chips.values()) {
                if (id.equals(String.valueOf(chip.current().id)) && chip.current().user == u) {
                    chip.current().picture = server.keepFile(c, "imgFile");
                    return chip.current().picture;
                }
            }
            throw new ApiError("只有物品的所有者可以更换封面", "Only the item's owner can replace its cover");
        });

        server.on("mine/myProductList", c -> products(s, AccountEndpoints.page(c, s.owned(c.requireUser()))));
        server.on("mine/mySaleList", c -> products(s, AccountEndpoints.page(c, s.transferred(c.requireUser()))));
        server.on("mine/myProcessingProductList", c -> {
            User u = c.requireUser();
            List<Possession> list = new ArrayList<>();
            for (Chip chip : s.chips.values()) if (s.openClaim(chip) != null && chip.claim.applicant == u) list.add(chip.current());
            return products(s, AccountEndpoints.page(c, list));
        });
        server.on("mine/myProcessingSaleList", c -> {
            List<Possession> list = new ArrayList<>();
            for (Possession p : s.owned(c.requireUser())) if (s.openClaim(p.chip) != null) list.add(p);
            return products(s, AccountEndpoints.page(c, list));
        });

        server.on("sku/authenticity", c -> {
            Chip chip = chip(s, c);
            Item item = chip.item;
            Claim open = s.openClaim(chip);
            boolean answerable = open != null && c.user != null && chip.current().user == c.user;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("possessionStatus", possessionStatus(s, chip, c.user));
            d.put("nameEng", str(item.spu, "nameEng"));
            d.put("genuine", true);
            d.put("name", str(item.spu, "name"));
            d.put("brandInfo", item.brand);
            d.put("skuId", item.skuId);
            d.put("applyPossession", answerable);
            d.put("collected", collected(item, c.user));
            d.put("authenticityInfo", authenticityInfo(chip));
            d.put("pictureUrl", firstPicture(item));
            d.put("applicant", answerable ? open.applicant : null);
            return d;
        });
        server.on("sku/skuDetail", c -> {
            Chip chip = chip(s, c);
            Map<String, Object> d = skuDetail(s, chip.item, c.user);
            d.put("verifyCount", chip.owners.size());
            d.put("possessionStatus", possessionStatus(s, chip, c.user));
            d.put("currentOwner", owner(chip.current()));
            d.put("ownerUserHistories", owners(chip));
            return d;
        });
        server.on("sku/productDetail", c -> {
            Item item = s.items.get(c.num("skuId", 0));
            if (item == null) throw new ApiError("商品不存在", "No such product");
            Map<String, Object> d = skuDetail(s, item, c.user);
            int count = 0;
            for (Chip chip : s.chips.values()) if (chip.item == item) count += chip.owners.size();
            d.put("verifyCount", count);
            return d;
        });
        server.on("sku/possessionStatus", c -> possessionStatus(s, chip(s, c), c.user));
        server.on("sku/notified", c -> {
            c.requireUser().collectedSkcs.add(item(s, c).skcId);
            return null;
        });
        server.on("sku/cancelCollect", c -> {
            c.requireUser().collectedSkcs.remove(item(s, c).skcId);
            return null;
        });
    }

    private static Chip chip(Store s, Call c) throws ApiError {
        Chip chip = s.chips.get(c.need("vid").toLowerCase());
        if (chip == null) throw new ApiError("未查询到相关数据", "No record of this item");
        return chip;
    }

    private static Item item(Store s, Call c) throws ApiError {
        Item item = s.items.get(c.num("skuId", 0));
        if (item == null) throw new ApiError("商品不存在", "No such product");
        return item;
    }

    /** The signed-in user when they may claim the chip: with an ownership ID, not its owner, no other claim open. */
    private static User claimant(Store s, Chip chip, Call c) throws ApiError {
        User u = c.requireUser();
        if (u.authId == null || u.authId.isEmpty()) throw new ApiError("请先设置确权ID", "Please set your ownership ID first");
        if (chip.current().user == u) throw new ApiError(POSSESSED, "你已是该物品的所有者", "You already own this item");
        Claim open = s.openClaim(chip);
        if (open != null && open.applicant == u) throw new ApiError(POSSESSED, "你的确权申请正在处理中", "Your claim is being processed");
        if (open != null) throw new ApiError(POSSESSED, "该物品已有确权申请在处理中", "Someone else's claim on this item is being processed");
        return u;
    }

    private static Claim claim(Store s, Chip chip, User applicant, int type) {
        Claim claim = new Claim();
        claim.id = s.nextId();
        claim.chip = chip;
        claim.applicant = applicant;
        claim.type = type;
        claim.time = System.currentTimeMillis();
        chip.claim = claim;
        s.claims.add(claim);
        return claim;
    }

    /** The chip's open claim of a type (and of an applicant when given), or a failure. */
    private static Claim openClaim(Store s, Chip chip, int type, User applicant) throws ApiError {
        Claim claim = s.openClaim(chip);
        if (claim == null || claim.type != type || (applicant != null && claim.applicant != applicant)) {
            throw new ApiError("没有进行中的确权申请", "No claim in progress");
        }
        return claim;
    }

    /** The open claim a message of the signed-in user asks about. */
    private static Claim claimOfMessage(Store s, Call c) throws ApiError {
        User u = c.requireUser();
        long id = c.num("id", 0);
        for (Message m : s.messages) {
            if (m.id == id && m.user == u && m.claim != null) {
                if (m.claim.status != 0 || s.openClaim(m.claim.chip) != m.claim) break;
                return m.claim;
            }
        }
        throw new ApiError("该确权申请已处理或已失效", "This claim has been answered or has lapsed");
    }

    /** Agrees to or refuses a claim found by message id, else by vid; only the current owner may answer. */
    private static Object answer(Store s, Call c, int type, boolean agree) throws ApiError {
        User u = c.requireUser();
        Claim claim = c.num("id", 0) != 0 ? claimOfMessage(s, c) : s.openClaim(chip(s, c));
        if (claim == null || (type >= 0 && claim.type != type)) throw new ApiError("没有进行中的确权申请", "No claim in progress");
        if (claim.chip.current().user != u) throw new ApiError("你不是该物品的所有者", "You do not own this item");
        if (agree) {
            agree(s, claim);
        } else {
            s.close(claim, 2);
            s.message(claim.applicant, 0, claim.chip.vid, "你对物品 " + name(claim.chip) + " 的确权申请未获同意", null);
        }
        return null;
    }

    /** The claimant becomes the owner: the owner history grows by one entry. */
    private static void agree(Store s, Claim claim) {
        s.possess(claim.chip, claim.applicant, System.currentTimeMillis());
        s.close(claim, 1);
        s.message(claim.applicant, 7, claim.chip.vid, "你已获得物品 " + name(claim.chip) + " 的所有权证书。点击查看详情", null);
    }

    private static int possessionStatus(Store s, Chip chip, User viewer) {
        if (viewer == null) return 0;
        if (chip.current().user == viewer) return 2;
        Claim open = s.openClaim(chip);
        return open != null && open.applicant == viewer ? 1 : 0;
    }

    /** 2 for the chip's buyer (claims directly), else the chip's own way: 0 proof, 1 face to face. */
    private static int authType(Chip chip, User viewer) {
        return viewer != null && chip.buyer == viewer ? 2 : chip.authType;
    }

    private static Map<String, Object> authDetail(Store s, Chip chip, User viewer) {
        Item item = chip.item;
        Claim open = s.openClaim(chip);
        boolean answerable = open != null && viewer != null && chip.current().user == viewer;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("possessionStatus", possessionStatus(s, chip, viewer));
        d.put("ownerUserHistories", owners(chip));
        d.put("prodNameEng", name(chip));
        d.put("genuine", true);
        d.put("hasOtherProofAuth", open != null && open.type == 0 && open.applicant != viewer);
        d.put("brandName", str(item.brand, "name"));
        d.put("brandLogoUrl", str(item.brand, "logoUrl"));
        d.put("skcId", item.skcId);
        d.put("brandDesc", str(item.brand, "desc"));
        d.put("applyPossession", answerable);
        d.put("collected", collected(item, viewer));
        d.put("authenticityInfo", authenticityInfo(chip));
        d.put("authType", authType(chip, viewer));
        d.put("prodPicture", firstPicture(item));
        d.put("prodName", str(item.spu, "name"));
        d.put("applicant", answerable ? applicant(open) : null);
        d.put("spuId", item.spuId);
        d.put("skuId", item.skuId);
        return d;
    }

    private static Map<String, Object> exclusiveInfo(Store s, Chip chip, User viewer) {
        Item item = chip.item;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("spuId", item.spuId);
        d.put("skcId", item.skcId);
        d.put("skuId", item.skuId);
        d.put("offeringPrice", item.sku.get("price").getAsFloat());
        d.put("size", str(item.sku, "size"));
        d.put("winningInfo", chip.winningInfo);
        d.put("marketingInfo", item.skc.get("marketingInfo"));
        d.put("pictureUrls", item.skc.get("pictureUrls"));
        d.put("videoUrls", item.skc.get("videoUrls"));
        d.put("videoImgUrls", item.skc.get("videoImgUrls"));
        d.put("brandName", str(item.brand, "name"));
        d.put("brandLogoUrl", str(item.brand, "logoUrl"));
        d.put("possessionStatus", possessionStatus(s, chip, viewer));
        d.put("prodName", str(item.spu, "name"));
        d.put("prodNameEng", name(chip));
        d.put("category", str(item.spu, "category"));
        d.put("color", str(item.skc, "color"));
        d.put("colorEng", str(item.skc, "colorEng"));
        d.put("brandDesc", str(item.brand, "desc"));
        d.put("currentOwner", owner(chip.current()));
        d.put("collected", collected(item, viewer));
        d.put("verifyCount", chip.owners.size());
        d.put("ownerUserHistories", owners(chip));
        d.put("styleNumber", str(item.spu, "styleNumber"));
        d.put("upc", str(item.sku, "upc"));
        return d;
    }

    /** SkuDetail of the legacy screen, without the chip's own parts. */
    private static Map<String, Object> skuDetail(Store s, Item item, User viewer) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", item.skuId);
        d.put("brandInfo", item.brand);
        d.put("marketingInfo", item.skc.get("marketingInfo"));
        d.put("name", str(item.spu, "name"));
        d.put("nameEng", str(item.spu, "nameEng"));
        d.put("category", str(item.spu, "category"));
        d.put("pcode", str(item.spu, "styleNumber"));
        d.put("size", str(item.sku, "size"));
        d.put("upc", str(item.sku, "upc"));
        d.put("color", str(item.skc, "color"));
        d.put("colorEng", str(item.skc, "colorEng"));
        d.put("price", Store.cents(item.sku.get("price").getAsDouble()));
        d.put("videoImgUrls", item.skc.get("videoImgUrls"));
        d.put("pictureUrls", item.skc.get("pictureUrls"));
        d.put("videoUrls", item.skc.get("videoUrls"));
        d.put("verifyCount", 0);
        d.put("possessionStatus", 0);
        d.put("collected", collected(item, viewer));
        d.put("currentOwner", null);
        d.put("ownerUserHistories", new ArrayList<>());
        return d;
    }

    /** AuthenticityInfo: the chain record of the current owner. */
    private static Map<String, Object> authenticityInfo(Chip chip) {
        Possession p = chip.current();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cochainTime", Store.time(p.time, true));
        d.put("hash", p.hash);
        d.put("currentOwner", owner(p));
        d.put("bjCochainTime", Store.time(p.time, false));
        return d;
    }

    /** The owner history, newest first (the app shows it reversed, the current owner last). */
    private static List<Map<String, Object>> owners(Chip chip) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Possession p : chip.owners) list.add(0, owner(p));
        return list;
    }

    /** Owner: objType 1 for a merchant (userType 1), else 0. */
    private static Map<String, Object> owner(Possession p) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("nick", p.user.nick);
        d.put("authenticPicture", p.picture);
        d.put("possessionTime", Store.time(p.time, false));
        d.put("portraitUrl", p.user.icon);
        d.put("authenticSkuHistoryId", p.id);
        d.put("objType", p.user.userType == 1 ? 1 : 0);
        d.put("authId", p.user.authId);
        return d;
    }

    private static Map<String, Object> applicant(Claim claim) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("authType", claim.type);
        d.put("authId", claim.applicant.authId);
        d.put("applyTime", Store.time(claim.time, false));
        d.put("proofUrl", claim.proofUrl);
        d.put("buyChannel", claim.buyChannel);
        return d;
    }

    /** ConfirmingInfo of an open claim, with the customer-service contacts of the catalogue. */
    private static Map<String, Object> confirmingInfo(Store s, Claim claim) {
        JsonObject service = s.catalogue.has("service") ? s.catalogue.getAsJsonObject("service") : new JsonObject();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("applyTime", Store.time(claim.time, false));
        d.put("expireTime", claim.expireTime);
        d.put("holderAuthId", ownerName(claim.chip.current().user));
        d.put("applyAuthId", claim.applicant.authId);
        d.put("servicePhone", str(service, "servicePhone"));
        d.put("email", str(service, "email"));
        d.put("wechatId", str(service, "wechatId"));
        return d;
    }

    /** MyProductBean for each owner entry. */
    private static List<Map<String, Object>> products(Store s, List<Possession> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Possession p : list) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("hash", p.hash);
            d.put("skuId", String.valueOf(p.chip.item.skuId));
            d.put("skcId", String.valueOf(p.chip.item.skcId));
            d.put("vid", p.chip.vid);
            d.put("nameEng", name(p.chip));
            d.put("createTime", Store.time(p.time, false));
            d.put("pictureUrls", p.chip.item.skc.get("pictureUrls"));
            out.add(d);
        }
        return out;
    }

    private static boolean collected(Item item, User viewer) {
        return viewer != null && viewer.collectedSkcs.contains(item.skcId);
    }

    private static String ownerName(User u) {
        return u.authId != null && !u.authId.isEmpty() ? u.authId : u.nick;
    }

    private static String name(Chip chip) {
        return str(chip.item.spu, "nameEng");
    }

    private static String firstPicture(Item item) {
        JsonArray pictures = item.skc.getAsJsonArray("pictureUrls");
        return pictures == null || pictures.size() == 0 ? null : pictures.get(0).getAsString();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
