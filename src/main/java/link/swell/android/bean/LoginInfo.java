/*
 * Login result: a token and the user's info.
 */
package link.swell.android.bean;

public class LoginInfo {
    public String token;
    public UserInfo userInfo;
}
