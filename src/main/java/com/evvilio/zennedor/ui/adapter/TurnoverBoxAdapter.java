/*
 * Edits a list of turnover boxes. Each row has a title and three EditTexts for specification, net
 * weight and price, and typing writes straight back into that row's item. Each field keeps its
 * current watcher in its own tag, so the watcher can be removed before the row is filled for
 * another item. After updating the item, each watcher calls the outer watcher set through
 * setTextWatcher. A delete button appears only on the last row, and only once the index has passed
 * the minimum box count. Taps on it are forwarded to the listener set through setClickListener.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.ui.activity.TurnoverBoxSettingActivity;
import com.evvilio.network.api.bean.TurnoverBoxItem;

import java.util.ArrayList;

public class TurnoverBoxAdapter extends BaseHeaderFooterAdapter<TurnoverBoxItem> implements View.OnClickListener {
    private static final String TAG = TurnoverBoxAdapter.class.getSimpleName();

    private View.OnClickListener clickListener;
    /**
     * Outer watcher called after any of the three fields has changed and the item has already been
     * updated. Null means nobody is notified.
     */
    private SimpleTextWatcher textWatcher;

    public TurnoverBoxAdapter(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    /**
     * Removes the old watcher from the field, then attaches one bound to this item and stores it
     * in the tag so the next bind can find and remove it. Empty text is saved as null, not as an
     * empty string.
     */
    private void bindSpecification(EditText specification, TurnoverBoxItem item) {
        clearWatcher(specification);

        SimpleTextWatcher _textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String des = s.toString();
                if (TextUtils.isEmpty(des)) {
                    item.specification = null;
                } else {
                    item.specification = des;
                }
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        };
        specification.addTextChangedListener(_textWatcher);
        specification.setTag(_textWatcher);
    }

    /**
     * Works like bindSpecification, but the field's text goes into netWeight, with an empty field
     * saved as null.
     */
    private void bindNetWeight(EditText netWeight, TurnoverBoxItem item) {
        clearWatcher(netWeight);

        SimpleTextWatcher _textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String weight = s.toString();
                if (TextUtils.isEmpty(weight)) {
                    item.netWeight = null;
                } else {
                    item.netWeight = weight;
                }
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        };
        netWeight.addTextChangedListener(_textWatcher);
        netWeight.setTag(_textWatcher);
    }

    /**
     * Works like bindSpecification, but the text goes into price as a string, with an empty field
     * saved as null.
     */
    private void bindPrice(EditText price, TurnoverBoxItem item) {
        clearWatcher(price);

        SimpleTextWatcher _textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String priceAsString = s.toString();
                if (TextUtils.isEmpty(priceAsString)) {
                    item.price = null;
                } else {
                    item.price = priceAsString;
                }
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        };
        price.addTextChangedListener(_textWatcher);
        price.setTag(_textWatcher);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTextWatcher(SimpleTextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Lets the delete button use this adapter as its listener while the real handler can be
     * swapped or left unset later.
     */
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the box layout here, and the base class is not asked for a holder.
        BindingViewHolder bindHolder = BindingViewHolder.createFromView(inflater, R.layout.adapter_turnover_box_item, parent);
        initClickListener(bindHolder);
        return bindHolder;
    }

    @Override
    protected void bindItem(BindingViewHolder bindHolder, int index, TurnoverBoxItem item) {
        TextView title = bindHolder.findView(R.id.title);
        EditText specification = bindHolder.findView(R.id.specification);
        EditText weight = bindHolder.findView(R.id.weight);
        EditText price = bindHolder.findView(R.id.price);
        title.setText(item.title);
        ImageView deleteBtn = bindHolder.findView(R.id.delete);

        // The watchers must come off before setText. Otherwise filling a recycled row would fire
        // the previous item's watchers and overwrite that item's fields with this item's values,
        // and would also call the outer watcher.
        clearWatcher(specification);
        clearWatcher(weight);
        clearWatcher(price);

        specification.setText(item.specification);
        weight.setText(item.netWeight);
        price.setText(item.price);

        // Watchers are attached only after the texts are filled, so filling the row does not write
        // back into the item or notify the outer watcher.
        bindSpecification(specification, item);
        bindNetWeight(weight, item);
        bindPrice(price, item);
        // The delete button shows only on the last row, and only when that row's index is at least
        // MIN_BOX_COUNT. For example, with a minimum of 2 and four rows, only index 3 shows it.
        // With exactly two rows, index 1 fails the first test and no delete button is shown.
        if (index > TurnoverBoxSettingActivity.MIN_BOX_COUNT - 1 && index == getDataCount() - 1) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(this::onClick);
            // The listener reads the item to delete from this tag.
            deleteBtn.setTag(item);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The cast assumes the EditText tag holds only a watcher set by the bind methods above. A null
     * tag means nothing was attached yet.
     */
    private void clearWatcher(EditText editText) {
        SimpleTextWatcher lastTextWatcher = (SimpleTextWatcher) editText.getTag();
        if (lastTextWatcher != null) {
            editText.removeTextChangedListener(lastTextWatcher);
        }
    }
}
