/*
 * Shows and edits the billing settings of the current member card's aid for the page named by
 * pageParam.note. Two switches write their flags through ConsumptionKeyBuilder at once when
 * toggled, while loadSettings reads the stored page record and default client and shows the price
 * type and order type as labels. Choosing a price or order type first rewrites its label, and
 * saveBillingSettings then rebuilds the stored flag word from both labels, so the labels are what
 * gets saved. Picking a client goes through SelectClientActivity, and onActivityResult stores the
 * chosen client's prize id as the default pid; another item opens the display settings of the
 * image AI parse confirm print module.
 */
package com.evvilio.store.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.ui.activity.CustomerServiceActivity;
import com.evvilio.zennedor.ui.activity.PrintModuleDisplaySettingActivity;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.common.model.enums.DefaultUnitPrice;
import com.evvilio.common.model.enums.GenerateOrderType;
import com.evvilio.common.order.ClientPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.IntelliBillingSettingPP;
import com.evvilio.store.model.pp.PrintModuleDisplaySettingPP;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Views must be bound before loadSettings, which sets the switches and labels; dataChanged is set
 * by each save and each accepted client.
 */
public class IntelliBillingSettingActivity extends BaseActivity implements View.OnClickListener {

    // 页面参数
    private IntelliBillingSettingPP pageParam;

    /**
     * Member card read in onCreate; its aid keys every setting read and written on this page.
     */
    private ActivityBrief activityBrief;

    private SubShopInfo subShopInfo;

    // 控件类：文本
    private TextView clientText;

    private TextView priceTypeText;

    private TextView orderTypeText;

    // 布局类：视图
    private View containerView;

    /**
     * Bound to the temporary-create-goods flag of the aid.
     */
    private SwitchButton salesOrderSwitch;

    /**
     * Bound to the force-enter-client flag of the aid.
     */
    private SwitchButton sortOrderSwitch;

    private TextView hintText;

    // 设置是否已修改
    private boolean dataChanged = false;

    // 加载数据并刷新
    private void loadSettings() {
        String aid = activityBrief.getAid();
        // Switch states come from the aid record, which may be absent; the ConsumptionKeyBuilder
        // checks receive it as found.
        AidSomeThing find = DaoHelper.getInstance().findAidSomeThing(aid);

        boolean save = ConsumptionKeyBuilder.isTemporaryCreateGoodsAllowed(find);
        boolean force = ConsumptionKeyBuilder.isForceEnterClient(find);

        salesOrderSwitch.setChecked(save);
        // Listeners are attached after setChecked, so loading the stored state does not write it
        // back; after that each toggle saves its flag at once.
        salesOrderSwitch.setOnCheckedChangeListener((view, isChecked) ->
                ConsumptionKeyBuilder.setAllowTemporaryCreateGoods(aid, isChecked)
        );

        sortOrderSwitch.setChecked(force);
        sortOrderSwitch.setOnCheckedChangeListener((view, isChecked) ->
                ConsumptionKeyBuilder.setForceEnterClient(aid, isChecked)
        );

        // The page record and default client are looked up together and handed on as a
        // ComposeResult, with the page record as first and the client detail as second.
        Disposable api = ApiCompose.create(() -> {
            PageSomeThing find2 = DaoHelper.getInstance().findPageSomeThing(aid, pageParam.note);
            String clientPid = PageSomeThing.getBillingSettingDefaultPid(find2, null);
            ConsumptionDetail detail = null;
            // With no default pid the client lookup is skipped and the client label keeps its
            // layout text.
            if (!TextUtils.isEmpty(clientPid)) {
                detail = DaoHelper.getInstance().findConsumptionDetail(clientPid, new WhereCondition[0]);
            }

            ComposeResult result = new ComposeResult();
            result.first = find2;
            result.second = detail;
            return result;

        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
            PageSomeThing data = (PageSomeThing) result.first;
            ConsumptionDetail detail = (ConsumptionDetail) result.second;

            // The flag word defaults to 0 when no page record exists; the price type and order
            // type labels are both derived from this one word.
            long free = PageSomeThing.getBillingSettingPsfFree(data, 0L);

            if (detail != null) {
                clientText.setText(detail.getUsername());
            }

            DefaultUnitPrice priceType = ActivityBrief.PsfFreeField.getDefaultUnitPrice(free);
            priceTypeText.setText(priceType.getDescribe());

            GenerateOrderType orderType = ActivityBrief.PsfFreeField.getGenerateOrderType(free);
            orderTypeText.setText(orderType.getDescribe());

        }, err -> ToastUtils.showError(self(), err));

        addDisposable(api);

    }

