/*
 * Gathers app-wide constants: preference keys, web page and share addresses, and the description
 * texts attached to shares. Every server address is built from BASE_URL, so changing that one
 * constant moves all the derived addresses together. GetDebugBaseUrl reads a saved base address
 * from preferences and falls back to the test address.
 */
package link.swell.android.common;

import android.text.TextUtils;

import link.swell.android.App;
import link.swell.android.utils.PreferenceUtils;

public class Constants {
    /**
     * Keys for stored preferences; SP_BASE_URL is the one read by GetDebugBaseUrl below. Changing
     * a key's text means values saved earlier under the old key are no longer found.
     */
    public static final String SP_USER_INFO = "userInfo";
    public static final String SP_TOKEN = "token";
    public static final String SP_LANGUAGE = "language";
    public static final String SP_CODE_LIST = "countryCodeInfoList";
    public static final String SP_PCA_LIST = "pcaCodeList";
    public static final String SP_VID_LIST = "vidList";
    public static final String SP_FIRST_USE = "firstUse";
    public static final String SP_FIRST_REQUEST = "firstRequestPermission";
    public static final String SP_BASE_URL = "baseUrl";
    public static final String SP_SHOW_MASK = "showMask";
    public static final String SP_SHOW_USE = "showUse";

    public static final String OFFICIAL_WEBSITE = "http://www.homepage.example";

    public static final String SCAN_GUIDE_URL = "https://test.backend.example/html/hx/directions/index.html";

    public static final String PROTOCOL_PRIVACY_URL = "https://test.backend.example/html/hx/agreement.html";
    // 测试环境
    public static final String TEST_BASE_URL = "https://test.backend.example/swell/";
    //release环境
    public static final String RELEASE_BASE_URL = "https://api.backend.example/swell/";
    /**
     * Points at the release address; setting it to TEST_BASE_URL instead switches every address
     * below, since they are all built from it.
     */
    public static final String BASE_URL = RELEASE_BASE_URL;
    /**
     * API root for network requests: the base address with the app/ path appended.
     */
    public static final String BASE_RETROFIT_URL = BASE_URL + "app/";
    public static final String PROTOCOL_URL = BASE_URL + "agreement/protocol.html";
    public static final String PRIVACY_URL = BASE_URL + "agreement/privacy.html";
    public static final String PURCHASE_NOTES_URL = BASE_URL + "agreement/mineTradingInstructions.html";
    public static final String BUY_NOTES_URL = BASE_URL + "app/share/buyingInstructions.html";
    public static final String DRAW_LOTS_RULE_URL = BASE_URL + "app/share/sellLotteryRule.html";
    /**
     * Ends in an open query parameter, so callers append the value; appending 42 gives an address
     * ending in ?id=42.
     */
    public static final String DRAW_LOTS_SHARE_URL = BASE_URL + "app/share/shareSellLotteryDetail.html?id=";
    public static final String AUTH_SHARE_URL = BASE_URL + "app/share/sharedAuthenticity.html?vid=";
    public static final String PROD_CERT_SHARE_URL = BASE_URL + "app/share/prodCertificate.html";

    /**
     * These start from BASE_RETROFIT_URL, so they include the app/ segment; each of them ends in
     * an open vid=, id= or skcId= parameter that still needs a value.
     */
    public static final String SHARE_AUTH_URL = BASE_RETROFIT_URL + "sku/sharedAuthenticity?vid=";
    public static final String SHARE_AUTH_DETAIL_URL = BASE_RETROFIT_URL + "sku/sharedDetail?vid=";
    public static final String SHARE_AUCTION_URL = BASE_RETROFIT_URL + "share/auctionDetail.html?id=";
    public static final String SHARE_PROD_OFFLINE_URL = BASE_RETROFIT_URL + "share/offlineStoreProdDetail.html?vid=";
    public static final String SHARE_PROD_ONLINE_URL = BASE_RETROFIT_URL + "share/onlineStoreProdDetail.html?skcId=";
    /**
     * Description texts attached to shared links.
     */
    public static final String SHARE_AUTH_DES_0 = "独家确权，全球101个节点共同认证";
    public static final String SHARE_AUTH_DES_1 = "源头追溯，独家区块链技术防伪";
    public static final String SHARE_AUTH_DETAIL_DES = "去探索去感受，共同发现、创造和定义新的潮流文化";
    public static final String SHARE_AUTH_DES_OLD = "去探索去感受，共同发现、创造和定义新的潮流文化";
    public static final String SHARE_AUCTION_DES = "上矿APP,潮流强货无需排队";
    public static final String SHARE_PROD_DES = "去探索去感受，共同发现、创造和定义新的潮流文化";

    /**
     * 读取本地保存的基地址，为空时使用测试环境地址
     */
    private static String GetDebugBaseUrl() {
        // Reads the saved base address. TextUtils.isEmpty is true for both null and an empty
        // string, so either case falls back to TEST_BASE_URL.
        String baseUrl = PreferenceUtils.readStrConfig(SP_BASE_URL, App.getApplication());
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = TEST_BASE_URL;
        }
        return baseUrl;
    }
}
