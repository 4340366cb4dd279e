/*
 * Creates a warehouse entry for the current shop from a name, a number and a level, after checking
 * the local database for a clash. Typing in either field re-evaluates the submit button. The level
 * row appears only for certain member card modes, and its picker's options also depend on the
 * mode. submit builds a one-entry CardTransferParam, runs the duplicate check, sends it with
 * cDataTransfer, and on success posts an event on RxBus and closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AddWarehouseManageActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText mchSnInput;
    private TextView levelText;
    /**
     * Description text of the chosen level, as shown to the user; buildUserParam turns it back
     * into a level value.
     */
    private String cardLevel;

    private TextView submitButton;

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private View levelContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent intent = new LocalIntent(getIntent());
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_add_warehouse_manage);
        initViews();
    }

    public static void start(Context context) {
        LocalIntent intent = new LocalIntent(context, AddWarehouseManageActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        levelContainer = findViewById(R.id.level_container);
        submitButton = findViewById(R.id.submitButton);
        nameInput = findViewById(R.id.nameInput);
        mchSnInput = findViewById(R.id.mchSnInput);
        levelText = findViewById(R.id.levelText);

        SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        };

        nameInput.addTextChangedListener(simpleTextWatcher);
        mchSnInput.addTextChangedListener(simpleTextWatcher);

        // The level row is visible for the poultry sort, supply Hk, store, delivery, aquatic
        // product distribution and pork wholesale distribution modes. In other modes it is hidden,
        // but a level is still set below.
        if (memberCard.isPoultrySortMode() || memberCard.isSupplyHkMode() ||
                memberCard.isStoreMode() || memberCard.isDeliveryMode() ||
                memberCard.isAquaticProductDistributionMode() ||
                memberCard.isPorkWholesaleDistributionMode()
        ) {
            levelContainer.setVisibility(View.VISIBLE);
        } else {
            levelContainer.setVisibility(View.GONE);
        }

        // Default level, so a level is sent even when the row is hidden and the user never opens
        // the picker.
        setCardLevel(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getDescribe());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_layout:
                finish();
                break;

            case R.id.level_container:
                ArrayList<String> items = new ArrayList<>();
                items.add(CardUserParam.WarehouseCardLevel
                        .FinishedProductWarehouse.getDescribe());

                // Finished-product warehouse is always offered. Pork wholesale distribution adds
                // the white strips and pig warehouses. Otherwise, any mode other than delivery or
                // aquatic distribution adds the hairy bird warehouse. So a pork wholesale card
                // sees three options and a delivery card one.
                if (memberCard.isPorkWholesaleDistributionMode()) {
                    items.add(CardUserParam.WarehouseCardLevel
                            .WhiteStripsWarehouse.getDescribe());
                    items.add(CardUserParam.WarehouseCardLevel
                            .PigWarehouse.getDescribe());
                } else if (!memberCard.isDeliveryMode() &&
                        !memberCard.isAquaticProductDistributionMode()) {
                    items.add(CardUserParam.WarehouseCardLevel
                            .HairyBirdWarehouse.getDescribe());
                }

                requestPermissionsDialog(
                    getString(R.string.label_custom_param_method,
                        getString(R.string.label_warehouse_level)),
                    items,
                    (selectedIndex, action) -> {
                        // The chosen description replaces cardLevel and the text shown in the row.
                        setCardLevel(action);
                        return true;
                    });

                break;

            case R.id.submitButton:
                submit(v);

        }
    }

    /**
     * Both name and number must be non-empty; TextUtils.isEmpty checks only length, so
     * whitespace-only text counts as filled.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(nameInput.getText())) return false;

        if (TextUtils.isEmpty(mchSnInput.getText())) return false;

        return true;
    }

    /**
     * Called on every text change in either field.
     */
    private void updateSubmitState() {
        if (isInputValid()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void setCardLevel(String level) {
        cardLevel = level;
        levelText.setText(level);
    }

    private CardUserParam buildUserParam() {
        String name = nameInput.getText().toString();
        String mchSn = mchSnInput.getText().toString();

        // Warehouse entries get zero money, unlocked shop auth, effective status, and the current
        // shop's id and name. mch_mode 3 is the same mode value the duplicate check filters on.
        CardUserParam cardUserParam = new CardUserParam(name, "0", null, null);
        cardUserParam.money = 0.0d;
        cardUserParam.mchSn = mchSn;
        cardUserParam.mchName = subShopInfo.mch_name;
        cardUserParam.mchAuth = CardUserParam.MchAuthStatus.unlock.getValue();
        cardUserParam.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
        cardUserParam.mchId = subShopInfo.mch_id;
        cardUserParam.mch_mode = 3;
        // Converts the stored description back into a level value through
        // WarehouseCardLevel.getValue.
        cardUserParam.card_level = CardUserParam.WarehouseCardLevel.getValue(cardLevel);
        return cardUserParam;
    }

    private void submit(View view) {
        // The button stays disabled while the request runs; both outcomes re-enable it.
        view.setEnabled(false);
        showEmptyMessage(getString(R.string.msg_querying));

        addDisposable(ApiCompose.create(
            () -> {
                CardTransferParam cardTransferParam = new CardTransferParam();
                CardUserParam cardUser = buildUserParam();

                cardTransferParam.aid = memberCard.getAid();
                cardTransferParam.data = new ArrayList<>();
                cardTransferParam.data.add(cardUser);

                return cardTransferParam;
            })
            .map(cardTransferParam -> {
                CardUserParam cardUser = cardTransferParam.data.get(0);

                // reject a warehouse whose name or number already exists in this shop
                QueryBuilder<ConsumptionDetail> consumptionDetailQueryBuilder =
                  DaoHelper.getInstance().getConsumptionDetailDao().queryBuilder();

                // The conditions combine mode 3 with either the same username or the same shop
                // number; findConsumptionDetails scopes the search to this shop's id.
                List<WhereCondition> whereConditions = new ArrayList<>();
                whereConditions.add(ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(3)));

                whereConditions.add(consumptionDetailQueryBuilder.or(
                    ConsumptionDetailDao.Properties.Username.eq(cardUser.username),
                    ConsumptionDetailDao.Properties.Mch_sn.eq(cardUser.mchSn))
                );

                List<ConsumptionDetail> details =
                        DaoHelper.getInstance().findConsumptionDetails(subShopInfo.mch_id,
                                whereConditions.toArray(new WhereCondition[0]));

                // Only the first match is compared, name before number, so a record that clashes
                // on both gives the name message. The thrown IllegalException skips the network
                // call.
                if (details.size() > 0) {
                    if (cardUser.username.equals(details.get(0).username)) {
                        throw new IllegalException(getString(R.string.msg_duplicate_param,
                                getString(R.string.label_warehouse_name)));
                    }

                    if (cardUser.mchSn.equals(details.get(0).mch_sn)) {
                        throw new IllegalException(getString(R.string.msg_duplicate_param,
                                getString(R.string.label_warehouse_id)));
                    }
                }

                return cardTransferParam;
            })
            .flatMap(cardTransferParam -> IApi.getPlatformService().cDataTransfer(IApi.getSharedToken(),
                    cardTransferParam).compose(ApiCompose.handleBasePlatformCode()))
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(cardTransferParam -> {
                view.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.show(getString(R.string.msg_create_warehouse_complete));
                // Posts an empty event with the add-warehouse id on RxBus before closing.
                RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_WAREHOUSE_MANAGE_SUCCESS);
                finish();
            }, throwable -> {
                view.setEnabled(true);
                dismissPauseDialog();
                // Duplicate errors from the local check carry a ready message and are shown
                // directly; other failures are shown with the creation-failure label.
                if (throwable instanceof IllegalException) {
                    ToastUtils.show(throwable.getMessage());
                } else {
                    ToastUtils.showErrorWithTag(this, getString(R.string.msg_create_warehouse_failure), throwable);
                }
            })
        );

    }

}
