/*
 * Checks PinyinHelper's conversion, which is global state set through init, so each test resets
 * it.
 */
package pinyin.tokenize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PinyinHelperTest {

    @After
    public void tearDown() {
        // init(null) drops any dictionary a test installed, so it cannot change the next test's
        // readings.
        PinyinHelper.init(null);
    }

    @Test
    public void convertsEachCharacterAndKeepsOthers() {
        // Chinese characters become upper-case syllables and other characters pass through
        // unchanged, all joined by the separator.
        assertEquals("ZHONG,GUO,a,1", PinyinHelper.convert("中国a1", ","));
        // ü is written as V.
        assertEquals("LV", PinyinHelper.toPinyin('绿'));
        assertTrue(PinyinHelper.isChinese('〇'));
        assertFalse(PinyinHelper.isChinese('a'));
    }

    @Test
    public void dictionaryWordWinsOverSingleCharacters() {
        // App.onCreate installs its own table (重庆 among it): start without one
        PinyinHelper.init(null);
        assertEquals("ZHONG,QING", PinyinHelper.convert("重庆", ","));
        PinyinHelper.init(PinyinHelper.builder().addDictionary(new MapPinyinDict() {
            @Override
            public Map<String, String[]> getDict() {
                return Collections.singletonMap("重庆", new String[]{"chong", "qing"});
            }
        }));
        // The dictionary's lower-case syllables come out upper-cased, the word 重庆 wins over the
        // single-character reading, and 市 falls back to single characters.
        assertEquals("CHONG,QING,SHI", PinyinHelper.convert("重庆市", ","));
    }
}
