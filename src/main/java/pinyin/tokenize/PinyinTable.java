package pinyin.tokenize;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pinyin table that PinyinHelper reads: every distinct pinyin (upper case, no tone, "V" for
 * "ü"), and for each character from U+4E00 to U+9FA5 a 9-bit index into it, kept as a low byte
 * (values) and a high bit (flags, eight characters a byte). Index 0 means "no pinyin".
 * Built once from pinyin4j's dictionary, taking each character's first reading.
 */
final class PinyinTable {

    static final int FIRST = 0x4E00;
    static final int LAST = 0x9FA5;

    static final byte[] masks = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80};

    static final String[] pinyins;
    private static final byte[] allValues;
    private static final byte[] allFlags;

    static {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        Map<String, Integer> indexes = new LinkedHashMap<>();
        List<String> table = new ArrayList<>();
        table.add("");
        int count = LAST - FIRST + 1;
        allValues = new byte[count];
        allFlags = new byte[(count + 7) / 8];
        for (int i = 0; i < count; i++) {
            String[] readings;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray((char) (FIRST + i), format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            if (readings == null || readings.length == 0) {
                continue;
            }
            Integer index = indexes.get(readings[0]);
            if (index == null) {
                index = table.size();
                indexes.put(readings[0], index);
                table.add(readings[0]);
            }
            allValues[i] = (byte) (index & 0xFF);
            if ((index & 0x100) != 0) {
                allFlags[i / 8] |= masks[i % 8];
            }
        }
        pinyins = table.toArray(new String[0]);
    }

    private PinyinTable() {
    }

    /** The values of characters from..from+size (offsets from U+4E00); from is a multiple of 8. */
    static byte[] values(int from, int size) {
        byte[] out = new byte[size];
        System.arraycopy(allValues, from, out, 0, Math.min(size, allValues.length - from));
        return out;
    }

    static byte[] flags(int from, int size) {
        byte[] out = new byte[(size + 7) / 8];
        System.arraycopy(allFlags, from / 8, out, 0, Math.min(out.length, allFlags.length - from / 8));
        return out;
    }
}
