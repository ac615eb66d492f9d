package link.swell.android.order.statusConsts;

/**
 * 购买订单状态常量
 */
public interface BuyerOrderStatusConsts {


    /**
     * 未付款(未付定金)
     */
    int UNPAID_DOWN_PAYMENT = 0;

    /**
     * 已付定金
     */
    int PAID_DOWN_PAYMENT = 1;

    /**
     * 待支付尾款（已出库）
     */
    int UNPAID_FINAL_PAYMENT = 2;

    /**
     * 已出库
     */
    int WAIT_FOR_RECEIVING = 3;

    /**
     * 已撤单
     */
    int RECANT = 4;

    /**
     * 系统终止
     */
    int SYS_TERMINATION = 5;

    /**
     * 超过支付定金时间系统终止
     */
    int DOWN_PAYMENT_OVERTIME = 6;

    /**
     * 超过支付尾款时间系统终止
     */
    int FINAL_PAYMENT_OVERTIME = 7;

    /**
     * 匹配失败
     */
    int MATCHING_FAILURE = 8;

    /**
     * 未鉴真
     */
    int UNAUTHENTIC = 9;

    /**
     * 鉴真成功
     */
    int AUTHENTIC_SUCCESS = 10;

}
