/*
 * Header/footer adapter of editable goods-category rows, each showing a number and an EditText
 * with the category name. Edits are written straight into the bound GoodsCategoryItem and then
 * forwarded to the optional SimpleTextWatcher from setTextWatcher. Each EditText keeps its current
 * watcher as its view tag. clearTextWatcher reads that tag to detach the old watcher before a
 * recycled row is rebound.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.GoodsCategoryItem;

import app.log.Logger;

import java.util.ArrayList;

public class GoodsCategoryAdapter extends BaseHeaderFooterAdapter<GoodsCategoryItem> implements View.OnClickListener {
    private static final String TAG = "GoodsCategoryAdapter";

    public GoodsCategoryAdapter(Context context){
        super(context);
        items = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        // Forwards clicks to the external listener; with none set, clicks are dropped.
        if(clickListener != null){
            clickListener.onClick(v);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder hold = BindingViewHolder.createFromView(inflater, R.layout.list_item_goods_category, parent);
        initClickListener(hold);
        return hold;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, GoodsCategoryItem item) {
        Logger.log("TAG", "onBindViewHolder position = " + position);

        TextView num = holder.findView(R.id.num);
        EditText textInput = holder.findView(R.id.textInput);

        num.setText(item.goodsNumber);
        // Detaching before setText keeps the previous row's watcher from copying this item's name
        // into the previous item and from notifying textWatcher.
        clearTextWatcher(textInput);
        textInput.setText(item.goodsCategoryName);

        bindTextWatcher(textInput, item);
    }

    private View.OnClickListener clickListener;
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
    private SimpleTextWatcher textWatcher;
    public void setTextWatcher(SimpleTextWatcher l) {
        textWatcher = l;
    }

    private void clearTextWatcher(EditText t) {
        // The cast relies on the tag holding only a SimpleTextWatcher or null, which
        // bindTextWatcher guarantees for these fields.
        SimpleTextWatcher watcher = (SimpleTextWatcher) t.getTag();
        if (watcher != null) {
            t.removeTextChangedListener(watcher);
        }
    }
    private void bindTextWatcher(EditText t, final GoodsCategoryItem item) {
        // Clears again so bindTextWatcher can be called on its own without stacking two watchers
        // on one field.
        clearTextWatcher(t);
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher captures one specific item, which is why it must be removed whenever
                // the field is rebound to another item.
                item.goodsCategoryName = s.toString();
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        };
        t.addTextChangedListener(watcher);
        t.setTag(watcher);
    }
}
