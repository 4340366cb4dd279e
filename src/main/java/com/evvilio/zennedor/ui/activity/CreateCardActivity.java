/*
 * Lets an operator fill in a new customer card and submit it to the platform. onCreate reads the
 * page parameter and the stored member card and sub-shop, and initViews wires validation and
 * defaults. The picker branches of onClick fill the client type, bill address and salesman fields
 * from the platform's label query. submitCard turns the form into one CardUserParam, checks the
 * local customer count against a per-activity limit, posts the card, stores the returned record
 * locally and broadcasts MSG_ID_ADD_CUSTOMER_SUCCESS. pageParam decides whether that event carries
 * the record, and whether the screen then closes or offers to reset the form for another card.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.common.order.CreateCardPP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.response.data.AccountItem;

import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创建卡.
 */
public class CreateCardActivity extends BaseActivity {

    /**
     * The view with id title acts as the submit control: onClick routes R.id.title to submitCard,
     * and updateSubmitState enables it only while the form is valid.
     */
    private TextView submitButton;
    private MaxLengthEditText cardNoInput;
    private MaxLengthEditText serialNoInput;
    private MaxLengthEditText ownerInput;
    private MaxLengthEditText remarkInput;
    private TextView clientLevelView;
    private TextView clientTypeView;
    private TextView billAddressView;
    private TextView salesmanView;
    private MaxLengthEditText limitAmountInput;

    /**
     * Read from PlatformPreference in onCreate; its aid keys the client limit, the card transfer
     * and every label query, so it must be set before any click handler runs.
     */
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Launch options from start(). autoPrint makes the success event carry the new record, and
     * autoCreate closes the screen after a successful submit.
     */
    private CreateCardPP pageParam;

    /**
     * Sends the form as a new card. The aid and merchant id are taken before the pipeline is
     * built, and the blank dialog stays up until either the success branch or the error branch
     * dismisses it.
     */
    private void submitCard() {
        String aid = memberCard.getAid();
        final Long merchantId = subShopInfo.mch_id;

        showBlankDialog();
        addDisposable(ApiCompose.create(() -> {
                    // 检查是否已到了客户数量上限
                    final long existClientCount = DaoHelper.getInstance()
                            .countConsumptionDetails(merchantId, null, ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                    // The count covers local ConsumptionDetail rows of this merchant with MchMode
                    // 0 or 1, and new cards are sent with mch_mode 1, so each success raises it by
                    // one. Example: with a limit of 50 and 50 stored rows, 50 >= 50 throws and
                    // nothing is sent; the error branch shows the IllegalException message as it
                    // is.
                    if (existClientCount >= ConsumptionKeyBuilder.getExistClientCountLimitByAid(aid)) {
                        throw new IllegalException(getString(R.string.illegal_exception_024a));
                    }

                    // The transfer takes a list, but exactly one card is built here, so only index
                    // 0 of the response is used below.
                    CardTransferParam param = new CardTransferParam();
                    CardUserParam cardUserParam = buildCardUserParam();
                    param.aid = memberCard.getAid();
                    param.data = new ArrayList<>();
                    param.data.add(cardUserParam);
                    return param;
                })
                .flatMap(p -> IApi.getPlatformService()
                        .cDataTransfer(IApi.getSharedToken(), p))
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(consumptions -> {
                    dismissPauseDialog();
                    // An empty response counts as a failure and shows the same text as the generic
                    // error branch; nothing is stored or broadcast.
                    if (consumptions.isEmpty()) {
                        ToastUtils.showResource(R.string.show_resource_0064);
                        return;
                    }

                    ConsumptionDetail consumption = consumptions.get(0);
                    // Initials of the user name and remark are added to the record before it is
                    // inserted into the local database with the server fields.
                    consumption.userNameFirstLetter = StringUtils.getInitials(consumption.username);
                    consumption.remarkFirstLetter = StringUtils.getInitials(consumption.remark);
                    DaoHelper.getInstance().insertConsumptionDetail(consumption);

                    // Listeners get the full record only when autoPrint is set; otherwise they
                    // receive just the event id.
                    if (pageParam.autoPrint) {
                        RxBus.getInstance().post(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS, consumption);
                    } else {
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_CUSTOMER_SUCCESS);
                    }

                    // With autoCreate the screen closes right after the event is posted; otherwise
                    // the confirm dialog lets the user start another card or leave.
                    if (pageParam.autoCreate) {
                        finish();
                        return;
                    }

                    showConfirmDialog();
                }, e -> {
                    dismissPauseDialog();
                    // IllegalException carries a user-facing message such as the client-limit
                    // text, so it is toasted directly; any other error gets the generic text along
                    // with the error.
                    if (e instanceof IllegalException) {
                        ToastUtils.show(e.getMessage());
                    } else {
                        ToastUtils.showErrorWithTag(this, getString(R.string.show_resource_0064), e);
                    }
                }));
    }

