/*
 * Binds one editable inventory row per BatchInventoryGoodsInfo. Plain labels show the name, units
 * and stock, while two EditTexts let the user edit the price and the inventory count. Each edit
 * runs a TextWatcher that parses the text and writes the result back into the item and its
 * goodsItem, so the list items hold the edited values. Each EditText keeps its current watcher in
 * its view tag: bindItem detaches that watcher, sets the new item's text, and only then attaches a
 * watcher for the new item.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.BatchInventoryGoodsInfo;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BatchInventoryAdapter<T extends BatchInventoryGoodsInfo> extends BaseItemDelegate<T> {

    private static String tagPrefix = "n1";
    private View.OnClickListener clickListener;

    /**
     * Keeps the stored price text to at most two decimals, truncated rather than rounded because
     * of the FLOOR mode set in the constructor; 12.349 becomes "12.34".
     */
    private DecimalFormat priceFormat = new DecimalFormat("###.##");

    public BatchInventoryAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T inventoryGoodsInfo) {
        ImageView deleteButton = findView(viewHolder, R.id.img_delete);
        TextView kindTag = findView(viewHolder, R.id.txt_item_kind);
        TextView goodsName = findView(viewHolder, R.id.txt_goods_name);
        TextView priceUnit = findView(viewHolder, R.id.txt_price_unit);
        TextView inventoryUnit = findView(viewHolder, R.id.txt_inventory_unit);
        TextView goodsStock = findView(viewHolder, R.id.txt_goods_stock);
        EditText priceEdit = findView(viewHolder, R.id.edt_goods_price);
        EditText inventoryEdit = findView(viewHolder, R.id.edt_inventory_number);
        Context context = priceUnit.getContext();

        // The kind label shows only when kindTag is non-empty and kindVisible is set; otherwise it
        // is GONE, so the row collapses without it.
        if (!TextUtils.isEmpty(inventoryGoodsInfo.kindTag) && inventoryGoodsInfo.kindVisible) {
            kindTag.setVisibility(View.VISIBLE);
            kindTag.setText(inventoryGoodsInfo.kindTag);
        } else {
            kindTag.setVisibility(View.GONE);
        }

        goodsName.setText(inventoryGoodsInfo.name);
        priceUnit.setText(context.getString(R.string.unit_go,inventoryGoodsInfo.unit));
        inventoryUnit.setText(context.getString(R.string.amount_with_unit,inventoryGoodsInfo.unit));
        goodsStock.setText(inventoryGoodsInfo.formatStockGoods);

        // The old watcher must be detached first on recycled rows, or setText would fire the
        // previous item's watcher and overwrite that item's price with the new item's text.
        removeWatcher(priceEdit);
        priceEdit.setText(inventoryGoodsInfo.priceText);
        addPriceWatcher(priceEdit,inventoryGoodsInfo);

        removeWatcher(inventoryEdit);
        inventoryEdit.setText(inventoryGoodsInfo.inventoryNumber);
        addInventoryWatcher(inventoryEdit,inventoryGoodsInfo);

        // The tag lets the shared click listener read which item the tapped delete button belongs
        // to.
        deleteButton.setTag(inventoryGoodsInfo);
        deleteButton.setOnClickListener(clickListener);
    }

    /**
     * Parses the typed text and, when a goodsItem is attached, stores the price scaled by 100
     * through MathUtils.multiply2. It also keeps a truncated two-decimal copy in priceText, which
     * the next bind puts back into the EditText. Only the model is written, never the EditText, so
     * the watcher does not trigger itself.
     */
    private void updatePrice(BatchInventoryGoodsInfo inventoryGoodsInfo,String name){

        double price = ParseUtil.parseDoubleOrZero(name);
        if (inventoryGoodsInfo.goodsItem != null) {
            inventoryGoodsInfo.goodsItem.price = MathUtils.multiply2(price,100.0);
        }

        inventoryGoodsInfo.priceText = priceFormat.format(price);
    }

    /**
     * The watcher is saved as the EditText's tag so removeWatcher can find and detach it on the
     * next bind.
     */
    private void addPriceWatcher(EditText editText, BatchInventoryGoodsInfo inventoryGoodsInfo){
        SimpleTextWatcher nameTextWatcher = new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                updatePrice(inventoryGoodsInfo,name);
            }

        };
        editText.addTextChangedListener(nameTextWatcher);
        editText.setTag(nameTextWatcher);
    }


    /**
     * Converts the typed amount with OrderDisplayHelper.toUnitWeightInt for the item's unit and
     * writes that integer into goodsItem.numTotal when a goodsItem exists. It keeps the
     * formatGoodsNumber text for the same unit in inventoryNumber, so a rebind shows the formatted
     * value.
     */
    private void updateInventory(BatchInventoryGoodsInfo inventoryGoodsInfo, String num){

        double weight = ParseUtil.parseDoubleOrZero(num);
        int weightX100 = OrderDisplayHelper.toUnitWeightInt(inventoryGoodsInfo.unit,weight);
        if (inventoryGoodsInfo.goodsItem != null) {
            inventoryGoodsInfo.goodsItem.numTotal = (long) weightX100;
        }
        inventoryGoodsInfo.inventoryNumber = OrderDisplayHelper.formatGoodsNumber(inventoryGoodsInfo.unit,weightX100);
    }

    /**
     * Relies on the tag holding either a SimpleTextWatcher or nothing; on a fresh view the tag is
     * null and nothing is detached.
     */
    private void removeWatcher(EditText editText){
        SimpleTextWatcher nameTextWatcher = (SimpleTextWatcher) editText.getTag();
        if (nameTextWatcher != null) {
            editText.removeTextChangedListener(nameTextWatcher);
        }
    }

    private void addInventoryWatcher(EditText editText,BatchInventoryGoodsInfo inventoryGoodsInfo){
        SimpleTextWatcher nameTextWatcher = new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                updateInventory(inventoryGoodsInfo,num);
            }

        };
        editText.addTextChangedListener(nameTextWatcher);
        editText.setTag(nameTextWatcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_batch_inventory;
    }
}
