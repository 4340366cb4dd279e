/*
 * Builds one Aho-Corasick trie from the union of all dictionaries' words, or returns null when
 * there are no dictionaries or no words, which sends PinyinUtil.convert to per-character
 * conversion.
 */
package pinyin.tokenize;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.ahocorasick.trie.Trie;

final class TrieFactory {

    private TrieFactory() {
    }

    static Trie buildTrie(List<PinyinDict> dictionaries) {
        // The TreeSet drops words shared by several dictionaries, so each keyword is added once.
        Set<String> words = new TreeSet<>();
        Trie.TrieBuilder trieBuilder = Trie.builder();
        if (dictionaries != null) {
            for (PinyinDict dict : dictionaries) {
                if (dict != null && dict.getWords() != null) {
                    words.addAll(dict.getWords());
                }
            }
            if (words.size() > 0) {
                for (String keyword : words) {
                    trieBuilder.addKeyword(keyword);
                }
                return trieBuilder.build();
            }
        }

        return null;
    }

}
