package pinyin.tokenize;

/**
 * Pinyin indexes of the characters U+4E00 + 7000 onwards (see PinyinTable).
 */
final class PinyinBlock2 {

    static final byte[] values = PinyinTable.values(7000, 7000);
    static final byte[] flags = PinyinTable.flags(7000, 7000);

    private PinyinBlock2() {
    }
}
