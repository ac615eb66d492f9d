/*
 * Order logistics that extend Address, so each record also carries the recipient fields and clone.
 */
package link.swell.android.bean;

import java.io.Serializable;

public class BuyerOrderLogistics extends Address implements Serializable {
    public String orderNo;
    public int logisticsType;//物流类型：1-顺丰速运

    public int logisticsStatus;//物流状态：1-待配货;2-待发货;3-在途中...

    public String expressNo;//快递单号

    public String logisticsRemark;//物流信息

    public String deliveryTime;//发货时间

    /**
     * An int, while the inherited id is a Long.
     */
    public int orderId;
}
