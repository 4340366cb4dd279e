/*
 * Builds its edit form in code from the passed item's cardGoods, with the stored cent price shown
 * in yuan. Save and delete both go through submit. Submit sends a one-goods CardUserParam to
 * cardRename, built on a clone of the goods. When the server accepts the change, submit writes the
 * same clone into the local DAO store, posts it on RxBus and closes the screen. On failure the
 * button is re-enabled and the form stays as typed.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;

import java.util.ArrayList;

import app.util.MathUtils;
import app.util.ParseUtil;
import app.util.ToastUtils;

/**
 * 编辑客户下单商品: changes the unit price (yuan; stored in cents), unit and note of one goods on
 * the client's order list, or takes the goods off the list. Both go to the server (cardRename)
 * and then to the local copy, and the list screen is told through the bus.
 */
public class PidGoodsOrderEditItemActivity extends BaseActivity {
    /**
     * start() stores the item under this key with putLocal and onCreate reads it back with
     * getLocal, so both sides must use the same key.
     */
    private static final String KEY_PAGE_PARAM = "key_page_param";

    /**
     * Set once in onCreate and only read afterwards: its cardGoods fills the form, and submit
     * clones it each time.
     */
    private SupplyGoodsItem supplyGoodsItem;
    private EditText priceEdit;
    private EditText unitEdit;
    private EditText noteEdit;

    /**
     * The item travels in LocalIntent's local slot rather than as an extra, so it can only be read
     * back through LocalIntent.getLocal.
     */
    public static void start(Context context, SupplyGoodsItem item) {
        LocalIntent intent = new LocalIntent(context, PidGoodsOrderEditItemActivity.class);
        intent.putLocal(KEY_PAGE_PARAM, item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supplyGoodsItem = (SupplyGoodsItem) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        // Without cardGoods there is nothing to edit, so the form is never built and the edit
        // fields stay null.
        if (supplyGoodsItem == null || supplyGoodsItem.cardGoods == null) {
            showNullParamError();
            return;
        }
        CardGoods cardGoods = supplyGoodsItem.cardGoods;
        setTitle(cardGoods.name);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // The stored cent value is divided by 100.0 for display, so 1250 shows as 12.5; a null
        // price shows as an empty field.
        priceEdit = addField(content, "单价(元)", cardGoods.uprice == null ? "" : String.valueOf(MathUtils.divide2(cardGoods.uprice, 100.0)));
        // Number input with the decimal flag but without the signed flag, so the keyboard offers
        // digits and a decimal point but no minus sign.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        unitEdit = addField(content, "单位", cardGoods.unit);
        noteEdit = addField(content, "备注", cardGoods.note);
        Button save = new Button(this);
        save.setText("保存");
        // Both buttons call submit with their op type and pass themselves, so the tapped button
        // can be disabled while its request runs.
        save.setOnClickListener(v -> submit(BranchItem.OP_TYPE_UPDATE, save));
        content.addView(save);
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(v -> submit(BranchItem.OP_TYPE_DEL, delete));
        content.addView(delete);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    /**
     * Appends a label and then its EditText to content, so the order of the calls sets the order
     * of the form; a null value becomes empty text.
     */
    private EditText addField(LinearLayout content, String label, String value) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        content.addView(labelView);
        EditText edit = new EditText(this);
        edit.setText(value == null ? "" : value);
        content.addView(edit);
        return edit;
    }

    private void submit(int opType, android.view.View button) {
        CardGoods cardGoods = supplyGoodsItem.cardGoods;
        // A clone is sent, so a failed request leaves the shown goods as it was.
        CardGoods update = cardGoods.clone();
        update.op_type = opType;
        // Only an update reads the form; a delete sends the clone with nothing changed but
        // op_type.
        if (opType == BranchItem.OP_TYPE_UPDATE) {
            String priceText = priceEdit.getText().toString().trim();
            Double price = ParseUtil.parseDoubleOrNull(priceText);
            // An empty field is accepted and clears the price (uprice null); only non-empty text
            // that fails to parse is rejected.
            if (!priceText.isEmpty() && price == null) {
                showTipMessage("单价格式错误");
                return;
            }
            // The yuan value is multiplied by 100 and rounded half up to whole cents, so 12.34
            // becomes 1234 and 12.345 becomes 1235.
            update.uprice = price == null ? null : MathUtils.roundHalfUp(MathUtils.multiply2(price, 100.0), 0);
            update.unit = unitEdit.getText().toString().trim();
            update.note = noteEdit.getText().toString().trim();
        }
        CardUserParam param = new CardUserParam();
        param.goods = new ArrayList<>();
        param.goods.add(update);
        // The button stays disabled until the request ends either way, so a second tap cannot send
        // the same change twice.
        button.setEnabled(false);
        showLoadingDialog();
        // The DAO write sits in map after handlePlatformCodeIgnoreData, so it runs only for a
        // response that passed the code check; a rejected request leaves the local copy as it was.
        addDisposable(IApi.getPlatformService()
                .cardRename(IApi.getSharedToken(), update.getPrizeId(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> {
                    // keep the local copy in step with the server
                    if (opType == BranchItem.OP_TYPE_DEL) {
                        DaoHelper.getInstance().deleteCardGoods(update);
                    } else {
                        DaoHelper.getInstance().saveCardGoods(update);
                    }
                    return response;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    dismissLoadingDialog();
                    button.setEnabled(true);
                    // Listeners get the clone carrying the new values, and delete and save use
                    // different event ids so the list can remove or replace the goods.
                    RxBus.getInstance().post(opType == BranchItem.OP_TYPE_DEL
                            ? EventId.MSG_ID_PID_GOODS_ORDER_DEL_GOODS_SUCCESS
                            : EventId.MSG_ID_PID_GOODS_ORDER_SAVE_GOODS_SUCCESS, update);
                    // The screen closes only on success; the error branch keeps it open with the
                    // typed values so the user can retry.
                    finish();
                }, throwable -> {
                    dismissLoadingDialog();
                    button.setEnabled(true);
                    ToastUtils.showError(this, throwable);
                }));
    }
}
