package link.swell.android.bean;

import java.io.Serializable;

/**
 * One system message of the message list.
 */
public class MessageBean implements Serializable {
    /**
     * No serialVersionUID is declared, so adding, removing or renaming a field changes the
     * serialized form.
     */
    public long id;
    public String content;
    public int status;//0：未读
    public int messageType;//1、3、7：确权；6：抽签
    public long createTime;
    public String bizCode;//业务编号：抽签id或vid
}