    // 初始化逻辑：子视图
    private void bindViews() {
        containerView = findViewById(R.id.contentContainer);

        hintText = findViewById(R.id.hintTextView);

        salesOrderSwitch = findViewById(R.id.salesOrderSwitch);
        sortOrderSwitch = findViewById(R.id.sortOrderSwitch);

        clientText = findViewById(R.id.rightTextView);
        priceTypeText = findViewById(R.id.priceTypeTextView);
        orderTypeText = findViewById(R.id.orderTypeTextView);
    }

    // 逻辑类：保存开单配置
    private void saveBillingSettings() {
        String aid = activityBrief.getAid();
        // A missing page record is created with the aid and page name, so the first save inserts
        // it.
        PageSomeThing find = DaoHelper.getInstance().findPageSomeThing(aid, pageParam.note);
        if (find == null) {
            find = new PageSomeThing();
            find.aid = aid;
            find.pageName = pageParam.note;
        }

        // Bits of the existing word other than the six cleared below are kept in the new word.
        long free = PageSomeThing.getBillingSettingPsfFree(find, 0L);
        // The sales order, sort order and all price type flags are cleared first. The chosen
        // ones are then set again from the current labels, so an earlier choice of these flags
        // does not remain.
        long newFree = ActivityBrief.PsfFreeField.unSetData(free,
                ActivityBrief.PsfFreeField.IsGenerateSalesOrder,
                ActivityBrief.PsfFreeField.IsGenerateSortOrder,
                ActivityBrief.PsfFreeField.IsGoodsHistoryPriceType,
                ActivityBrief.PsfFreeField.IsCustomerHistoryPriceType,
                ActivityBrief.PsfFreeField.IsSystemAutoPriceType,
                ActivityBrief.PsfFreeField.IsNoPriceType
        );

        List<ActivityBrief.PsfFreeField> appendFields = new ArrayList<>();

        // The label text is mapped back to its enum; a label matching neither sale nor sort order
        // adds no order flag.
        GenerateOrderType orderType = GenerateOrderType.getEnum(orderTypeText.getText().toString());
        if (orderType == GenerateOrderType.SaleOrder) {
            appendFields.add(ActivityBrief.PsfFreeField.IsGenerateSalesOrder);
        } else if (orderType == GenerateOrderType.SortOrder) {
            appendFields.add(ActivityBrief.PsfFreeField.IsGenerateSortOrder);
        }

        // Example: order label showing the sort order description and price label showing the NO
        // description give a word with the six flags cleared and then IsGenerateSortOrder and
        // IsNoPriceType set.
        DefaultUnitPrice priceType = DefaultUnitPrice.getEnum(priceTypeText.getText().toString());
        if (priceType == DefaultUnitPrice.GOODS_HISTORY_PRICE) {
            appendFields.add(ActivityBrief.PsfFreeField.IsGoodsHistoryPriceType);
        } else if (priceType == DefaultUnitPrice.CUSTOMER_HISTORY_PRICE) {
            appendFields.add(ActivityBrief.PsfFreeField.IsCustomerHistoryPriceType);
        } else if (priceType == DefaultUnitPrice.SYSTEM_AUTO) {
            appendFields.add(ActivityBrief.PsfFreeField.IsSystemAutoPriceType);
        } else if (priceType == DefaultUnitPrice.NO) {
            appendFields.add(ActivityBrief.PsfFreeField.IsNoPriceType);
        }
        find.billingSettingPsfFree = ActivityBrief.PsfFreeField.getData(newFree, appendFields);

        DaoHelper.getInstance().savePageSomeThing(find);
        // Marks that a setting was stored during this visit.
        dataChanged = true;
    }

