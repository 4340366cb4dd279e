/*
 * Offers the goods of the current sub-shop that are not yet in a quotation order and collects a
 * multi-selection of them. The caller passes the existing goods ids and the order through
 * LocalIntent. loadGoods filters out the existing goods, toggle keeps selectedGoods and its
 * counter in step, and confirm hands a copy of the selection, with the order, to the checkout
 * screen. When that screen reports success, this picker closes too.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsListAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报价单添加商品: picks goods that the quotation order does not hold yet and hands them, with the
 * order, to QuotationAddCheckoutActivity. A tap on a row adds or removes it from the selection.
 */
public class QuotationAddSelectGoodsActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_EXISTING_GIDS = "key_existing_gids";
    private static final String KEY_ORDER_RECORD = "key_order_record";

    /**
     * The selection is keyed by goods mid, so a second tap on the same goods removes it instead of
     * adding a duplicate.
     */
    private final ArrayMap<Integer, GoodsItem> selectedGoods = new ArrayMap<>();
    private List<Integer> existingGids;
    private OrderRecord orderRecord;
    private GoodsListAdapter adapter;
    private TextView selectedCountView;

    /** existingGids are the goods already in the order; they are not offered again. */
    public static void start(BaseActivity activity, List<Integer> existingGids, OrderRecord orderRecord) {
        LocalIntent intent = new LocalIntent(activity, QuotationAddSelectGoodsActivity.class);
        intent.putLocal(KEY_EXISTING_GIDS, existingGids);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent localIntent = new LocalIntent(getIntent());
        existingGids = (List<Integer>) localIntent.getLocal(KEY_EXISTING_GIDS);
        orderRecord = (OrderRecord) localIntent.getLocal(KEY_ORDER_RECORD);
        // A missing list is treated as an order with no goods, so every goods item is offered.
        if (existingGids == null) {
            existingGids = new ArrayList<>();
        }

        setContentView(R.layout.activity_quotation_add_select_goods);
        ((TextView) findViewById(R.id.title)).setText(R.string.add_goods);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        selectedCountView = findViewById(R.id.selected_count);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsListAdapter(this, true);
        adapter.setOnItemClickListener(this::toggle);
        recyclerView.setAdapter(adapter);

        // Runs before loadGoods so the counter shows the empty selection, 0, right away.
        updateSelectedCount();
        loadGoods();
    }

    private void loadGoods() {
        SubShopInfo subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        addDisposable(DaoHelper.getInstance().fetchGoodsItems(subShopInfo.mch_id, 1)
                .map(goodsItems -> {
                    List<GoodsItem> offered = new ArrayList<>();
                    for (GoodsItem goodsItem : goodsItems) {
                        // Goods are filtered by mid against existingGids. For example, with
                        // existing ids 5 and 7 and stored goods 5, 6 and 7, only goods 6 is
                        // offered.
                        if (!existingGids.contains(goodsItem.mid)) {
                            offered.add(goodsItem);
                        }
                    }
                    return offered;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsItems -> {
                    // The adapter is told to redraw after its data is replaced.
                    adapter.setData(goodsItems);
                    adapter.notifyDataSetChanged();
                }, e -> ToastUtils.showError(this, e)));
    }

    /**
     * Toggles by mid, so a tap on a selected row removes it; the counter is refreshed after each
     * change.
     */
    private void toggle(GoodsItem goodsItem) {
        if (selectedGoods.containsKey(goodsItem.mid)) {
            selectedGoods.remove(goodsItem.mid);
        } else {
            selectedGoods.put(goodsItem.mid, goodsItem);
        }
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        selectedCountView.setText(String.valueOf(selectedGoods.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // An empty selection is refused with a hint instead of opening the checkout.
                if (selectedGoods.isEmpty()) {
                    ToastUtils.showResource(R.string.please_select_goods);
                } else {
                    // A copy of the map is passed, so later toggles here do not change what the
                    // checkout received.
                    QuotationAddCheckoutActivity.start(this, new ArrayMap<>(selectedGoods), orderRecord);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The goods were added to the order: this picker is done as well.
        if (requestCode == QuotationAddCheckoutActivity.REQUEST_CODE_CHECKOUT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
