package link.swell.android.order.statusConsts;

/**
 * 卖家出售订单状态常量
 */
public interface SellerOrderStatusConsts {

    /**
     * 待支付定金(未交付)
     */
    int UNPAID_DEPOSIT = 0;

    /**
     * 已付定金
     */
    int PAID_DEPOSIT = 1;

    /**
     * 撤单
     */
    int RECANT = 2;

    /**
     * 系统终止
     */
    int SYS_TERMINATION = 3;

    /**
     * 匹配失败
     */
    int MATCHING_FAILURE = 4;

    /**
     * 待交付
     */
    int TO_BE_SHIPPED = 5;

    /**
     * 超过支付定金时间系统终止
     */
    int DEPOSIT_OVERTIME = 6;

    /**
     * 超过交付时间系统终止
     */
    int DELIVERY_OVERTIME = 7;

    /**
     * 已出库
     */
    int SHIPPED = 8;

    /**
     * 待结算
     */
    int WAIT_FOR_SETTLEMENT = 9;

    /**
     * 交易成功
     * */
    int TRADE_SUCCESS = 10;

}
