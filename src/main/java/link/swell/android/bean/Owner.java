package link.swell.android.bean;

import java.io.Serializable;

/**
 * 参与现场活动 所有者
 * 参与超级专属 所有者
 */

public class Owner  implements Serializable {
    public String nick;//昵称
    public String authenticPicture;//证明图片
    public String possessionTime;//时间
    public String portraitUrl;
    public long authenticSkuHistoryId;
    public int objType;
    public String authId;
}
