/*
 * Edits one inventory-adjustment entry for a single goods item. The entry is passed in through
 * start, an input page is chosen to suit the goods kind, and the entry is returned as the activity
 * result. The page reports validity, which enables or disables the confirm button. On confirm, the
 * page writes its values into the passed entry, which is then sent back.
 */
package com.evvilio.store.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.order.GoodsInventoryCreateItemPP;
import com.evvilio.common.order.InventoryInputDataPP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;
import com.evvilio.store.ui.model.GoodsInventoryInputItem;

import app.util.ToastUtils;
import app.stock.input.InventoryAmountInputPage;
import app.stock.input.InventoryCostInputPage;
import app.stock.input.InventoryFullInputPage;
import app.stock.input.InventoryInputPage;

/**
 * 库存调整_新建Item
 */
public class GoodsInventoryCreateItemActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    /**
     * Page parameter read from the intent; if it is missing, onCreate shows an error and stops
     * before any view is set up.
     */
    private GoodsInventoryCreateItemPP createPP;
    private GoodsInventoryInputItem.InputData inputData;
    private String pageTag;
    private GoodsItem goodsItem;
    private InventoryInputPage inputFragment;

    private TextView nameText;
    private View bottomBar;
    private View hiddenPanel;
    private Button confirmButton;

    /**
     * Opens with request code 42; on confirm the result carries the entry under key_input_data.
     */
    public static void start(Activity activity, GoodsInventoryCreateItemPP createPP) {
        LocalIntent intent = new LocalIntent(activity, GoodsInventoryCreateItemActivity.class);
        intent.putLocal("key_page_param", createPP);
        activity.startActivityForResult(intent, 42);
    }

    private void initViews() {
        TextView titleView = findViewById(org.angmarch.views.R.id.title);
        bottomBar = findViewById(R.id.bottom_layout);

        nameText = findViewById(R.id.name_text);
        confirmButton = findViewById(R.id.confirm_button);

        setDebouncedClickById(R.id.confirm_button, this::onClick);

        titleView.setText(goodsItem.getName());
    }

    private void initExtra() {
    }

    private void showInputForGoods() {
        hiddenPanel = findViewById(R.id.hidden_layout);
        hiddenPanel.setVisibility(View.GONE);

        // Whole-piece goods win when both checks hold; anything that is neither uses the cost
        // input page.
        if (goodsItem.isEntireZhi()) {
            showEntireInput();
        } else if (goodsItem.isWeighingGoods()) {
            showWeighingInput();
        } else {
            showNormalInput();
        }
    }

    public void showEntireInput() {
        GoodsInventoryInputItem.InputData inputItem;
        // A fully filled entry is edited as a clone; otherwise a fresh entry for the goods starts
        // with auxCount taken from the goods' vipLevel.
        if (inputData.isFullyFilled()) {
            inputItem = inputData.clone();
        } else {
            inputItem = new GoodsInventoryInputItem.InputData();
            inputItem.goods = goodsItem;
            inputItem.auxCount = goodsItem.vipLevel;
        }
        InventoryInputDataPP param = new InventoryInputDataPP(inputItem);
        // The page's validity callback enables or disables confirm; the inputCompleted flag is not
        // used here.
        inputFragment = InventoryFullInputPage.newInstance(param, (valid, inputCompleted) -> confirmButton.setEnabled(valid));
        getSupportFragmentManager().beginTransaction().replace(R.id.input_fl, inputFragment).commit();
    }

    public void showNormalInput() {
        GoodsInventoryInputItem.InputData inputItem;
        if (inputData.isStandardValid()) {
            inputItem = inputData.clone();
        } else {
            inputItem = new GoodsInventoryInputItem.InputData();
            inputItem.goods = goodsItem;
        }
        InventoryInputDataPP param = new InventoryInputDataPP(inputItem);
        inputFragment = InventoryCostInputPage.newInstance(param, (valid, inputCompleted) -> confirmButton.setEnabled(valid));
        getSupportFragmentManager().beginTransaction().replace(R.id.input_fl, inputFragment).commit();
    }

    public void showWeighingInput() {
        GoodsInventoryInputItem.InputData inputItem;
        if (inputData.isWeighingFilled()) {
            inputItem = inputData.clone();
        } else {
            inputItem = new GoodsInventoryInputItem.InputData();
            inputItem.goods = goodsItem;
        }
        InventoryInputDataPP param = new InventoryInputDataPP(inputItem);
        inputFragment = InventoryAmountInputPage.newInstance(param, (valid, inputCompleted) -> confirmButton.setEnabled(valid));
        getSupportFragmentManager().beginTransaction().replace(R.id.input_fl, inputFragment).commit();
    }

    private void commit() {
        // applyInput writes into the originally passed entry, not the clone shown on the page; a
        // missing page counts as invalid input.
        boolean result = inputFragment != null && inputFragment.applyInput(inputData);
        if (!result) {
            ToastUtils.showResource(R.string.activity_goods_input_invalid_input);
            return;
        }
        //返回数据
        GoodsInventoryInputItem.InputData copy = inputData;
        // An itemId of zero marks an entry with no id, which then gets one from the current nano
        // time; a nonzero id is kept.
        if (copy.itemId == 0) {
            copy.itemId = DateUtils.getCurrentNanoTime();
        }

        LocalIntent intent = new LocalIntent();
        intent.putLocalForActivity(this, "key_input_data", inputData);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.confirm_button:
                commit();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_inventory_item);

        LocalIntent localIntent = new LocalIntent(getIntent());
        createPP = (GoodsInventoryCreateItemPP) localIntent.getLocal("key_page_param");
        if (createPP == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        inputData = createPP.inputData;
        pageTag = createPP.pageTag;
        goodsItem = inputData.goods;

        initViews();
        initExtra();
        showInputForGoods();
    }

}
