/*
 * Shows five check options for the pick list export and, on save, copies their states into the
 * matching fields of the shared pageSomeThing. start opens the page with a new excel
 * SortTableParam under "key_export_param", and getPageName gives the PageName constant's name for
 * this page. addPageOptions must run before savePageOptions, because savePageOptions reads the
 * boxes that addPageOptions assigns.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.widget.CheckBox;

import com.evvilio.common.model.enums.PageName;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.exportmodule.SortTableParam;
import com.evvilio.zennedor.ui.activity.BillingStaExportSettingActivity;

/**
 * 拣货单导出设置: the columns of the pick list export, and whether it is one table, holds every
 * client, and shows client names, routes and goods notes.
 */
public class SortExportSettingActivity extends BillingStaExportSettingActivity {
    private CheckBox singleTableBox;
    private CheckBox allClientBox;
    private CheckBox clientNameBox;
    private CheckBox routeDisplayBox;
    private CheckBox goodsNoteDisplayBox;

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, SortExportSettingActivity.class);
        // Each launch builds a new SortTableParam (excel format, null second argument) instead of
        // taking one from the caller.
        intent.putLocal("key_export_param", new SortTableParam(LabelPairChecked.OutputFormat.excel, null));
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        // Returns the enum constant's name, here "SortExportSetting".
        return PageName.SortExportSetting.name();
    }

    @Override
    protected void addPageOptions() {
        // Defaults match the ones BillingStaActivity reads for the pick list export.
        singleTableBox = addOption("单表格导出", PageSomeThing.isSingleTableChecked(pageSomeThing, true));
        // All-clients is the only one of the five options whose default is unchecked.
        allClientBox = addOption("导出全部客户", PageSomeThing.isAllClientChecked(pageSomeThing, false));
        clientNameBox = addOption("显示客户名称", PageSomeThing.isClientNameChecked(pageSomeThing, true));
        routeDisplayBox = addOption("显示路线", PageSomeThing.isRouteDisplayChecked(pageSomeThing, true));
        goodsNoteDisplayBox = addOption("显示商品备注", PageSomeThing.isGoodsNoteDisplayChecked(pageSomeThing, true));
    }

    @Override
    protected void savePageOptions() {
        // Each box was assigned in addPageOptions; if it ran first without them, the null box
        // would throw a NullPointerException here.
        pageSomeThing.singleTable = singleTableBox.isChecked();
        pageSomeThing.allClient = allClientBox.isChecked();
        pageSomeThing.clientName = clientNameBox.isChecked();
        pageSomeThing.routeDisplay = routeDisplayBox.isChecked();
        pageSomeThing.goodsNoteDisplay = goodsNoteDisplayBox.isChecked();
    }
}
