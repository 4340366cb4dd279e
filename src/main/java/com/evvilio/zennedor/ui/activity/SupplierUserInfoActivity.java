/*
 * Edits a supplier card's user details (name, mch_sn, mobile, remark) and the default print unit
 * stored locally per prizeId. The ConsumptionDetail arrives as a parcelable extra and prefills the
 * inputs, and confirm stays disabled until all four fields are non-empty. On confirm, submitRename
 * rejects an mch_sn already used by another card of the shop in the local database. It then saves
 * the unit setting and calls cardRename; on success it writes the changes back to the local record
 * and posts MSG_ID_RENAME_SUCCESS.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.widget.MaxLengthEditText;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.DefaultPrintUnit;
import com.evvilio.network.param.CardUserParam;

import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SupplierUserInfoActivity extends BaseActivity {
    public static final String KEY_CONSUMPTION_DETAIL = "KEY_CONSUMPTION_DETAIL";

    private SubShopInfo subShopInfo; // 商户信息
    /**
     * Received from the intent; updated in place and saved locally after a successful rename.
     */
    private ConsumptionDetail consumptionDetail; // 修改前的消费详情
    private ActivityBrief memberCard; // 会员卡信息
    private MaxLengthEditText usernameInput;
    private MaxLengthEditText mchSnInput;
    private MaxLengthEditText mobileInput;
    private MaxLengthEditText remarkInput;
    private TextView confirmButton;
    private TextView unitView;

    private void initViews() {
        confirmButton = findViewById(R.id.tv_confirm);
        usernameInput = findViewById(R.id.et_username);
        mchSnInput = findViewById(R.id.et_mch_sn);
        mobileInput = findViewById(R.id.et_mobile);
        remarkInput = findViewById(R.id.et_remark);
        unitView = findViewById(R.id.tv_unit);

        // One watcher on all four inputs re-checks the confirm button after every change.
        SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        };

        usernameInput.addTextChangedListener(inputWatcher);
        mchSnInput.addTextChangedListener(inputWatcher);
        mobileInput.addTextChangedListener(inputWatcher);
        remarkInput.addTextChangedListener(inputWatcher);

        // The watchers are attached before the prefill, so setText already runs updateConfirmState
        // and the button matches the existing values.
        usernameInput.setText(consumptionDetail.getUsername());
        mchSnInput.setText(consumptionDetail.getMch_sn());
        mobileInput.setText(consumptionDetail.getMobile());
        remarkInput.setText(consumptionDetail.remark);

        // 加载默认设置
        LocalPrint localPrint = DaoHelper.getInstance().getLocalPrint(consumptionDetail.getPrizeId());
        String unitName = getString(R.string.default_unit);

        if (localPrint != null && !TextUtils.isEmpty(localPrint.getUnit())){
            unitName = localPrint.getUnit();
        }
        unitView.setText(unitName);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * All four fields are required; any empty one, remark included, disables confirm.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(usernameInput.getText())) {
            return false;
        }

        if (TextUtils.isEmpty(mchSnInput.getText())) {
            return false;
        }

        if (TextUtils.isEmpty(mobileInput.getText())) {
            return false;
        }

        if (TextUtils.isEmpty(remarkInput.getText())) {
            return false;
        }

        return true;
    }

    /**
     * Writes the unit for this prizeId only when the shown text maps to a DefaultPrintUnit, and
     * NODEFAULT is stored as a null unit. Text that maps to no enum value leaves the database
     * untouched.
     */
    private void saveUnitSetting(){
        LocalPrint localPrint = DaoHelper.getInstance().getLocalPrint(consumptionDetail.getPrizeId());
        if (localPrint == null){
            localPrint = new LocalPrint(consumptionDetail.getPrizeId());
        }

        boolean save = false;
        DefaultPrintUnit printUnit = DefaultPrintUnit.getEnum(unitView.getText().toString());
        if (printUnit != null){
            localPrint.setUnit(printUnit != DefaultPrintUnit.NODEFAULT ? printUnit.getValue() : null);
            save = true;
        }

        if (save){
            DaoHelper.getInstance().saveLocalPrint(localPrint);
        }

    }

    private void updateConfirmState() {
        if (isInputValid()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                submitRename(v);
                break;
            case R.id.ll_unit:
                // The list requested for the unit picker depends on hasWeigh, which is true when
                // the member card is in any one of these four modes.
                boolean hasWeigh = memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode()
                        || memberCard.isPorkWholesaleDistributionMode();
                List<String> listValue = DefaultPrintUnit.getValueList(hasWeigh);
                // The chosen value only updates unitView; saveUnitSetting persists it later, on
                // confirm.
                requestPermissionsText(getString(R.string.default_payment_method), new ArrayList<String>(listValue), (index, selectedItem) -> {
                    unitView.setText(selectedItem);
                    return true;
                });
                break;
        }
    }

    private CardUserParam buildParam() {
        String username = usernameInput.getText().toString();
        String mchSn = mchSnInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String remark = remarkInput.getText().toString();

        // The third and fourth constructor arguments are passed as null; mchSn and remark are
        // assigned afterwards.
        CardUserParam param = new CardUserParam(username, mobile, null, null);
        param.mchSn = mchSn;
        param.remark = remark;

        return param;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_rename);

        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        this.consumptionDetail = getIntent().getParcelableExtra(KEY_CONSUMPTION_DETAIL);

        initViews();
    }

    public static void start(Context context, ConsumptionDetail consumptionDetail) {
        Intent intent = new Intent(context, SupplierUserInfoActivity.class);
        intent.putExtra(KEY_CONSUMPTION_DETAIL, consumptionDetail);
        context.startActivity(intent);
    }

    /**
     * The duplicate check is local. Any other card of this shop with MchMode 2 and the same
     * mch_sn, excluding this prizeId, aborts with a toast before anything is saved.
     */
    private void submitRename(View v) {
        CardUserParam param = buildParam();

        List<ConsumptionDetail> consumptionDetails =
                DaoHelper.getInstance().findConsumptionDetails(
                        subShopInfo.mch_id,
                        new WhereCondition[]{
                                ConsumptionDetailDao.Properties.MchMode.eq(2),
                                ConsumptionDetailDao.Properties.Mch_sn.eq(param.mchSn),
                                ConsumptionDetailDao.Properties.PrizeId.notEq(consumptionDetail.getPrizeId())}
                );
        if (consumptionDetails.size() > 0){
            ToastUtils.showResource(R.string.member_sort_has_exist);
            return;
        }

        // The unit setting is saved before the request, so it stays even if the rename fails.
        saveUnitSetting();

        // The confirm view is disabled while the request runs and re-enabled in both outcomes,
        // which blocks a second submit meanwhile.
        v.setEnabled(false);
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(resp->{
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.rename_success);
                    // 修改本地会员资料
                    consumptionDetail.username = param.username;
                    consumptionDetail.mch_sn = param.mchSn;
                    consumptionDetail.mobile = param.mobile;
                    consumptionDetail.note = param.note;
                    consumptionDetail.remark = param.remark;
                    // The initials are recomputed from the new username and remark, so the stored
                    // first-letter fields follow the new values.
                    consumptionDetail.userNameFirstLetter = StringUtils.getInitials(consumptionDetail.username);
                    consumptionDetail.remarkFirstLetter = StringUtils.getInitials(consumptionDetail.remark);
                    DaoHelper.getInstance().insertConsumptionDetail(consumptionDetail);

                    // Subscribers receive the updated record, then the screen closes.
                    RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, consumptionDetail);

                    finish();
                }, e->{
                    v.setEnabled(true);
                    ToastUtils.showResource(R.string.rename_failed);
                }));
    }
}
