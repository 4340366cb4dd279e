/*
 * Keeps a non-overlapping subset of trie matches, preferring the earliest start and, when starts
 * tie, the longest match.
 */
package pinyin.tokenize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.ahocorasick.trie.Emit;

/**
 * 过滤重叠, 只保留最长的那个, 没有则按在文本中出现的顺序排序
 */
final class OverlapFilter implements EmitFilter {

    static final PinyinUtil.EmitComparator comparator = new PinyinUtil.EmitComparator();

    @Override
    public List<Emit> filter(Collection<Emit> emits) {
        // A null collection gives null back.
        if (emits == null) {
            return null;
        }
        // currIndex holds the end of the last kept emit; starting at -1 lets an emit at position 0
        // pass.
        int currIndex = -1;
        List<Emit> filteredEmits = new ArrayList<>(emits);

        // Sorting by start with longer matches first means the first emit reaching a position is
        // the longest one that starts there.
        Collections.sort(filteredEmits, comparator);

        Set<Emit> removeDuplicates = new TreeSet<>();

        for (Iterator<Emit> it = filteredEmits.iterator(); it.hasNext(); ) {
            Emit emit = it.next();

            // Example: sorted [0,1], [0,0], [1,2]; the first is kept and currIndex becomes 1, then
            // the next two start at or before 1 and are dropped.
            if (emit.getStart() > currIndex && emit.getEnd() > currIndex) {
                currIndex = emit.getEnd();
            } else {
                removeDuplicates.add(emit);
            }
        }
        filteredEmits.removeAll(removeDuplicates);

        return filteredEmits;
    }

}
