package link.swell.android.bean;

/**
 * Push message payload; ids and types arrive as strings.
 */
public class JPushMessage {
    public long  msgId;
    public String messageType;
    public String applicant;//申请人
    public String applicantType;
    public String respondent;//回复人？
    public String respondentType;//回复类型 1系统 2用户 3卖家
    public String applicantNick;//申请人昵称
    public String vid;//证明类型ID，SKC-SKU-SPU
    public int sellLotteryId;

}
