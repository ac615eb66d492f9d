/*
 * Refund summary: order number, amount, method, and a list of timed notes.
 */
package link.swell.android.bean;

import java.util.List;

public class RefundInfo {
    public String orderNo;
    public String refundPrice;
    public String refundPath;//退款方式
    public List<Description> description;
    /**
     * Static, so it can be made without an outer RefundInfo instance.
     */
    public static class Description {
        public long time;
        public String content;
    }


}
