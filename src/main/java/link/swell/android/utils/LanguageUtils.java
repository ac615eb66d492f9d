/*
 * Chooses the app locale from a saved integer preference and applies it to a context.
 * getSavedLocale maps the stored value to a Locale, and attachBaseContext installs that locale as
 * the JVM default and in the context's configuration. getSystemLocale supplies the device's first
 * preferred locale when no choice is stored.
 */
package link.swell.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import link.swell.android.common.Constants;

/**
 * 类描述：切换项目语言的工具类
 */

public class LanguageUtils {

    //设定支持的语言
    private static final int CHINA = 1;
    private static final int ENGLISH = 2;
    //设置键值对的映射关系
    private static Map<Integer, Locale> mSupportLanguages = new HashMap<Integer, Locale>() {
        {
            put(CHINA, Locale.CHINA);
            put(ENGLISH, Locale.ENGLISH);
        }
    };

    /**
     * 语言切换方法
     *
     * @param context
     * @return
     */
    public static Context attachBaseContext(Context context) {
        //获取默认的语言
        Locale locale = getSavedLocale(context);
        // Changing the JVM default also changes locale-sensitive formatting elsewhere, such as
        // DateUtil's isThisTime, which formats with the default locale.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy so the API 17+ branch leaves the original resources untouched.
        Configuration configuration = new Configuration(resources.getConfiguration());
        // apply locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            // Callers must use the returned context; only the pre-17 branch changes the given
            // resources in place.
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    /**
     * 定义一个获取默认语言的方法
     *
     * @param context
     * @return
     */
    public static Locale getSavedLocale(Context context) {
        // 0, the default when nothing is stored, follows the system; 1 gives Locale.CHINA; 2 and
        // any other value fall through to English.
        int language = PreferenceUtils.readIntConfig(Constants.SP_LANGUAGE, context, 0);
        //区分 系统，和两个指定语种的读取，其他值按英文处理
        switch (language) {
            case 0:
                return getSystemLocale();
            case CHINA:
                return mSupportLanguages.get(language);
            case ENGLISH:
                break;
        }
        return mSupportLanguages.get(ENGLISH);
    }

    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= 24) {
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }
}
