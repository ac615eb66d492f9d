/*
 * Serializable authentication detail for one product: ownership status, owner history, brand and
 * product info, and the applicant.
 */
package link.swell.android.bean;

import java.io.Serializable;
import java.util.List;

public class AuthDetail implements Serializable {
    public int possessionStatus;//确权状态  0-无主，1-用户有主， 2-商家保管/发行方保管
    /**
     * Earlier owners in the order the list holds them; the current one is in authenticityInfo.
     */
    public List<Owner> ownerUserHistories;
    public String prodNameEng;
    public boolean genuine;//是否是正品 比如是真货就是 正品，但是不知道所属权限
    public boolean hasOtherProofAuth;
    public String brandName;
    public String brandLogoUrl;
    public long skcId;
    public String brandDesc;
    public boolean applyPossession;
    public boolean collected;
    /**
     * Holds the hash, the chain times and the current owner.
     */
    public AuthenticityInfo authenticityInfo;
    public int authType;//0=链上验证，1=审核后确权
    public String prodPicture;
    public String prodName;
    public ApplicantInfo applicant;
    public long spuId;
    public long skuId;//后台返回的是id
}
