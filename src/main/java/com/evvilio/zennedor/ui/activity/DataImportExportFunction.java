package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Holds no state and is a singleton. It hands the incoming list to sortByCount and returns
 * that same list.
 */
public final class DataImportExportFunction implements Function {
    public static final DataImportExportFunction INSTANCE = new DataImportExportFunction();

    private DataImportExportFunction() {
    }

    @Override
    public final Object apply(Object goodsItems) throws Exception {
        List list = (List) goodsItems;
        DataImportExportActivity.sortByCount(list);
        return list;
    }
}