    /**
     * Prepares the form for another card after a positive confirm. Clearing clientLevelView fires
     * the text watcher, so submit stays disabled until a level is picked again; the serial number
     * is left as it was, and the limit returns to 10000.
     */
    private void resetForm() {
        cardNoInput.setText(null);
        ownerInput.setText(null);
        remarkInput.setText(null);
        clientLevelView.setText(null);
        clientTypeView.setText(null);
        billAddressView.setText(null);
        salesmanView.setText(null);
        limitAmountInput.setText(String.valueOf(10_000));
    }

    /**
     * Maps the form onto a CardUserParam: salesman text goes to mchName, client type to mchAuth,
     * bill address to address2 and serial to mchSn. The balance starts at 0 and the discount at 1.
     * An empty limit field falls back to 0, and a filled one goes through
     * ParseUtil.parseDoubleOrZero.
     */
    private CardUserParam buildCardUserParam() {
        String cardNo = cardNoInput.getText().toString();
        String serialNo = serialNoInput.getText().toString();
        String customName = salesmanView.getText().toString();
        String address = billAddressView.getText().toString();
        String customType = clientTypeView.getText().toString();
        String ownerName = ownerInput.getText().toString();
        String remark = remarkInput.getText().toString();
        String customLevel = clientLevelView.getText().toString();
        Double initAmount = 0d;
        Double limitAmount = limitAmountInput != null && !TextUtils.isEmpty(limitAmountInput.getText().toString())
                ? ParseUtil.parseDoubleOrZero(limitAmountInput.getText().toString())
                : initAmount;
        CardUserParam param = new CardUserParam(cardNo, ownerName, null, null);
        param.mchSn = serialNo;
        param.mchName = customName;
        param.mchAuth = customType;
        param.remark = remark;
        param.address2 = address;
        param.money = initAmount;
        param.p_discount = 1d;
        // The entered limit is multiplied by 100 before sending; the default 10000 becomes
        // 1000000.0.
        param.credit_ltd = limitAmount * 100d;
        param.card_issuer = subShopInfo.mch_manager;
        param.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
        param.mchId = subShopInfo.mch_id;
        param.mch_mode = 1;
        // The level text is mapped back through CardLevel.getValue only when present; for an empty
        // field card_level is left unset.
        if (!TextUtils.isEmpty(customLevel)) {
            param.card_level = CardUserParam.CardLevel.getValue(customLevel);
        }
        return param;
    }

    private void initViews() {
        submitButton = findViewById(R.id.title);
        cardNoInput = findViewById(R.id.et_card_no);
        serialNoInput = findViewById(R.id.et_serial_no);
        ownerInput = findViewById(R.id.et_owner_name);
        remarkInput = findViewById(R.id.et_remark);
        clientLevelView = findViewById(R.id.tv_client_level);
        clientTypeView = findViewById(R.id.tv_client_type);
        billAddressView = findViewById(R.id.tv_bill_address);
        salesmanView = findViewById(R.id.tv_salesman);
        limitAmountInput = findViewById(R.id.et_limit_billing_amount);

        // One shared watcher re-checks the form on edits to the four fields that isFormValid
        // requires; the other fields never change the submit state.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        };
        cardNoInput.addTextChangedListener(textWatcher);
        ownerInput.addTextChangedListener(textWatcher);
        remarkInput.addTextChangedListener(textWatcher);
        clientLevelView.addTextChangedListener(textWatcher);

        // 默认值
        clientLevelView.setText(CardUserParam.CardLevel.FIT.getDescribe());
        // Same default limit that resetForm restores.
        limitAmountInput.setText(String.valueOf(10_000));

        // Card number, owner and remark start empty, so this first check leaves submit disabled
        // even though a level default is filled in.
        updateSubmitState();
    }

