/*
 * Lets the user edit up to seven turnover box rows (specification, weight, price) for the current
 * sub shop and save them to the platform. onCreate reads the stored SubShopInfo, then loadSubShop
 * fetches it again by mch_id and fillBoxItems builds rows from its mch_m_sort, trimming trailing
 * rows with no positive price. Each list position maps to a fixed triple of MchMSort fields.
 * Saving validates every row, scales weight by 500 and price by 100 into ints, and sends the
 * result through cMchUpdate. On success the local SubShopInfo is updated, persisted, broadcast on
 * RxBus, and the screen closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.TurnoverBoxAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.MchMSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.api.bean.TurnoverBoxItem;
import com.evvilio.network.param.MchCreateParam;

import app.common.NoOpViewListener;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TurnoverBoxSettingActivity extends BaseActivity implements View.OnClickListener {

    public static int MIN_BOX_COUNT = 1;
    /**
     * Caps the row count: the add button is visible only while the adapter holds fewer items than
     * this, and the save loop and fillBoxItems have exactly seven MchMSort slots to fill.
     */
    public static int MAX_BOX_COUNT = 7;

    /**
     * Starts as the copy in PlatformPreference and is replaced by the server's copy once
     * loadSubShop finds a match; fillBoxItems reads its mch_m_sort and saveSortConfig writes back
     * into it.
     */
    private SubShopInfo subShopInfo;

    /**
     * Rows in display order; on save the row at index i goes to slot i + 1, so list order, not the
     * row title, decides which MchMSort fields receive it.
     */
    private ArrayList<TurnoverBoxItem> boxItems = new ArrayList<>();

    private XRecyclerView recyclerView;
    private TurnoverBoxAdapter adapter;
    private View addButton;

    private View contentView;
    private View emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, TurnoverBoxSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Writes row 1 into sort_11..sort_13. Weight is scaled by 500 and price by 100 through
     * MathUtils.multiply2, and the (int) cast drops any fraction left in the result; formatWeight
     * and formatPrice divide by the same factors when reading back. Double.parseDouble throws on
     * non-numeric text, so validateItem must pass first.
     */
    private void setSortItem1(MchMSort sort, String sortName, String sortWeight, String sortPrice) {
        double weight = Double.parseDouble(sortWeight);
        double price = Double.parseDouble(sortPrice);
        sort.sort_11 = sortName;
        sort.sort_12 = (int) MathUtils.multiply2(weight, 500);
        sort.sort_13 = (int) MathUtils.multiply2(price, 100);
    }

    /**
     * Same scaling as setSortItem1, for row 2 into sort_14..sort_16.
     */
    private void setSortItem2(MchMSort sort, String sortName, String sortWeight, String sortPrice) {
        double weight = Double.parseDouble(sortWeight);
        double price = Double.parseDouble(sortPrice);
        sort.sort_14 = sortName;
        sort.sort_15 = (int) MathUtils.multiply2(weight, 500);
        sort.sort_16 = (int) MathUtils.multiply2(price, 100);
    }

    /**
     * Row 3 into sort_17..sort_19; the fourth row's fields start at sort_26, not sort_20.
     */
    private void setSortItem3(MchMSort sort, String sortName, String sortWeight, String sortPrice) {
        double weight = Double.parseDouble(sortWeight);
        double price = Double.parseDouble(sortPrice);
        sort.sort_17 = sortName;
        sort.sort_18 = (int) MathUtils.multiply2(weight, 500);
        sort.sort_19 = (int) MathUtils.multiply2(price, 100);
    }

    /**
     * Row 4 into sort_26..sort_28, same scaling.
     */
    private void setSortItem4(MchMSort sort, String sortName, String sortWeight, String sortPrice) {
        double weight = Double.parseDouble(sortWeight);
        double price = Double.parseDouble(sortPrice);
        sort.sort_26 = sortName;
        sort.sort_27 = (int) MathUtils.multiply2(weight, 500);
        sort.sort_28 = (int) MathUtils.multiply2(price, 100);
    }

    /**
     * Row 5 into sort_29..sort_31.
     */
    private void setSortItem5(MchMSort sort, String sortName, String sortWeight, String sortPrice) {
        double weight = Double.parseDouble(sortWeight);
        double price = Double.parseDouble(sortPrice);
        sort.sort_29 = sortName;
        sort.sort_30 = (int) MathUtils.multiply2(weight, 500);
        sort.sort_31 = (int) MathUtils.multiply2(price, 100);
    }

    /**
     * Row 6 into sort_32..sort_34.
     */
    private void setSortItem6(MchMSort sort, String sortName, String sortWeight, String sortPrice) {
        double weight = Double.parseDouble(sortWeight);
        double price = Double.parseDouble(sortPrice);
        sort.sort_32 = sortName;
        sort.sort_33 = (int) MathUtils.multiply2(weight, 500);
        sort.sort_34 = (int) MathUtils.multiply2(price, 100);
    }

    /**
     * Row 7 into sort_35..sort_37; sort_37 is also the price fillBoxItems checks first when
     * deciding how many rows to keep.
     */
    private void setSortItem7(MchMSort sort, String sortName, String sortWeight, String sortPrice) {
        double weight = Double.parseDouble(sortWeight);
        double price = Double.parseDouble(sortPrice);
        sort.sort_35 = sortName;
        sort.sort_36 = (int) MathUtils.multiply2(weight, 500);
        sort.sort_37 = (int) MathUtils.multiply2(price, 100);
    }

    /**
     * Attaches the add footer but leaves the adapter off the list; fillBoxItems attaches it only
     * after loadSubShop succeeds, so until then no rows are shown.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(false);

        View footer = LayoutInflater.from(this).inflate(R.layout.list_footer_add, recyclerView, false);
        addButton = footer.findViewById(R.id.btn_add);
        addButton.setOnClickListener(this::onClick);

        adapter = new TurnoverBoxAdapter(this);
        recyclerView.setFootView(footer, new NoOpViewListener());
        // Row controls such as the delete button report through onClick, which reads the row's
        // item from the view tag.
        adapter.setClickListener(this);

        loadSubShop(String.valueOf(subShopInfo.mch_id));
    }

    private void bindViews() {
        contentView = findViewById(R.id.content_layout);
        emptyView = findViewById(R.id.empty_text);
        // The empty view is tappable: onClick's empty_text case repeats the load.
        emptyView.setOnClickListener(this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // The new row's title comes from the current size, so with three rows it gets the
                // letter for index 3; its fields start null, so validateItem rejects it on save
                // until filled in.
                addItem(new TurnoverBoxItem(buildItemTitle(boxItems.size()), null, null, null));
                // Hide the add button once the list reaches MAX_BOX_COUNT; the same check is
                // repeated after delete and in fillBoxItems.
                if (adapter.getItemCount() < MAX_BOX_COUNT) {
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_save: {
                MchMSort mchMSort = new MchMSort();
                // Slots past the last row keep whatever initTurnoverBoxParam set up, since the
                // loop only writes one slot per existing row.
                mchMSort.initTurnoverBoxParam();
                for (int i = 0; i < boxItems.size(); i++) {
                    TurnoverBoxItem boxItem = boxItems.get(i);
                    // One invalid row aborts the whole save after its toast, so nothing is sent
                    // until every row passes; this also keeps the parseDouble calls in
                    // setSortItemN from throwing.
                    if (!validateItem(boxItem.title, boxItem.specification, boxItem.netWeight, boxItem.price)) {
                        return;
                    }

                    // Index picks the slot: 0 goes to setSortItem1 up to 6 to setSortItem7; an
                    // index above 6 matches no branch and is skipped.
                    if (i == 0) {
                        setSortItem1(mchMSort, boxItem.specification, boxItem.netWeight, boxItem.price);
                    } else if (i == 1) {
                        setSortItem2(mchMSort, boxItem.specification, boxItem.netWeight, boxItem.price);
                    } else if (i == 2) {
                        setSortItem3(mchMSort, boxItem.specification, boxItem.netWeight, boxItem.price);
                    } else if (i == 3) {
                        setSortItem4(mchMSort, boxItem.specification, boxItem.netWeight, boxItem.price);
                    } else if (i == 4) {
                        setSortItem5(mchMSort, boxItem.specification, boxItem.netWeight, boxItem.price);
                    } else if (i == 5) {
                        setSortItem6(mchMSort, boxItem.specification, boxItem.netWeight, boxItem.price);
                    } else if (i == 6) {
                        setSortItem7(mchMSort, boxItem.specification, boxItem.netWeight, boxItem.price);
                    }
                }
                // The save button view is passed along so it can be disabled while the request
                // runs.
                saveSortConfig(subShopInfo, mchMSort, v);
            }
            break;
            case R.id.delete:
                // Each delete button carries its row's TurnoverBoxItem as its tag.
                TurnoverBoxItem item = (TurnoverBoxItem) v.getTag();
                removeItem(item);
                if (adapter.getItemCount() < MAX_BOX_COUNT) {
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.GONE);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.empty_text:
                loadSubShop(String.valueOf(subShopInfo.mch_id));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnover_box_setting);
        // Must be set before bindViews, because initViews reads subShopInfo.mch_id right away to
        // start the load.
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        bindViews();
    }

    /**
     * Builds seven rows from mch_m_sort, or seven blank rows when it is null, then trims trailing
     * rows and hands the list to the adapter. Stored zeros come back as null from formatWeight and
     * formatPrice, so unset fields show empty.
     */
    private void fillBoxItems() {
        MchMSort mMSort = subShopInfo.mch_m_sort;
        if (mMSort == null) {
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), null, null, null));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), null, null, null));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), null, null, null));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), null, null, null));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), null, null, null));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), null, null, null));

            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), null, null, null));
        } else {
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), mMSort.sort_11, formatWeight(mMSort.sort_12), formatPrice(mMSort.sort_13)));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), mMSort.sort_14, formatWeight(mMSort.sort_15), formatPrice(mMSort.sort_16)));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), mMSort.sort_17, formatWeight(mMSort.sort_18), formatPrice(mMSort.sort_19)));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), mMSort.sort_26, formatWeight(mMSort.sort_27), formatPrice(mMSort.sort_28)));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), mMSort.sort_29, formatWeight(mMSort.sort_30), formatPrice(mMSort.sort_31)));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), mMSort.sort_32, formatWeight(mMSort.sort_33), formatPrice(mMSort.sort_34)));
            boxItems.add(new TurnoverBoxItem(buildItemTitle(boxItems.size()), mMSort.sort_35, formatWeight(mMSort.sort_36), formatPrice(mMSort.sort_37)));
        }

        // 去掉末尾未设置价格的周转箱，至少保留一个
        if (mMSort != null && mMSort.sort_37 > 0) {
            // 七个都已设置，全部保留
        } else if (mMSort != null && mMSort.sort_34 > 0) {
            removeLastItems(boxItems, 1);
        } else if (mMSort != null && mMSort.sort_31 > 0) {
            // Example: sort_31 > 0 with sort_34 and sort_37 both 0 removes two rows and keeps
            // five; an unset row earlier, such as one with sort_19 of 0, stays in place as a blank
            // middle row.
            removeLastItems(boxItems, 2);
        } else if (mMSort != null && mMSort.sort_28 > 0) {
            removeLastItems(boxItems, 3);
        } else if (mMSort != null && mMSort.sort_19 > 0) {
            removeLastItems(boxItems, 4);
        } else if (mMSort != null && mMSort.sort_16 > 0) {
            removeLastItems(boxItems, 5);
        } else {
            // Reached when mch_m_sort is null or none of the checked prices is positive; sort_13
            // is not checked, so exactly one row remains either way.
            removeLastItems(boxItems, 6);
        }

        // The adapter is attached here rather than in initViews, once rows exist.
        adapter.setData(boxItems);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() < MAX_BOX_COUNT) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removes count items from the tail, walking down from the last index so the remaining indices
     * stay valid; count must not exceed the list size. With seven items and count 6, indices 6 to
     * 1 go and only index 0 is left.
     */
    private void removeLastItems(List<TurnoverBoxItem> items, int count) {
        int size = items.size();
        for (int i = size - 1; i >= size - count; i--) {
            items.remove(i);
        }
    }

    /**
     * Reverses the ×500 scaling: divides by 500 and formats with at most two decimals, rounded
     * down, so 1250 gives "2.5" and 1001 gives "2" (2.002 floored). Zero returns null so the field
     * shows blank.
     */
    private String formatWeight(int grams) {
        DecimalFormat df = new DecimalFormat("###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        String result = df.format(grams / 500D/*1斤=500克*/);
        if (grams == 0) {
            return null;
        }
        return result;
    }

    /**
     * Reverses the ×100 scaling with the same format: 1999 gives "19.99", 150 gives "1.5"; zero
     * returns null.
     */
    private String formatPrice(int cents) {
        DecimalFormat df = new DecimalFormat("###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        String result = df.format(cents / 100D/* 1元=100分*/);
        if (cents == 0) {
            return null;
        }
        return result;
    }

    /**
     * Title is the turnover_box_setting string followed by the letter
     * OrderDisplayHelper.indexToLetter gives for pos; validateItem prefixes its toasts with it so
     * messages name the row.
     */
    private String buildItemTitle(int pos) {
        return getString(R.string.turnover_box_setting) + OrderDisplayHelper.indexToLetter(pos);
    }

    /**
     * Leaves boxItems unchanged and only asks the list to refresh the row at the item's current
     * index; an item not in the list is ignored.
     */
    public void removeItemView(TurnoverBoxItem item) {
        if (boxItems == null || item == null) {
            return;
        }

        int index = boxItems.indexOf(item);
        if (index != -1) recyclerView.notifyItemChanged(index);
    }

    /**
     * Appends at the end and passes the list and position to XRecyclerView's insert notice.
     */
    public void addItem(TurnoverBoxItem item) {
        if (boxItems == null || item == null) {
            return;
        }
        int pos = boxItems.size();
        boxItems.add(pos, item);
        recyclerView.notifyItemInserted(boxItems, pos);
    }

    /**
     * indexOf matches by equals, so the first equal element is removed; the full refresh after the
     * removal notice rebinds every row.
     */
    public void removeItem(TurnoverBoxItem item) {
        if (boxItems == null) return;
        int index = boxItems.indexOf(item);
        if (index != -1) {
            boxItems.remove(index);
            recyclerView.notifyItemRemoved(boxItems, index);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the platform for shops matching platformMchId, then takes the first whose mch_id, as a
     * string, equals it exactly. No match and a failed request both hide the content and show the
     * tappable empty view; on a match the server copy replaces subShopInfo before fillBoxItems
     * reads it.
     */
    private void loadSubShop(String platformMchId) {
        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .cMchAccuratematch(IApi.getSharedToken(), platformMchId)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((list) -> {
                    dismissPauseDialog();

                    SubShopInfo target = null;
                    for (int i = 0, size = list.size(); i < size; i++) {
                        SubShopInfo shop = list.get(i);
                        if (platformMchId.equals(String.valueOf(shop.mch_id))) {
                            target = shop;
                            break;
                        }
                    }

                    if (target == null) {
                        contentView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        subShopInfo = target;
                        contentView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        fillBoxItems();
                    }
                }, (throwable) -> {
                    ToastUtils.showError(this, throwable);
                    dismissPauseDialog();

                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Checks run in order: specification, weight, price, numeric weight and price, then nonzero
     * price. Only a price of
     * exactly zero is rejected, and weight is not checked for zero.
     */
    private boolean validateItem(String title, String specification, String netWeight, String price) {
        if (TextUtils.isEmpty(specification)) {
            ToastUtils.show(title + "规格不能为空");
            return false;
        }

        if (TextUtils.isEmpty(netWeight)) {
            ToastUtils.show(title + "重量不能为空");
            return false;
        }

        if (TextUtils.isEmpty(price)) {
            ToastUtils.show(title + "价格不能为空");
            return false;
        }

        // The emptiness checks must come first: Double.parseDouble throws NullPointerException on
        // null, and isNumber catches only NumberFormatException.
        if (!isNumber(netWeight)) {
            ToastUtils.show(title + "重量格式不正确");
            return false;
        }

        if (!isNumber(price)) {
            ToastUtils.show(title + "价格格式不正确");
            return false;
        }

        // Math.signum gives 0 for both 0.0 and -0.0, so "0", "0.00" and "-0" are all refused here.
        if (Math.signum(Double.parseDouble(price)) == 0) {
            ToastUtils.show(title + "价格不能为0");
            return false;
        }
        return true;
    }

    /**
     * Accepts whatever Double.parseDouble parses, including surrounding whitespace and exponent
     * forms such as "1e2".
     */
    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Sends only mch_m_sort inside a fresh MchCreateParam. The triggering view stays disabled
     * until the request ends, so repeated taps don't send again; on failure it is re-enabled and
     * the screen stays open for another try.
     */
    private void saveSortConfig(SubShopInfo shopInfo, MchMSort sort, View v) {
        MchCreateParam param = new MchCreateParam();
        param.mch_m_sort = sort;

        v.setEnabled(false);
        showBlankDialog();

        addDisposable(IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(), shopInfo.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((response) -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.save_success));

                    // The field-by-field copy keeps the existing mch_m_sort object and any fields
                    // it has beyond these 21; it is replaced outright only when there was none.
                    if (shopInfo.mch_m_sort == null) {
                        shopInfo.mch_m_sort = param.mch_m_sort;
                    } else {
                        shopInfo.mch_m_sort.sort_11 = param.mch_m_sort.sort_11;
                        shopInfo.mch_m_sort.sort_12 = param.mch_m_sort.sort_12;
                        shopInfo.mch_m_sort.sort_13 = param.mch_m_sort.sort_13;
                        shopInfo.mch_m_sort.sort_14 = param.mch_m_sort.sort_14;
                        shopInfo.mch_m_sort.sort_15 = param.mch_m_sort.sort_15;
                        shopInfo.mch_m_sort.sort_16 = param.mch_m_sort.sort_16;
                        shopInfo.mch_m_sort.sort_17 = param.mch_m_sort.sort_17;
                        shopInfo.mch_m_sort.sort_18 = param.mch_m_sort.sort_18;
                        shopInfo.mch_m_sort.sort_19 = param.mch_m_sort.sort_19;

                        shopInfo.mch_m_sort.sort_26 = param.mch_m_sort.sort_26;
                        shopInfo.mch_m_sort.sort_27 = param.mch_m_sort.sort_27;
                        shopInfo.mch_m_sort.sort_28 = param.mch_m_sort.sort_28;
                        shopInfo.mch_m_sort.sort_29 = param.mch_m_sort.sort_29;
                        shopInfo.mch_m_sort.sort_30 = param.mch_m_sort.sort_30;
                        shopInfo.mch_m_sort.sort_31 = param.mch_m_sort.sort_31;
                        shopInfo.mch_m_sort.sort_32 = param.mch_m_sort.sort_32;
                        shopInfo.mch_m_sort.sort_33 = param.mch_m_sort.sort_33;
                        shopInfo.mch_m_sort.sort_34 = param.mch_m_sort.sort_34;
                        shopInfo.mch_m_sort.sort_35 = param.mch_m_sort.sort_35;
                        shopInfo.mch_m_sort.sort_36 = param.mch_m_sort.sort_36;
                        shopInfo.mch_m_sort.sort_37 = param.mch_m_sort.sort_37;
                    }
                    // Persist first, then broadcast MSG_ID_SUB_SHOP_CHANGE with the updated
                    // SubShopInfo, then close the screen.
                    PlatformPreference.INSTANCE.setSubShopInfo(shopInfo);
                    RxBus.getInstance().post(EventId.MSG_ID_SUB_SHOP_CHANGE, shopInfo);
                    finish();
                }, (throwable) -> {
                    v.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.save_lost), throwable);
                }));
    }
}
