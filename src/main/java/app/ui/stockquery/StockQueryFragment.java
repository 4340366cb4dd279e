/*
 * Stock query filter screen. It reads a StockQueryFFP from the arguments, copies the lists in its
 * label into one field per row, and shows a short summary in each row. Tapping a row opens a
 * picker activity and passes the current choice; the picker's result returns through
 * onActivityResult, which replaces that field and redraws the row text. Warehouse chips come from
 * a local database query and are marked selected against filterLabel.wareHouse. Reset reloads the
 * default label for pageName; OK writes the fields back into filterLabel and posts it on RxBus.
 * The text views and the adapter come from setupView, so they must exist before the update methods
 * or a warehouse load run.
 */
package app.ui.stockquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.model.StockQueryLabel;
import com.evvilio.zennedor.model.pp.StockQueryFFP;
import com.evvilio.zennedor.ui.activity.CheckedBatchNumberActivity;
import com.evvilio.zennedor.ui.activity.CheckedClientActivity;
import com.evvilio.zennedor.ui.activity.SelectAgentNoActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.activity.SelectSecondaryKindActivity;
import com.evvilio.zennedor.ui.adapter.TextSelectedAdapter;
import com.evvilio.common.order.BatchNumberPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.DateUtils;

import app.util.DensityUtils;
import app.util.ToastUtils;

import recycler.adapter.MultiTypeAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 库存查询
 */
