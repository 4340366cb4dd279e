/*
 * Lets the user edit one table field's print settings and hands the edited item back to the
 * caller. start() launches the screen for a result with the item as a parcel, and onCreate reads
 * that item and the stored member card, then finds the views and binds them. bindData fills the
 * heads-up text box, two pairs of mutually exclusive check boxes and the font-size label. The
 * listeners write changes straight into tableItem. Closing with the close button or with back
 * returns that same instance under "key_label_table_detail_setting" with RESULT_OK.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.PrintLabel;
import com.evvilio.zennedor.model.TableItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表格内容格式化样式
 */
public class LabelTableDetailSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;
    private TextView titleView;

    private EditText printTagInput;
    private OnlyCheckedCheckbox showHeadsUpBox;
    private OnlyCheckedCheckbox hideHeadsUpBox;
    private OnlyCheckedCheckbox alignLeftBox;
    private OnlyCheckedCheckbox alignCenterBox;
    private TextView fontSizeView;

    /**
     * The item being edited. The listeners change it in place, so the result returned on close
     * carries the edits without a separate save step.
     */
    private TableItem tableItem;
    /**
     * Read from PlatformPreference in onCreate; its activity mode picks the default heads-up text
     * in bindData and in the text watcher.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * 获取tableItem
     *
     * @return TableItem
     */
    private TableItem getTableItem() {
        return tableItem;
    }

    /**
     * Must run after findViews and after activityBrief is loaded, because it touches every view
     * and calls getActivityMode().
     */
    private void bindData() {
        //标签打印
        final boolean shouldShowPrintTag = !tableItem.name.equals(LabelPairChecked.FieldName.actualNet.name())
            && !tableItem.name.equals(LabelPairChecked.FieldName.blankLine1.name())
            && !tableItem.name.equals(LabelPairChecked.FieldName.blankLine2.name())
            && !tableItem.name.equals(LabelPairChecked.FieldName.blankLine3.name())
            && !tableItem.name.equals(LabelPairChecked.FieldName.blankLine4.name());
        // Fields named actualNet or blankLine1 to blankLine4 get a disabled input with no text
        // loaded; every other field gets its saved tag or a default.
        printTagInput.setEnabled(shouldShowPrintTag);
        if (shouldShowPrintTag) {
            // Example: an item whose printTag is empty shows PrintLabel.getHeadUp for the current
            // activity mode and field name instead of an empty box.
            final String headsUp = !TextUtils.isEmpty(tableItem.printTag) ?
                    tableItem.printTag :
                    PrintLabel.getHeadUp(activityBrief.getActivityMode(), tableItem.getName());

            printTagInput.setHint(getString(R.string.hint_print_tag));
            printTagInput.setText(headsUp);
            // The watcher is added after setText, so loading the initial text does not write back
            // into the item.
            printTagInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    final String text = printTagInput.getText().toString();
                    // Clearing the box stores the default heads-up in the item rather than an
                    // empty tag, while the box itself stays empty.
                    tableItem.printTag = TextUtils.isEmpty(text) ? PrintLabel.getHeadUp(activityBrief.getActivityMode(), tableItem.getName()) : text;
                }
            });
        }

        //显示标签
        showHeadsUpBox.setChecked(tableItem.showHeadsUp);
        // The two heads-up boxes always start in opposite states, taken from the single
        // showHeadsUp flag.
        hideHeadsUpBox.setChecked(!tableItem.showHeadsUp);

        //文字对齐
        alignLeftBox.setChecked(tableItem.textAlign == TableItem.TextAlign.LEFT.getValue());
        // If textAlign equals neither the LEFT nor the CENTER value, both alignment boxes start
        // unchecked.
        alignCenterBox.setChecked(tableItem.textAlign == TableItem.TextAlign.CENTER.getValue());

        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state does not run onCheckedChanged and rewrite the item.
        showHeadsUpBox.setOnCheckedChangeListener(this);
        hideHeadsUpBox.setOnCheckedChangeListener(this);
        alignLeftBox.setOnCheckedChangeListener(this);
        alignCenterBox.setOnCheckedChangeListener(this);

        //文字大小
        fontSizeView.setText(TableItem.FontSize.getDescribe(tableItem.fontSize));
    }

    /**
     * 获取视图
     */
    private void findViews() {
        rootView = findViewById(R.id.root_view);
        titleView = findViewById(R.id.txt_title);

        printTagInput = findViewById(R.id.input_print_tag);
        showHeadsUpBox = findViewById(R.id.box_show_heads_up);
        hideHeadsUpBox = findViewById(R.id.box_hide_heads_up);
        alignLeftBox = findViewById(R.id.box_align_left);
        alignCenterBox = findViewById(R.id.box_align_center);
        fontSizeView = findViewById(R.id.txt_font_size);
    }


    /**
     * Back behaves like the close button: it sets the edited tableItem as the result before the
     * default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        //结果处理
        setResult(RESULT_OK, new Intent().putExtra("key_label_table_detail_setting", (Parcelable) getTableItem()));
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each pair of boxes acts like a radio group. Checking one unchecks its partner and
        // updates the item, while an event with isChecked false is ignored, so the model changes
        // only on a check. If the partner's listener fires for the forced uncheck, that call
        // arrives with false and does nothing.
        switch (buttonView.getId()) {
            // A box with this id carries its TableItem as the view tag, and that item's checked
            // flag simply follows the box, with no partner logic.
            case R.id.layout_field:
                ((TableItem) buttonView.getTag()).checked = isChecked;
                break;
            case R.id.box_hide_heads_up:
                //隐藏标签
                if (isChecked) {
                    showHeadsUpBox.setChecked(!isChecked);
                    tableItem.showHeadsUp = !isChecked;
                }
                break;
            case R.id.box_align_left:
                //左对齐
                if (isChecked) {
                    alignCenterBox.setChecked(!isChecked);
                    tableItem.textAlign = TableItem.TextAlign.LEFT.getValue();
                }
                break;
            case R.id.box_show_heads_up:
                //显示标签
                if (isChecked) {
                    hideHeadsUpBox.setChecked(!isChecked);
                    tableItem.showHeadsUp = isChecked;
                }
                break;
            case R.id.box_align_center:
                //居中
                if (isChecked) {
                    alignLeftBox.setChecked(!isChecked);
                    tableItem.textAlign = TableItem.TextAlign.CENTER.getValue();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            // Same result as onBackPressed, followed by an explicit finish.
            case R.id.btn_close:
                //结果处理
                setResult(RESULT_OK, new Intent().putExtra("key_label_table_detail_setting", (Parcelable) getTableItem()));
                this.finish();
                break;
            case R.id.layout_font_size:
                // The picker lists the FontSize descriptions. The chosen text is turned back into
                // a value with FontSize.getValue, so the label and tableItem.fontSize stay in
                // step.
                final List<String> selectSlaList = Arrays.asList(TableItem.FontSize.getDescribeArray());
                requestPermissionsText("请选择字体大小", new ArrayList<>(selectSlaList), (index, text) -> {
                    fontSizeView.setText(text);
                    tableItem.fontSize = TableItem.FontSize.getValue(text);
                    return true;
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_table_detail_setting);

        // The item arrives under "key_page_param" as written by start(). Without it the screen
        // reports the error and returns before any view is bound, so no listener is attached to a
        // null item.
        tableItem = getIntent().getParcelableExtra("key_page_param");
        if (tableItem == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        //获取视图
        findViews();
        initExtras();
        bindData();
    }

    private void initExtras() {

    }

    /**
     * Opens the screen with request code 61; the caller's onActivityResult gets the edited item
     * back under "key_label_table_detail_setting".
     */
    public static void start(final Activity from, TableItem tableItem) {
        final Intent intent = new Intent(from, LabelTableDetailSettingActivity.class);
        intent.putExtra("key_page_param", (Parcelable) tableItem);
        from.startActivityForResult(intent, 61);
    }
}
