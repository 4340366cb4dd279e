/*
 * Builds a scrolling list of check boxes in code. Page switches come first, through the
 * overridable addPageOptions, then one box per export column from ConsumptionKeyBuilder for the
 * param's module type and output format. onCreate loads the stored PageSomeThing for this aid and
 * page name, or makes a new one, and both hooks write into it. Saving copies each box state back
 * into its column pair, stores the pairs and the page record, and returns RESULT_OK. Subclasses
 * change the page name and the switches by overriding getPageName, addPageOptions and
 * savePageOptions.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.exportmodule.BaseExportParam;
import com.evvilio.zennedor.model.exportmodule.BillingStaTableParam;

import java.util.ArrayList;
import java.util.List;

import app.order.print.ConsumptionKeyBuilder;

/**
 * 开单统计导出设置: which columns the billing summary export holds, and whether it adds the kind
 * summary. Kept per aid (LabelPairChecked of the param's module and format, PageSomeThing of the page).
 */
public class BillingStaExportSettingActivity extends BaseActivity {
    /**
     * Package-visible so the detail subclass can put its own param under the same key.
     */
    static final String KEY_EXPORT_PARAM = "key_export_param";

    protected PageSomeThing pageSomeThing;
    protected LinearLayout content;
    private List<LabelPairChecked> labelPairs;
    /**
     * Parallel to labelPairs: box i belongs to pair i, and save relies on that index match.
     */
    private final List<CheckBox> labelBoxes = new ArrayList<>();
    private CheckBox kindStaBox;

    public static void start(Context context, BillingStaTableParam param) {
        LocalIntent intent = new LocalIntent(context, BillingStaExportSettingActivity.class);
        intent.putLocal(KEY_EXPORT_PARAM, param);
        context.startActivity(intent);
    }

    protected String getPageName() {
        return PageName.BillingStaExportSetting.name();
    }

    /** The page's own switches, shown above the columns. */
    protected void addPageOptions() {
        kindStaBox = addOption("品类统计与展示", PageSomeThing.isKindStaAndDisplayChecked(pageSomeThing, true));
    }

    protected void savePageOptions() {
        pageSomeThing.kindStaAndDisplay = kindStaBox.isChecked();
    }

    /**
     * Appends to content, so it works only after content is created, that is from addPageOptions
     * or later in onCreate.
     */
    protected CheckBox addOption(String text, boolean checked) {
        CheckBox box = new CheckBox(this);
        box.setText(text);
        box.setChecked(checked);
        content.addView(box);
        return box;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseExportParam<?> param = (BaseExportParam<?>) new LocalIntent(getIntent()).getLocal(KEY_EXPORT_PARAM);
        ActivityBrief activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        // A missing param or member card ends setup early after the error, and no content view is
        // set.
        if (param == null || activityBrief == null) {
            showNullParamError();
            return;
        }
        String aid = activityBrief.getAid();
        setTitle("导出设置");
        pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, getPageName());
        // On a first visit for this aid and page, a fresh record keyed by aid and page name is
        // created.
        if (pageSomeThing == null) {
            pageSomeThing = new PageSomeThing();
            pageSomeThing.aid = aid;
            pageSomeThing.pageName = getPageName();
        }
        labelPairs = ConsumptionKeyBuilder.getLabelPairs(aid, activityBrief.getActivityMode(), param.moduleType, param.outputFormat);

        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        addPageOptions();
        for (LabelPairChecked pair : labelPairs) {
            // The pair's tag becomes the box text and its stored checked state the initial value.
            // A null checkedUnchangeable leaves the box enabled.
            CheckBox box = addOption(pair.getTag(), pair.checked);
            // Columns the export always needs can't be unchecked.
            box.setEnabled(pair.checkedUnchangeable == null || !pair.checkedUnchangeable);
            labelBoxes.add(box);
        }
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> save(param));
        content.addView(save);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    private void save(BaseExportParam<?> param) {
        int checkedCount = 0;
        for (int i = 0; i < labelPairs.size(); i++) {
            labelPairs.get(i).checked = labelBoxes.get(i).isChecked();
            if (labelPairs.get(i).checked) {
                checkedCount++;
            }
        }
        // When the param requires at least one column and none is checked, nothing is stored. The
        // pairs' checked fields have still been updated in memory.
        if (param.atLeastCheckOne && checkedCount == 0) {
            showTipMessage("请至少选择一项");
            return;
        }
        DaoHelper.getInstance().saveLabelPairChecked(labelPairs);
        // savePageOptions must run before savePageSomeThing, or the switch values would not reach
        // the stored record.
        savePageOptions();
        DaoHelper.getInstance().savePageSomeThing(pageSomeThing);
        setResult(RESULT_OK);
        finish();
    }
}
