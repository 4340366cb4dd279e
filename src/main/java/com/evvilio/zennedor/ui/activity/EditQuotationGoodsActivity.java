/*
 * Edits one quoted goods entry: price, tax rate, HS code and specification. start passes the pid
 * as an extra and the quotation info as a class-scoped LocalIntent local. onCreate fills the
 * inputs from that info. The confirm button writes the inputs back into the same object and
 * returns it as the result. The back button closes the screen without setting a result.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.model.BaseQuotationInfo;

import app.util.NumberFormatUtils;
import app.util.ParseUtil;

/**
 * Edits one quoted goods of a client (pid): its price in the goods unit, tax rate, HS code and
 * specification. The edited info goes back to the caller under KEY_BASE_QUOTATION_INFO.
 */
public class EditQuotationGoodsActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_BASE_QUOTATION_INFO = "key_base_quotation_info";
    public static final String KEY_PID = "key_pid";
    /** The request code the quotation screens read the result under. */
    public static final int REQUEST_CODE = 14;

    /**
     * The object passed in by the caller; save changes it in place before returning it.
     */
    private BaseQuotationInfo quotationInfo;
    private EditText priceEdit;
    private EditText taxRateEdit;
    private EditText hsCodeEdit;
    private EditText specificationEdit;

    public static void start(Activity activity, String pid, BaseQuotationInfo info) {
        LocalIntent intent = new LocalIntent(activity, EditQuotationGoodsActivity.class);
        intent.putExtra(KEY_PID, pid);
        intent.putLocalForClass(EditQuotationGoodsActivity.class, KEY_BASE_QUOTATION_INFO, info);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The info has to be read with the same class key that start used when storing it.
        quotationInfo = (BaseQuotationInfo) new LocalIntent(getIntent())
                .getLocalForClass(EditQuotationGoodsActivity.class, KEY_BASE_QUOTATION_INFO);
        // Both the info and its goods item are dereferenced below, so if either is missing the
        // screen closes at once without a result.
        if (quotationInfo == null || quotationInfo.goodsItem == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_edit_quotation_goods);
        GoodsItem goodsItem = quotationInfo.goodsItem;
        TextView nameText = findViewById(R.id.tv_goods_name);
        TextView unitText = findViewById(R.id.tv_goods_unit);
        priceEdit = findViewById(R.id.et_quotation_price);
        taxRateEdit = findViewById(R.id.et_tax_rate);
        hsCodeEdit = findViewById(R.id.et_hs_code);
        specificationEdit = findViewById(R.id.et_specification);
        nameText.setText(goodsItem.getName());
        unitText.setText(goodsItem.getUnit());
        // Prices are kept in fen and edited in yuan.
        priceEdit.setText(goodsItem.getPrice() == null ? "" : NumberFormatUtils.formatPercent(goodsItem.getPrice()));
        // A null tax rate shows as an empty field rather than the text "null".
        taxRateEdit.setText(quotationInfo.taxRate == null ? "" : String.valueOf(quotationInfo.taxRate));
        hsCodeEdit.setText(quotationInfo.hsCode);
        specificationEdit.setText(quotationInfo.specification);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED and its
        // info is left as it was.
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            save();
        }
    }

    private void save() {
        String priceText = priceEdit.getText().toString().trim();
        // A blank price clears the price to null; any other text is parsed and turned back into
        // fen with toPercentInt, the reverse of formatPercent used when filling the field.
        quotationInfo.goodsItem.price = TextUtils.isEmpty(priceText)
                ? null : (double) NumberFormatUtils.toPercentInt(ParseUtil.parseDoubleOrZero(priceText));
        String taxRateText = taxRateEdit.getText().toString().trim();
        // A blank tax rate becomes null; other text goes through parseIntOrNull.
        quotationInfo.taxRate = TextUtils.isEmpty(taxRateText) ? null : ParseUtil.parseIntOrNull(taxRateText);
        // Unlike price and tax rate, HS code and specification are kept as trimmed strings, so
        // clearing these fields stores an empty string, not null.
        quotationInfo.hsCode = hsCodeEdit.getText().toString().trim();
        quotationInfo.specification = specificationEdit.getText().toString().trim();
        // The result uses the same key but is scoped to this activity, and it holds the object the
        // caller passed in.
        Intent data = new LocalIntent().putLocalForActivity(this, KEY_BASE_QUOTATION_INFO, quotationInfo);
        setResult(RESULT_OK, data);
        finish();
    }
}
