package link.swell.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact arithmetic on decimal strings; each result is rounded half-up to the given scale and
 * returned as plain text, e.g. mul("100", "2", 2) gives "200.00".
 */
public class BigDecimalUtils {

    public static String mul(String v1, String v2, int scale) {
        // Text that isn't a decimal number throws NumberFormatException.
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String sub(String v1, String v2, int scale) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String div(String v1, String v2, int scale) {
        // Rounding inside divide keeps 1/3 from throwing, giving "0.33" at scale 2; a zero divisor
        // still throws.
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, RoundingMode.HALF_UP).toPlainString();
    }
}
