/*
 * Edits one customer card record handed in through the launching intent. The screen fills its
 * inputs from that record and from print settings stored on the device. The picker rows fetch
 * label lists from the platform service and filter them by label type, or they load print
 * templates, and each choice is written back into a text view. Chosen templates are also kept as
 * view tags. Saving stores the unit and template choices locally first, then sends the whole form
 * in one request. On success it copies the sent values into the record, persists it, posts a
 * rename event and closes the screen. The branch-mode switch does not go through the form: it
 * sends its own one-field request as soon as it is pressed.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.suke.widget.SwitchButton;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.DefaultPrintUnit;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.response.data.AccountItem;

import app.order.print.PrintOrderHelper;
import app.ui.dialog.ListPickerDialog;
import app.util.StringUtils;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MemberCardUserInfoActivity extends BaseActivity implements View.OnTouchListener
{
    /**
     * Intent extra key. start() puts the ConsumptionDetail under this key and onCreate reads it
     * back.
     */
    public static final String KEY_CONSUMPTION_DETAIL = "KEY_CONSUMPTION_DETAIL";

    private TextView saveButton;
    private MaxLengthEditText usernameInput;
    private MaxLengthEditText mobileInput;
    private MaxLengthEditText remarkInput;

    private MaxLengthEditText mchSnInput;
    /**
     * The merchant name, route and area (address2Text) are plain text views. They are filled from
     * the record and afterwards changed only by the picker dialogs opened in onClick.
     */
    private TextView mchNameText;
    private TextView mchAuthText;

    private TextView cardLevelText;

    private MaxLengthEditText creditLimitInput;
    private TextView address2Text;
    private TextView unitText;

    /**
     * Each of these two texts carries its chosen PrintModule as the view tag, and
     * saveLocalPrintSettings reads the template back from that tag.
     */
    private TextView salesOrderModuleText;
    private TextView deliveryOrderModuleText;

    private EditText noteInput;  // 备注
    private TextView noteCountText;

    /**
     * Supplies mch_id for both template lookups.
     */
    private SubShopInfo subShopInfo;

    /**
     * The record being edited. It is updated in place only after the server accepts a save or a
     * branch-mode change, and is then persisted and broadcast.
     */
    private ConsumptionDetail consumptionDetail;

    /**
     * Supplies the aid for the label queries and template lookups, and the mode flags that decide
     * the unit list.
     */
    private ActivityBrief activityBrief;

    private SwitchButton branchModeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_card_user_info);

        // Both preferences must be read before initViews, because initViews at once starts
        // template lookups that read aid and mch_id from them.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // initViews dereferences this record without a null check, so callers must supply the
        // extra, as start() does.
        consumptionDetail = getIntent().getParcelableExtra(KEY_CONSUMPTION_DETAIL);
        initViews();
    }

    /**
     * Builds the update request from the current text of every field. Credit limit and card level
     * are converted; every other value is sent as text, which may be an empty string.
     */
    private CardUserParam buildCardUserParam()
    {
        final String username = usernameInput.getText().toString();
        final String mchSn = mchSnInput.getText().toString();
        final String mchName = mchNameText.getText().toString();
        final String mobile = mobileInput.getText().toString();
        final String remark = remarkInput.getText().toString();
        final String cardLevel = cardLevelText.getText().toString();
        final String mchAuth = mchAuthText.getText().toString();
        final String address2 = address2Text.getText().toString();
        final String note = noteInput.getText().toString();

        // Stays null when the input is empty or does not parse as a number, so credit_ltd is then
        // left unset rather than sent as zero.
        Double creditLtd = null;
        if (creditLimitInput != null && !TextUtils.isEmpty(creditLimitInput.getText().toString()))
        {
            try
            {
                creditLtd = Double.parseDouble(creditLimitInput.getText().toString());
            }
            catch (NumberFormatException e)
            {
                creditLtd = null;
            }
        }

        // The note goes in through the constructor and the other fields are assigned directly; the
        // fourth constructor argument is null.
        CardUserParam cardUserParam = new CardUserParam(username, mobile, note, null);
        cardUserParam.mchSn = mchSn;
        cardUserParam.mchName = mchName;
        cardUserParam.mchAuth = mchAuth;
        cardUserParam.remark = remark;

        cardUserParam.address2 = address2;

        if (creditLtd != null)
        {
            // The typed limit is scaled by 100, for example "12.5" becomes 1250.0. This is the
            // inverse of the division by 100 in initViews.
            cardUserParam.credit_ltd = creditLtd * 100.0;
        }

        if (!TextUtils.isEmpty(cardLevel))
        {
            // The label shown in the view is mapped back to its level value, because the picker
            // and initViews put the description text there.
            cardUserParam.card_level = CardUserParam.CardLevel.getValue(cardLevel);
        }

        return cardUserParam;
    }

    private void initViews()
    {
        saveButton = findViewById(R.id.save_button);
        usernameInput = findViewById(R.id.username_input);
        mchSnInput = findViewById(R.id.et_mch_sn);
        mobileInput = findViewById(R.id.et_mobile);
        remarkInput = findViewById(R.id.remark);
        cardLevelText = findViewById(R.id.text_card_level);
        mchAuthText = findViewById(R.id.text_mch_auth);
        address2Text = findViewById(R.id.text_address2);
        mchNameText = findViewById(R.id.text_mch_name);
        unitText = findViewById(R.id.text_unit);
        salesOrderModuleText = findViewById(R.id.text_sales_order_module);
        deliveryOrderModuleText = findViewById(R.id.text_delivery_order_module);
        creditLimitInput = findViewById(R.id.credit_limit_input);

        branchModeSwitch = findViewById(R.id.branch_mode_switch);
        // A touch listener is used instead of a change listener so that onTouch can consume the
        // touch. The switch then keeps its state until the server confirms the change.
        branchModeSwitch.setOnTouchListener(this);

        // One shared watcher re-checks the save button whenever any watched field changes,
        // including changes made by setText.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                updateSaveButton();
            }
        };

        usernameInput.addTextChangedListener(textWatcher);
        mobileInput.addTextChangedListener(textWatcher);
        remarkInput.addTextChangedListener(textWatcher);
        // cardLevelText is filled only by code, but setText still fires the watcher, so a chosen
        // level updates the save button.
        cardLevelText.addTextChangedListener(textWatcher);
        creditLimitInput.addTextChangedListener(textWatcher);

        // 备注
        noteCountText = findViewById(R.id.note_text_count);
        noteCountText.setText(R.string.order_info_note);

        // 备注信息
        noteInput = findViewById(R.id.et_order_note);
        noteInput.addTextChangedListener(new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Shows the current note length, for example 12 typed characters put "12" into the
                // resource format. Every edit also re-checks the save button.
                noteCountText.setText(getString(R.string.sub_header_remarks_length, String.valueOf(s.toString().length())));
                updateSaveButton();
            }
        });

        // The watchers are attached before these setText calls, so filling in the record's values
        // already computes the initial state of the save button.
        cardLevelText.setText(CardUserParam.CardLevel.getDescribe(consumptionDetail.cardLevel));
        usernameInput.setText(consumptionDetail.getUsername());
        mchSnInput.setText(consumptionDetail.getMch_sn());
        mchNameText.setText(consumptionDetail.getMchName());
        mobileInput.setText(consumptionDetail.getMobile());
        remarkInput.setText(consumptionDetail.remark);
        mchAuthText.setText(consumptionDetail.mch_auth);
        address2Text.setText(consumptionDetail.address2);

        // "####.##" has no grouping and drops trailing zeros. For example, a stored 1250 shows as
        // "12.5", 100000 as "1000" and 1234 as "12.34".
        DecimalFormat decimalFormat = new DecimalFormat("####.##");
        String creditLimit = decimalFormat.format(consumptionDetail.getCreditLtd() / 100.0);

        creditLimitInput.setText(creditLimit);

        // The unit comes from print settings saved on the device for this card's prize id. If no
        // setting exists or its unit is empty, the default unit string is shown.
        LocalPrint localPrint = DaoHelper.getInstance().getLocalPrint(consumptionDetail.getPrizeId());

        String unitValue;
        if (localPrint != null && !TextUtils.isEmpty(localPrint.getUnit()))
        {
            unitValue = localPrint.getUnit();
        }
        else
        {
            unitValue = getString(R.string.default_print_unit);
        }

        unitText.setText(unitValue);

        // Fetches or creates the sales-order template and stores it as the tag as well as the
        // text. Saving without picking a template therefore still persists the one fetched here,
        // provided the fetch finished first.
        fetchPrintModule(consumptionDetail.getPrizeId(), PrintModule.ModuleType.SalesOrder.getValue(),
                printModule -> {
                    salesOrderModuleText.setTag(printModule);
                    salesOrderModuleText.setText(printModule.getModuleName());
                });

        fetchPrintModule(consumptionDetail.getPrizeId(), PrintModule.ModuleType.DeliveryOrder.getValue(),
                printModule -> {
                    deliveryOrderModuleText.setTag(printModule);
                    deliveryOrderModuleText.setText(printModule.getModuleName());
                });

        // The note is set only when it is non-empty. Otherwise the counter keeps the initial text
        // set above, because the watcher never fires.
        if (!TextUtils.isEmpty(consumptionDetail.getNote()))
        {
            noteInput.setText(consumptionDetail.getNote());
        }

        // Calling setChecked does not reach onTouch, so showing the stored state here sends no
        // request.
        branchModeSwitch.setChecked(consumptionDetail.getBranchModeX());

        // 默认隐藏输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Requires username, mobile, card level and credit limit to be non-empty. Credit limit is only
     * checked for presence, and a value that does not parse is later dropped by
     * buildCardUserParam. Remark and note are optional even though their watchers also call this
     * check.
     */
    private boolean isInputValid()
    {
        if (TextUtils.isEmpty(usernameInput.getText()))
        {
            return false;
        }

        if (TextUtils.isEmpty(mobileInput.getText()))
        {
            return false;
        }

        if (TextUtils.isEmpty(cardLevelText.getText()))
        {
            return false;
        }

        return !TextUtils.isEmpty(creditLimitInput.getText());
    }

    /**
     * Dispatches row taps by view id. The three label rows share one query and differ only in
     * which label type they keep and which selector they open.
     */
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            case R.id.back_button:

                finish();
                break;

            case R.id.addressLayout:
            {
                // The blank dialog covers the query and is dismissed in both the success and the
                // error handler.
                showBlankDialog();
                addDisposable(IApi.getPlatformService()
                        .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                        .compose(ApiCompose.handleBasePlatformCode())
                        .map(itemInfoList -> {
                            // For a login account that has tasks, the area options are built from
                            // those tasks and the server list is ignored. Otherwise only
                            // AreaManage labels from the server are kept.
                            AccountItem loginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                            boolean isBilling = PlatformPreference.INSTANCE.isBillingRole();
                            // True only when a login item exists and its task list is non-null and
                            // non-empty.
                            boolean isRole = loginItem != null && (loginItem.task != null && loginItem.task.size() > 0);
                            ArrayList<ItemInfo> newItemInfos = new ArrayList<>();
                            if (isRole)
                            {
                                List<AccountItem.Task> task = loginItem.getTask();
                                newItemInfos.addAll(ItemInfo.getAreaList(task));
                            }
                            else
                            {
                                for (ItemInfo info : itemInfoList)
                                {
                                    if (info.type == ItemInfo.LabelType.AreaManage.getValue())
                                    {
                                        newItemInfos.add(info);
                                    }
                                }
                            }
                            return newItemInfos;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(itemInfoList -> {
                            dismissPauseDialog();
                            showAddressSelector(itemInfoList);
                        }, throwable -> {
                            ToastUtils.showError(this, throwable);
                            dismissPauseDialog();
                        }));

                break;
            }

            case R.id.mch_auth_layout:
            {
                showBlankDialog();
                addDisposable(IApi.getPlatformService()
                        .getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                        .compose(ApiCompose.handleBasePlatformCode())
                        .map(itemInfoList -> {
                            ArrayList<ItemInfo> newItemInfos = new ArrayList<>();
                            for (ItemInfo info : itemInfoList)
                            {
                                // Keeps only route labels, which feed the mch_auth selector.
                                if (info.type == ItemInfo.LabelType.RouteManage.getValue())
                                {
                                    newItemInfos.add(info);
                                }
                            }
                            return newItemInfos;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(itemInfoList -> {
                            dismissPauseDialog();
                            showMchAuthSelector(itemInfoList);
                        }, throwable -> {
                            ToastUtils.showError(this, throwable);
                            dismissPauseDialog();
                        }));
                break;
            }
            case R.id.mch_name_layout:
            {
                showBlankDialog();
                addDisposable(IApi.getPlatformService().getAQuery(IApi.getSharedToken(), activityBrief.getAid())
                        .compose(ApiCompose.handleBasePlatformCode())
                        .map(itemInfoList -> {
                            ArrayList<ItemInfo> newItemInfos = new ArrayList<>();
                            for (ItemInfo info : itemInfoList)
                            {
                                // Keeps only seller labels, which feed the merchant-name selector.
                                if (info.type == ItemInfo.LabelType.SellerManage.getValue())
                                {
                                    newItemInfos.add(info);
                                }
                            }
                            return newItemInfos;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(itemInfoList -> {
                            dismissPauseDialog();
                            showMchNameSelector(itemInfoList);
                        }, throwable -> {
                            ToastUtils.showError(this, throwable);
                            dismissPauseDialog();
                        }));
                break;
            }
            case R.id.card_level_layout:

                // The options are the level descriptions. The picked text goes into cardLevelText,
                // and buildCardUserParam maps it back to a value.
                List<String> describeList = Arrays.asList(CardUserParam.CardLevel.getDescribeArray());

                requestPermissionsText("选择客户等级", new ArrayList<String>(describeList), (index, value) -> {

                    cardLevelText.setText(value);
                    return true;
                });

                break;

            case R.id.save_button:

                saveCardUser(v);
                break;

            case R.id.unitLayout:

                // The unit list differs when the activity is in any one of these four modes; the
                // flag passed is true if at least one of them is set.
                List<String> unitList = DefaultPrintUnit.getValueList(activityBrief.isPoultrySortMode()
                        || activityBrief.isStoreMode()
                        || activityBrief.isSupplyHkMode()
                        || activityBrief.isPorkWholesaleDistributionMode());

                requestPermissionsText(getString(R.string.profile_default_unit), new ArrayList<String>(unitList), (index, value) -> {
                    unitText.setText(value);
                    return true;
                });

                break;

            case R.id.salesOrderModuleLayout:
            {
                // Template options are loaded from the local store. The picked index selects the
                // matching PrintModule, which becomes the tag that saving reads.
                loadPrintModules(PrintModule.ModuleType.SalesOrder.getValue(), printModules -> {

                    List<String> moduleNames = new ArrayList<>();

                    for (PrintModule module : printModules)
                    {
                        moduleNames.add(module.getModuleName());
                    }

                    requestPermissionsText(getString(R.string.sales_order), new ArrayList<String>(moduleNames), (index, value) -> {
                        salesOrderModuleText.setTag(printModules.get(index));
                        salesOrderModuleText.setText(value);
                        return true;
                    });
                });

                break;
            }
            case R.id.deliveryOrderModuleLayout:
            {
                loadPrintModules(PrintModule.ModuleType.DeliveryOrder.getValue(), printModules -> {

                    List<String> moduleNames = new ArrayList<>();

                    for (PrintModule module : printModules)
                    {
                        moduleNames.add(module.getModuleName());
                    }

                    requestPermissionsText(getString(R.string.delivery_order), new ArrayList<String>(moduleNames), (index, value) -> {
                        deliveryOrderModuleText.setTag(printModules.get(index));
                        deliveryOrderModuleText.setText(value);
                        return true;
                    });
                });

                break;
            }
        }
    }

    /**
     * Reads the stored print settings for this card or creates a new record, applies the unit and
     * any tagged templates, and writes the record only if one of them was applied.
     */
    private void saveLocalPrintSettings()
    {
        LocalPrint localPrint = DaoHelper.getInstance().getLocalPrint(consumptionDetail.getPrizeId());

        if (localPrint == null)
        {
            localPrint = new LocalPrint(consumptionDetail.getPrizeId());
        }

        boolean needUpdate = false;

        // When the shown unit text yields no enum value, the stored unit is left unchanged and
        // this step does not mark an update. NODEFAULT clears the stored unit.
        DefaultPrintUnit printUnit = DefaultPrintUnit.getEnum(unitText.getText().toString());
        if (printUnit != null)
        {
            if (printUnit != DefaultPrintUnit.NODEFAULT)
            {
                localPrint.setUnit(printUnit.getValue());
            }
            else
            {
                localPrint.setUnit(null);
            }

            needUpdate = true;
        }

        PrintModule salesOrderModule = (PrintModule) salesOrderModuleText.getTag();
        PrintModule deliveryOrderModule = (PrintModule) deliveryOrderModuleText.getTag();

        if (salesOrderModule != null)
        {
            // The module holder is created lazily and shared, so the sales and delivery sub names
            // end up in the same object.
            if (localPrint.getLocalPrintModule() == null)
            {
                localPrint.localPrintModule = new LocalPrint.LocalPrintModule();
            }

            localPrint.localPrintModule.salesOrderSubName = salesOrderModule.subName;
            needUpdate = true;
        }

        if (deliveryOrderModule != null)
        {
            if (localPrint.getLocalPrintModule() == null)
            {
                localPrint.localPrintModule = new LocalPrint.LocalPrintModule();
            }

            localPrint.localPrintModule.deliveryOrderSubName = deliveryOrderModule.subName;
            needUpdate = true;
        }

        // True when the unit resolved or either template tag was present. A new record with none
        // of these is never written.
        if (needUpdate)
        {
            DaoHelper.getInstance().saveLocalPrint(localPrint);
        }
    }

    private void updateSaveButton()
    {
        saveButton.setEnabled(isInputValid());
    }

    /**
     * 客户信息修改
     */
    private void saveCardUser(final View v)
    {
        // Print settings are saved locally before the request, so they persist even when the
        // server update fails.
        saveLocalPrintSettings();

        // The save button stays disabled while the request is in flight, so repeated taps cannot
        // send it twice. Both outcomes enable it again.
        v.setEnabled(false);

        final CardUserParam cardUserParam = buildCardUserParam();

        addDisposable(IApi.getPlatformService()
                .cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), cardUserParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                            v.setEnabled(true);
                            ToastUtils.showResource(R.string.update_user_success);

                            // The record is updated from the values that were sent, not from the
                            // server response.
                            consumptionDetail.username = cardUserParam.username;
                            consumptionDetail.mobile = cardUserParam.mobile;
                            consumptionDetail.note = cardUserParam.note;
                            consumptionDetail.remark = cardUserParam.remark;
                            consumptionDetail.mch_sn = cardUserParam.mchSn;
                            consumptionDetail.mchName = cardUserParam.mchName;
                            consumptionDetail.address1 = cardUserParam.address1;
                            consumptionDetail.address2 = cardUserParam.address2;

                            // Level and credit limit are overwritten only when set, so an empty or
                            // unparsable credit limit keeps the old stored value.
                            if (cardUserParam.card_level != null)
                            {
                                consumptionDetail.cardLevel = cardUserParam.card_level;
                            }

                            if (cardUserParam.credit_ltd != null)
                            {
                                consumptionDetail.creditLtd = cardUserParam.credit_ltd;
                            }

                            // The initials are recomputed because username and remark may have
                            // changed.
                            consumptionDetail.userNameFirstLetter = StringUtils.getInitials(consumptionDetail.username);
                            consumptionDetail.remarkFirstLetter = StringUtils.getInitials(consumptionDetail.remark);

                            // Persisted locally and broadcast under the rename event id with the
                            // updated record before the screen closes.
                            DaoHelper.getInstance().insertConsumptionDetail(consumptionDetail);
                            RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, consumptionDetail);
                            finish();
                        }
                        ,
                        throwable -> {
                            v.setEnabled(true);
                            ToastUtils.showResource(R.string.update_user_failed);
                        }));
    }

    /**
     * 当前可选择的商号的数据
     */
    private void showMchNameSelector(ArrayList<ItemInfo> listData)
    {
        // Marks the item whose name equals the current merchant text as selected before the dialog
        // opens. A picked item's name replaces that text.
        final String dialogTitle = getString(R.string.subShopSelectDialogTitle);
        final String tag = ListPickerDialog.TAG;

        for (ItemInfo itemInfo : listData)
        {
            String currText = mchNameText.getText().toString();
            itemInfo.setSelected(itemInfo.name.equals(currText));
        }

        ListPickerDialog<ItemInfo> dialog = ListPickerDialog.newInstance(dialogTitle, listData, true);

        dialog.setSelectListener((position, data) -> {
            mchNameText.setText(data.name);
            return true;
        });

        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Looks up, or creates, one template of the given type keyed by aid, merchant id, activity
     * mode, user id and a fixed paper width. The result goes to afterConsumer on success, and
     * errors only show a toast.
     */
    private void fetchPrintModule(String moduleName, int moduleType, final Consumer<PrintModule> afterConsumer)
    {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        int activityMode = activityBrief.getActivityMode();
        String uid = PlatformPreference.INSTANCE.getUserId();
        // Both template paths use the MM241TWO width, so fetched templates and listed templates
        // share the same key.
        int paperWidth = PaperFormat.MM241TWO.getPaperWidth();

        addDisposable(PrintOrderHelper.getOrCreatePrintModule(this, aid, mchId, activityMode, uid, moduleType, paperWidth, moduleName)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(printModule -> {
                    if (afterConsumer != null)
                    {
                        afterConsumer.accept(printModule);
                    }
                }, throwable -> ToastUtils.showError(this, throwable)));

    }

    /**
     * 当前可选择的线路的数据
     */
    private void showMchAuthSelector(ArrayList<ItemInfo> listData)
    {
        // Same pattern as the merchant-name selector, but for route labels written into
        // mchAuthText.
        final String dialogTitle = getString(R.string.routeManageSelectDialogTitle);
        final String tag = ListPickerDialog.TAG;

        for (ItemInfo itemInfo : listData)
        {
            String currText = mchAuthText.getText().toString();
            itemInfo.setSelected(itemInfo.name.equals(currText));
        }

        ListPickerDialog<ItemInfo> dialog = ListPickerDialog.newInstance(dialogTitle, listData, true);

        dialog.setSelectListener((position, data) -> {
            mchAuthText.setText(data.name);
            return true;
        });

        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * 当前可选择的片区的数据
     */
    private void showAddressSelector(ArrayList<ItemInfo> listData)
    {
        // Same pattern again, for area labels written into address2Text.
        final String dialogTitle = getString(R.string.areaManageSelectDialogTitle);
        final String tag = ListPickerDialog.TAG;

        for (ItemInfo itemInfo : listData)
        {
            String currText = address2Text.getText().toString();
            itemInfo.setSelected(itemInfo.name.equals(currText));
        }

        ListPickerDialog<ItemInfo> dialog = ListPickerDialog.newInstance(dialogTitle, listData, true);

        dialog.setSelectListener((position, data) -> {
            address2Text.setText(data.name);
            return true;
        });

        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Loads every local template of one type with the same key as fetchPrintModule and passes the
     * list to afterConsumer.
     */
    private void loadPrintModules(int moduleType, final Consumer<List<PrintModule>> afterConsumer)
    {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        int activityMode = activityBrief.getActivityMode();
        String uid = PlatformPreference.INSTANCE.getUserId();
        int paperWidth = PaperFormat.MM241TWO.getPaperWidth();

        addDisposable(DaoHelper.getInstance().loadPrintModules(aid, mchId, activityMode, uid, moduleType, paperWidth)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(printModules -> {
                    if (afterConsumer != null)
                    {
                        afterConsumer.accept(printModules);
                    }
                }, throwable -> ToastUtils.showError(this, throwable)));
    }

    /**
     * For the branch switch this returns true for every event, so the switch never toggles itself.
     * Only ACTION_DOWN starts a request, and any other view is left to normal handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (view.getId() == R.id.branch_mode_switch)
        {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                // The target is the opposite of the record's stored mode, not of the switch's
                // visual state. The two agree because the switch changes only after a success.
                boolean isCheck = !consumptionDetail.getBranchModeX();
                updateBranchMode(isCheck, (SwitchButton) view);
            }
            return true;
        }
        return false;
    }

    /**
     * 分单模式开关
     */
    private void updateBranchMode(final boolean isCheck, final SwitchButton switchButton)
    {
        // A request with only branchMode set, sent to the same endpoint as the full save.
        final CardUserParam param = new CardUserParam();
        param.branchMode = isCheck;

        showWaitDialogWithTitle(getString(R.string.upload_data_wait));
        // The switch stays disabled until the response arrives, so another press cannot start a
        // second request.
        switchButton.setEnabled(false);

        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(userResponse -> {
                    switchButton.setEnabled(true);
                    // The switch is moved only after the server accepts the change. On failure it
                    // is never changed and stays at its old state.
                    switchButton.setChecked(isCheck);
                    dismissWaitDialog();
                    // The record is updated, persisted and broadcast only on success, in the same
                    // way as a full save.
                    consumptionDetail.branchMode = param.branchMode;

                    if (isCheck)
                    {
                        ToastUtils.showResource(R.string.text_open_branch_mode_success);
                    }
                    else
                    {
                        ToastUtils.showResource(R.string.text_close_branch_mode_success);
                    }
                    DaoHelper.getInstance().insertConsumptionDetail(consumptionDetail);
                    RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, consumptionDetail);
                }, throwable -> {
                    switchButton.setEnabled(true);
                    dismissWaitDialog();
                    if (isCheck)
                    {
                        ToastUtils.showErrorWithTag(this, getString(R.string.text_open_branch_mode_fail), throwable);
                    }
                    else
                    {
                        ToastUtils.showErrorWithTag(this, getString(R.string.text_close_branch_mode_fail), throwable);
                    }
                }));
    }

    /**
     * Opens the editor for the given record under the intent extra key that onCreate reads.
     */
    public static void start(Context context, ConsumptionDetail consumptionDetail)
    {
        Intent intent = new Intent(context, MemberCardUserInfoActivity.class);
        intent.putExtra(KEY_CONSUMPTION_DETAIL, consumptionDetail);
        context.startActivity(intent);
    }
}
