/*
 * Payment parameters returned for starting a payment, plus a success flag.
 */
package link.swell.android.bean;

public class PayInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packagestr;
    public String sign;
    public String body; //公钥值
    public boolean success;
}
