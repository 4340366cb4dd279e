/*
 * Lets the user edit one purchase form row, in a vertical layout built in code: the amount in the
 * row's unit, a note and, unless amountOnly, the unit price. start hands the order and the row
 * over through a LocalIntent, and onCreate reads them back and fills the inputs, converting the
 * stored amount with unitFactor and fen to yuan. save parses the inputs and turns the amount into
 * the unit's stored integer. With no order it writes into the row at once; with an order it first
 * sends the request built by buildEditParam and changes unit price and total only on success.
 * finishWithItem returns the same row object to the caller.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 编辑采购单商品: edits the amount, note and (unless amountOnly) the unit price of one purchase
 * form row. With an order the change is sent to the server first; the edited row is returned under
 * KEY_PRE_PURCHASE_FORM_ITEM with request code 20.
 */
public class EditPurchaseFormItemActivity extends BaseActivity {
    /**
     * Callers match this in onActivityResult to pick up the edited row.
     */
    public static final int REQUEST_CODE = 20;
    public static final String KEY_PRE_PURCHASE_FORM_ITEM = "key_pre_purchase_form_item";
    private static final String KEY_ORDER_RECORD = "key_order_record";
    private static final String KEY_AMOUNT_ONLY = "key_amount_only";

    /**
     * Null means the row is edited locally only and no request is sent.
     */
    private OrderRecord orderRecord;
    private PrePurchaseFormItem formItem;
    /**
     * When true the unit price input and price history are never added to the layout, and save
     * keeps the row's old unit price.
     */
    private boolean amountOnly;
    private EditText amountInput;
    private EditText unitPriceInput;
    private EditText noteInput;

