/*
 * Country entry with names, code and dial code, ordered for an alphabetic country picker. The
 * five-argument constructor derives the dial code prefix, the pinyin and the first letter; the
 * seven-argument one takes all values as given. compareTo puts "#" entries first and sorts the
 * rest by English name or by pinyin.
 */
package link.swell.android.bean;

import java.io.Serializable;

import link.swell.android.utils.Chinese2Spell;

public class CountryCodeInfo implements Comparable<CountryCodeInfo>, Serializable {
    public String name;
    public String nameEng;
    public String code;// 3位国家代码
    public String dial_code; // iphone国家区号
    public String pinyin;    // 中文拼音
    public String firstLetter;// 拼音的首字母

    /**
     * Chooses which name drives firstLetter and the sort order.
     */
    private boolean isEngMode = false;//是否是国际版

    public CountryCodeInfo() {
    }

    /**
     * Stores every value unchanged, so dial_code is not prefixed here, unlike the other
     * constructor.
     */
    public CountryCodeInfo(String name, String nameEng, String code, String dial_code, String pinyin, String firstLetter, boolean isEng) {
        this.name = name;
        this.nameEng = nameEng;
        this.code = code;
        this.dial_code = dial_code;
        this.pinyin = pinyin;
        isEngMode = isEng;
        this.firstLetter = firstLetter;
    }

    /**
     * Example: dial code "86" is stored as "+86"; name and pinyin must be non-empty, and nameEng
     * too in English mode, or substring(0, 1) throws.
     */
    public CountryCodeInfo(String name, String nameEng, String code, String dial_code, boolean isEngMode) {
        this.name = name;
        this.nameEng = nameEng;
        this.code = code;
        this.dial_code = "+" + dial_code;
        this.pinyin = Chinese2Spell.getPinYin(name);
        //判断是不是英文版
        this.isEngMode = isEngMode;
        // In English mode the first character of nameEng is kept as is, without upper-casing;
        // otherwise the pinyin's first character is upper-cased.
        this.firstLetter = isEngMode ? nameEng.substring(0, 1) : this.pinyin.substring(0, 1).toUpperCase();
    }


    /**
     * firstLetter is used only to find "#" entries: two "#" entries compare by English name
     * ignoring case, and a "#" entry comes before any other, so "#" against "A" returns -1.
     */
    @Override
    public int compareTo(CountryCodeInfo another){
        if (firstLetter.equals("#")&&another.firstLetter.equals("#")){
            return this.nameEng.compareToIgnoreCase(another.nameEng);
        } else if (firstLetter.equals("#")&&!another.firstLetter.equals("#")){
            return -1;
        }else if (!firstLetter.equals("#")&&another.firstLetter.equals("#")){
            return 1;
        }else {
            // The receiver's mode decides the key, so both objects should share a mode for a
            // consistent order.
            return isEngMode ? this.nameEng.compareToIgnoreCase(another.nameEng) : this.pinyin.compareToIgnoreCase(another.pinyin);
        }
    }
}
