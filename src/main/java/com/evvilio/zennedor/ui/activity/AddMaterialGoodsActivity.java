/*
 * Builds a form in code for a new material goods item, with name, unit and kind fields and a save
 * button. The button is enabled only while a kind is chosen and both text fields hold non-blank
 * text. start passes a preset kind, sub kind, name and measurement type, and onCreate reads them
 * back. The kind picker can replace the main kind, which clears the sub kind. On save,
 * buildGoodsItem turns the form into one GoodsItem, which is sent as a single-item list to the
 * shop's update call; on success an event carries the item to listeners and the screen closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import app.ui.dialog.KindSelectDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import java.util.ArrayList;

/**
 * 添加原料商品: a new material goods (adMode MaterialGoods) of the given measurement type, under a
 * material kind. Counted goods take a typed unit; the other types use the shop's weight unit.
 */
public class AddMaterialGoodsActivity extends BaseActivity {
    /**
     * Keys shared by start and onCreate. The kind, sub kind and name travel as local objects in
     * LocalIntent, while the measurement type is an ordinary intent extra.
     */
    private static final String KEY_KIND = "key_kind";
    private static final String KEY_SUB_KIND = "key_sub_kind";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_MEASUREMENT_TYPE = "key_measurement_type";

    private ActivityBrief memberCard;
    private SubShopInfo subShop;
    private MchKindItem mainKind;
    private MchKindItem.MchSubKindItem subKind;
    /**
     * Holds a GoodsItem.MeasurementType value. Count makes the unit editable; any other value
     * fixes the unit to the shop's brief unit.
     */
    private int measurementType;
    private EditText nameInput;
    private EditText unitInput;
    private TextView kindView;
    private Button saveButton;

    /**
     * A null measurementType puts a null extra, which onCreate reads back as the Weighing default.
     */
    public static void start(Context context, MchKindItem kindItem, MchKindItem.MchSubKindItem subKindItem, String name, Integer measurementType) {
        LocalIntent intent = new LocalIntent(context, AddMaterialGoodsActivity.class);
        intent.putLocal(KEY_KIND, kindItem);
        intent.putLocal(KEY_SUB_KIND, subKindItem);
        intent.putLocal(KEY_NAME, name);
        intent.putExtra(KEY_MEASUREMENT_TYPE, measurementType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShop = PlatformPreference.INSTANCE.getSubShopInfo();
        mainKind = (MchKindItem) intent.getLocal(KEY_KIND);
        subKind = (MchKindItem.MchSubKindItem) intent.getLocal(KEY_SUB_KIND);
        // Falls back to Weighing when the extra is missing or null.
        measurementType = getIntent().getIntExtra(KEY_MEASUREMENT_TYPE, GoodsItem.MeasurementType.Weighing.getValue());
        setTitle("添加原料商品");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        nameInput.setHint("商品名称");
        nameInput.setText((String) intent.getLocal(KEY_NAME));
        layout.addView(nameInput);
        unitInput = new EditText(this);
        // Both branches run before the text watcher is attached at the end of onCreate, so the
        // text set here triggers no save-state update. The explicit updateSaveState call covers
        // that.
        if (measurementType == GoodsItem.MeasurementType.Count.getValue()) {
            unitInput.setHint("单位");
        } else {
            unitInput.setText(UnitUtils.getBriefUnit(memberCard));
            unitInput.setEnabled(false);
        }
        layout.addView(unitInput);
        kindView = new TextView(this);
        kindView.setPadding(0, 24, 0, 24);
        kindView.setOnClickListener(v -> showMainKindPicker());
        layout.addView(kindView);
        // bindKind only touches kindView, so it can run before the save button exists.
        // updateSaveState cannot, which is why it waits until the button is created.
        bindKind();
        saveButton = new Button(this);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this::save);
        layout.addView(saveButton);
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSaveState();
            }
        };
        nameInput.addTextChangedListener(watcher);
        unitInput.addTextChangedListener(watcher);
        // Sets the initial enabled state, because the preset name and the fixed unit were filled
        // in before the watcher was attached.
        updateSaveState();
        setContentView(layout);
    }

    private void bindKind() {
        // With main kind A and sub kind B the label reads 分类：A / B. With no main kind it shows
        // 请选择, even if a sub kind is set.
        kindView.setText("分类：" + (mainKind != null ? mainKind.name + (subKind != null ? " / " + subKind.name : "") : "请选择"));
    }

    private void updateSaveState() {
        // Text is trimmed, so whitespace alone keeps the button disabled. A disabled unit field
        // still counts through its preset text.
        saveButton.setEnabled(mainKind != null
                && !TextUtils.isEmpty(nameInput.getText().toString().trim())
                && !TextUtils.isEmpty(unitInput.getText().toString().trim()));
    }

    private void showMainKindPicker() {
        // Only material kinds are offered. The listener drops the sub kind so that neither the
        // label nor a saved item pairs the new main kind with a sub kind picked earlier.
        KindSelectDialog dialog = KindSelectDialog.newInstance(subShop, MchKindItem.KindType.Material.getValue(), false);
        dialog.setSelectListener(kind -> {
            mainKind = kind;
            subKind = null;
            bindKind();
            updateSaveState();
        });
        dialog.show(getSupportFragmentManager(), KindSelectDialog.TAG);
    }

    /**
     * Dereferences mainKind without a check; the save button is only enabled while mainKind is
     * set. The sub kind fields stay unset when no sub kind was chosen. Count and numTotal start at
     * zero, and op_type marks the item as an addition.
     */
    private GoodsItem buildGoodsItem() {
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.name = nameInput.getText().toString().trim();
        goodsItem.nameFirstLetter = StringUtils.getInitials(goodsItem.name);
        goodsItem.aliasFirstLetter = "";
        goodsItem.agentNo = "";
        goodsItem.count = 0;
        goodsItem.type = measurementType;
        goodsItem.unit = unitInput.getText().toString().trim();
        goodsItem.subMtbp = 0;
        goodsItem.mainKindName = mainKind.name;
        goodsItem.mainKindMid = mainKind.mid;
        if (subKind != null) {
            goodsItem.subKindName = subKind.name;
            goodsItem.subKindMid = subKind.mid;
        }
        goodsItem.visible = GoodsItem.Visibility.VISIBLE.getValue();
        goodsItem.op_type = GoodsItem.OP_TYPE_ADD;
        goodsItem.mchId = subShop.mch_id;
        goodsItem.numTotal = 0L;
        goodsItem.adMode = GoodsItem.AdModeType.MaterialGoods.getValue();
        return goodsItem;
    }

    private void save(View view) {
        GoodsItem goodsItem = buildGoodsItem();
        MchCreateParam param = new MchCreateParam();
        param.mch_goods = new ArrayList<>();
        param.mch_goods.add(goodsItem);
        // The button stays disabled while the request runs and is re-enabled in both the success
        // and error handlers.
        view.setEnabled(false);
        showBlankDialog();
        addDisposable(IApi.getPlatformService()
                .cMchUpdate(IApi.getSharedToken(), subShop.mch_id, param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showResource(R.string.success_goods_add);
                    // The posted item is the local object built above, not data from the reply,
                    // because the code check ignores the response data.
                    RxBus.getInstance().post(EventId.MSG_ID_CREATE_GOODS, goodsItem);
                    finish();
                }, error -> {
                    view.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.error_mch_goods_create), error);
                }));
    }
}
