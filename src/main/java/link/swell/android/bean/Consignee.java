/*
 * Recipient name, phone, address text and a nullable id.
 */
package link.swell.android.bean;

public class Consignee {
    public String name;
    public String mobile;
    public String address;
    public Long id;
}
