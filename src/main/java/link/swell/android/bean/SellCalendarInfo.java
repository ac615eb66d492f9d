/*
 * One page of sell calendar entries with paging counters.
 */
package link.swell.android.bean;

import java.util.List;

public class SellCalendarInfo {
    public int total;
    public int size;
    public int current;
    public int pages;
    public boolean searchCount;
    public List<SellCalendar> records;
}
