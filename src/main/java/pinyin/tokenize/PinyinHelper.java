/*
 * Converts Chinese text to uppercase, toneless pinyin. Single characters are looked up in packed
 * tables split into three blocks. Multi-character words come from dictionaries registered through
 * init or addDictionary, which rebuild a shared Aho-Corasick trie and emit filter. convert hands
 * that shared state to PinyinUtil.convert; without a trie or filter each character is converted on
 * its own.
 */
package pinyin.tokenize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ahocorasick.trie.Trie;

public final class PinyinHelper {

    /**
     * Shared state written only by init: null until a ready builder is applied, and init(null)
     * clears all three.
     */
    static Trie trie;
    static EmitFilter filter;
    static List<PinyinDict> dictionaries;

    private PinyinHelper() {
    }

    public static void init(Builder builder) {
        if (builder == null) {
            dictionaries = null;
            trie = null;
            filter = null;
            return;
        }

        // A builder with no dictionary list leaves the previous state in place rather than
        // clearing it.
        if (!builder.isReady()) {
            return;
        }

        dictionaries = Collections.unmodifiableList(builder.getDictionaries());
        // The trie is built from the same list, so matched words come from these dictionaries;
        // buildTrie returns null when they hold no words, which leaves convert on the
        // per-character path.
        trie = TrieFactory.buildTrie(builder.getDictionaries());
        filter = builder.getFilter();
    }

    /**
     * 判断一个字是否是中文
     *
     * @param c 字符
     * @return 是否是中文
     */
    public static boolean isChinese(char c) {
        // Only characters from 0x4E00 to 0x9FA5 whose table index is above 0, plus U+3007, count;
        // an index of 0 marks a character without pinyin.
        return (0x4E00 <= c && c <= 0x9FA5 && pinyinIndex(c) > 0)
                || (0x3007 == c);
    }

    /**
     * 返回一个字符的拼音
     *
     * @param c 中文字符
     * @return 全大写，没有音调的拼音
     */
    public static String toPinyin(char c) {
        if (isChinese(c)) {
            // U+3007 lies outside the table range, so its pinyin is given directly.
            return c == 0x3007 ? "LING" : PinyinTable.pinyins[pinyinIndex(c)];
        } else {
            // Non-Chinese characters pass through unchanged, not uppercased.
            return String.valueOf(c);
        }
    }

    public static void addDictionary(PinyinDict dict) {
        // Dictionaries without words are ignored; otherwise the current list is copied, the new
        // one is appended unless an equal one is present, and the trie is rebuilt.
        if (dict == null
                || dict.getWords() == null
                || dict.getWords().size() == 0) {
            return;
        }
        init(new Builder(dictionaries)
                .addDictionary(dict)
        );
    }

    /**
     * Starts an empty builder; add dictionaries to it, then pass it to init.
     */
    public static Builder builder() {
        return new Builder(null);
    }

    /**
     * 将字符串转成拼音
     *
     * @param str       原字符串
     * @param separator 分隔符
     * @return 全大写，没有音调的拼音
     */
    public static String convert(String str, String separator) {
        return PinyinUtil.convert(str, trie, dictionaries, separator, filter);
    }

    /**
     * 返回该字在拼音表中的索引
     *
     * @param c 中文字符
     * @return 返回拼音索引
     */
    private static int pinyinIndex(char c) {
        // The table is split into blocks of 7000 characters; for example 0x4E00 + 7500 reads
        // position 500 of the second block.
        int index = c - 0x4E00;
        if (0 <= index && index < 7000) {
            return readEntry(PinyinBlock1.flags, PinyinBlock1.values, index);
        } else if (7000 <= index && index < 14000) {
            return readEntry(PinyinBlock2.flags, PinyinBlock2.values, index - 7000);
        } else {
            return readEntry(PinyinBlock3.flags, PinyinBlock3.values, index - 14000);
        }
    }

    /**
     * 读一个Entry
     */
    private static short readEntry(byte[] flags, byte[] values, int position) {
        // Each entry has nine bits: eight from values and a ninth from the flags byte shared by
        // eight positions. For position 500 that is flags byte 62 and mask 4; a set bit adds
        // 0x100, so results run from 0 to 511.
        int i = position / 8;
        int offset = position % 8;
        short value = (short) (values[position] & 0xFF);
        if ((flags[i] & PinyinTable.masks[offset]) != 0) {
            value = (short) (value | 0x100);
        }
        return value;
    }

    /**
     * Collects dictionaries for init; the constructor copies any list it is given, so adding to a
     * new builder does not change the list PinyinHelper already holds.
     */
    public static final class Builder {

        List<PinyinDict> dictionaries;

        EmitFilter filter;

        public Builder addDictionary(PinyinDict dict) {
            if (dict != null) {
                // The first dictionary creates the list; later ones are skipped when an equal one
                // is already present.
                if (dictionaries == null) {
                    dictionaries = new ArrayList<>();
                    dictionaries.add(dict);
                } else if (!dictionaries.contains(dict)) {
                    dictionaries.add(dict);
                }
            }

            return this;
        }

        EmitFilter getFilter() {
            return filter;
        }

        boolean isReady() {
            // The constructor sets the filter, so readiness in practice means a dictionary list
            // exists; an empty list still passes and yields a null trie.
            return getDictionaries() != null && getFilter() != null;
        }

        private Builder(List<PinyinDict> dictionaries) {
            if (dictionaries != null) {
                this.dictionaries = new ArrayList<>(dictionaries);
            }

            filter = new OverlapFilter();
        }

        List<PinyinDict> getDictionaries() {
            return this.dictionaries;
        }
    }
}
