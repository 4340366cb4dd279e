/*
 * Collects stateless string helpers: letter labels from indexes, pinyin initials, character-class
 * checks, joining and repeating, hex dumping, and splitting text by its byte length in a charset.
 * splitByWidth relies on computeSegments, which adds byteLengthInCharset per char to cut start/end
 * pairs. displayWidth counts isChinese characters as two columns. toPinyin feeds each char to
 * toPinyinChar, which re-encodes it through convertCharset, while getInitials uses PinyinHelper
 * instead.
 */
package app.util;

import android.text.TextUtils;

import com.evvilio.zennedor.model.StartAndEnd;

import pinyin.tokenize.PinyinHelper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String EMPTY = "";
    private static final int[] BOUNDARIES = {};

    private static final String[] INITIALS = new String[]{
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", ""
    };

    /**
     * Re-decodes the bytes of str from one charset as another; when a name is unsupported the
     * message is printed and str is returned unchanged.
     */
    private static String convertCharset(String str, String fromCharset, String toCharset) {
        String s = str;
        try {
            s = new String(str.getBytes(fromCharset), toCharset);
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
        }
        return s;
    }

    public static String toPinyin(String text) {
        String pinyin = EMPTY;
        if ((text == null) || (text.trim().length() == 0)) {
            return pinyin;
        }

        // Works one UTF-16 unit at a time, so a character outside the BMP reaches toPinyinChar as
        // two halves; null or blank input returns before the loop.
        for (int i = 0; i < text.length(); i++) {
            pinyin += StringUtils.toPinyinChar(text.substring(i, i + 1));
        }

        return pinyin;
    }

    /**
     * 整数转字母序列
     *
     * @param index 输入索引（非负）
     * @return 字母串
     */
    public static String indexToLetters(int index) {
        if (index < 0)
            throw new IllegalArgumentException("输入必须为非负数");

        // 索引 0-25 返回单个小写字母
        if (index <= 25)
        {
            char c = (char)('a' + index);
            return String.valueOf(c);
        }

        // 索引 26-51 返回单个大写字母
        if (index <= 51)
        {
            char c = (char)('A' + index - 26);
            return String.valueOf(c);
        }

        // 52 及以上使用小写字母组合
        StringBuilder sb = new StringBuilder();
        int current = index - 52;
        while (current >= 0)
        {
            int digit = current % 26;
            char letter = (char)('a' + digit);
            sb.insert(0, letter);
            current = (current / 26) - 1;

            // 如果已经完全处理完索引，退出循环
            if (current < 0 && sb.length() == 1)
                break;
        }

        return sb.toString();
    }

    public static String toPinyinChar(String chinese) {
        String pinyinName = EMPTY;
        if ((chinese == null) || (chinese.trim().length() == 0)) {
            return pinyinName;
        }
        String gb2312 = "ISO8859-1";

        chinese = convertCharset(chinese, EMPTY, gb2312);

        if (chinese.length() > 1) {
            int n = (chinese.charAt(0) - 160) * 100 + (chinese.charAt(1) - 160);

            if ((n > 1600) && (n < 5590)) {
                for (int i = 0; i < 23; i++) {
                    if ((n >= BOUNDARIES[i]) && (n < BOUNDARIES[i + 1])) {
                        return INITIALS[i];
                    }
                }
            } else {
                chinese = convertCharset(chinese, gb2312, EMPTY);
                return chinese.substring(0, 1);
            }
        }
        return chinese;
    }

    /**
     * 获取字符串汉字拼音首字母
     *
     * @param chinese 字符串
     * @return 汉字拼音首字母
     */
    public static String getInitials(String chinese) {
        if (TextUtils.isEmpty(chinese))
            return EMPTY;

        if (chinese.trim().length() == 0)
            return EMPTY;

        // If convert returned "Zhong,Guo", lowercasing and splitting on commas would give zg, one
        // char per non-empty piece.
        String hanyuPinyin = PinyinHelper.convert(chinese, ",");

        String[] words = hanyuPinyin.toLowerCase().split(",");

        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = words.length; i < size; i++) {
            String word = words[i];
            if (word != null && word.length() > 0) {
                sb.append(word.charAt(0));
            }
        }
        return sb.toString();
    }

    /**
     * Uses Unicode letter and digit classes, so CJK ideographs pass, and an empty string returns
     * true.
     */
    public static boolean isAlphanumeric(String str) {
        int i = 0;
        for (int len = str.length(); i < len; i++) {
            if (!Character.isLetterOrDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesEmpty(String s) {
        return s.matches(EMPTY);
    }

    /**
     * Character.isDigit also accepts non-ASCII decimal digits such as full-width ones; an empty
     * string returns true.
     */
    public static boolean isDigits(String str) {
        int i = 0;
        for (int len = str.length(); i < len; i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String removeLastChar(String s) {
        if ((s == null) || (s.length() == 0)) {
            return s;
        }
        // A one-char string yields null rather than an empty string; null and empty input come
        // back as given.
        return s.length() == 1 ? null : s.substring(0, s.length() - 1);
    }

    /**
     * Collects group captureToGroup of every match into strList, then replaceAll resets the
     * matcher and replaces every match; with no match the original str is returned. Example: regex
     * #(\d+), group 1 and replacement - on a#1b#2 add 1 and 2 to the list and return a-b-.
     */
    public static String replaceAndCollect(String str, String regex, String replacement, int captureToGroup, List<String> strList) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);

        int count = 0;
        while (m.find()) {
            count++;
            strList.add(m.group(captureToGroup));
        }

        return count > 0 ? m.replaceAll(replacement) : str;
    }

    public static String toLetter(int i) {
        // 0 to 25 map to a to z, and everything from 26 up maps to uppercase by i % 26, so 27 and
        // 53 both give B.
        return String.valueOf((char) ((i < 26 ? 97 : 65) + i % 26));
    }

    /**
     * 将字符串以指定的编码方式所占字节数进行拆分
     *
     * @return 字符串列表
     */
    public static List<String> splitByWidth(String str, String charset, int width) {
        List<String> result = new ArrayList<>();

        if (str == null)
            return result;

        // Each StartAndEnd is a half-open char range whose chars are cut by their summed byte
        // length in charset against width.
        List<StartAndEnd> startAndEndList = computeSegments(str, charset, width);

        for (StartAndEnd se : startAndEndList) {
            result.add(str.substring(se.start, se.end));
        }

        return result;
    }

    /**
     * 连接指定字符串, 忽略空字符串
     * @param separator 连接符
     * @param objects 待连接集
     * @return 连接结果
     */
    public static String joinNonEmpty(CharSequence separator, Object... objects) {
        List<String> stringList = new ArrayList<>();
        for (Object o : objects) {
            // toString is called on every element, and only those with non-empty text are joined.
            String string = o.toString();
            if (!TextUtils.isEmpty(string))
                stringList.add(string);
        }

        return TextUtils.join(separator, stringList);
    }

    public static String toHex(String PlainText) {
        StringBuilder strBuilder = new StringBuilder();
        byte[] bytes = PlainText.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            // Bytes come from the platform default charset and are masked to 0–255; toHexString
            // does not pad, so a byte 0x0A appends a single a.
            strBuilder.append(Integer.toHexString(bytes[i] & 255));
        }
        return strBuilder.toString();
    }

    /**
     * 使用给出的字符串替换第一处符合正则表达式的要替换内容
     *
     * @param input       要被替换的字符串
     * @param regex       正则表达式
     * @param replacement 要替换成的内容
     * @return 替换结果字符串
     */
    public static String replaceFirstSafe(String input, String regex, String replacement) {
        String res = input.replaceFirst(regex, replacement);
        // A result equal to the text null is turned into a real null, as when the whole input is
        // replaced by the replacement null.
        if (res != null && res.equals("null"))
            return null;

        return res;
    }

    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Besides ideographs this accepts CJK punctuation, general punctuation and full/half-width
        // forms, so displayWidth counts those as two columns too.
        return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) ||
                (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) ||
                (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) ||
                (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) ||
                (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
                (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) ||
                (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION);
    }

    public static <T> String joinList(List<T> list, String split) {
        if (list == null)
            return null;

        Iterator<T> it = list.iterator();

        if (!it.hasNext())
            return "";

        StringBuilder sb = new StringBuilder();
        // The separator is appended only when another element follows, so none trails; each
        // element's toString is used.
        do {
            sb.append(it.next().toString());

            if (!it.hasNext())
                return sb.toString();

            sb.append(split);
        } while (true);
    }

    public static <T> String joinListWrapped(List<T> list, String split, String prefix, String suffix) {
        String joined = joinList(list, split);

        // Wrapping applies only to non-empty text, so a null list stays null and an empty list
        // gets no prefix or suffix.
        return TextUtils.isEmpty(joined) ? joined : prefix + joined + suffix;
    }

    public static String repeatString(int count, String string) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(string);
        }

        return sb.toString();
    }

    public static String repeatChar(int count, char c) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }

        return sb.toString();
    }

    public static String spaces(int count) {
        return repeatChar(count, ' ');
    }

    /**
     * Walks chars keeping one pending start on the stack. Reaching limit exactly closes the range
     * after i; going past it closes the range before i and starts the next one at i; the last char
     * closes whatever is pending. With UTF-8 and limit 3 on a, b, 中, the running lengths are 1, 2
     * and then 5, so the ranges are 0–2 and 2–3.
     */
    public static List<StartAndEnd> computeSegments(String chars, String charset, int limit) {
        Stack<Integer> sas = new Stack<>();
        List<StartAndEnd> startAndEndList = new ArrayList<>();

        int len = 0;
        for (int i = 0; i < chars.length(); i++) {
            if (i == 0) {
                sas.push(i);
            }

            len += byteLengthInCharset(chars.charAt(i) + "", charset);

            if (len == limit) {
                int end = i + 1;
                startAndEndList.add(new StartAndEnd(sas.pop(), end));

                // When an exact cut falls on the last char, no start is pushed, so the final-char
                // check below adds nothing more.
                if (end <= chars.length() - 1)
                    sas.push(end);
                len = 0;

            } else if (len > limit) {
                startAndEndList.add(new StartAndEnd(sas.pop(), i));

                sas.push(i);
                len = byteLengthInCharset(chars.charAt(i) + "", charset);
            }

            if (i == chars.length() - 1) {
                if (sas.size() > 0)
                    startAndEndList.add(new StartAndEnd(sas.pop(), i + 1));
                len = 0;
            }
        }

        return startAndEndList;
    }

    public static int byteLengthInCharset(String str, String charset) {
        if (str == null)
            return 0;

        // Charset.forName throws for an unknown charset name.
        byte[] bytes = str.getBytes(Charset.forName(charset));
        return bytes.length;
    }

    public static int displayWidth(String original) {
        int messyCodeFlag = 0;

        for (int i = 0; i < original.length(); i++) {
            if (isChinese(original.charAt(i)))
                messyCodeFlag += 2;
            else
                messyCodeFlag += 1;
        }

        int realLength = messyCodeFlag;

        return realLength;
    }

    public static boolean isLetter(char c) {
        // Only cased characters count, so CJK ideographs and digits return false here.
        return Character.isLowerCase(c) || Character.isUpperCase(c);
    }
}
