/*
 * Holds one user's profile as public fields and is Serializable, so the whole object can be stored
 * or passed at once.
 */
package link.swell.android.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * userid is text and is kept apart from the int database id further down.
     */
    public String userid;
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 微信ID
     */
    public String authId;
    /**
     * 国家区域标识
     */
    public String countryCode;
    /**
     * 性别（0：保密,1=男，2=女）
     */
    public int sex;
    /**
     * 头像
     */
    public String icon;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 年龄
     */
    public int age;
    /**
     * 昵称
     */
    public String nick;
    /**
     * 简介
     */
    public String desc;
    /**
     * 真实姓名
     */
    public String realName;
    /**
     * alipay
     */
    public String alipayAccount;
    /**
     * 0-买家
     * 1-卖家
     */
    public int userType;
    /**
     * 数据库表id
     */
    public int id;
    /**
     * 姓名
     */
    public String name;

}
