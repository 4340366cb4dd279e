/*
 * Marks goods as outsourced or self-owned, one kind at a time, for the current sub shop. onCreate
 * loads the shop's Default-type kinds through MchKindRepository. selectKind marks one kind as
 * selected (the first on initial load, or the tapped one), redraws the horizontal kind list and
 * loads that kind's goods from the local DaoHelper store into the vertical list. Each goods row
 * carries a changed flag, and the save button is enabled while any shown row has it set. Saving
 * sends only flagged rows as update operations; on success those rows take the new distribution,
 * their flags clear and an edit event is posted.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.GoodsOutsourcingAdapter;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsOutsourcingItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import app.order.print.MchKindRepository;
import app.util.callback.ValueAction;
import app.util.callback.ValueCallback;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商品外包设置activity
 */
public class GoodsOutsourcingSettingActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView kindRecyclerView;
    private RecyclerView goodsRecyclerView;
    private MchKindAdapter4 kindAdapter = null;
    /**
     * Holds the rows and their changed flags; both the save handler and the enable check read it.
     */
    private GoodsOutsourcingAdapter goodsAdapter = null;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private Button submitButton;
    private Disposable disposable;
    private View contentView;
    private TextView emptyTextView;
    /**
     * Last loaded kind list; kind taps reselect within this list.
     */
    private List<MchKindItem> kindItems;
    /**
     * Kind whose goods are shown. When it is null, the goods list is cleared.
     */
    private MchKindItem selectedKind;

    /**
     * Scans every row and enables save if any row is flagged as changed. An empty list leaves the
     * button disabled.
     */
    private void updateSubmitEnabled() {
        boolean enabled = false;
        for (GoodsOutsourcingItem item : goodsAdapter.getData()) {
            if (item.changed) {
                enabled = true;
            }
        }
        submitButton.setEnabled(enabled);
    }

    private void initRecyclerViews(){
        kindRecyclerView = findViewById(R.id.rvMenu);
        kindRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        kindAdapter = new MchKindAdapter4(this);
        // The tapped kind is matched against kindItems by mid, not by reference.
        kindAdapter.setOnItemClickListener(new ValueAction<MchKindItem>() {
            @Override
            public void accept(MchKindItem mchKindItem) {
                GoodsOutsourcingSettingActivity.this.selectKind(kindItems, mchKindItem);
            }
        });
        kindRecyclerView.setAdapter(kindAdapter);

        goodsRecyclerView = findViewById(R.id.recyclerView);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        goodsAdapter = new GoodsOutsourcingAdapter(this);
        // The adapter calls back after a row changes, so the save button tracks pending edits.
        goodsAdapter.setListener((ValueCallback<GoodsOutsourcingItem>) item -> {
            updateSubmitEnabled();
        });
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    private void initViews() {
        contentView = findViewById(R.id.viewGroup1);
        emptyTextView = findViewById(R.id.tvHint);

        submitButton = findViewById(R.id.saveBtn);
        initRecyclerViews();
    }

    private void loadKinds(){
        // On success, the content is shown and selection starts from the first kind. On failure,
        // the content is hidden and tvHint is shown in its place.
        Disposable disposable = MchKindRepository.getMchKindsByType(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(),
                true).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((value) -> {
            contentView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            kindItems = value;
            // Passing null selects index 0, but only if that kind has a non-null mid. Otherwise
            // nothing is selected and the goods list is cleared.
            selectKind(kindItems, null);
        }, e -> {
            ToastUtils.showError(this, e);
            contentView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        });
        addDisposable(disposable);
    }

    protected void loadData(){
        loadKinds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack_Bar:
                finish();
                break;
            // Each changed row becomes a GoodsItem carrying only mid, an update op_type and a
            // distribution: Outsourcing when outSourcing is true, otherwise SelfOwn. For example,
            // if one of three rows was switched to outsourced, mch_goods holds one entry with the
            // Outsourcing value. arrayMap records which row produced which item, so the success
            // handler can write the result back.
            case R.id.saveBtn:
                MchCreateParam mchCreateParam = new MchCreateParam();
                mchCreateParam.mch_goods = new ArrayList<>();
                List<GoodsOutsourcingItem> list = goodsAdapter.getData();
                ArrayMap<GoodsOutsourcingItem, GoodsItem> arrayMap = new ArrayMap<>();
                for (GoodsOutsourcingItem goodsOutsourcingItem : list) {
                    if (goodsOutsourcingItem.changed) {
                        GoodsItem goodsItem = buildGoodsItem((goodsOutsourcingItem.outSourcing ? GoodsItem.Distribution.Outsourcing : GoodsItem.Distribution.SelfOwn).getValue(),
                                goodsOutsourcingItem.goodsItem.mid, GoodsItem.OP_TYPE_UPDATE);
                        mchCreateParam.mch_goods.add(goodsItem);
                        arrayMap.put(goodsOutsourcingItem, goodsItem);
                    }
                }
                submitChanges(subShopInfo, mchCreateParam, arrayMap);
                break;
        }
    }

    /**
     * initViews must run before loadData, because the load callbacks touch contentView,
     * emptyTextView and both adapters.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_outsourcing_setting);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
        loadData();
        initData();
    }

    private void initData(){

    }

    /**
     * No extras are passed; the shop and the member card are read from PlatformPreference in
     * onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GoodsOutsourcingSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * With reset, the adapter's data is replaced and fully redrawn; otherwise data is appended.
     * Null data leaves the list untouched.
     */
    private void updateKindList(List<MchKindItem> data, boolean reset) {
        if (data != null) {
            if (reset) {
                kindAdapter.setData(data);
                kindAdapter.notifyDataSetChanged();
            } else {
                kindAdapter.addAll(data);
            }
        }
    }

    /**
     * 通过商品组合成更改商品所属的参数信息
     * @param type      商品的类型
     * @param goodsID   商品id
     * @param operation 商品操作类型
     * @return          商品条目
     */
    private GoodsItem buildGoodsItem(int type, Integer goodsID, int operation) {
        // Only mid, op_type and distribution are set; every other field keeps its GoodsItem
        // default.
        GoodsItem item = new GoodsItem();
        item.mid = goodsID;
        item.op_type = operation;
        item.distribution = type;
        return item;
    }

    /**
     * 提交手执行网络请求
     * @param shop      店铺数据
     * @param param     更改参数
     * @param arrayMap  localMapArray
     */
    private void submitChanges(SubShopInfo shop, MchCreateParam param, ArrayMap<GoodsOutsourcingItem, GoodsItem> arrayMap) {
        // The loading dialog opens before the request and is dismissed in both the success and
        // error branches.
        showLoadingDialog();
        Disposable disposable = IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), shop.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((result) -> {
                    ToastUtils.showResource(R.string.update_goods_success);
                    Set<Map.Entry<GoodsOutsourcingItem, GoodsItem>> entrySet = arrayMap.entrySet();
                    for (Map.Entry<GoodsOutsourcingItem, GoodsItem> entry : entrySet) {
                        GoodsOutsourcingItem key = entry.getKey();
                        GoodsItem value = entry.getValue();
                        // The success result itself is not read. For each submitted row, a clone
                        // of its goodsItem gets the sent distribution and replaces the old one.
                        // selfOwn and outSourcing are then recomputed from that value; for
                        // example, an Outsourcing distribution gives outSourcing true and selfOwn
                        // false. The row's changed flag is also cleared.
                        GoodsItem clone = key.goodsItem.clone();
                        clone.distribution = value.distribution;
                        key.goodsItem = clone;
                        key.changed = false;
                        key.selfOwn = GoodsItem.Distribution.SelfOwn.getValue().equals(key.goodsItem.distribution);
                        key.outSourcing = GoodsItem.Distribution.Outsourcing.getValue().equals(key.goodsItem.distribution);
                        goodsAdapter.refreshItem(key);
                    }
                    dismissLoadingDialog();
                    // Posted with a null payload, after every submitted row has been refreshed.
                    RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS_OUTSOURCING, null);
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.query_goods_failed), throwable);
                });
        addDisposable(disposable);
    }

    /**
     * 选择某个MCH商品kind
     * @param kindItems             KindItems的集合
     * @param selectedGoodsKind     更改选择的kind类型
     */
    private void selectKind(List<MchKindItem> kindItems, MchKindItem selectedGoodsKind) {
        //重置选择的kind条目为空
        selectedKind = null;
        //判断kinds数据集合kind条目是否为空
        if (kindItems != null) {
            //遍历生成的kind条目
            for (int i = 0; i < kindItems.size(); i++) {
                MchKindItem kind = kindItems.get(i);
                //根据kind是否又mid类型第一个项选择
                if (kind.mid != null && selectedGoodsKind == null && i == 0) {
                    kind.selected = true;
                    selectedKind = kind;
                } else if (selectedGoodsKind != null && kind.mid != null && kind.mid.equals(selectedGoodsKind.mid)) {
                    //判断选择的kind被选择
                    kind.selected = true;
                    selectedKind = kind;
                } else {
                    // A kind with a null mid always ends up unselected, even at index 0.
                    kind.selected = false;
                }
            }
        }
        //更新更改后的kind条目数据
        updateKindList(kindItems, true);
        // Goods reload only when a kind was selected. A tapped kind with no mid match in kindItems
        // therefore empties the goods list.
        if (selectedKind != null) {
            //完成商品的切换数据加载
            loadGoods(selectedKind);
        } else {
            updateGoodsList(new ArrayList<>(), true);
        }
    }

    /**
     * 加载商品的数据信息
     * @param kind  商品kind条目
     */
    private void loadGoods(MchKindItem kind) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // Goods are read from the local store by mch id, the constant 1 and the kind's mid.
        // kind.mid is non-null here because selectKind only selects kinds that have a mid. Each
        // GoodsItem is wrapped in a new GoodsOutsourcingItem row.
        Disposable disposable = DaoHelper.getInstance().loadGoodsItemsByTime(mchId, 1, kind.mid.longValue()).map((goodsItems) -> {
            List<GoodsOutsourcingItem> goodsOutsourcingItems = new ArrayList<>();
            for (GoodsItem goodsItem : goodsItems) {
                GoodsOutsourcingItem goodsOutsourcingItem = new GoodsOutsourcingItem(goodsItem);
                goodsOutsourcingItems.add(goodsOutsourcingItem);
            }
            return goodsOutsourcingItems;
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe((value) -> {
            // Once the list is replaced, the save state is recomputed from the newly built rows.
            updateGoodsList(value, true);
            updateSubmitEnabled();
        }, e -> {
            ToastUtils.showError(this, e);
        });
        addDisposable(disposable);
    }

    /**
     * 更新商品列表
     * @param data  data集合
     * @param reset 是否重置
     */
    private void updateGoodsList(List<GoodsOutsourcingItem> data, boolean reset) {
        if (data != null) {
            if (reset) {
                List<GoodsOutsourcingItem> oldData = goodsAdapter.getData();
                // The adapter is redrawn only when the new list differs by List.equals, which
                // compares element by element. For example, clearing an already empty list causes
                // no redraw.
                if (!oldData.equals(data)) {
                    goodsAdapter.setData(data);
                    goodsAdapter.notifyDataSetChanged();
                }
            } else {
                goodsAdapter.addAll(data);
            }
        }
    }

}
