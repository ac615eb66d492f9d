package link.swell.android.utils;

import java.util.regex.Pattern;

/**
 * Format checks for phone numbers, e-mail addresses and names.
 */
public class CheckFormatUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** A mainland China mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** Keeps only the Chinese characters of str, e.g. "张a三1" gives "张三". */
    public static String FilterChinese(String str) {
        // A null str throws.
        return str.replaceAll("[^\\u4E00-\\u9FA5]", "");
    }
}
