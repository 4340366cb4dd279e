/*
 * Edits and saves how orders are read for one prize. The settings are whether the sheet has a
 * header row, the order model, the starting row, the client-name sort order and an ordered list of
 * column-to-field pairs. onCreate reads the page parameter and loads any stored OrderFormatSetting
 * for the prize id. initViews then fills the controls with stored values or defaults, and
 * loadColumns fills the column list. Picker dialogs write the chosen description text into
 * TextViews, and that text is the working state. Saving maps the text back to values, validates
 * the columns and passes everything to ConsumptionKeyBuilder.saveOrderFormatSetting.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.widget.OnlyCheckedCheckbox;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.moduleexcel.FieldName;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.zennedor.model.pp.ClientNameParsePP;
import com.evvilio.zennedor.ui.adapter.ColumnPairAdapter;
import com.evvilio.zennedor.ui.adapter.ItemMoveCallback;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Acts as its own click handler, header-checkbox listener and drag-move listener, so every
 * interaction lands in one of the three callbacks below.
 */
public class OrderFormatSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ItemMoveCallback.OnItemMoveListener {
    private TextView startLineText;
    private TextView orderTypeText;
    private TextView saveButton;
    private TextView clientNameSortText;
    private TextView extraText;
    private TextView columnCountText;
    private OnlyCheckedCheckbox headCheckBox;
    private OnlyCheckedCheckbox noHeadCheckBox;
    private ListDataAdapter adapter;
    private View multiBranchSettingView;
    private View sortSettingView;
    /**
     * Shared working list of column pairs. The adapter displays it, field picks change its
     * elements in place, drag moves reorder it, and save persists it as it stands.
     */
    private List<OrderFormatSetting.ColumnPair> columnPairs;
    private ActivityBrief activityBrief;
    private ConsumptionDetail consumptionDetail;
    private SubShopInfo subShopInfo;
    /**
     * Holds the consumption detail whose prize id keys both the stored setting that is loaded and
     * the setting that is saved.
     */
    private CardOrderParamWrapper pageParam;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        // Reads the same "key_page_param" key that start() writes; launching this page any other
        // way leaves the parameter null.
        pageParam = (CardOrderParamWrapper) intent.getLocal("key_page_param");
        // Without a parameter the method returns before setContentView, so no views are looked up
        // and no setting is loaded.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        setContentView(R.layout.page_setting_order_format);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = pageParam.detail;
        // May find no stored setting; every OrderFormatSetting getter used afterwards takes an
        // explicit default for that case.
        OrderFormatSetting orderFormatSetting = DaoHelper.getInstance().findOrderFormatSettingByPid(consumptionDetail.getPrizeId());
        // initViews must run before loadColumns, because loadColumns uses the adapter,
        // columnCountText and orderTypeText that initViews creates or fills.
        initViews(orderFormatSetting);
        loadColumns(orderFormatSetting);
    }

    private void loadColumns(OrderFormatSetting orderFormatSetting) {
        activityBrief.getAid();
        // Passes the default column list as the fallback when the stored setting has no columns of
        // its own.
        columnPairs = OrderFormatSetting.getColumnList(orderFormatSetting, OrderFormatSetting.getDefualtColumnList());
        adapter.refreshItem(columnPairs);
        // Counts every pair, including ones whose field is still unset, so a default list of five
        // empty columns shows five.
        int columnCount = columnPairs != null ? columnPairs.size() : 0;
        columnCountText.setText(getString(R.string.txt_format_column_count, String.valueOf(columnCount)));
        updateSortVisibility();
        updateConfirmEnabled();
    }

    private void initViews(OrderFormatSetting orderFormatSetting) {
        saveButton = findViewById(R.id.save);
        headCheckBox = findViewById(R.id.checkbox_has_head);
        noHeadCheckBox = findViewById(R.id.checkbox_no_head);
        orderTypeText = findViewById(R.id.tv_setting_order_type_value);
        sortSettingView = findViewById(R.id.rl_order_sort_setting);
        multiBranchSettingView = findViewById(R.id.rl_multi_branch_setting);
        clientNameSortText = findViewById(R.id.tv_order_sort_type_value);
        extraText = findViewById(R.id.tv_order_extra_name_value);
        startLineText = findViewById(R.id.tv_setting_order_start_value);
        columnCountText = findViewById(R.id.tv_format_column_count);

        // Each value falls back to its default: header present, single-client order, the default
        // start row and top-to-bottom client-name sorting.
        boolean hasTitle = OrderFormatSetting.isHeadChecked(orderFormatSetting, true);
        int orderModel = OrderFormatSetting.getOrderModel(orderFormatSetting, OrderFormatSetting.OrderType.SINGLE_ClIENT_ORDER.getValue());
        int orderStartLine = OrderFormatSetting.getStartRow(orderFormatSetting, OrderFormatSetting.OrderStartLine.DEFAULT.getValue());
        String clientNameSortTpe = OrderFormatSetting.getClientNameSortType(orderFormatSetting, OrderFormatSetting.ClientNameSortType.FROM_TOP_TO_BOTTOM.getDescribe());
        // Both boxes are set before their listeners are attached, so this initial state does not
        // trigger the mutual unchecking in onCheckedChanged.
        headCheckBox.setChecked(hasTitle);
        noHeadCheckBox.setChecked(!hasTitle);
        headCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);
        noHeadCheckBox.setOnCheckedChangeListener(this::onCheckedChanged);
        // The TextViews show description strings, not numbers; onClick and updateSortVisibility
        // later turn them back into values with getValue.
        orderTypeText.setText(OrderFormatSetting.OrderType.getDescribe(orderModel));
        startLineText.setText(OrderFormatSetting.OrderStartLine.getDescribe(orderStartLine));
        clientNameSortText.setText(clientNameSortTpe);
        initRecyclerView();

    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ListDataAdapter();
        adapter.register(OrderFormatSetting.ColumnPair.class, new ColumnPairAdapter(this));
        recyclerView.setAdapter(adapter);
    }

    private String getPageName() {
        return PageName.OrderFormatSetting.name();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                String prizeId = consumptionDetail.getPrizeId();
                boolean hasTitle = headCheckBox.isChecked();
                // Converts the displayed descriptions back to the stored integer values, so the
                // text shown must match one of the enum descriptions exactly.
                int orderModel = OrderFormatSetting.OrderType.getValue(orderTypeText.getText().toString());
                int startLine = OrderFormatSetting.OrderStartLine.getValue(startLineText.getText().toString());
                // A hidden sort row means the current order model has no sort option, and null is
                // saved as the sort type.
                String clientNameSort = sortSettingView.getVisibility() == View.VISIBLE ? clientNameSortText.getText().toString() : null;

                // Every case except left-to-right sorting, including a null sort, needs one valid
                // field combination and at most one quantity-style field.
                if (clientNameSort == null || !clientNameSort.equals(OrderFormatSetting.ClientNameSortType.FROM_LEFT_TO_RIGHT.getDescribe())) {
                    if (!hasValidColumnCombination(columnPairs)) {
                        ToastUtils.show(getString(R.string.format_setting_save_selected_column_tip));
                        return;
                    }
                    if (!hasNoConflictingQuantityColumns(columnPairs)) {
                        ToastUtils.show(getString(R.string.txt_order_field_choose_check_tip));
                        return;
                    }
                } else {
                    // Left-to-right sorting needs a header row and all three of goods name, number
                    // unit and order quantity.
                    if (!hasTitle) {
                        ToastUtils.show(getString(R.string.format_setting_left_sort_head_tip));
                        return;
                    }
                    if (!hasRequiredColumns(columnPairs)) {
                        ToastUtils.show(getString(R.string.format_setting_save_selected_column_tip));
                        return;
                    }
                }

                // 检查重复
                if (columnPairs != null) {
                    // Counts each non-empty field name. For example, [goodsName, note, note,
                    // orderQuantity] yields note=2, and the note field is the only one allowed to
                    // repeat.
                    Map<String, Long> countedMap = columnPairs.stream()
                            .map(OrderFormatSetting.ColumnPair::getColumnName)
                            .filter(name -> !TextUtils.isEmpty(name))
                            .collect(Collectors.toList())
                            .stream()
                            .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));

                    for (Map.Entry<String, Long> entry : countedMap.entrySet()) {
                        String columnName = entry.getKey();
                        // A repeated field other than note aborts the save with a toast naming it.
                        // The entry reported is whichever the grouped map yields first.
                        if (!FieldName.note.getTag().equals(columnName) && entry.getValue() > 1) {
                            ToastUtils.show(getString(R.string.order_format_repeat_field, columnName));
                            return;
                        }
                    }
                }

                // Runs only after all checks pass; finish() then closes the page without any
                // further confirmation.
                ConsumptionKeyBuilder.saveOrderFormatSetting(prizeId, hasTitle, orderModel, startLine, columnPairs, clientNameSort);

                finish();
                break;
            case R.id.rl_order_sort_setting:
                String sortTxt = clientNameSortText.getText().toString();
                String clientNameSortTitleTxt = getString(R.string.txt_common_select_with_prefix, getString(R.string.client_name));
                String[] sortList = OrderFormatSetting.ClientNameSortType.getDescribeArray();
                ArrayList<BeautiTextItem> sortBeautiTextItems = new ArrayList<>();
                for (String option : sortList) {
                    // Marks the option equal to the currently shown text as selected, so the
                    // dialog opens on the current choice.
                    sortBeautiTextItems.add(new BeautiTextItem(option, option.equals(sortTxt)));
                }
                ListPickerDialog<BeautiTextItem> orderNameSortDialog = ListPickerDialog.newInstance(clientNameSortTitleTxt, sortBeautiTextItems, true);
                orderNameSortDialog.setSelectListener((index, item) -> {
                    String selectTxt = item.name;
                    clientNameSortText.setText(selectTxt);
                    return true;
                });
                orderNameSortDialog.showInActivity(this);
                break;
            case R.id.rl_multi_branch_setting:
                // Passes the order model currently shown, even if it is not yet saved, to the
                // client-name parsing page.
                int currentOrderModel = OrderFormatSetting.OrderType.getValue(orderTypeText.getText().toString());
                ClientNameParsePP clientNameParsePP = new ClientNameParsePP(consumptionDetail, currentOrderModel);
                ClientNameParseActivity.start(this, clientNameParsePP);
                break;
            case R.id.rl_setting_order_start:
                String startValueTxt = startLineText.getText().toString();
                String startTitleTxt = getString(R.string.txt_common_select_with_prefix, getString(R.string.txt_setting_order_start));
                String[] startList = OrderFormatSetting.OrderStartLine.getDescribeArray();
                ArrayList<BeautiTextItem> startBeautiTextItems = new ArrayList<>();
                for (String option : startList) {
                    startBeautiTextItems.add(new BeautiTextItem(option, option.equals(startValueTxt)));
                }
                ListPickerDialog<BeautiTextItem> orderStartDialog = ListPickerDialog.newInstance(startTitleTxt, startBeautiTextItems, true);
                orderStartDialog.setSelectListener((index, item) -> {
                    String selectTxt = item.name;
                    startLineText.setText(selectTxt);
                    return true;
                });
                orderStartDialog.showInActivity(this);
                break;
            case R.id.tv_setting_order_type:
                String typeValueTxt = orderTypeText.getText().toString();
                String typeTitleTxt = getString(R.string.txt_common_select_with_prefix, getString(R.string.txt_setting_order_type));
                String[] typeList = OrderFormatSetting.OrderType.getDescribeArray();
                ArrayList<BeautiTextItem> typeBeautiTextItems = new ArrayList<>();
                for (String option : typeList) {
                    typeBeautiTextItems.add(new BeautiTextItem(option, option.equals(typeValueTxt)));
                }
                ListPickerDialog<BeautiTextItem> orderTypeDialog = ListPickerDialog.newInstance(typeTitleTxt, typeBeautiTextItems, false);
                orderTypeDialog.setSelectListener((index, item) -> {
                    String selectTxt = item.name;
                    orderTypeText.setText(selectTxt);
                    // Only the order-type choice changes which rows are shown, so only this picker
                    // refreshes the sort and multi-branch rows.
                    updateSortVisibility();
                    return true;
                });
                orderTypeDialog.showInActivity(this);
                break;
            case R.id.row_item:
                Object tag = v.getTag();
                // Only views tagged with a ColumnPair open the field picker; any other tag is
                // ignored.
                if (tag instanceof OrderFormatSetting.ColumnPair) {
                    OrderFormatSetting.ColumnPair columnPair = (OrderFormatSetting.ColumnPair) tag;
                    String selectColumnTxt = columnPair.getColumnName();
                    String selectColumnTxtTitleTxt = getString(R.string.txt_common_select_with_prefix, getString(R.string.field));
                    List<String> fieldList = FieldName.getTagList();
                    ArrayList<BeautiTextItem> feildBeatiTextItems = new ArrayList<>();
                    for (String option : fieldList) {
                        feildBeatiTextItems.add(new BeautiTextItem(option, option.equals(selectColumnTxt)));
                    }
                    ListPickerDialog<BeautiTextItem> selectColumnDialog = ListPickerDialog.newInstance(selectColumnTxtTitleTxt, feildBeatiTextItems, true);
                    selectColumnDialog.setSelectListener((index, item) -> {
                        String selectTxt = item.name;
                        // Picking the "none" field stores null, so the column is skipped by every
                        // empty-name filter used in validation and duplicate counting.
                        if (FieldName.none.getTag().equals(selectTxt)) {
                            columnPair.setColumnName(null);
                        } else {
                            columnPair.setColumnName(selectTxt);
                        }
                        // Redraws just the edited row, then re-evaluates whether any column has a
                        // field so the save button follows the change.
                        adapter.refreshItem(columnPair);
                        updateConfirmEnabled();
                        return true;
                    });
                    selectColumnDialog.showInActivity(this);
                }
                break;
        }
    }

    private void updateSortVisibility() {
        int orderModel = OrderFormatSetting.OrderType.getValue(orderTypeText.getText().toString());
        // Sorted orders show only the sort row. Multi-client and multi-branch orders show both
        // rows, and every other model hides both.
        if (orderModel == OrderFormatSetting.OrderType.SORTED_ORDER.getValue()) {
            sortSettingView.setVisibility(View.VISIBLE);
            multiBranchSettingView.setVisibility(View.GONE);
        } else if (orderModel == OrderFormatSetting.OrderType.MULTI_CLIENT_ORDER.getValue() || orderModel == OrderFormatSetting.OrderType.MULTI_BRANCH_ORDER.getValue()) {
            sortSettingView.setVisibility(View.VISIBLE);
            multiBranchSettingView.setVisibility(View.VISIBLE);
        } else {
            sortSettingView.setVisibility(View.GONE);
            multiBranchSettingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.checkbox_has_head:
                // Only a check event is mirrored onto the other box; unchecking one leaves the
                // other as it is. Saving reads only headCheckBox.
                if (isChecked) {
                    noHeadCheckBox.setChecked(!isChecked);
                }
                break;
            case R.id.checkbox_no_head:
                if (isChecked) {
                    headCheckBox.setChecked(!isChecked);
                }
                break;
        }
    }

    /**
     * Removes first and then inserts, so toPosition is the element's final index. For example,
     * [A,B,C] moved from 0 to 2 becomes [B,C,A]. The adapter is then told of the same move to keep
     * rows and data aligned. Needs columnPairs to be loaded.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // 将 fromPosition 的元素移动到 toPosition
        columnPairs.add(toPosition, columnPairs.remove(fromPosition));
        // 更新 adapter
        adapter.moveItem(fromPosition, toPosition);

    }

    /**
     * Save is enabled only when at least one column has a non-empty field; a null or all-empty
     * list disables it.
     */
    private void updateConfirmEnabled() {
        // 只要有一列已设置字段，就可以点击确定
        if (columnPairs != null) {
            boolean counted = false;
            for (OrderFormatSetting.ColumnPair columnPair : columnPairs) {
                if (!TextUtils.isEmpty(columnPair.getColumnName())) {
                    counted = true;
                    break;
                }
            }
            saveButton.setEnabled(counted);
        } else {
            saveButton.setEnabled(false);
        }

    }

    /**
     * Passes the parameter through LocalIntent under the key that onCreate reads.
     */
    public static void start(Activity activity, CardOrderParamWrapper params) {
        LocalIntent intent = new LocalIntent(activity, OrderFormatSettingActivity.class);
        intent.putLocal("key_page_param", params);
        activity.startActivity(intent);
    }

    /**
     * True if the non-empty field names include all of one set: goods name + number unit + order
     * quantity; goods name + order quantity unit; or goods name + order piece number. For example,
     * {goodsName, orderPieceNumber} passes, while {goodsName} alone fails. A null or empty list
     * fails.
     */
    public boolean hasValidColumnCombination(List<OrderFormatSetting.ColumnPair> columnPairs) {
        if (columnPairs == null || columnPairs.isEmpty()) {
            return false;
        }

        // 定义合法字段组合
        List<String> requiredCombination = Arrays.asList(
                FieldName.goodsName.getTag(),

                FieldName.numberUnit.getTag(),
                FieldName.orderQuantity.getTag());

        List<String> altCombination1 = Arrays.asList(
                FieldName.goodsName.getTag(),

                FieldName.orderQuantityUnit.getTag());

        List<String> altCombination2 = Arrays.asList(
                FieldName.goodsName.getTag(),

                FieldName.orderPieceNumber.getTag());

        // 获取 columnPairs 的字段名列表
        List<String> columnNames = columnPairs.stream()
                .map(OrderFormatSetting.ColumnPair::getColumnName)
                .filter(name -> !TextUtils.isEmpty(name))
                .collect(Collectors.toList());

        // A set makes repeated names harmless here; repeats are checked separately in onClick.
        Set<String> columnNamesSet = new HashSet<>(columnNames);

        // 检查是否存在合法组合
        return columnNamesSet.containsAll(requiredCombination)
                || columnNamesSet.containsAll(altCombination1)
                || columnNamesSet.containsAll(altCombination2);
    }

    public static boolean hasNoDuplicateColumns(List<OrderFormatSetting.ColumnPair> columnPairs) {
        if (columnPairs == null) {
            return true;
        }

        // 提取所有非空字段名
        List<String> columnNames = columnPairs.stream()
                .map(OrderFormatSetting.ColumnPair::getColumnName)
                .filter(name -> !TextUtils.isEmpty(name))
                .collect(Collectors.toList());

        Set<String> seen = new HashSet<>();

        for (String name : columnNames) {
            if (!seen.add(name)) {
                // 说明 seen 中已经有这个名字了
                return false;
            }
        }

        return true;
    }

    /**
     * Stricter than hasValidColumnCombination: only the goods name + number unit + order quantity
     * set is accepted, and a null or empty list fails.
     */
    public boolean hasRequiredColumns(List<OrderFormatSetting.ColumnPair> columnPairs) {
        if (columnPairs == null || columnPairs.isEmpty()) {
            return false;
        }

        // 定义必须包含的字段集合
        List<String> requiredFields = Arrays.asList(
                FieldName.goodsName.getTag(),

                FieldName.numberUnit.getTag(),
                FieldName.orderQuantity.getTag());

        // 提取字段名列表
        List<String> columnNames = columnPairs.stream()
                .map(OrderFormatSetting.ColumnPair::getColumnName)
                .filter(name -> !TextUtils.isEmpty(name))
                .collect(Collectors.toList());

        Set<String> columnNameSet = new HashSet<>(columnNames);

        // 判断是否包含所有必须字段
        return columnNameSet.containsAll(requiredFields);
    }

    /**
     * Fails when any two of order quantity, order quantity unit and order piece number are present
     * together. For example, {goodsName, orderQuantity, orderPieceNumber} returns false. A null
     * list passes.
     */
    public boolean hasNoConflictingQuantityColumns(List<OrderFormatSetting.ColumnPair> columnPairs) {
        if (columnPairs == null) {
            return true;
        }

        // 定义三组冲突字段检测（任何两者同时存在则冲突）
        List<String> conflict1 = Arrays.asList(
                FieldName.orderQuantity.getTag(), FieldName.orderQuantityUnit.getTag());

        List<String> conflict2 = Arrays.asList(
                FieldName.orderQuantity.getTag(), FieldName.orderPieceNumber.getTag());

        List<String> conflict3 = Arrays.asList(
                FieldName.orderQuantityUnit.getTag(), FieldName.orderPieceNumber.getTag());

        // 提取字段名列表
        List<String> columnNames = columnPairs.stream()
                .map(OrderFormatSetting.ColumnPair::getColumnName)
                .filter(name -> !TextUtils.isEmpty(name))
                .collect(Collectors.toList());

        Set<String> columnNameSet = new HashSet<>(columnNames);

        // 如果任意一组同时存在，则返回 false
        return !(columnNameSet.containsAll(conflict1)
                || columnNameSet.containsAll(conflict2)
                || columnNameSet.containsAll(conflict3));
    }

}
