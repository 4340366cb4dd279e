package app.order.print;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Keeps only the kinds of type in the emitted list (MchKindRepository.filterMchKindsByType), then
 * emits the same list.
 */
public final class IntListHandler implements Function
{
    private final int type;
    
    public IntListHandler(final int type) {
        this.type = type;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        final int type = this.type;
        final List list = (List)o;
        MchKindRepository.filterMchKindsByType(type, list);
        return list;
    }
}
