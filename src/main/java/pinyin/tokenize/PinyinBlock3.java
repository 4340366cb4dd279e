package pinyin.tokenize;

/**
 * Pinyin indexes of the characters U+4E00 + 14000 onwards (see PinyinTable).
 */
final class PinyinBlock3 {

    static final byte[] values = PinyinTable.values(14000, PinyinTable.LAST - PinyinTable.FIRST + 1 - 14000);
    static final byte[] flags = PinyinTable.flags(14000, PinyinTable.LAST - PinyinTable.FIRST + 1 - 14000);

    private PinyinBlock3() {
    }
}