    /**
     * Objects go in as LocalIntent locals; only the boolean travels as a normal extra.
     */
    public static void start(Activity activity, OrderRecord orderRecord, PrePurchaseFormItem item, boolean amountOnly) {
        LocalIntent intent = new LocalIntent(activity, EditPurchaseFormItemActivity.class);
        intent.putLocal(KEY_ORDER_RECORD, orderRecord);
        intent.putLocal(KEY_PRE_PURCHASE_FORM_ITEM, item);
        intent.putExtra(KEY_AMOUNT_ONLY, amountOnly);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * After the server accepted the edit: the row takes the net and note sent for its item note,
     * and that note is stored locally.
     */
    public static void onPurchaseItemModified(EOrderModifyMchMixParam param, PrePurchaseFormItem item, BasePlatformResponse response) {
        // Each note whose non-null mid equals the row's note mid overwrites the row, so with
        // several matches the last one wins; item.itemNote is dereferenced for every note with a
        // mid, so it has to be set.
        for (ItemNote note : param.itemNote) {
            if (note.mid != null && note.mid.equals(item.itemNote.mid)) {
                item.orderAmount = note.net;
                item.orderAmountText = note.note;
                item.itemNote = note;
                DaoHelper.getInstance().saveItemNote(note);
            }
        }
    }

    /** Grams (or base units) in one of the row's unit, as the add-goods screen stores amounts. */
    private double unitFactor() {
        // Converting 1000 units and dividing by 1000.0 keeps up to three decimals of the factor
        // that converting a single unit to an integer would lose; if the helper gave 500000 for
        // 1000, the factor is 500.0.
        return OrderDisplayHelper.toUnitWeightInt(formItem.unit, 1000) / 1000.0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        formItem = (PrePurchaseFormItem) intent.getLocal(KEY_PRE_PURCHASE_FORM_ITEM);
        // Without a row nothing can be edited, so the error is shown and no views are created.
        if (formItem == null) {
            showNullParamError();
            return;
        }
        // May be null; that is what switches save to local-only mode.
        orderRecord = (OrderRecord) intent.getLocal(KEY_ORDER_RECORD);
        amountOnly = getIntent().getBooleanExtra(KEY_AMOUNT_ONLY, false);
        setTitle(formItem.goodsName != null ? formItem.goodsName
                : formItem.goodsItem != null ? formItem.goodsItem.getName() : null);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        amountInput = new EditText(this);
        amountInput.setHint("数量" + (formItem.unit != null ? "(" + formItem.unit + ")" : ""));
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The stored amount is divided back by the factor, so with a factor of 500 a stored 1500
        // shows as 3.
        if (formItem.orderAmount != null) {
            amountInput.setText(String.valueOf(MathUtils.divide2(formItem.orderAmount, unitFactor())));
        }
        layout.addView(amountInput);
        unitPriceInput = new EditText(this);
        unitPriceInput.setHint("单价(元)");
        unitPriceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Unit price is held in fen and shown in yuan: 1250 becomes 12.5.
        if (formItem.unitPrice != null) {
            unitPriceInput.setText(String.valueOf(formItem.unitPrice / 100.0));
        }
        // unitPriceInput is still created and filled in amountOnly mode, but it is never shown and
        // save does not read it.
        if (!amountOnly) {
            layout.addView(unitPriceInput);
            // Recent purchase prices of the goods, newest first: a tap fills the unit price.
            if (formItem.goodsPriceList != null) {
                for (OrderGoodsPriceItem priceItem : formItem.goodsPriceList) {
                    TextView priceView = new TextView(this);
                    priceView.setText("历史价格 " + priceItem.price / 100.0 + "元" + (priceItem.unit != null ? "/" + priceItem.unit : ""));
                    // Each lambda captures its own priceItem, so a tap copies that entry's price
                    // in yuan into the unit price field.
                    priceView.setOnClickListener(v -> unitPriceInput.setText(String.valueOf(priceItem.price / 100.0)));
                    layout.addView(priceView);
                }
            }
        }
        noteInput = new EditText(this);
        noteInput.setHint("备注");
        // A null note leaves the field empty.
        noteInput.setText(formItem.orderAmountText);
        layout.addView(noteInput);
        Button saveButton = new Button(this);
        saveButton.setText("保存");
        // save takes the clicked View so it can disable the button while a request runs.
        saveButton.setOnClickListener(this::save);
        layout.addView(saveButton);
        setContentView(layout);
    }

    private void save(View view) {
        double amount = ParseUtil.parseDoubleOrZero(amountInput.getText().toString());
        // The typed amount is turned back into the row's stored integer, the reverse of the
        // conversion done when filling the field.
        Integer net = OrderDisplayHelper.toUnitWeightInt(formItem.unit, amount);
        String note = noteInput.getText().toString();
        // An empty note is stored as null, not as an empty string.
        note = TextUtils.isEmpty(note) ? null : note;
        // Starting from the current unit price means amountOnly mode or a blank price field keeps
        // the old value.
        Integer unitPrice = formItem.unitPrice;
        if (!amountOnly && !TextUtils.isEmpty(unitPriceInput.getText())) {
            // Yuan to whole fen, rounded half up: 12.345 gives 1234.5, which becomes 1235.
            unitPrice = (int) MathUtils.roundHalfUp(MathUtils.multiply2(ParseUtil.parseDoubleOrZero(unitPriceInput.getText().toString()), 100.0), 0);
        }
        // Row total in fen: the amount in the row's unit times the unit price.
        Double price = unitPrice == null ? formItem.price : (Double) MathUtils.roundHalfUp(MathUtils.multiply2(amount, unitPrice), 0);
        // With no unit price the previous total stays; without an order the row is changed in
        // place and returned with no network call.
        if (orderRecord == null) {
            formItem.orderAmount = net;
            formItem.orderAmountText = note;
            formItem.unitPrice = unitPrice;
            formItem.price = price;
            finishWithItem();
            return;
        }
        // A final copy is needed because unitPrice is reassigned above and the success lambda can
        // only capture effectively final locals.
        final Integer newUnitPrice = unitPrice;
        EOrderModifyMchMixParam param = buildEditParam(net, note, unitPrice, price);
        // The button stays disabled until either handler runs, which stops a second request from
        // being sent while one is in flight.
        view.setEnabled(false);
        showEmptyMessage((CharSequence) getString(R.string.saving));
        // The response passes the platform code check, ignoring its data, and then goes through
        // EditPurchaseFormItemFunction with this param and row before the result reaches the
        // handlers.
        addDisposable(IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), param.order_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> (BasePlatformResponse) new EditPurchaseFormItemFunction(param, formItem).apply(response))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    // Unit price and total are written only here, so a failed request leaves those
                    // fields of the row untouched.
                    formItem.unitPrice = newUnitPrice;
                    formItem.price = price;
                    ToastUtils.show(getString(R.string.edit_order_success));
                    // Subscribers to this event id learn that an order was changed.
                    RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);
                    finishWithItem();
                }, throwable -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    // On failure the screen stays open with its inputs, so the user can try again.
                    ToastUtils.showErrorWithTag(this, getString(R.string.edit_order_fail), throwable);
                }));
    }

    /** Every item note of the order, the edited one replaced by a changed copy. */
    private EOrderModifyMchMixParam buildEditParam(Integer net, String note, Integer unitPrice, Double price) {
        // The signed-in user id is used to compute the request's cid.
        String clerkId = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(clerkId);
        // The request carries every item note of the order, not just the edited one; notes with a
        // null mid never match and are sent unchanged.
        param.itemNote = new ArrayList<>();
        for (ItemNote itemNote : orderRecord.getItemNote()) {
            if (itemNote.mid != null && itemNote.mid.equals(formItem.itemNote.mid)) {
                itemNote = itemNote.clone();
                itemNote.net = net;
                itemNote.note = note;
                // Unit price and total go into the note only when prices are editable and a unit
                // price exists; uprice carries the fen value as a double.
                if (!amountOnly && unitPrice != null) {
                    itemNote.uprice = (double) unitPrice;
                    itemNote.price = price;
                }
            }
            param.itemNote.add(itemNote);
        }
        return param;
    }

    private void finishWithItem() {
        // The result holds the same formItem instance under a key scoped to this class, so the
        // caller reads it back with that class.
        setResult(RESULT_OK, new LocalIntent().putLocalForClass(EditPurchaseFormItemActivity.class, KEY_PRE_PURCHASE_FORM_ITEM, formItem));
        finish();
    }
}
