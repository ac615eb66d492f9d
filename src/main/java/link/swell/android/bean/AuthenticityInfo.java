/*
 * Serializable record of a product's authentication: the hash, two chain times and the current
 * owner.
 */
package link.swell.android.bean;

import java.io.Serializable;

public class AuthenticityInfo implements Serializable {
    public String cochainTime;//上链时间
    public String hash;//hash
    public Owner currentOwner;//现在的拥有者
    public String bjCochainTime;
}
