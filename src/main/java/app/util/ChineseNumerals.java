/*
 * Converts between integers and Chinese numeral text in both directions. The static tables give
 * each digit character and each unit character its value. parseChineseInteger reads a string right
 * to left against those tables. parseChineseAmount splits at the first 点, sends the integer part
 * to parseChineseInteger and the rest to parseDigits as a decimal fraction. toChineseWords goes
 * the other way, writing each leading digit through digitToChinese and recursing on the remainder,
 * while the null/zero helpers share no state with the rest.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 中文大小写数字转换器
 *
 */

public class ChineseNumerals {
    public static final Map<Character, Integer> DIGIT_VALUES = new HashMap<>();
    public static final Map<String, Integer> UNIT_VALUES = new HashMap<>();

    static {
        // Everyday and formal (大写) digits map to the same values, so the parsers accept either
        // form, or a mix of both.
        DIGIT_VALUES.put('零', 0);
        DIGIT_VALUES.put('一', 1);
        DIGIT_VALUES.put('二', 2);
        DIGIT_VALUES.put('三', 3);
        DIGIT_VALUES.put('四', 4);
        DIGIT_VALUES.put('五', 5);
        DIGIT_VALUES.put('六', 6);
        DIGIT_VALUES.put('七', 7);
        DIGIT_VALUES.put('八', 8);
        DIGIT_VALUES.put('九', 9);

        DIGIT_VALUES.put('零', 0);
        DIGIT_VALUES.put('壹', 1);
        DIGIT_VALUES.put('贰', 2);
        DIGIT_VALUES.put('叁', 3);
        DIGIT_VALUES.put('肆', 4);
        DIGIT_VALUES.put('伍', 5);
        DIGIT_VALUES.put('陆', 6);
        DIGIT_VALUES.put('柒', 7);
        DIGIT_VALUES.put('捌', 8);
        DIGIT_VALUES.put('玖', 9);

        // Keys are one-character strings, so lookups wrap the char with String.valueOf; values of
        // 10000 and up act as section units in parseChineseInteger.
        UNIT_VALUES.put("十", 10);
        UNIT_VALUES.put("百", 100);
        UNIT_VALUES.put("千", 1000);
        UNIT_VALUES.put("万", 10000);
        UNIT_VALUES.put("亿", 100000000);
        UNIT_VALUES.put("拾", 10);
        UNIT_VALUES.put("佰", 100);
        UNIT_VALUES.put("仟", 1000);
        UNIT_VALUES.put("萬", 10000);
        UNIT_VALUES.put("億", 100000000);
    }

    public static int nullToZero(Integer o) {
        return o == null ? 0 : o;
    }

    public static Long nullToZero(Long o) {
        return o == null ? 0L : o;
    }

    public static Integer zeroToNull(Integer o) {
        return o != null && o == 0 ? null : o;
    }

    /**
     * Works by decimal length for 0 to 99999: the leading digit plus its unit, then the remainder
     * recursively, with one 零 when the remainder is shorter than the digits after the leading one,
     * e.g. 1050 gives 一千零五十. A two-digit number starting with 1 drops the 一, so 15 gives 十五.
     * Longer numbers match no branch and give an empty string.
     */
    public static String toChineseWords(int num) {
        String numStr = String.valueOf(num);
        int numStrLength = numStr.length();
        String words = "";
        if (numStrLength == 1) {
            words += digitToChinese(num);
        } else if (numStr.length() == 2) {
            String first = numStr.substring(0, 1);
            if (first.equals("1")) {
                words += "";
            } else {
                words += digitToChinese(num / 10);
            }
            words += "十";
            int r = num % 10;
            if (r > 0) {
                words += toChineseWords(r);
            }
        } else if (numStr.length() == 3) {
            words += digitToChinese(num / 100) + "百";
            int r = num % 100;
            if (r > 0) {
                if (String.valueOf(r).length() < 2) words += "零";
                words += toChineseWords(r);
            }
        } else if (numStr.length() == 4) {
            words += digitToChinese(num / 1000) + "千";
            int r = num % 1000;
            if (r > 0) {
                if (String.valueOf(r).length() < 3) words += "零";
                words += toChineseWords(r);
            }
        } else if (numStr.length() == 5) {
            words += digitToChinese(num / 10000) + "萬";
            int r = num % 10000;
            if (r > 0) {
                if (String.valueOf(r).length() < 4) words += "零";
                words += toChineseWords(r);
            }
        }
        return words;
    }

