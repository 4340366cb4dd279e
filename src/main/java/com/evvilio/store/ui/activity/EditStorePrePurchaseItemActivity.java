/*
 * Gets a StorePrePurchaseItem through LocalIntent under KEY_PAGE_PARAM, fills the inputs from it,
 * and on confirm writes the parsed values back into that same object before returning it as the
 * result. The zhi row is shown, and zhiAmount kept, only when the goods are entire zhi. The
 * three-argument launch lets a subclass reuse this flow under its own class, and both launch with
 * REQUEST_CODE. removeDuplicateItems is a separate static helper that removes items with repeated
 * goods mids from a list.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.StorePrePurchaseItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.util.ParseUtil;

/**
 * Edits the purchase amounts (boxes, and zhi for whole-zhi goods) and the note of one
 * pre-purchase item. The edited item is returned with RESULT_OK under
 * "key_pre_purchase_form_item", keyed by this screen's class (request code 20).
 */
public class EditStorePrePurchaseItemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both launch overloads start for result with this code, so callers of either screen receive
     * 20.
     */
    public static final int REQUEST_CODE = 20;
    private static final String KEY_PAGE_PARAM = "key_page_param";
    private static final String KEY_RESULT = "key_pre_purchase_form_item";

    private StorePrePurchaseItem item;
    private EditText boxAmountInput;
    private EditText zhiAmountInput;
    private EditText noteInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_edit_pre_purchase_item);
        item = (StorePrePurchaseItem) new LocalIntent(getIntent()).getLocal(KEY_PAGE_PARAM);
        // Without the item or its goods there is nothing to show or save, so the screen closes at
        // once.
        if (item == null || item.goodsItem == null) {
            finish();
            return;
        }
        GoodsItem goods = item.goodsItem;
        ((TextView) findViewById(R.id.goods_name)).setText(goods.getName());
        ((TextView) findViewById(R.id.unit_name)).setText(item.getUnitName());
        boxAmountInput = findViewById(R.id.box_amount_input);
        zhiAmountInput = findViewById(R.id.zhi_amount_input);
        noteInput = findViewById(R.id.note_input);
        findViewById(R.id.zhi_row).setVisibility(goods.isEntireZhi() ? View.VISIBLE : View.GONE);
        // Null amounts leave the inputs blank instead of showing "null".
        if (item.boxAmount != null) boxAmountInput.setText(String.valueOf(item.boxAmount));
        if (item.zhiAmount != null) zhiAmountInput.setText(String.valueOf(item.zhiAmount));
        noteInput.setText(item.note);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            // The text is trimmed before parsing, so " 12 " is parsed as "12".
            item.boxAmount = ParseUtil.parseIntOrNull(boxAmountInput.getText().toString().trim());
            // For goods that are not entire zhi, zhiAmount is set to null whatever the item held
            // before.
            item.zhiAmount = item.goodsItem.isEntireZhi()
                    ? ParseUtil.parseIntOrNull(zhiAmountInput.getText().toString().trim()) : null;
            String note = noteInput.getText().toString().trim();
            // A blank or whitespace-only note is stored as null, not "".
            item.note = TextUtils.isEmpty(note) ? null : note;
            // A new line gets its own priority, which is how a goods row tells its lines apart.
            if (item.priority == 0) {
                item.priority = System.currentTimeMillis();
            }
            // timestamp is refreshed on every confirm, while priority is set only the first time.
            item.timestamp = System.currentTimeMillis();
            LocalIntent data = new LocalIntent();
            data.putLocalForActivity(this, KEY_RESULT, item);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Keeps the first item of each goods (by goods mid) and removes later ones, in place.
     */
    public static void removeDuplicateItems(List<StorePrePurchaseItem> items) {
        // A null list is left alone.
        if (items == null) return;
        Set<Integer> mids = new HashSet<>();
        for (Iterator<StorePrePurchaseItem> it = items.iterator(); it.hasNext(); ) {
            StorePrePurchaseItem item = it.next();
            // Items without goods or mid are never removed, even when repeated. For mids 5, null,
            // 5, null the list keeps 5, null, null.
            Integer mid = item.goodsItem != null ? item.goodsItem.getMid() : null;
            // HashSet.add returns false for a mid already seen, so only the later items are
            // removed through the iterator.
            if (mid != null && !mids.add(mid)) {
                it.remove();
            }
        }
    }

    /**
     * screen chooses which activity opens, so the X subclass can reuse this launch with its own
     * class.
     */
    static void launch(Activity activity, StorePrePurchaseItem item, Class<?> screen) {
        LocalIntent intent = new LocalIntent(activity, screen);
        intent.putLocal(KEY_PAGE_PARAM, item);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void launch(Activity activity, StorePrePurchaseItem item) {
        launch(activity, item, EditStorePrePurchaseItemActivity.class);
    }
}
