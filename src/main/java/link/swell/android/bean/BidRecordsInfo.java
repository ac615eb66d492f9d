/*
 * One page of bid records with paging counters.
 */
package link.swell.android.bean;

import java.util.List;

public class BidRecordsInfo {
    public int current;
    public int pages;
    public int size;
    public int total;
    public boolean searchCount;
    public List<BidRecords> records;
}
