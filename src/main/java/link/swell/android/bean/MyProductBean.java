/*
 * Holds one product with seven private fields and getters only, so nothing in this class changes
 * them once they are set. Being Serializable, an instance can be put into a Bundle or Intent.
 */
package link.swell.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One product of the user's own, sold or collected lists. The ids arrive as strings.
 */
public class MyProductBean implements Serializable {
    private String hash;
    private String skuId;
    private String skcId;
    private String vid;
    private String nameEng;
    private String createTime;
    private List<String> pictureUrls;

    public String getHash() {
        return hash;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkcId() {
        return skcId;
    }

    public String getVid() {
        return vid;
    }

    public String getNameEng() {
        return nameEng;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the stored list itself, so a caller's change to it alters this bean.
     */
    public List<String> getPictureUrls() {
        return pictureUrls;
    }
}