public class StockQueryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page parameter read back in initViews. When it is null, no card-level condition is added to
     * the warehouse query and the batch picker gets null tags.
     */
    private StockQueryFFP queryParam;
    /**
     * pageName
     */
    private String pageName;
    /**
     * 已选择的标签
     */
    private StockQueryLabel filterLabel;
    /**
     * 商家
     */
    private SubShopInfo subShopInfo;
    /**
     * Read from PlatformPreference in initViews. Its only use is building the batch picker's page
     * parameter.
     */
    private ActivityBrief memberCard;
    /**
     * 已选客户名称（可多选）
     */
    private List<ConsumptionDetail> selectedClients;
    /**
     * 已选一级分类
     */
    private List<MchKindItem> selectedKinds;
    /**
     * 已选二级分类
     */
    private List<MchKindItem.MchSubKindItem> selectedSubKinds;
    /**
     * 已选货品名称
     */
    private List<GoodsItem> selectedGoods;
    /**
     * 已选单据日期
     */
    public Long labelDate;
    /**
     * 已选单号（可多选）
     */
    private List<String> selectedAgentNos;
    /**
     * 已选日期(可多选)
     */
    private List<Long> labelDates;
    /**
     * 已选批号(可多选)
     */
    private List<String> batchNumbers;


    private ViewGroup clientRow;
    private ViewGroup kindRow;
    private ViewGroup subKindRow;
    private ViewGroup goodsRow;
    private ViewGroup agentNoRow;
    private TextView batchText;
    private ViewGroup batchRow;

    private TextView clientText;
    private TextView kindText;
    private TextView subKindText;
    private TextView goodsText;
    private TextView agentNoText;
    private TextView dateText;
    /**
     * Chip adapter created in setupWareHouseList. Chip taps, loadConsumptionList and reset all
     * read it.
     */
    private MultiTypeAdapter adapter;

    /**
     * Stores the parameter under "key_page_param", the same key initViews reads it back from.
     */
    public static StockQueryFragment newInstance(StockQueryFFP param) {
        StockQueryFragment fragment = new StockQueryFragment();
        Bundle b = new Bundle();
        b.putParcelable("key_page_param", param);
        fragment.setArguments(b);
        return fragment;
    }


    /**
     * Every update*Text method has the same three cases. A null or empty list clears the text. One
     * entry shows that entry. Two or more show a count through a format string; for example, 3
     * batch numbers format R.string.multi_batch with "3".
     */
    private void updateBatchText() {
        if (batchNumbers != null && batchNumbers.size() > 0) {
            if (batchNumbers.size() == 1) {
                batchText.setText(batchNumbers.get(0));
            } else {
                batchText.setText(getString(R.string.multi_batch, String.valueOf(batchNumbers.size())));
            }
        } else {
            batchText.setText(null);
        }
    }

    /**
     * Summary for the agent-number row, using R.string.multi_item when there are two or more
     * entries.
     */
    private void updateAgentNoText() {
        if (selectedAgentNos != null && selectedAgentNos.size() > 0) {
            if (selectedAgentNos.size() == 1) {
                agentNoText.setText(selectedAgentNos.get(0));
            } else {
                agentNoText.setText(getString(R.string.multi_item, String.valueOf(selectedAgentNos.size())));
            }
        } else {
            agentNoText.setText(null);
        }
    }

    /**
     * Sets up the chips as single-choice. Tapping a chip that is already selected does nothing.
     * Otherwise every chip is cleared, the tapped one is selected and stored in
     * filterLabel.wareHouse at once, and the whole list is redrawn. The flow layout wraps chips
     * across lines, and items are spaced 10dp apart after conversion to pixels.
     */
    private void setupWareHouseList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.list_houses);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(getContext(), 10)));
        recyclerView.setLayoutManager(flowLayoutManager);
        adapter = new MultiTypeAdapter();
        adapter.register(CheckedConsumptionDetail.class, new TextSelectedAdapter(itemView -> {
            // The click handler gets the chip's item from the tag on the clicked view.
            CheckedConsumptionDetail consumptionDetail = (CheckedConsumptionDetail) itemView.getTag();
            if (consumptionDetail.isSelected()) {
                return;
            }
            // The raw cast works because CheckedConsumptionDetail is the only type registered, and
            // it is the only type loadConsumptionList supplies.
            for (CheckedConsumptionDetail each : (List<CheckedConsumptionDetail>) (List) adapter.getItems()) {
                each.setSelected(false);
            }
            consumptionDetail.setSelected(true);
            // The warehouse choice goes straight into filterLabel, so btn_ok does not copy it
            // again, and reset discards it by replacing filterLabel.
            filterLabel.wareHouse = consumptionDetail;
            adapter.notifyDataSetChanged();
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the username for a single client and the multi_client count for two or more.
     */
    private void updateClientText() {
        if (selectedClients != null && selectedClients.size() > 0) {
            if (selectedClients.size() == 1) {
                clientText.setText(selectedClients.get(0).getUsername());
            } else {
                clientText.setText(getString(R.string.multi_client, String.valueOf(selectedClients.size())));
            }
        } else {
            clientText.setText(null);
        }
    }

    private void updateGoodsText() {
        if (selectedGoods != null && selectedGoods.size() > 0) {
            if (selectedGoods.size() == 1) {
                goodsText.setText(selectedGoods.get(0).getName());
            } else {
                goodsText.setText(getString(R.string.multi_goods, String.valueOf(selectedGoods.size())));
            }
        } else {
            goodsText.setText(null);
        }
    }

    /**
     * Shows the name for a single kind and the multi_kind count for two or more. The sub-kind row
     * below uses the same string.
     */
    private void updateKindText() {
        if (selectedKinds != null && selectedKinds.size() > 0) {
            if (selectedKinds.size() == 1) {
                kindText.setText(selectedKinds.get(0).getName());
            } else {
                kindText.setText(getString(R.string.multi_kind, String.valueOf(selectedKinds.size())));
            }
        } else {
            kindText.setText(null);
        }
    }

    /**
     * Only this row has a single value instead of a list. A null value clears the text; any other
     * value is formatted by DateUtils with the pattern shown.
     */
    private void updateDateText() {
        if (labelDate != null) {
            dateText.setText(DateUtils.format("yyyy\u5e74MM\u6708dd\u65e5", labelDate));
        } else {
            dateText.setText(null);
        }
    }

    private void updateSubKindText() {
        if (selectedSubKinds != null && selectedSubKinds.size() > 0) {
            if (selectedSubKinds.size() == 1) {
                subKindText.setText(selectedSubKinds.get(0).getName());
            } else {
                subKindText.setText(getString(R.string.multi_kind, String.valueOf(selectedSubKinds.size())));
            }
        } else {
            subKindText.setText(null);
        }
    }

    /**
     * Inserts ConsumptionDetail.getAll() at index 0 and changes the list it is given, so that list
     * must allow additions. It returns the same list, which lets PrependAllConsumptionFunction use
     * it inside a map step.
     */
    static List prependAll(List list) throws Exception {
        list.add(0, ConsumptionDetail.getAll());
        return list;
    }

    /**
     * Loads the warehouse chips. Rows must satisfy every condition: card status not equal to
     * FROZEN, MchMode equal to 3, and, when the page parameter has a non-empty card-level list, a
     * card level inside that list. The results get the getAll entry at index 0, are wrapped as
     * checkable items, are marked against the current label, and then replace the adapter's items.
     */
    private void loadConsumptionList() {
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ConsumptionDetailDao.Properties.CardStatus
                .notEq(CardUserParam.CardStatus.FROZEN.getValue()));
        conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
        if (queryParam != null) {
            List<String> warehouseCardLevelList = queryParam.warehouseCardLevelList;
            if (warehouseCardLevelList != null && !warehouseCardLevelList.isEmpty()) {
                conditions.add(ConsumptionDetailDao.Properties.CardLevel.in(queryParam.warehouseCardLevelList));
            }
        }
        // The condition list becomes an array to match the array parameter of the DAO query.
        WhereCondition[] cos = new WhereCondition[conditions.size()];
        cos = conditions.toArray(cos);
        // subShopInfo must be non-null here, because its mch_id scopes the query. addDisposable
        // receives the subscription.
        addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(subShopInfo.mch_id, cos).map(PrependAllConsumptionFunction.INSTANCE).map((Function<List<ConsumptionDetail>, Object>) list -> {
            List<CheckedConsumptionDetail> checkedDetails = new ArrayList<>();
            for (ConsumptionDetail item : list) {
                checkedDetails.add(new CheckedConsumptionDetail(item));
            }
            for (CheckedConsumptionDetail c : checkedDetails) {
                // Selection rule. If the label's warehouse is the all entry, the chip whose isAll
                // is true is selected. A chip is also selected when its prize id equals the label
                // warehouse's prize id. If the label's warehouse is null, every chip is cleared.
                if (filterLabel.wareHouse != null &&
                        filterLabel.wareHouse.isAll() && c.isAll()) {
                    c.setSelected(true);
                } else if (filterLabel.wareHouse != null &&
                        Objects.equals(filterLabel.wareHouse.getPrizeId(), c.getPrizeId())) {
                    c.setSelected(true);
                } else {
                    c.setSelected(false);
                }
            }
            return checkedDetails;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((Consumer<List>) list -> {
            adapter.setItems(list);
        }, (Consumer<Throwable>) e -> {
            ToastUtils.showError(getActivity(), e);
        }));
    }

    /**
     * Fills the row fields from the arguments. If there are no arguments, or no filterLabel in
     * them, the default label for pageName is used, and pageName may itself be null at that point.
     */
    @Override
    protected void initViews() {
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        Bundle args = getArguments();
        if (args != null) {
            queryParam = args.getParcelable("key_page_param");
            if (queryParam != null) {
                filterLabel = queryParam.filterLabel;
                pageName = queryParam.pageName;
            }
        }

        if (filterLabel == null) {
            filterLabel = StockQueryLabel.getDefault(pageName);
        }

        // These fields point to the label's own list objects. A picker result replaces the field
        // reference, and the new lists reach filterLabel only when OK is pressed.
        selectedClients = filterLabel.clientList;
        selectedKinds = filterLabel.kindList;
        selectedSubKinds = filterLabel.subKindList;
        selectedGoods = filterLabel.goodsList;
        labelDate = filterLabel.labelDate;
        selectedAgentNos = filterLabel.agentNoList;
        labelDates = filterLabel.labelDateList;
        batchNumbers = filterLabel.batchNumberList;

        updateClientText();
        updateKindText();
        updateSubKindText();
        updateGoodsText();
        updateAgentNoText();
        updateDateText();
        updateBatchText();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_query, container, false);
    }

    /**
     * Starts a warehouse load by calling loadConsumptionList; refresh also reaches the load
     * through this method.
     */
    public void clearDisposables() {
        loadConsumptionList();
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        // Each clickable row and button sends its clicks to onClick, which tells them apart by
        // view id.
        bindDebouncedClick(view, R.id.reset_button, this);
        bindDebouncedClick(view, R.id.btn_ok, this);
        bindDebouncedClick(view, R.id.row_client, this);
        bindDebouncedClick(view, R.id.row_kind, this);
        bindDebouncedClick(view, R.id.row_sub_kind, this);
        bindDebouncedClick(view, R.id.row_goods, this);
        bindDebouncedClick(view, R.id.row_agent_no, this);
        bindDebouncedClick(view, R.id.row_receive_bill_date, this);
        bindDebouncedClick(view, R.id.row_batch, this);

        clientRow = view.findViewById(R.id.row_client);
        kindRow = view.findViewById(R.id.row_kind);
        subKindRow = view.findViewById(R.id.row_sub_kind);
        goodsRow = view.findViewById(R.id.row_goods);
        agentNoRow = view.findViewById(R.id.row_agent_no);
        batchRow = view.findViewById(R.id.row_batch);

        clientText = view.findViewById(R.id.text_client);
        kindText = view.findViewById(R.id.text_kind);
        subKindText = view.findViewById(R.id.text_sub_kind);
        goodsText = view.findViewById(R.id.text_goods);
        agentNoText = view.findViewById(R.id.text_agent_no);
        dateText = view.findViewById(R.id.text_receive_bill_date);
        batchText = view.findViewById(R.id.text_batch);

        setupWareHouseList(view);
    }

    public void refresh() {
        clearDisposables();
    }

    @Override
    public void onClick(View v) {
        int groupId = v.getId();
        switch (groupId) {
            case R.id.row_agent_no:
                // Each picker receives the current selection so it can show it as already chosen.
                // Its result comes back in onActivityResult.
                SelectAgentNoActivity.start(getActivity(), this.selectedAgentNos);
                break;
            case R.id.row_goods:
                // The goods picker also receives the selected kinds along with the selected goods.
                SelectGoodsActivity.start(getActivity(), selectedKinds, selectedGoods);
                break;
            case R.id.row_sub_kind:
                SelectSecondaryKindActivity.startWithSelected(getActivity(), selectedSubKinds);
                break;
            case R.id.row_client:
                CheckedClientActivity.startWithCheckedData(getActivity(), selectedClients, false);
                break;
            case R.id.row_kind:
                SelectKindActivity.start(getActivity(), selectedKinds);
                break;
            case R.id.row_receive_bill_date:
                Calendar selectedDate = Calendar.getInstance();
                // labelDate is multiplied by 1000 before setTimeInMillis, so it is kept in
                // seconds. When it is null, the picker opens on the current time.
                if (labelDate != null) {
                    selectedDate.setTimeInMillis(labelDate * 1000);
                }
                // The selectable range runs from getMonthTodayTime(-2) to getMonthTodayTime(2).
                // Both values are multiplied by 1000, so they are treated as seconds as well.
                long startMills = DateUtils.getMonthTodayTime(-2);
                long endMills = DateUtils.getMonthTodayTime(2);
                Calendar startDate = Calendar.getInstance();
                startDate.setTimeInMillis(startMills * 1000);
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(endMills * 1000);
                createTimePicker(selectedDate, startDate, endDate,
                        new boolean[]{true, true, true, false, false, false},
                        date -> {

                            // The picked value is multiplied by 1000L before getTimeStartTime, and
                            // the result becomes the new labelDate. The row text is then redrawn
                            // right away.
                            labelDate = DateUtils.getTimeStartTime(date * 1000L);
                            updateDateText();
                        }).show();
                break;
            case R.id.row_batch:
                // The batch picker is limited to the InStock sort status. It receives the batch
                // numbers already chosen and the warehouse card levels, or null when there is no
                // page parameter.
                List<Integer> statusList = new ArrayList<>();
                statusList.add(GoodsSort.SortStatus.InStock.getValue());
                BatchNumberPageParam batchNumberPageParam =
                        new BatchNumberPageParam(memberCard, subShopInfo);
                batchNumberPageParam.names = batchNumbers;
                batchNumberPageParam.ids = statusList;
                batchNumberPageParam.tags = queryParam != null ? queryParam.getWarehouseCardLevelList() : null;
                CheckedBatchNumberActivity.start(getActivity(), batchNumberPageParam);
                break;
            case R.id.reset_button:
                // Reset uses the default label for this pageName, then applies it to every row.
                filterLabel = StockQueryLabel.getDefault(pageName);
                selectedClients = filterLabel.clientList;
                selectedKinds = filterLabel.kindList;
                selectedSubKinds = filterLabel.subKindList;
                selectedGoods = filterLabel.goodsList;
                labelDate = filterLabel.labelDate;
                selectedAgentNos = filterLabel.agentNoList;
                labelDates = filterLabel.labelDateList;
                batchNumbers = filterLabel.batchNumberList;

                // Marks the chips already on screen against the default label's warehouse, using
                // the same rule as loadConsumptionList, without querying again.
                for (CheckedConsumptionDetail c : (List<CheckedConsumptionDetail>) (List) adapter.getItems()) {
                    if (filterLabel.wareHouse != null &&
                            filterLabel.wareHouse.isAll() && c.isAll()) {
                        c.setSelected(true);
                    } else if (filterLabel.wareHouse != null &&
                            Objects.equals(filterLabel.wareHouse.getPrizeId(), c.getPrizeId())) {
                        c.setSelected(true);
                    } else {
                        c.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                updateClientText();
                updateKindText();
                updateSubKindText();
                updateGoodsText();
                updateAgentNoText();
                updateDateText();
                updateBatchText();
                break;
            case R.id.btn_ok:
                // Copies every row field back into filterLabel. The warehouse is already there
                // from the chip taps. The label is then posted under
                // MSG_ID_STOCK_QUERY_SELECT_LABEL.
                filterLabel.clientList = selectedClients;
                filterLabel.kindList = selectedKinds;
                filterLabel.subKindList = selectedSubKinds;
                filterLabel.goodsList = selectedGoods;
                filterLabel.agentNoList = selectedAgentNos;
                filterLabel.labelDate = labelDate;
                filterLabel.labelDateList = labelDates;
                filterLabel.batchNumberList = batchNumbers;
                RxBus.getInstance().post(EventId.MSG_ID_STOCK_QUERY_SELECT_LABEL, filterLabel);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Each request code matches one picker: 23 agent
        // numbers, 7 clients, 2 kinds, 4 goods, 3 sub-kinds, 25 batch numbers. Any other code, and
        // any result with null data, leaves the fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            LocalIntent localIntent;
            switch (requestCode) {
                case 23:
                    if (data == null) {
                        return;
                    }
                    localIntent = new LocalIntent(data);
                    // The result is read from LocalIntent, keyed by the picker's class and an
                    // extra name, and replaces the whole field. A null result makes the row text
                    // clear.
                    this.selectedAgentNos = (List<String>) localIntent.getLocalForClass(SelectAgentNoActivity.class, "key_agent_no_list");
                    updateAgentNoText();
                    break;
                case 7:
                    if (data == null) {
                        return;
                    }
                    localIntent = new LocalIntent(data);
                    this.selectedClients = (List<ConsumptionDetail>) localIntent.getLocalForClass(CheckedClientActivity.class, "key_checked_data_list");
                    updateClientText();
                    break;
                case 2:
                    if (data == null) {
                        return;
                    }
                    localIntent = new LocalIntent(data);
                    this.selectedKinds = (List<MchKindItem>) localIntent.getLocalForClass(SelectKindActivity.class, "key_kind_list");
                    updateKindText();
                    break;
                case 4:
                    if (data == null) {
                        return;
                    }
                    localIntent = new LocalIntent(data);
                    this.selectedGoods = (List<GoodsItem>) localIntent.getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
                    updateGoodsText();
                    break;
                case 3:
                    if (data == null) {
                        return;
                    }
                    localIntent = new LocalIntent(data);
                    this.selectedSubKinds = (List<MchKindItem.MchSubKindItem>) localIntent.getLocalForClass(SelectSecondaryKindActivity.class, "key_sub_kind_list");
                    updateSubKindText();
                    break;
                case 25:
                    if (data == null) {
                        return;
                    }
                    localIntent = new LocalIntent(data);
                    this.batchNumbers = (List<String>) localIntent.getLocalForClass(CheckedBatchNumberActivity.class, "key_checked_data_list");
                    updateBatchText();
                    break;
            }
        }
    }

    @Override
    public void onInvisible() {

    }
}