    // 点击事件处理
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backButton) {
            finish();

        } else if (id == R.id.leftText) {
            CustomerServiceActivity.start(this);

        } else if (id == R.id.clientLayout) {
            // The client picker is opened with no current detail, fit Nothingness, enabled false
            // and checked true; the chosen client comes back in onActivityResult.
            ClientPageParam param = new ClientPageParam();
            param.name = getString(R.string.home_purchase);
            param.fit = ConsumptionDetail.ClientFit.Nothingness;
            param.detail = null;
            param.enabled = false;
            param.checked = true;
            SelectClientActivity.startWithParam(self(), param);

        } else if (id == R.id.majorGoodsLayout) {
            String text = priceTypeText.getText().toString();
            String title = getString(R.string.goodsTip, getString(R.string.main_goods));
            String[] des = DefaultUnitPrice.getDescribeArray();
            List<BeautiTextItem> list = new ArrayList<>();
            // SYSTEM_AUTO is left out of the choices, though saveBillingSettings still maps it
            // when the label shows it from loaded data; the entry equal to the current label is
            // marked selected.
            for (String str : des) {
                if (!str.equals(DefaultUnitPrice.SYSTEM_AUTO.getDescribe())) {
                    list.add(new BeautiTextItem(str, str.equals(text)));
                }
            }
            ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, new ArrayList<>(list), false);
            dialog.setSelectListener((index, entity) -> {
                // The label is set before saving because saveBillingSettings reads the new choice
                // from the labels.
                priceTypeText.setText(entity.name);
                saveBillingSettings();
                return true;
            });
            dialog.showInActivity(this);

        } else if (id == R.id.payTimePrizeLayout) {
            String text = orderTypeText.getText().toString();
            String title = getString(R.string.goodsTip, getString(R.string.fastDraw));
            // Only sale order and sort order are offered as choices.
            String[] des = {GenerateOrderType.SaleOrder.getDescribe(),
                            GenerateOrderType.SortOrder.getDescribe()};
            List<BeautiTextItem> list = new ArrayList<>();
            for (String str : des) {
                list.add(new BeautiTextItem(str, str.equals(text)));
            }
            ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(title, new ArrayList<>(list), false);
            dialog.setSelectListener((index, entity) -> {
                orderTypeText.setText(entity.name);
                saveBillingSettings();
                return true;
            });
            dialog.showInActivity(this);

        } else if (id == R.id.f11RelettableLabel) {
            // Fetches the print module of the image AI parse confirm type, then opens its display
            // settings limited to the goods name and number fields.
            fetchPrintModule(PrintModule.ModuleType.ImageAiParseConfirm.getValue(), pm -> {
                List<PrintModule.FieldName> fields = Arrays.asList(PrintModule.FieldName.goodsName, PrintModule.FieldName.number);
                PrintModuleDisplaySettingPP pp = new PrintModuleDisplaySettingPP(pm, fields);
                PrintModuleDisplaySettingActivity.start(this, pp);
            });
        }
    }

    // 生命周期同步方法：Result类
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String aid = activityBrief.getAid();
        // Only an OK result with request code 1 is handled; the chosen client arrives as a
        // parcelable under "key_card", and a missing one changes nothing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ConsumptionDetail record = data != null ? (ConsumptionDetail) data.getParcelableExtra("key_card") : null;
            if (record != null) {
                dataChanged = true;
                clientText.setText(record.getUsername());

                // Stores the client's prize id as the default pid for this aid and page.
                ConsumptionKeyBuilder.setBillingDefaultPid(aid, pageParam.note, record.getPrizeId());
            }
        }
    }

    // 生命周期方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelli_billing_setting);

        // 读取页面参数
        pageParam = (IntelliBillingSettingPP) new LocalIntent(getIntent()).getLocal("key_page_param");
        // The layout is set before the check; with no page parameter the rest of setup does not
        // run.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Order matters: bindViews must come before loadSettings, which uses the bound switches
        // and labels.
        bindViews();
        setupExtra();
        loadSettings();
    }

    // 跳转方法
    public static void start(BaseActivity caller, IntelliBillingSettingPP param) {
        LocalIntent it = new LocalIntent(caller, IntelliBillingSettingActivity.class);
        it.putLocal("key_page_param", param);
        // Started without a request code, so callers get no result back.
        caller.startActivity(it);
    }

    // 获取打印模板
    private void fetchPrintModule(int type, Consumer<PrintModule> callback) {

        // The print module is built from the member card and sub-shop info; the callback runs only
        // on success, and errors are shown as a toast.
        Disposable api = ConsumptionKeyBuilder.createPrintModule(this, activityBrief, subShopInfo, type)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(pm -> {
                    if (callback != null) {
                        callback.accept(pm);
                    }
                }, err -> ToastUtils.showError(this, err));
        addDisposable(api);
    }

    // 初始化逻辑：扩展用
    private void setupExtra() {

    }
}
