/*
 * Edits one billing entry in place and returns it to the caller. startWithBillingData hands the
 * entry over as a local extra and starts for a result. onCreate rejects an entry without goods,
 * then initViews fills the inputs from its current values. On confirm, saveBillingData validates
 * the amount or zhi count, writes every field back into the same entry, stamps its first save time
 * and sets it as the OK result. Back finishes with no result.
 */
package com.evvilio.poultry.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.BatchBillingItemX;

import app.common.DecimalInputFilter;
import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.ToastUtils;

/**
 * 开单明细: enters the amount, zhi and piece counts, unit price, note and give-away / return flags
 * of one goods billing entry. The edited entry goes back to the caller under "key_billing_data"
 * (read with this class) for request code 24.
 */
public class BatchBillingCreateItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both this entry and the views are set only after onCreate's checks pass; the click handlers
     * rely on that.
     */
    private BatchBillingItemX.BillingDataX billingData;

    private EditText amountInput;
    private EditText zhiInput;
    private EditText pieceInput;
    private EditText priceInput;
    private EditText noteInput;
    private CheckBox giveAwayCheckBox;
    private CheckBox returnCheckBox;

    /**
     * The caller must handle request code 24 to read the returned entry.
     */
    public static void startWithBillingData(BaseActivity activity, BatchBillingItemX.BillingDataX billingData, String pid) {
        LocalIntent intent = new LocalIntent(activity, BatchBillingCreateItemActivity.class);
        intent.putLocal("key_billing_data", billingData);
        intent.putLocal("key_pid", pid);
        activity.startActivityForResult(intent, 24);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_billing_create_item);
        // The entry is passed as a local object rather than a parcel, so it is cast back and must
        // not be null or lack goods.
        billingData = (BatchBillingItemX.BillingDataX) new LocalIntent(getIntent()).getLocal("key_billing_data");
        if (billingData == null || billingData.goodsItem == null) {
            showNullParamError();
            return;
        }
        initViews();
    }

    /**
     * An entry's own order unit wins over the goods unit. For example, an empty orderAmountUnit on
     * goods with unit 斤 gives 斤.
     */
    private String amountUnit() {
        return !TextUtils.isEmpty(billingData.orderAmountUnit) ? billingData.orderAmountUnit : billingData.goodsItem.getUnit();
    }

    /**
     * The price unit falls back to the amount unit. So with both entry units empty on goods with
     * unit 斤, the price label reads 元/斤.
     */
    private String quotationUnit() {
        return !TextUtils.isEmpty(billingData.quotationUnit) ? billingData.quotationUnit : amountUnit();
    }

    private void initViews() {
        GoodsItem goods = billingData.goodsItem;
        TextView titleView = findViewById(R.id.title_text);
        titleView.setText(goods.getName());
        TextView amountUnitView = findViewById(R.id.amount_unit_text);
        amountUnitView.setText(amountUnit());
        TextView priceUnitView = findViewById(R.id.price_unit_text);
        // The price label shows the same unit that saveBillingData stores, so what the user sees
        // matches what is saved.
        priceUnitView.setText("元/" + quotationUnit());

        amountInput = findViewById(R.id.amount_input);
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.0, true, 3)});
        if (billingData.orderAmount != null) {
            amountInput.setText(NumberFormatUtils.formatThreeDecimals(billingData.orderAmount));
        }
        // Zhi counts apply to entire-zhi goods only.
        zhiInput = findViewById(R.id.zhi_input);
        findViewById(R.id.zhi_row).setVisibility(goods.isEntireZhi() ? View.VISIBLE : View.GONE);
        if (billingData.zhiNumber != null) {
            zhiInput.setText(String.valueOf(billingData.zhiNumber));
        }
        pieceInput = findViewById(R.id.piece_input);
        if (billingData.pieceNumber != null) {
            pieceInput.setText(String.valueOf(billingData.pieceNumber));
        }
        priceInput = findViewById(R.id.price_input);
        priceInput.setFilters(new InputFilter[]{new DecimalInputFilter(999999.0, true, 2)});
        if (billingData.quotation != null) {
            priceInput.setText(NumberFormatUtils.formatTwoDecimals(billingData.quotation));
        }
        noteInput = findViewById(R.id.note_input);
        noteInput.setText(billingData.note);
        giveAwayCheckBox = findViewById(R.id.give_away_check);
        giveAwayCheckBox.setChecked(billingData.giveAway);
        returnCheckBox = findViewById(R.id.client_return_check);
        // clientReturn may be null on a new entry; null shows as unchecked.
        returnCheckBox.setChecked(billingData.clientReturn != null && billingData.clientReturn);

        // Only confirm and back are wired; the hardware back key finishes through the base
        // activity with no result.
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_back) {
            finish();
        } else if (id == R.id.confirm) {
            saveBillingData();
        }
    }

    /**
     * An entry needs an amount or, for entire-zhi goods, a zhi count.
     */
    private void saveBillingData() {
        Double amount = ParseUtil.parseDoubleOrNull(amountInput.getText().toString());
        // A hidden zhi row gives a null zhi count, so stale text in it can never satisfy the check
        // below.
        Integer zhiNumber = billingData.goodsItem.isEntireZhi() ? ParseUtil.parseIntOrNull(zhiInput.getText().toString()) : null;
        // Amount 0 with zhi blank shows the hint. Amount blank with zhi 2 on entire-zhi goods
        // passes, leaving orderAmount null.
        if ((amount == null || amount <= 0) && (zhiNumber == null || zhiNumber <= 0)) {
            ToastUtils.show(getString(R.string.hint_input_quantity));
            return;
        }
        billingData.orderAmount = amount;
        // Both units are stored as resolved, so reopening the entry shows the same units even when
        // its fields were empty before.
        billingData.orderAmountUnit = amountUnit();
        billingData.zhiNumber = zhiNumber;
        billingData.pieceNumber = ParseUtil.parseIntOrNull(pieceInput.getText().toString());
        billingData.quotation = ParseUtil.parseDoubleOrNull(priceInput.getText().toString());
        billingData.quotationUnit = quotationUnit();
        billingData.note = noteInput.getText().toString();
        billingData.giveAway = giveAwayCheckBox.isChecked();
        billingData.clientReturn = returnCheckBox.isChecked();
        // Each enterBy flag follows whether its input parsed. A blank amount with a zhi count
        // gives enterByWeight false and enterByZhi true.
        billingData.enterByWeight = amount != null;
        billingData.enterByZhi = zhiNumber != null;
        billingData.enterByPiece = billingData.pieceNumber != null;
        // A zero time means the entry was never saved; later edits keep the first time.
        if (billingData.time == 0L) {
            billingData.time = DateUtils.getCurrentNanoTime();
        }
        // The result carries the same entry under the key the caller reads with this class.
        Intent intent = new LocalIntent().putLocalForActivity(this, "key_billing_data", billingData);
        setResult(RESULT_OK, intent);
        finish();
    }
}
