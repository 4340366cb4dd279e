/*
 * In getMchKindsByType's remote path, this map step hands mchId, the sort flag and the list to
 * MchKindRepository.access$8000, which stamps, stores and optionally sorts the list. It then emits
 * that same list.
 */
package app.order.print;

import io.reactivex.functions.Function;

import java.util.List;

public final class MchKindSortFunction implements Function {
    private final Long mchId;
    private final boolean sortEnabled;

    public MchKindSortFunction(Long mchId, boolean sortEnabled) {
        this.mchId = mchId;
        this.sortEnabled = sortEnabled;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        MchKindRepository.access$8000(this.mchId, this.sortEnabled, list);
        return list;
    }
}