    /**
     * 解析小数部分的中文数字
     *
     * @param str
     * @return
     */
    private static double parseDigits(String str) {
        // Reads each character as one decimal digit and scales by 10 to the length: 五二 gives 52 /
        // 100 = 0.52, and an empty string gives 0. A character absent from DIGIT_VALUES unboxes a
        // null and throws NullPointerException.
        double value = 0.0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            value = value * 10 + DIGIT_VALUES.get(c);
        }
        return value / Math.pow(10, str.length());
    }

    /**
     * 解析中文数字的整数部分
     *
     * @param str
     * @return
     */
    public static long parseChineseInteger(String str) {
        long value = 0;
        long nextValue = 1;
        long section = 1;
        boolean unitPending = false;
        // Scans from the right: a unit sets the multiplier for the next digit to its left, which
        // then resets it to the current 万/亿 section, e.g. 三百五十 gives 5 × 10 + 3 × 100 = 350. Smaller
        // units multiply the section, a leading unit counts as one of it; an empty string gives 0.
        for (int i = str.length() - 1; i >= 0; i--) {
            char c = str.charAt(i);
            // CJK ideographs count as letters, so ASCII digits, spaces or punctuation go to the
            // outer else and throw.
            if (Character.isLetter(c)) {
                if (DIGIT_VALUES.containsKey(c)) {
                    value += DIGIT_VALUES.get(c) * nextValue;
                    nextValue = section;
                    unitPending = false;
                } else if (UNIT_VALUES.containsKey(String.valueOf(c))) {
                    long unit = UNIT_VALUES.get(String.valueOf(c));
                    if (unit >= 10000) {
                        // A section unit no larger than the current section stacks on it, and a
                        // larger one replaces it. For 一亿二万, 万 sets section 10^4 so 二 adds 20000,
                        // then 亿 sets 10^8 so 一 adds 10^8, giving 100020000.
                        section = unit > section ? unit : section * unit;
                        nextValue = section;
                    } else {
                        // In 五千万, 千 after 万 gives the next digit a multiplier of 1000 × 10000, so
                        // 五 adds 5 × 10^7.
                        nextValue = unit * section;
                    }
                    unitPending = true;
                } else {
                    throw new IllegalArgumentException("Invalid character: " + c);
                }
            } else {
                throw new IllegalArgumentException("Invalid input: " + str);
            }
        }
        // For 十五, 五 adds 5, then 十 sets 10 with no digit left to take it, so it is added once
        // here, giving 15.
        if (unitPending) {
            value += nextValue;
        }
        return value;
    }

    /**
     * 解析以'点'分隔整数与小数部分的中文数字
     *
     * @param str
     * @return
     */
    public static double parseChineseAmount(String str) {
        // 三点一四 gives 3 + 0.14 = 3.14. With no 点 the empty fraction adds 0, and a leading 点 leaves
        // an empty integer part that parses as 0.
        int index = str.indexOf('点');
        String digitsPart;
        if (index == -1) {
            digitsPart = "";
        } else {
            String valuePart = str.substring(0, index);
            digitsPart = str.substring(index + 1);
            str = valuePart;
        }
        return parseChineseInteger(str) + parseDigits(digitsPart);
    }

    private static String digitToChinese(int num) {
        String number = "";
        switch (num) {
            case 0:
                number = "零";
                break;
            case 1:
                number = "一";
                break;
            case 2:
                number = "二";
                break;
            case 3:
                number = "三";
                break;
            case 4:
                number = "四";
                break;
            case 5:
                number = "五";
                break;
            case 6:
                number = "六";
                break;
            case 7:
                number = "七";
                break;
            case 8:
                number = "八";
                break;
            case 9:
                number = "九";
                break;
            default:
                break;
        }
        return number;
    }
}
