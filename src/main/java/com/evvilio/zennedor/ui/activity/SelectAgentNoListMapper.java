/*
 * Stateless singleton mapper that casts each emission to a List, hands it to
 * SelectAgentNoActivity.distinctByAgentNo, and emits that same list instance.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectAgentNoListMapper implements Function {
    public static final SelectAgentNoListMapper INSTANCE = new SelectAgentNoListMapper();

    private SelectAgentNoListMapper() {
    }

    @Override
    public final Object apply(Object goodsItems) throws Exception {
        List list = (List) goodsItems;
        SelectAgentNoActivity.distinctByAgentNo(list);
        return list;
    }
}
