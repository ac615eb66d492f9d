/*
 * Detail for one calendar product: price and time, names, media lists and the flags for collecting
 * and reminding.
 */
package link.swell.android.bean;

import java.util.List;

public class SellCalendarDetail {
    public long offeringTime;
    public String offeringPrice;
    public int id;
    public String colorName;
    public String styleNumber;
    public boolean collected;
    public Long skcId;
    public String prodName;
    public String prodNameEng;
    public List<String> pictureUrls;
    public List<String> videoUrls;
    public List<String> videoImgUrls;
    public String priceCurrencySymbol;
    public boolean showNotifyBtn;
    public boolean notified;
}
