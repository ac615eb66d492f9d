/*
 * Calendar entry that groups the products released at one sell time.
 */
package link.swell.android.bean;

import java.util.List;

public class SellCalendar {
    public String sellTime;
    public List<Prods> prods;

    /**
     * Static nested class, so it can be made on its own; showNotifyBtn and notified drive a
     * reminder option per product.
     */
    public static class Prods {
        public int id;//sell calendar id
        public String info;//比如 45,000,00
        public String pictureUrl;
        public String brandName;
        public String prodNameEng; //品名
        public String priceCurrencySymbol; //价格符号
        public String offeringPrice; //报价
        public String sellTime;
        public boolean showNotifyBtn;//是否限制假日展示
        public boolean notified;//是否要提醒
    }
}
