/*
 * Adds two checkboxes to the shared export setting page and writes their states into pageSomeThing
 * when the page saves. start opens it with a kind summary table param in the excel output format.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.widget.CheckBox;

import com.evvilio.common.model.enums.PageName;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.exportmodule.KindStaTableParam;
import com.evvilio.zennedor.ui.activity.BillingStaExportSettingActivity;

/**
 * 分类导出设置: the columns of the kind summary export, and whether it is one table and holds
 * every client.
 */
public class KindExportSettingActivity extends BillingStaExportSettingActivity {
    private CheckBox singleTableBox;
    private CheckBox allClientBox;

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, KindExportSettingActivity.class);
        intent.putLocal("key_export_param", new KindStaTableParam(LabelPairChecked.OutputFormat.excel, null));
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return PageName.KindExportSetting.name();
    }

    @Override
    protected void addPageOptions() {
        // Defaults match the ones BillingStaActivity reads for the kind summary export.
        singleTableBox = addOption("单表格导出", PageSomeThing.isSingleTableChecked(pageSomeThing, true));
        // true is the default passed to both PageSomeThing readers. The box fields are set only
        // here and read in savePageOptions, so that save relies on this method having run.
        allClientBox = addOption("导出全部客户", PageSomeThing.isAllClientChecked(pageSomeThing, true));
    }

    @Override
    protected void savePageOptions() {
        pageSomeThing.singleTable = singleTableBox.isChecked();
        pageSomeThing.allClient = allClientBox.isChecked();
    }
}
