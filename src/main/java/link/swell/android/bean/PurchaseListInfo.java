/*
 * One page of purchase orders with paging counters.
 */
package link.swell.android.bean;

import java.util.List;

public class PurchaseListInfo {
    public int total;
    public int size;
    public int current;
    public int pages;
    public boolean searchCount;
    public List<PurchaseOrder> records;
}
