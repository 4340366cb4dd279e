/*
 * Strategy that turns the trie's raw matches into the list PinyinUtil.convert walks; OverlapFilter
 * is the one PinyinHelper.Builder installs.
 */
package pinyin.tokenize;

import java.util.Collection;
import java.util.List;

import org.ahocorasick.trie.Emit;

interface EmitFilter {
    List<Emit> filter(Collection<Emit> emits);
}