    /**
     * Valid only when card number, owner, remark and client level are all non-empty; serial, type,
     * address, salesman and limit are optional.
     */
    private boolean isFormValid() {
        if (TextUtils.isEmpty(cardNoInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(ownerInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(remarkInput.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(clientLevelView.getText())) {
            return false;
        }
        return true;
    }

    private void updateSubmitState() {
        if (isFormValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * A positive answer keeps the screen open with a reset form for the next card; a negative
     * answer closes it.
     */
    private void showConfirmDialog() {
        final String TAG = ConfirmDialog.TAG;
        ConfirmDialog confirmDialog = ConfirmDialog.newInstanceWithTitle(getString(R.string.confirm_dialog_0065), getString(R.string.confirm_dialog_10d2));
        confirmDialog.setResultCallback(isPositive -> {
            if (isPositive) {
                resetForm();
            } else {
                finish();
            }
        });
        confirmDialog.showInActivity(CreateCardActivity.this);
    }

    /**
     * Routes clicks by view id. The three label branches each fetch the activity's label list with
     * getAQuery and keep one label type. Each then opens a picker whose choice is written into the
     * matching field, and keeps the blank dialog up until its request finishes either way.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title: // 下一步
                submitCard();
                break;
            case R.id.ll_bill_address: // 开单地址
                showBlankDialog();
                addDisposable(IApi.getPlatformService()
                        .getAQuery(IApi.getSharedToken(), memberCard.getAid())
                        .compose(ApiCompose.handleBasePlatformCode())
                        .map(items -> {
                            AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                            boolean isBillingRole = PlatformPreference.INSTANCE.isBillingRole();
                            // Expanded mode means the logged-in account has a non-empty task list.
                            // In that mode the areas are built from those tasks and the server
                            // items are ignored; otherwise only AreaManage items are kept.
                            boolean isExpandedMode = accountLoginItem != null && accountLoginItem.task != null && accountLoginItem.task.size() > 0;

                            ArrayList<ItemInfo> resultItems = new ArrayList<>();
                            if (isExpandedMode) {
                                resultItems.addAll(ItemInfo.getAreaList(accountLoginItem.getTask()));
                            } else {
                                for (ItemInfo item : items) {
                                    if (item.type == ItemInfo.LabelType.AreaManage.getValue()) {
                                        resultItems.add(item);
                                    }
                                }
                            }
                            return resultItems;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(consumerList -> {
                            dismissPauseDialog();
                            showAreaPicker(consumerList);
                        }, err -> {
                            ToastUtils.showError(CreateCardActivity.this, err);
                            dismissPauseDialog();
                        }));
                break;
            case R.id.ll_client_level: // 客户等级
                List<String> list = Arrays.asList(CardUserParam.CardLevel.getDescribeArray());
                // Client levels come from the local CardLevel descriptions rather than the server.
                // The chosen name is written to clientLevelView, which re-runs validation through
                // the watcher.
                requestPermissionsText("选择客户等级", new ArrayList<>(list), (index, name) -> {
                    clientLevelView.setText(name);
                    return true;
                });
                break;
            case R.id.ll_client_type: // 客户类型
                showBlankDialog();
                addDisposable(IApi.getPlatformService()
                        .getAQuery(IApi.getSharedToken(), memberCard.getAid())
                        .compose(ApiCompose.handleBasePlatformCode())
                        .map(items -> {
                            ArrayList<ItemInfo> resultItems = new ArrayList<>();
                            for (ItemInfo item : items) {
                                // Client type choices are the RouteManage labels.
                                if (item.type == ItemInfo.LabelType.RouteManage.getValue()) {
                                    resultItems.add(item);
                                }
                            }
                            return resultItems;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(consumerList -> {
                            dismissPauseDialog();
                            showRoutePicker(consumerList);
                        }, err -> {
                            ToastUtils.showError(CreateCardActivity.this, err);
                            dismissPauseDialog();
                        }));
                break;

            case R.id.ll_salesman: // 销售员
                showBlankDialog();
                addDisposable(IApi.getPlatformService()
                        .getAQuery(IApi.getSharedToken(), memberCard.getAid())
                        .compose(ApiCompose.handleBasePlatformCode())
                        .map(items -> {
                            ArrayList<ItemInfo> resultItems = new ArrayList<>();
                            for (ItemInfo item : items) {
                                // Salesman choices are the SellerManage labels.
                                if (item.type == ItemInfo.LabelType.SellerManage.getValue()) {
                                    resultItems.add(item);
                                }
                            }
                            return resultItems;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(consumerList -> {
                            dismissPauseDialog();
                            showSellerPicker(consumerList);
                        }, err -> {
                            ToastUtils.showError(CreateCardActivity.this, err);
                            dismissPauseDialog();
                        }));
                break;
        }
    }

    /**
     * Marks every item whose name equals the current bill address as selected, so the picker opens
     * on the present choice; if several items share that name, all of them are marked.
     */
    private void showAreaPicker(ArrayList<ItemInfo> consumerList) {
        String dialogTitle = getString(R.string.dialog_title_0efc);
        final String TAG = ListPickerDialog.TAG;
        for(ItemInfo item : consumerList) {
            String address = billAddressView.getText().toString();
            item.setSelected(item.name.equals(address));
        }

        ListPickerDialog<ItemInfo> pickerDialog = ListPickerDialog.newInstance(
                dialogTitle, consumerList, true);
        pickerDialog.setSelectListener((index, item) -> {
            billAddressView.setText(item.name);
            return true;
        });
        pickerDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Works like showAreaPicker, but for the client type field, which holds a RouteManage label
     * name.
     */
    private void showRoutePicker(ArrayList<ItemInfo> consumerList) {
        String dialogTitle = getString(R.string.dialog_title_0f3c);
        final String TAG = ListPickerDialog.TAG;
        for(ItemInfo item : consumerList) {
            String address = clientTypeView.getText().toString();
            item.setSelected(item.name.equals(address));
        }

        ListPickerDialog<ItemInfo> pickerDialog = ListPickerDialog.newInstance(
                dialogTitle, consumerList, true);
        pickerDialog.setSelectListener((index, item) -> {
            clientTypeView.setText(item.name);
            return true;
        });
        pickerDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Works like showAreaPicker, but for the salesman field, which holds a SellerManage label
     * name.
     */
    private void showSellerPicker(ArrayList<ItemInfo> consumerList) {
        String dialogTitle = getString(R.string.dialog_title_0f41);
        final String TAG = ListPickerDialog.TAG;
        for(ItemInfo item : consumerList) {
            String salesman = salesmanView.getText().toString();
            item.setSelected(item.name.equals(salesman));
        }

        ListPickerDialog<ItemInfo> pickerDialog = ListPickerDialog.newInstance(
                dialogTitle, consumerList, true);
        pickerDialog.setSelectListener((index, item) -> {
            salesmanView.setText(item.name);
            return true;
        });
        pickerDialog.show(getSupportFragmentManager(), TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_card_activity_0083);
        pageParam = getIntent().getParcelableExtra("key_page_param");
        // Without the page parameter the screen shows the error and stops, so the preferences and
        // views are never loaded.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
    }

    /**
     * Passes the options under the same key that onCreate reads; if that value is missing,
     * onCreate shows the null-param error.
     */
    public static void start(Context context, CreateCardPP pp) {
        Intent intent = new Intent(context, CreateCardActivity.class);
        intent.putExtra("key_page_param", pp);
        context.startActivity(intent);
    }
}
