package com.evvilio.store.ui.activity;

import android.content.Context;

import com.evvilio.common.model.enums.PageName;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.exportmodule.RawMaterialStaTableParam;
import com.evvilio.zennedor.ui.activity.BillingStaExportSettingActivity;

/**
 * 原料统计导出设置: which columns the raw material summary export holds, kept per aid like the
 * billing summary's settings; the page has no switches of its own.
 */
public class RawMaterialStaExportSettingActivity extends BillingStaExportSettingActivity {

    public static void start(Context context, RawMaterialStaTableParam param) {
        LocalIntent intent = new LocalIntent(context, RawMaterialStaExportSettingActivity.class);
        intent.putLocal("key_export_param", param);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return PageName.RawMaterialStaExportSetting.name();
    }

    @Override
    protected void addPageOptions() {
    }

    @Override
    protected void savePageOptions() {
    }
}
