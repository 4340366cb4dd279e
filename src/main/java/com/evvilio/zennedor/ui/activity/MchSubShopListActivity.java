/*
 * Shows the sub shops of one client card: the card arrives as a Parcelable extra, and onCreate
 * turns each info_mch entry into one text row of a simple list. An empty-state view is shown when
 * there are no rows.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the merchants (sub shops) a client card is bound to, from the card's info_mch list.
 */
public class MchSubShopListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public, so other screens can use the same key.
     */
    public static final String KEY_CARD = "key_card";

    public static void start(Context context, ConsumptionDetail card) {
        Intent intent = new Intent(context, MchSubShopListActivity.class);
        // The cast picks the Parcelable overload of putExtra, so the card travels as a parcel.
        intent.putExtra(KEY_CARD, (Parcelable) card);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mch_sub_shop_list);
        ConsumptionDetail card = getIntent().getParcelableExtra(KEY_CARD);
        // Without a card the screen reports the missing parameter and builds no list.
        if (card == null) {
            showNullParamError();
            return;
        }
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(card.getUsername());
        // One row per entry. sn "S01", name "Shop" and note "n" give "S01  Shop\nn"; with no sn or
        // note the row is just "Shop", and a null name adds nothing.
        List<String> rows = new ArrayList<>();
        // A card with no info_mch list gives no rows, and the empty view is shown below.
        if (card.infoMch != null) {
            for (InfoMch mch : card.infoMch) {
                StringBuilder row = new StringBuilder();
                if (!TextUtils.isEmpty(mch.mchSn)) {
                    row.append(mch.mchSn).append("  ");
                }
                row.append(mch.mchName == null ? "" : mch.mchName);
                if (!TextUtils.isEmpty(mch.note)) {
                    row.append("\n").append(mch.note);
                }
                rows.add(row.toString());
            }
        }
        ListView listView = findViewById(R.id.sub_shop_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty view is shown only when no row was built.
        findViewById(R.id.empty_view).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
