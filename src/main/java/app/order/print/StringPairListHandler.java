/*
 * Hands the captured key and tag with the emitted list to SortOrderUtil.pushLocalActions, then
 * emits that same list object, so downstream sees any changes the call makes to it.
 */
package app.order.print;

import io.reactivex.functions.Function;

import java.util.List;

public final class StringPairListHandler implements Function
{
    private final String key;
    private final String tag;
    
    public StringPairListHandler(final String key, final String tag) {
        this.key = key;
        this.tag = tag;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        final String key = this.key;
        final String tag = this.tag;
        final List list = (List)o;
        SortOrderUtil.pushLocalActions(key, tag, list);
        return list;
    }
}
