/*
 * Adapts a map from word to syllable array into a PinyinDict; when getDict returns null, both
 * lookups return null, and PinyinHelper.addDictionary then ignores the dictionary.
 */
package pinyin.tokenize;

import java.util.Map;
import java.util.Set;

public abstract class MapPinyinDict implements PinyinDict {

    @Override
    public Set<String> getWords() {
        return getDict() != null ? getDict().keySet() : null;
    }

    @Override
    public String[] getPinyin(String word) {
        return getDict() != null ? getDict().get(word) : null;
    }

    public abstract Map<String, String[]> getDict();

}
