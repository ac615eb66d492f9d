/*
 * Holds three counts for the current user (purchases, favourites and transfers) as private ints
 * behind plain getters and setters.
 */
package link.swell.android.bean;

public class UserStatistics {

    /**
     * Each count is 0 until its setter runs, so an unset count reads as zero rather than as
     * missing.
     */
    private int myPurchasesCount;
    private int myFavoriteCount;

    private int myTransferCount;

    public int getMyPurchasesCount() {
        return myPurchasesCount;
    }

    public void setMyPurchasesCount(int myPurchasesCount) {
        this.myPurchasesCount = myPurchasesCount;
    }

    public int getMyFavoriteCount() {
        return myFavoriteCount;
    }

    public void setMyFavoriteCount(int myFavoriteCount) {
        this.myFavoriteCount = myFavoriteCount;
    }

    public int getMyTransferCount() {
        return myTransferCount;
    }

    public void setMyTransferCount(int myTransferCount) {
        this.myTransferCount = myTransferCount;
    }
}
