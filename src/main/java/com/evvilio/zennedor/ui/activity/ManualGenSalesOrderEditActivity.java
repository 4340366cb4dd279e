/*
 * Edits one sort line of a manual sales order: onCreate reads the line from the in-memory intent
 * and shows its quantity and price in display units. save parses both inputs, converts them back
 * to the stored units and recalculates the line. It then writes the manual edit on a background
 * scheduler and returns the changed line to the caller as the activity result.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.zennedor.model.ManualEdit;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;

import app.order.print.ConsumptionKeyBuilder;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import java.util.Collections;

/**
 * 编辑配货单商品: edits the settlement quantity, unit price and note of one sort line of a manual
 * sales order. The line is changed in place, stored as its new manual edit (the former ones are
 * flagged deleted), and handed back under "key_sort_goods_item".
 */
public class ManualGenSalesOrderEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The request code start passes to startActivityForResult, so the caller can match the result
     * in onActivityResult.
     */
    public static final int REQUEST_CODE = 11;
    private static final String KEY_PRIZE_ID = "key_prize_id";
    private static final String KEY_SORT_GOODS_ITEM = "key_sort_goods_item";

    private IntelliSalesStaItem.SortGoodsItem item;
    private EditText quantityInput;
    private EditText priceInput;
    private EditText noteInput;

    public static void start(BaseActivity activity, String prizeId, IntelliSalesStaItem.SortGoodsItem item) {
        LocalIntent intent = new LocalIntent(activity, ManualGenSalesOrderEditActivity.class);
        intent.putLocal(KEY_PRIZE_ID, prizeId);
        intent.putLocal(KEY_SORT_GOODS_ITEM, item);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The line object is the caller's own instance, so the changes made in save also show on
        // the caller's copy.
        item = (IntelliSalesStaItem.SortGoodsItem) new LocalIntent(getIntent()).getLocal(KEY_SORT_GOODS_ITEM);
        // Without a line there is nothing to edit, so the screen closes before any layout is set.
        if (item == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_manual_gen_sales_order_edit);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(item.name);
        ((TextView) findViewById(R.id.unit_text)).setText(item.getUnit());
        quantityInput = findViewById(R.id.quantity_input);
        priceInput = findViewById(R.id.price_input);
        noteInput = findViewById(R.id.note_input);
        // settlementNet is held in the unit's integer form and turned into a display quantity,
        // rounded down.
        quantityInput.setText(String.valueOf(OrderDisplayHelper.roundWeightDown(item.getUnit(), item.settlementNet)));
        // quotationPrice is kept x100: 1250 shows as 12.5.
        priceInput.setText(String.valueOf(MathUtils.divide2(item.quotationPrice, 100.0)));
        noteInput.setText(item.note);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_button:
                save(v);
                break;
        }
    }

    private void save(View button) {
        String quantityText = quantityInput.getText().toString().trim();
        String priceText = priceInput.getText().toString().trim();
        // Both fields are required; the note may stay empty.
        if (TextUtils.isEmpty(quantityText) || TextUtils.isEmpty(priceText)) {
            ToastUtils.showResource(R.string.common_content_required);
            return;
        }
        double quantity;
        double price;
        try {
            quantity = Double.parseDouble(quantityText);
            price = Double.parseDouble(priceText);
        } catch (NumberFormatException e) {
            ToastUtils.showResource(R.string.common_content_required);
            return;
        }
        item.settlementNet = OrderDisplayHelper.toUnitWeightInt(item.getUnit(), quantity);
        // Back to x100: 12.5 gives 1250. The int cast cuts off any fraction rather than rounding
        // it.
        item.quotationPrice = (int) MathUtils.multiply2(price, 100.0);
        item.note = noteInput.getText().toString();
        // A manual line keeps these values; the recalculation only rounds them and sums the line.
        item.fromManual = true;
        ActivityBrief activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        // The recalculation takes the current member card.
        item.calcQuotationPrice(0, 0, false, activityBrief);

        // The button stays disabled while the edit is stored, so a second tap cannot save twice;
        // the error path enables it again.
        button.setEnabled(false);
        addDisposable(ApiCompose.create(() -> {
            // The former edits of the line are flagged first, so the one saved below stays valid.
            ConsumptionKeyBuilder.markManualEditsDeleted(item);
            // The new edit is built from the already updated line, so it holds the new quantity,
            // price and note.
            ManualEdit manualEdit = new ManualEdit(item);
            manualEdit.delStatus = false;
            manualEdit.createTime = System.currentTimeMillis();
            DaoHelper.getInstance().saveManualEdits(Collections.singletonList(manualEdit));
            return item;
        }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(saved -> {
                    // The changed line goes back under the same key it came in with.
                    setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_SORT_GOODS_ITEM, saved));
                    finish();
                }, e -> {
                    button.setEnabled(true);
                    ToastUtils.showError(this, e);
                }));
    }
}
