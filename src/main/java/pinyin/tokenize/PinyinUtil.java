/*
 * Performs the conversion for PinyinHelper. It finds dictionary words with the trie, narrows them
 * with the filter, then walks the string left to right, emitting a word's syllables where a match
 * starts and single-character pinyin elsewhere, with units joined by the separator. findPinyin
 * maps a matched word back to its syllables, and EmitComparator orders matches for both the filter
 * and the walk.
 */
package pinyin.tokenize;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ahocorasick.trie.Emit;
import org.ahocorasick.trie.Trie;

final class PinyinUtil {

    static final EmitComparator comparator = new EmitComparator();

    private PinyinUtil() {
    }

    /**
     * 将字符串转成拼音
     *
     * @param str       原字符串
     * @param separator 分隔符
     * @return 全大写，没有音调的拼音
     */
    static String convert(String str, Trie trie, List<PinyinDict> dictionaries, String separator, EmitFilter filter) {
        // Null or empty input is returned as is.
        if (str == null || str.length() == 0) {
            return str;
        }
        // Each character becomes its own unit; for example "AB" with "-" gives toPinyin(A) + "-" +
        // toPinyin(B).
        if (trie == null || filter == null) {
            //not create trie or emitFilter
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < str.length(); i++) {
                s.append(PinyinHelper.toPinyin(str.charAt(i)));
                if (i != str.length() - 1) {
                    s.append(separator);
                }
            }
            return s.toString();
        }
        //词库模糊最长匹配转拼音
        List<Emit> emits = filter.filter(trie.parseText(str));
        //按顺序排序
        Collections.sort(emits, comparator);
        StringBuffer s = new StringBuffer();
        //纵向索引
        int s_i = 0;
        //横向索引
        int e_i = 0;
        // The walk relies on the emits being sorted by start and not overlapping: e_i advances
        // only when s_i lands exactly on the next emit's start. For "ABC" with a word matched at
        // 0..1, the word's syllables are appended, s_i jumps to 2, and C is converted alone.
        while (s_i < str.length()) {
            if (e_i >= emits.size() || s_i != emits.get(e_i).getStart()) {
                //单字转拼音
                s.append(PinyinHelper.toPinyin(str.charAt(s_i)));
                s_i += 1;
            } else {
                String[] strings = findPinyin(emits.get(e_i).getKeyword(), dictionaries);

                for (int i = 0; i < strings.length; i++) {
                    // Dictionary syllables are uppercased to match the table output, and the
                    // syllables of one word are also joined by the separator.
                    s.append(strings[i].toUpperCase());
                    if (i != strings.length - 1) {
                        s.append(separator);
                    }
                }

                //多字词语转拼音
                s_i += emits.get(e_i).size();

                e_i += 1;
            }
            // A separator follows every unit except the last.
            if (s_i != str.length()) {
                s.append(separator);
            }
        }

        return s.toString();
    }

    /**
     * The first dictionary in list order that contains the word wins; if none does,
     * IllegalArgumentException is thrown.
     */
    static String[] findPinyin(String key, List<PinyinDict> dictionaries) {
        if (dictionaries != null) {
            for (PinyinDict dict : dictionaries) {
                if (dict != null && dict.getWords() != null && dict.getWords().contains(key)) {
                    return dict.getPinyin(key);
                }
            }
        }
        throw new IllegalArgumentException("No pinyin dict contains word: " + key);
    }

    /**
     * 按keyword在文本中首次的匹配位置排序
     */
    static final class EmitComparator implements Comparator<Emit> {
        @Override
        public int compare(Emit e1, Emit e2) {
            // Earlier start comes first; at the same start the longer match comes first, which
            // lets OverlapFilter keep the longest.
            if (e1.getStart() == e2.getStart()) {
                return e1.size() < e2.size() ? 1 : e1.size() == e2.size() ? 0 : -1;
            } else {
                return e1.getStart() < e2.getStart() ? -1 : e1.getStart() == e2.getStart() ? 0 : 1;
            }
        }
    }
}
