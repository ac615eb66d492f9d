/*
 * One share target shown to the user: an icon resource id, a label, and the Umeng SHARE_MEDIA
 * value it maps to.
 */
package link.swell.android.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePlatform {
    public int resouceId;
    public String name;
    public SHARE_MEDIA platformName;
    /**
     * Stores the three values as given.
     */
    public SharePlatform(int resouceId,String name,SHARE_MEDIA share_media){
        this.resouceId=resouceId;
        this.name=name;
        this.platformName=share_media;
    }
}
