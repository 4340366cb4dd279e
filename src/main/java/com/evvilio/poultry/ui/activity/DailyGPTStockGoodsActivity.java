/*
 * Lists the item notes of stored order records whose ids arrive in the launch parameter, and gives
 * each one a daily in-stock or out-stock appraisal price. onCreate reads the PeriodBundle and
 * caches the member card and sub-shop from PlatformPreference. It then sets the title from the
 * table order type and loads only when order ids are present. loadOrderRecords queries the
 * records, flattens their notes, looks up one record per gid, and prefers the stored daily price
 * over the note's unit price. Tapping a price opens a dialog whose result updates that note's
 * price and amount, stores the price per gid and redraws the row.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.GidSomeThing;
import com.evvilio.zennedor.model.PriceAdjustmentParam;
import com.evvilio.zennedor.ui.adapter.CheckedItemNoteAdapter;
import com.evvilio.common.order.PeriodBundle;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CheckedItemNote;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.poultry.R;

import app.ui.dialog.PriceAdjustmentDialog2;
import app.ui.dialog.SortInputDialog;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.order.print.ConsumptionKeyBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DailyGPTStockGoodsActivity extends BaseActivity implements View.OnClickListener {

    private PeriodBundle pageParam;
    private PeriodTime periodTime;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Decides whether in-stock or out-stock prices are read and written; a value for which neither
     * isInStockOrder nor isOutStockOrder is true leaves prices untouched, both when loading and in
     * the dialog.
     */
    private ColumnPairChecked.DailyGrossProfitTableOrder orderType;
    /**
     * Taken from the bundle's names and used as the IN filter on OrderRecord ids; a null list
     * skips loading entirely.
     */
    private List<String> orderIds;

    private TextView titleView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ListDataAdapter adapter;
    private View emptyView;
    private TextView subtitleView;

    /**
     * Stores the bundle under "key_page_param", the same key onCreate reads back through
     * LocalIntent.
     */
    public static void start(Context context, PeriodBundle bundle) {
        LocalIntent intent = new LocalIntent(context, DailyGPTStockGoodsActivity.class);
        intent.putLocal("key_page_param", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageParam = (PeriodBundle) (new LocalIntent(getIntent()).getLocal("key_page_param"));
        // Without a parameter the method returns before setContentView, so no views are bound and
        // no query runs.
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        this.activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        this.orderIds = pageParam.names;
        this.periodTime = pageParam.period;
        this.orderType = pageParam.order;
        setContentView(R.layout.activity_gpt_date_stock);
        initViews();
        setupExtras();
        // Must come after initViews, because a load writes to the adapter and refreshLayout that
        // initViews creates.
        loadIfOrderIdsPresent();
    }

    private void setupExtras() {
    }


    private void initViews(){
        titleView = findViewById(org.angmarch.views.R.id.title);
        emptyView = findViewById(R.id.view_empty);
        subtitleView = findViewById(R.id.tv_subtitle);
        refreshLayout = findViewById(R.id.srl_refresh);

        // If orderType matches none of the four values, the title keeps whatever text the layout
        // gives it.
        if(orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsInStockOrder){
            titleView.setText(R.string.text_goods_in_stock_gross_profit_list);
        } else if(orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsOutStockOrder){
            titleView.setText(R.string.text_goods_out_stock_gross_profit_list);
        } else if(orderType == ColumnPairChecked.DailyGrossProfitTableOrder.HairyBirdInStockOrder){
            titleView.setText(R.string.text_hairy_bird_in_stock_gross_profit_list);
        } else if(orderType == ColumnPairChecked.DailyGrossProfitTableOrder.HairyBirdOutStockOrder){
            titleView.setText(R.string.text_hairy_bird_out_stock_gross_profit_list);
        }

        setupRecyclerView();
    }

    private void setupRecyclerView(){
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        adapter.replaceExistingItem(CheckedItemNote.class, new CheckedItemNoteAdapter(orderType,
                this, (item) ->{
        }));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is disabled, yet both load callbacks still call setRefreshing(false) on
        // it.
        refreshLayout.setEnabled(false);
    }

    private void loadIfOrderIdsPresent(){
        // Only null is filtered here; an empty list still runs the query with an empty IN
        // condition.
        if(orderIds != null){
            refresh();
        }
    }

    public void refresh(){
        loadOrderRecords();
    }

    private void loadOrderRecords() {
        // Both the vendor id and the merchant id come from the preferences cached in onCreate.
        String venderId = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        List<WhereCondition> conditionList = new ArrayList<>();
        conditionList.add(OrderRecordDao.Properties.OrderId.in(orderIds));

        // The subscription is registered through addDisposable, and the whole query-plus-map
        // pipeline runs under the schedulers set by ApiCompose.rxIoSchedulerHelper.
        addDisposable(DaoHelper.getInstance().observeOrderRecordsFiltered(venderId, mchId,
                        conditionList.toArray(new WhereCondition[0]))
                        .map(rxOrderRecords -> {
                            List<Integer> gids = new ArrayList<>();
                            List<CheckedItemNote> itemNotes = new ArrayList<>();

                            for(OrderRecord orderRecord : rxOrderRecords){
                                List<ItemNote> notes = orderRecord.getItemNote();
                                if(notes != null){
                                    for(ItemNote note : notes){
                                        // Collects each distinct non-null gid once, in first-seen
                                        // order; for example, notes with gids 5, 5, null, 7 give
                                        // gids [5, 7] but four rows.
                                        if(note.gid != null && !gids.contains(note.gid)){
                                            gids.add(note.gid);
                                        }
                                        // Every note becomes an unchecked row, including notes
                                        // with a null gid or a repeated gid.
                                        itemNotes.add(new CheckedItemNote(note, false));
                                    }
                                }
                            }

                            // One lookup fetches the records for all collected gids.
                            List<GidSomeThing> gidRecords = DaoHelper.getInstance()
                                    .findGidRecords(gids);
                            // Keyed by gid; if two records share a gid, the later one replaces the
                            // earlier.
                            ArrayMap<Integer, GidSomeThing> maps = new ArrayMap<>();
                            for(GidSomeThing gidSomeThing : gidRecords){
                                maps.put(gidSomeThing.getGid(), gidSomeThing);
                            }

                            // Use the stored daily appraisal price, falling back to the unit price
                            for(CheckedItemNote itemNote : itemNotes){
                                // A note without a matching record gets null here and falls
                                // through to the unit-price branch.
                                GidSomeThing gidSomeThing = maps.get(itemNote.getGid());
                                if(orderType.isInStockOrder()){
                                    if(gidSomeThing != null && gidSomeThing.getDailyInStockAppraisalPrice() != null){
                                        itemNote.inStockAppraisalPrice = gidSomeThing.getDailyInStockAppraisalPrice();
                                    } else{
                                        // The unit price is converted with intValue, so any
                                        // fractional part is dropped; a null unit price leaves the
                                        // appraisal price null.
                                        itemNote.inStockAppraisalPrice = itemNote.getUprice() != null ?
                                                itemNote.getUprice().intValue() : null;
                                    }
                                } else if(orderType.isOutStockOrder()){
                                    if(gidSomeThing != null && gidSomeThing.getDailyOutStockAppraisalPrice() != null){
                                        itemNote.outStockAppraisalPrice = gidSomeThing.getDailyOutStockAppraisalPrice();
                                    } else{
                                        itemNote.outStockAppraisalPrice =
                                                itemNote.getUprice() != null ? itemNote.getUprice().intValue() : null;
                                    }
                                }
                            }

                            return itemNotes;
                        })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(items -> {
                    adapter.setItems(items);
                    refreshLayout.setRefreshing(false);
                    // Marks the list as fully loaded, since the whole result arrives in one
                    // emission.
                    adapter.setLoadFinished(true);
                }, error -> {
                    // On failure the adapter keeps whatever items it already showed.
                    ToastUtils.showError(this, error);
                    refreshLayout.setRefreshing(false);
                }));
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvAppraisalPrice:
                // The clicked view's tag is cast to the CheckedItemNote that row displays.
                CheckedItemNote itemNote = (CheckedItemNote) v.getTag();

                PriceAdjustmentParam param = new PriceAdjustmentParam();
                param.title = itemNote.getName();
                param.tag = getString(R.string.text_adjustment_price);
                param.unit = itemNote.getUnit();

                // When the matching appraisal price is null, param.unitPrice is left at its
                // default, so the dialog opens without a preset price.
                if(orderType.isInStockOrder()){
                    if(itemNote.inStockAppraisalPrice != null) {
                        param.unitPrice = itemNote.inStockAppraisalPrice;
                    }
                } else if(orderType.isOutStockOrder()){
                    if(itemNote.outStockAppraisalPrice != null){
                        param.unitPrice = itemNote.outStockAppraisalPrice;
                    }
                }

                Integer gid = itemNote.getGid();
                // SortInputDialog's tag is reused as the fragment tag for this price dialog.
                String tag = SortInputDialog.TAG;
                PriceAdjustmentDialog2 dialog2 = PriceAdjustmentDialog2.newInstance(param);

                dialog2.setResultConsumer(v1 -> {
                    if(orderType.isInStockOrder()){
                        itemNote.inStockAppraisalPrice = v1;
                        // The amount is the rounded-down net weight times the new price via
                        // MathUtils.multiply2; it becomes null when the price is null or the net
                        // weight's int value is 0.
                        itemNote.inStockAmount = itemNote.inStockAppraisalPrice != null &&
                                itemNote.getNetX().intValue() != 0 ? MathUtils.multiply2(
                                OrderDisplayHelper.roundWeightDown(itemNote.unit,
                                        itemNote.getNetX().intValue()),
                                itemNote.inStockAppraisalPrice.intValue()) : null;

                        // The price is stored per gid through ConsumptionKeyBuilder; a note
                        // without a gid changes only in memory.
                        if(gid != null){
                            ConsumptionKeyBuilder.setDailyInStockAppraisalPrice(gid.intValue(), v1);
                        }
                    } else if(orderType.isOutStockOrder()){
                        itemNote.outStockAppraisalPrice = v1;
                        itemNote.outStockAmount = itemNote.outStockAppraisalPrice != null &&
                                itemNote.getNetX().intValue() != 0 ? MathUtils.multiply2(
                                OrderDisplayHelper.roundWeightDown(itemNote.unit,
                                        itemNote.getNetX().intValue()),
                                itemNote.outStockAppraisalPrice.intValue()) : null;

                        if(gid != null){
                            ConsumptionKeyBuilder.setDailyOutStockAppraisalPrice(gid.intValue(), v1);
                        }
                    }

                    // Redraws just this note's row so the new price and amount appear.
                    adapter.refreshItem(itemNote);
                });

                dialog2.show(getSupportFragmentManager(), tag);

                break;
        }
    }
}
