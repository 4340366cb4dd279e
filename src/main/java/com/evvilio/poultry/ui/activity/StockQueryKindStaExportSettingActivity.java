package com.evvilio.poultry.ui.activity;

import android.content.Context;

import com.evvilio.common.model.enums.PageName;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.exportmodule.StockKindStaTableParam;
import com.evvilio.zennedor.ui.activity.BillingStaExportSettingActivity;

/**
 * 库存查询分类导出设置: which columns the stock query's kind export holds, kept per aid like the
 * billing summary's settings; the page has no switches of its own.
 */
public class StockQueryKindStaExportSettingActivity extends BillingStaExportSettingActivity {

    public static void start(Context context, StockKindStaTableParam param) {
        LocalIntent intent = new LocalIntent(context, StockQueryKindStaExportSettingActivity.class);
        intent.putLocal("key_export_param", param);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return PageName.StockQueryKindStaExportSetting.name();
    }

    @Override
    protected void addPageOptions() {
    }

    @Override
    protected void savePageOptions() {
    }
}
