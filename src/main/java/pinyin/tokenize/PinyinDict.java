/*
 * Source of dictionary words and the pinyin syllables for each, used to match multi-character
 * words before single-character lookup.
 */
package pinyin.tokenize;

import java.util.Set;

public interface PinyinDict {

    Set<String> getWords();

    String[] getPinyin(String word);
}
