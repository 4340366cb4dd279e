package pinyin.tokenize;

/**
 * Pinyin indexes of the characters U+4E00 + 0 onwards (see PinyinTable).
 */
final class PinyinBlock1 {

    static final byte[] values = PinyinTable.values(0, 7000);
    static final byte[] flags = PinyinTable.flags(0, 7000);

    private PinyinBlock1() {
    }
}
