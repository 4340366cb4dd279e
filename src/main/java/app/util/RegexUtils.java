/*
 * Static regex helpers for parsing free text such as goods descriptions. Scanners collect every
 * match, group or range of a pattern, and a splitter is built on those ranges. Validators check
 * numbers, weights with units, phone numbers and codes. Builders wrap a fragment into an anchored,
 * case-insensitive pattern for String.matches. Weight and unit fragments come from GoodsItem
 * helpers and are combined with these builders. Each scanner compiles its pattern on every call,
 * and the class holds only constants, so calls may be made in any order.
 */
package app.util;

import android.text.TextUtils;

import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.StartAndEnd;
import com.evvilio.network.api.bean.GoodsItem;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * Each of these four constants full-matches one fixed word with any surrounding whitespace, so
     * " 是 " matches but "是的" does not.
     */
    public static final String YES_REGEX = "(?i)^\\s*是\\s*$";
    public static final String NO_REGEX = "(?i)^\\s*否\\s*$";
    public static final String WHOLE_REGEX = "(?i)^\\s*整只\\s*$";
    public static final String MISC_REGEX = "(?i)^\\s*杂类\\s*$";

    /**
     * 使用正则表达式查找所有匹配的分组
     *
     * @param originalStr 原始字符串
     * @param regex       正则表达式
     * @param groupIndex  分组索引
     * @return 匹配的分组列表
     */
    public static List<String> findAllGroups(String originalStr, String regex, int groupIndex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(originalStr);

        List<String> matchedGroups = new ArrayList<>();

        // Collects the chosen group from each successive non-overlapping match. A group that took
        // no part in a match adds null, and a group index above the pattern's group count throws
        // IndexOutOfBoundsException on the first match. With no match the result is an empty list.
        while (matcher.find()) {
            matchedGroups.add(matcher.group(groupIndex));
        }

        return matchedGroups;
    }


    /**
     * 使用正则表达式查找所有匹配内容
     *
     * @param originalStr 原始字符串
     * @param regex       正则表达式
     * @return 匹配内容列表
     */
    public static List<String> findAllMatches(String originalStr, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(originalStr);

        List<String> matchedGroups = new ArrayList<>();

        // Same scan as findAllGroups, but it keeps the whole matched text (group 0).
        while (matcher.find()) {
            matchedGroups.add(matcher.group());
        }

        return matchedGroups;
    }

    /**
     * 使用正则表达式查找所有分组范围
     *
     * @param text 原始字符串
     * @param regex       正则表达式
     * @param groupIndex  分组索引
     * @return 分组范围列表
     */
    public static List<StartAndEnd> findGroupRanges(String text, String regex, int groupIndex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        List<StartAndEnd> matchRanges = new ArrayList<>();

        // Records the chosen group's offsets for each match, with the end exclusive. Both are -1
        // when the group did not take part; for example regex "(a)|b" on "b" with group 1 gives
        // (-1,-1).
        while (matcher.find()) {
            matchRanges.add(
                    new StartAndEnd(
                            matcher.start(groupIndex),
                            matcher.end(groupIndex)
                    )
            );
        }

        return matchRanges;
    }

    /**
     * 使用正则表达式查找所有匹配范围
     *
     * @param text 原始字符串
     * @param regex       正则表达式
     * @return 匹配范围列表
     */
    public static List<StartAndEnd> findMatchRanges(String text, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        List<StartAndEnd> matchRanges = new ArrayList<>();

        // Offsets cover the whole match, with the end exclusive, and arrive in ascending order of
        // start; splitByRegex depends on that order.
        while (matcher.find()) {
            matchRanges.add(
                    new StartAndEnd(
                            matcher.start(),
                            matcher.end()
                    )
            );
        }

        return matchRanges;
    }

    /**
     * 使用正则表达式按照匹配进行分隔字符串
     *
     * @param text 原始字符串
     * @param regex       正则表达式
     * @return 分隔后的列表
     */
    public static List<String> splitByRegex(String text, String regex) {
        // Cuts the text at the start and end of every match, so both the matched pieces and the
        // text between them are kept. For example, "a1b22c" with "\\d+" gives ranges [1,2) and
        // [3,5), break points 0,1,2,3,5,6, and pieces "a","1","b","22","c".
        List<StartAndEnd> matchRanges = findMatchRanges(text, regex);

        List<Integer> breakIndexList = new ArrayList<Integer>();

        // The list is never sorted. It stays ascending only because 0 goes first, match ranges
        // arrive in order and the length goes last. The contains checks drop duplicate points,
        // such as a match starting at 0 or two adjacent matches sharing a boundary.
        if (!breakIndexList.contains(0)) {
            breakIndexList.add(0);
        }
        if (matchRanges.size() > 0) {
            for (StartAndEnd range : matchRanges) {
                if (!breakIndexList.contains(range.start)) {
                    breakIndexList.add(range.start);
                }
                if (!breakIndexList.contains(range.end)) {
                    breakIndexList.add(range.end);
                }
            }
        }
        if (!breakIndexList.contains(text.length())) {
            breakIndexList.add(text.length());
        }

        List<String> result = new ArrayList<>();

        // preIndex is null only before the first break point, so the first iteration forms no
        // piece.
        Integer preIndex = null;
        for (int i = 0; i < breakIndexList.size(); i++) {
            Integer item = breakIndexList.get(i);
            if (preIndex != null && item != null) {
                String s = text.substring(preIndex, item);
                // Empty pieces are skipped, so an empty text yields an empty list and zero-width
                // matches add no entries.
                if (!isNullOrEmpty(s)) {
                    result.add(s);
                }
            }
            preIndex = item;
        }

        return result;
    }

    /**
     * 使用正则表达式查找所有匹配索引
     *
     * @param text 原始字符串
     * @param regex       正则表达式
     * @return 匹配索引列表
     */
    public static List<Integer> findMatchStarts(String text, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        List<Integer> matchedStarts = new ArrayList<>();

        while (matcher.find()) {
            // Start offset of each match, in ascending order.
            matchedStarts.add(matcher.start());
        }

        return matchedStarts;
    }

    /**
     * 依次用给定字符替换指定位置的字符，生成所有变体
     *
     * @param text  原始字符串
     * @param index 替换位置
     * @param chars 候选字符
     * @return 替换后的字符串列表
     */
    public static List<String> replaceCharAtIndex(String text, int index, char[] chars) {
        List<String> variants = new ArrayList<>();
        // Builds each variant from a fresh copy of text, so variants never carry each other's
        // changes; "abc", index 1 and {'x','y'} give "axc" and "ayc". An index outside 0..length-1
        // throws, and an empty array gives an empty list.
        for (char ch : chars) {
            StringBuilder builder = new StringBuilder(text);
            builder.setCharAt(index, ch);
            variants.add(builder.toString());
        }
        return variants;
    }

    /**
     * 使用正则表达式提取重量和计量单位
     *
     * @param text   原始字符串
     * @param allUnits 所有计量单位值
     * @return 重量和计量单位
     */
    public static NumberUnitText extractNumberUnit(String text, List<String> allUnits) {
        // Returns null for null or empty text, and also for text without a positive number
        // followed by a unit.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Group 1 is the number plus unit and group 2 is the number. The unit fragment must supply
        // group 3, because the replacements below use $3. The lazy .*? on both sides lets the
        // match begin at position 0 and skip ahead to the first number followed by a unit.
        String pattern = "(?:.*?)(" + "(\\d+(?:\\.\\d+)?)" + GoodsItem.WeightUnit.getAllRegularValueBrackets(allUnits) + ")(?:.*?)";
        // Only the first match is used; any later number-unit pairs are ignored.
        List<String> all = RegexUtils.findAllGroups(text, pattern, 1);
        if (all.isEmpty()) {
            return null;
        }
        String group1 = all.get(0);
        String matchedText = group1;
        // Applying the same pattern again to the matched span pulls out the number and unit by
        // group reference. For example, if the units include "kg", then "box 2.5kg" gives span
        // "2.5kg", number "2.5" and unit "kg".
        String numberStr = matchedText.replaceFirst(pattern, "$2");
        String unit = matchedText.replaceFirst(pattern, "$3");
        Double weight = null;
        try {
            weight = Double.parseDouble(numberStr);
        } catch (Exception e) {
            // 解析失败时视为无效数值
        }
        // Zero parses fine but fails the positive test, so "0kg" returns null.
        if (weight == null || !(weight > 0.0) || unit == null) {
            return null;
        }
        return new NumberUnitText(weight, unit, matchedText);
    }

    /**
     * 使用正则表达式将公斤的各种写法替换为"公斤"
     * @param text 原始字符串
     * @return 替换后的字符串
     */
    public static String normalizeKgUnit(String text) {
        // Replaces every kg alias match with 公斤; the alias pattern is requested with the "(?i)"
        // flag string.
        return text.replaceAll(GoodsItem.NumberUnit.getKgAliasRegularValue("(?i)", false), "公斤");
    }

    /**
     * 使用正则表达式判断字符串是否以标点符号结尾
     * @param text 原始字符串
     * @return 是否以标点符号结尾
     */
    public static boolean isPunctuationOnly(String text) {
        // True when the last non-whitespace character is one of the listed half- or full-width
        // punctuation marks: "好的。 " is true and "a,b" is false. text must not be null.
        return text.matches(endsWithPattern("[，。；、,;.]\\s*"));
    }

    /**
     * 使用正则表达式移除标号
     * @param text 原始字符串
     * @return 移除标号后的字符串
     */
    public static String stripLeadingIndex(String text) {
        if (text == null || text.isEmpty()) return text;
        // 移除开头的数字序号，如 "1." 或 "2 "
        Pattern p = Pattern.compile("^\\s*\\d+\\.?+(?!\\d)\\s*");
        Matcher m = p.matcher(text);
        return m.replaceFirst("");
    }

    /**
     * 使用正则表达式检查字符串是否为单位+数量格式
     * @param text 原始字符串
     * @return 是否为单位+数量格式
     */
    public static boolean isWeightUnitWithNumber(String text) {
        // Full match of a unit, optional whitespace, then an unsigned integer or decimal, with
        // whitespace allowed around the whole. Null or empty text returns false before any
        // matching.
        String pattern = fullMatchTrimmed(GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true) + "(?:\\s*)" + "(\\d+(?:\\.\\d+)?)");
        return !TextUtils.isEmpty(text) && text.matches(pattern);
    }

    /**
     * 使用正则表达式检查字符串是否为数字+单位格式
     * @param text 原始字符串
     * @return 是否为数字+单位格式
     */
    public static boolean isNumberWithWeightUnit(String text) {
        // Mirror of isWeightUnitWithNumber, with the number first.
        String pattern = fullMatchTrimmed("(\\d+(?:\\.\\d+)?)" + "(?:\\s*)" + GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true));
        return !TextUtils.isEmpty(text) && text.matches(pattern);
    }

    /**
     * 使用正则表达式检查字符串是否为数值（整数或小数）
     * @param text 原始字符串
     * @return 是否为数值
     */
    public static boolean isNumericValue(String text) {
        // Accepts unsigned integers, and decimals with digits on both sides of the point: " 12.5 "
        // passes, while "12.", ".5" and "-3" do not.
        String pattern = fullMatchTrimmed("(\\d+(?:\\.\\d+)?)");
        return !TextUtils.isEmpty(text) && text.matches(pattern);
    }

    /**
     * 使用正则表达式检查字符串是否为6位数字
     * @param text 原始字符串
     * @return 是否为6位数字
     */
    public static boolean isPostalCode(String text) {
        // Exactly six ASCII digits. text must not be null here or in the two checks below, since
        // matches is called on it directly.
        return text.matches("^\\d{6}$");
    }

    /**
     * 使用正则表达式检查字符串是否为手机号码
     * @param text 原始字符串
     * @return 是否为手机号码
     */
    public static boolean isMobilePhone(String text) {
        // Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
        return text.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 使用正则表达式检查字符串是否为字母和数字的混合组合
     * @param text 原始字符串
     * @return 是否为字母和数字的混合组合
     */
    public static boolean isLetterDigitMix(String text) {
        // The two lookaheads demand at least one ASCII letter and one digit, and the body allows
        // nothing else, so "abc" and "123" fail while "a1" passes.
        return text.matches("^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d]+$");
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * These builders wrap a fragment into a whole-string, case-insensitive pattern for
     * String.matches. [\\s\\S] is used instead of . so that text containing line breaks still
     * matches.
     */
    public static String endsWithPattern(String pattern) {
        return "(?i)^[\\s\\S]*" + pattern + "$"; // Ignore case
    }

    /**
     * 包含模式
     * @param pattern 模式
     * @return 格式化的模式
     */
    public static String containsPattern(String pattern) {
        return "(?i)^[\\s\\S]*" + pattern + "[\\s\\S]*$"; // Ignore case
    }

    public static String startsWithPattern(String pattern) {
        return "(?i)^" + pattern + "[\\s\\S]*$"; // Ignore case
    }

    public static String fullMatchTrimmed(String pattern) {
        // Allows whitespace around the fragment; the validators above use it so that padded input
        // still counts.
        return "(?i)^\\s*" + pattern + "\\s*$"; // Ignore case
    }
    /**
     * These three only put the given markers around the input; no escaping is applied.
     */
    public static String wrapWithAsterisks(String input) {
        return "*" + input + "*";
    }
    public static String wrapWithDollars(String input) {
        return "$" + input + "$";
    }
    public static String wrapWithCarets(String input) {
        return "^" + input + "^";
    }

    /**
     * 使用 &， ＆ 包装
     * @param s 输入字符串
     * @return 包装后的字符串
     */
    public static String wrapWithAmpersands(String s){
        // Each side is a character class matching either the full-width ＆ or the ASCII &.
        return "[＆&]" + s + "[＆&]";
    }

    /**
     * 替换匹配项，匹配内容本身符合保留模式时保持不变
     *
     * @param original    原始字符串
     * @param regex       正则表达式
     * @param replacement 替换项
     * @param keepRegex   保留模式
     * @return 替换后的字符串
     */
    public static String replaceAllExcept(
            String original,
            String regex,
            String replacement,
            String keepRegex
    ) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(original);
        StringBuffer result = new StringBuffer();
        // A match is kept only when its whole text satisfies keepRegex, since String.matches needs
        // a full match. Otherwise it becomes replacement, in which appendReplacement reads $n as
        // group references and backslash as an escape. appendTail then copies the text after the
        // last match.
        while (matcher.find()) {
            String matched = matcher.group();
            if (matched.matches(keepRegex)) {
                matcher.appendReplacement(result, matched);
                continue;
            }
            matcher.appendReplacement(result, replacement);
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * 替换匹配项
     *
     * @param original 原始字符串
     * @param regex    正则表达式
     * @param replacementFactory 替换项
     * @return 替换后的字符串
     */
    public static String replaceAllWithFunction(
            String original,
            String regex,
            Function<Matcher, String> replacementFactory
    ) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(original);
        StringBuffer result = new StringBuffer();
        // When the factory is null or throws, appendReplacement is skipped for that match and its
        // text stays in place. The next appendReplacement or appendTail copies everything from the
        // last append position, which includes the skipped match.
        while (matcher.find()) {
            if (replacementFactory != null) {
                try {
                    // The returned string is used as a replacement template, so $ and backslash in
                    // it act as group references and escapes.
                    matcher.appendReplacement(result, replacementFactory.apply(matcher));
                } catch (Exception e) {
                    // skip
                }
            }
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * 替换所有匹配项，包含索引
     * @param original 原始字符串
     * @param regex 匹配模式
     * @param replacementFactory 替换项
     * @return 替换后的字符串
     */
    public static String replaceAllIndexed(
            String original,
            String regex,
            BiFunction<Matcher, Integer, String> replacementFactory
    ) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(original);
        StringBuffer result = new StringBuffer();
        int index = 0;
        while (matcher.find()) {
            if (replacementFactory != null) {
                try {
                    matcher.appendReplacement(result, replacementFactory.apply(matcher, index));
                } catch (Exception e) {
                    // skip
                }
            }
            // index counts every match from zero, including matches whose replacement was skipped,
            // so the factory sees each match's position among all matches.
            index++;
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * 是否为以25~30开头的16~24位数字
     *
     * @param code 待检查的字符串
     * @return 是否符合
     */
    public static boolean isSerialNumber(String code) {
        // Digits only, length 16 to 24 inclusive, first two digits from 25 to 30. A 20-digit
        // string starting "27" passes; one starting "31", or one with 25 digits, fails.
        return !TextUtils.isEmpty(code)
                && code.length() >= 16
                && code.length() <= 24
                && TextUtils.isDigitsOnly(code)
                && (
                        code.startsWith("25")
                                || code.startsWith("26")
                                || code.startsWith("27")
                                || code.startsWith("28")
                                || code.startsWith("29")
                                || code.startsWith("30")
                );
    }

    /**
     * 是否为以10~15开头的18位数字
     *
     * @param code 待检查的字符串
     * @return 是否符合
     */
    public static boolean isEighteenDigitCode(String code) {
        // Exactly 18 digits, with the first two from 10 to 15.
        return !TextUtils.isEmpty(code)
                && code.length() == 18
                && TextUtils.isDigitsOnly(code)
                && (
                code.startsWith("10")
                        || code.startsWith("11")
                        || code.startsWith("12")
                        || code.startsWith("13")
                        || code.startsWith("14")
                        || code.startsWith("15")
        );
    }

    public static boolean isTextThenWeight(String val){
        // True when a number, optional whitespace, then a unit appear anywhere in the text, with
        // any surrounding text including line breaks. The number fragment comes from
        // ParseUtil.numberRegex.
        String suffix = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true);
        String pattern = containsPattern(ParseUtil.numberRegex(false, true, true) + "(?:\\s*)" + suffix);
        return !TextUtils.isEmpty(val) && val.matches(pattern);
    }

    public static boolean isWeightThenText(String val){
        // Same search, with the unit before the number.
        String prefix = GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true);
        String pattern = containsPattern(prefix + "(?:\\s*)" + ParseUtil.numberRegex(false, true, true));
        return !TextUtils.isEmpty(val) && val.matches(pattern);
    }

    public static boolean endsWithLineBreak(String input) {
        if (input == null) {
            return false;
        }
        // Accepts a final \r\n, \r or \n. Null returns false, and empty text has no line break, so
        // it also returns false.
        return input.matches("[\\s\\S]*(?:\r\n|\r|\n)$");
    }
}
