/*
 * One page of auction records, with the page number, page size, total count and page count beside
 * the records.
 */
package link.swell.android.bean;

import java.util.List;

public class AuctionInfo {
    public int current;
    public int size;
    public int total;
    public int pages;
    public boolean searchCount;
    public List<SkcAuctionDetail> records;
}
