/*
 * Rows for entering goods quantities. Each row shows the item's name, a spinner that chooses
 * between the item's unit and its introduce text, and a numeric field. The typed number is stored
 * on the item multiplied by 1000 and truncated to an int in inputValue. The time of the first
 * non-empty entry goes in billingGoodsTime, and the item is handed to the listener after every
 * edit. When a row is rebound, the stored value is divided by 1000 and shown with at most two
 * decimals, rounded down.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.angmarch.views.NiceSpinner;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.InputGoodsItem;

import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InputGoodsAdapter4 extends BaseHeaderFooterAdapter<InputGoodsItem> {
    protected String TAG = InputGoodsAdapter4.class.getSimpleName();
    /**
     * The "####.##" pattern with FLOOR rounding turns a stored 12345 into "12.34" and 2000 into
     * "2".
     */
    private DecimalFormat decimalFormat;
    private ValueCallback<InputGoodsItem> listener;



    public InputGoodsAdapter4(Context context) {
        super(context);
        this.items = new ArrayList<>();

        decimalFormat = new DecimalFormat("####.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder viewHolder = BindingViewHolder.createFromView(inflater, R.layout.layout_list_item_input_goods, parent);

        initClickListener(viewHolder);

        return viewHolder;
    }

    public void setListener(ValueCallback<InputGoodsItem> listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, final InputGoodsItem o) {
        // The spinner's choices are rebuilt on every bind. The unit always comes first, and
        // introduce is added only when it is non-empty.
        List<String> units = new ArrayList<>();

        Object tag = holder.itemView.getTag();
        holder.itemView.setTag(o);

        TextView name = holder.findView(R.id.name);
        NiceSpinner unit = holder.findView(R.id.unit);
        EditText value = holder.findView(R.id.value);

        units.add(o.unit);

        if(!TextUtils.isEmpty(o.introduce)){
            units.add(o.introduce);
        }

        unit.attachDataSource(units);

        // Choosing any entry other than the unit sets useBatch. Choosing the unit clears it.
        unit.setOnItemClickListener((parent, view, position1, id) -> {
            String txt = (String) parent.getItemAtPosition(position1);
            o.useBatch = !(txt.equals(o.unit));
        });

        unit.setText(o.getUnitComplex());

        // The watcher kept in the tag from an earlier bind is removed before setText. Otherwise
        // that watcher, which may belong to a different item after recycling, would receive this
        // bind's text.
        Object tag1 = value.getTag();
        if(tag1 != null){
            value.removeTextChangedListener((SimpleTextWatcher) tag1);
        }

        ViewUtils.detachTextWatcher(value);
        SimpleTextWatcher tw = new SimpleTextWatcher(){
            @Override
            public void afterTextChanged( Editable s) {
                String txt = s.toString();

                // Empty or unparsable input clears both inputValue and billingGoodsTime.
                Double num = null;
                if(!TextUtils.isEmpty(txt)){
                    try {
                         num = Double.parseDouble(txt);
                    } catch (NumberFormatException e) {
                        num = null;
                    }
                }

                if(num == null){
                    o.inputValue = null;
                    o.billingGoodsTime = null;
                }else {
                    // BigDecimal.valueOf works from the double's decimal string, so "1.005"
                    // becomes exactly 1005 rather than 1004.99 truncated to 1004. "1.2345" becomes
                    // 1234.5, which the cast cuts to 1234. NaN and infinities can't go through
                    // BigDecimal, so they are multiplied directly. The int cast then gives 0 for
                    // NaN and Integer.MAX_VALUE or MIN_VALUE for the infinities.
                    o.inputValue = (int)(Double.isNaN(num) || Double.isInfinite(num) ? num*1000.0
                            : BigDecimal.valueOf(num).movePointRight(3).doubleValue());
                    // The timestamp is taken only on the first valid entry and kept through later
                    // edits, until the field is emptied.
                    if(o.billingGoodsTime == null){
                        o.billingGoodsTime = System.currentTimeMillis();;
                    }
                }

                if(listener != null) listener.accept(o);
            }
        };

        // The field is filled before the new watcher is added at the end, so showing the stored
        // value is not reported as an edit.
        if(o.inputValue == null){
            value.setText(null);
        }else{
            value.setText(decimalFormat.format(o.getInputValue().intValue()/1000.0));
        }

        value.addTextChangedListener(tw);
        value.setTag(tw);

        name.setText((o.name));
    }
}
