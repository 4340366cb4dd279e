/*
 * Turns number words in text into digits and parses numeric strings leniently. The regex builders
 * assemble character classes from the numeral list, and textToNumber combines them with the unit
 * pattern from GoodsItem.WeightUnit. It first rewrites 半 and 两 before a unit to 0.5 and 2, then
 * converts each remaining numeral run that precedes a unit through ChineseNumerals. The parse
 * helpers swallow every exception and fall back to null or zero.
 */
package app.util;

import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ParseUtil {
    public static final String TAG = "ParseUtil";

    /**
     * @return ["零", "一", "二", ...]
     */
    public static List<String> chineseNumerals() {
        // Builds a new list on each call: ten plain digits, nine formal digits, then five plain
        // and five formal place-value characters, 29 entries in all. numberPatterns and both regex
        // builders depend on this set.
        List<String> chineseNumeralList = new ArrayList<>();
        chineseNumeralList.add("零");
        chineseNumeralList.add("一");
        chineseNumeralList.add("二");
        chineseNumeralList.add("三");
        chineseNumeralList.add("四");
        chineseNumeralList.add("五");
        chineseNumeralList.add("六");
        chineseNumeralList.add("七");
        chineseNumeralList.add("八");
        chineseNumeralList.add("九");
        chineseNumeralList.add("壹");
        chineseNumeralList.add("贰");
        chineseNumeralList.add("叁");
        chineseNumeralList.add("肆");
        chineseNumeralList.add("伍");
        chineseNumeralList.add("陆");
        chineseNumeralList.add("柒");
        chineseNumeralList.add("捌");
        chineseNumeralList.add("玖");
        chineseNumeralList.add("十");
        chineseNumeralList.add("百");
        chineseNumeralList.add("千");
        chineseNumeralList.add("万");
        chineseNumeralList.add("亿");
        chineseNumeralList.add("拾");
        chineseNumeralList.add("佰");
        chineseNumeralList.add("仟");
        chineseNumeralList.add("萬");
        chineseNumeralList.add("億");
        return chineseNumeralList;
    }

    /**
     * @return [零|一|二|...]
     */
    public static String chineseNumeralRegex() {
        // Putting the joined entries inside square brackets yields one character class, so
        // appending + in textToNumber matches a run of numeral characters of any length.
        return String.format(Locale.CHINA, "[%s]", StringUtils.joinList(chineseNumerals(), "|"));
    }

    /**
     * 所有类型数字，包含阿拉伯和汉字
     */
    public static List<String> numberPatterns() {
        List<String> patterns = new ArrayList<>();
        // ASCII digits come first, so the class built from this list accepts 12 as well as 十二.
        patterns.add("\\d");
        patterns.addAll(chineseNumerals());
        return patterns;
    }

    /**
     * 所有类型数字（包含阿拉伯和汉字），但不含 半、两 字，可以包含小数
     */
    public static String numberRegex() {
        return numberRegex(true, false, false);
    }

    public static Long parseLongOrNull(String longString) {
        try {
            // Null or empty input skips parsing and a malformed value is caught, so both yield
            // null.
            if (!TextUtils.isEmpty(longString)) {
                return Long.parseLong(longString);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static Long parseLong(String longString) {
        Long longValue = ParseUtil.parseLongOrNull(longString);
        if (longValue != null) {
            return longValue;
        }
        // Zero stands for null, empty and unparseable input alike, so callers cannot tell these
        // from a real 0.
        return 0L;
    }

    /**
     * " 一瓶农夫山泉" -> " 1瓶农夫山泉"
     *
     * @return 转换后的字符串
     */
    public static String textToNumber(final String textLine) {
        String string = textLine;
        String weightUnitsRegex = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true);
        String[][] replacements = {
                new String[]{"(半)" + weightUnitsRegex, "0.5$2"},
                new String[]{"(两)" + weightUnitsRegex, "2$2"}
        };
        for (int i = 0; i < replacements.length; i++) {
            String[] s = replacements[i];
            // The replacement $2 refers to the group the unit pattern supplies after (半) or (两),
            // so that pattern must contain a capturing group. For example, 半 followed by a unit
            // becomes 0.5 followed by the same unit.
            string = Pattern.compile(s[0]).matcher(string).replaceAll(s[1]);
        }

        // (数字)(单位)
        String regex = ParseUtil.numberRegex() + weightUnitsRegex;
        return RegexUtils.replaceAllWithFunction(string, regex, m -> {
            String number = m.group(1);
            String unit = m.group(2);

            // Only runs containing a Chinese numeral are converted: with 点 they go through
            // parseChineseAmount, otherwise through parseChineseInteger. Plain digit runs such as
            // 3 pass through untouched.
            if (number.matches(RegexUtils.containsPattern(ParseUtil.chineseNumeralRegex() + "+"))) {
                try {
                    number = number.contains("点") ? String.valueOf(ChineseNumerals.parseChineseAmount(number)) : String.valueOf(ChineseNumerals.parseChineseInteger(number));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // A failed conversion is logged and the original numeral text is kept, so one
                    // bad match does not abort the whole replacement.
                    Logger.error(TAG, "textToNumber error: ", throwable);
                }
            }
            return number + unit;
        });
    }

    public static Integer parseIntOrZero(String number) {
        Integer intValue = ParseUtil.parseIntOrNull(number);
        if (intValue != null) {
            return intValue;
        }
        return 0;
    }

    public static double parseDoubleOrZero(String number) {
        Double doubleValue = ParseUtil.parseDoubleOrNull(number);
        return null != doubleValue ? doubleValue : 0;
    }

    public static Integer parseIntOrNull(String integerString) {
        try {
            if (!TextUtils.isEmpty(integerString)) {
                // Integer.parseInt rejects surrounding spaces, so " 5" yields null here, whereas
                // Double.parseDouble in parseDoubleOrNull trims whitespace first.
                return Integer.parseInt(integerString);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static Double parseDoubleOrNull(String doubleString) {
        try {
            if (!TextUtils.isEmpty(doubleString)) {
                return Double.parseDouble(doubleString);
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * 所有类型数字（包含阿拉伯和汉字和半两字），可以包含小数
     *
     * @param ignoreCase  忽略大小写
     * @param includeHalf 包含 半 字
     * @param includeTwo  包含 两 字
     * @return <h1>(?i)([\d|零|一|...]+(?:[\.|点][\d|零|一|...]+)?|半|两)</h1>
     */
    public static String numberRegex(boolean ignoreCase, boolean includeHalf, boolean includeTwo) {
        return numberRegex(ignoreCase, includeHalf, includeTwo, false, false);
    }

    /**
     * 所有类型数字（包含阿拉伯和汉字和半两字），可以包含小数
     *
     * @param ignoreCase  忽略大小写
     * @param includeHalf 包含 半 字
     * @param includeTwo  包含 两 字
     * @param firstAnchor 添加 '^'
     * @param lastAnchor  添加 '$'
     * @return <h1>(?i)^([\d|零|一|...]+(?:[\.|点][\d|零|一|...]+)?|半|两)$</h1>
     */
    public static String numberRegex(boolean ignoreCase, boolean includeHalf, boolean includeTwo, boolean firstAnchor, boolean lastAnchor) {
        // The same joined list fills both the integer part and the fractional part after a dot or
        // 点.
        String chineseNumeralRegex = StringUtils.joinList(numberPatterns(), "|");

        // 数字，可带小数
        String numberRegex = String.format(Locale.CHINA, "[%s]+(?:[\\.|点][%s]+)?", chineseNumeralRegex, chineseNumeralRegex);
        List<String> regexList = new ArrayList<>();
        regexList.add(numberRegex);

        if (includeHalf) {
            regexList.add("半");
        }
        if (includeTwo) {
            regexList.add("两");
        }

        String ignoreCaseRegex = ignoreCase ? "(?i)" : "";
        String firstAnchorRegex = firstAnchor ? "^" : "";
        String lastAnchorRegex = lastAnchor ? "$" : "";
        // (?i)^(数字|半|两)$
        return String.format(Locale.CHINA, "%s%s(%s)%s", ignoreCaseRegex, firstAnchorRegex, StringUtils.joinList(regexList, "|"), lastAnchorRegex);
    }
}
