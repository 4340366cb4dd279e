/*
 * Creates or edits a locally stored customer definition that links an order text to a client. The
 * screen is opened with a page parameter and prefills its fields from that parameter's
 * customerDefinition when one is present. The save button stays enabled only while both the client
 * name and the order text are non-empty. Tapping the client row opens SelectClientActivity, and
 * onActivityResult receives the picked client's id, branch id and name. Saving writes all fields
 * into the existing or a new CustomerDefinition through DaoHelper, posts an RxBus event and closes
 * the screen.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.zennedor.model.OrderFormatSetting;
import com.evvilio.zennedor.model.pp.EditClientNameParsePP;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

/**
 * 编辑客户名称解析
 */
public class EditClientNameParseActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    /**
     * Shows the chosen client's name; its text is one of the two values that gate the save button.
     */
    private TextView pidNameView;
    private TextView saveButton;
    private EditText orderTxtEdit;
    private EditText departmentEdit;
    private EditText noteEdit;
    private EditClientNameParsePP pageParam;
    /**
     * pid and branchId are set either from an existing definition or from a picker result. They
     * are not shown on screen and are saved as they stand, which is null if neither source set
     * them.
     */
    private String pid;
    private Long branchId;

    private void bindViews() {
        saveButton = findViewById(R.id.tv_right);
        orderTxtEdit = findViewById(R.id.et_order_txt);
        pidNameView = findViewById(R.id.client_name);
        departmentEdit = findViewById(R.id.department);
        noteEdit = findViewById(R.id.edit_note);
    }

    /**
     * The order text is trimmed, so input of only spaces keeps the button disabled; the client
     * name is not trimmed.
     */
    private void updateSaveButton() {
        String clientName = pidNameView.getText().toString();
        String orderTxt = orderTxtEdit.getText().toString().trim();
        boolean isEnabled = !TextUtils.isEmpty(clientName) && !TextUtils.isEmpty(orderTxt);
        saveButton.setEnabled(isEnabled);
    }

    private void fillFields(){
        // Without a definition the screen adds one: the fields start empty (see saveDefinition).
        if (pageParam.customerDefinition == null) {
            updateSaveButton();
            return;
        }
        orderTxtEdit.setText(pageParam.customerDefinition.orderTxt);
        pidNameView.setText(pageParam.customerDefinition.definitionPidName);
        departmentEdit.setText(pageParam.customerDefinition.definitionDepartment);
        noteEdit.setText(pageParam.customerDefinition.definitionNote);
        // Copying the stored pid and branchId means that saving without picking a new client keeps
        // the old link.
        pid = pageParam.customerDefinition.definitionPid;
        branchId = pageParam.customerDefinition.definitionBranchId;
        updateSaveButton();
    }

    /**
     * Only these two fields gate saving; department and note are optional and never affect the
     * button.
     */
    private void setupListeners() {
        orderTxtEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                updateSaveButton();
            }
        });
        pidNameView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateSaveButton();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 1 is handled. A missing intent or a missing
        // key_card extra leaves the current selection unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1){
            if (data != null){
                ConsumptionDetail clientItem = data.getParcelableExtra("key_card");
                if (clientItem != null){
                    this.pid = clientItem.getPrizeId();
                    this.branchId = clientItem.getBranchIdX();
                    // Setting the name fires the watcher, so the save button updates as soon as a
                    // client is picked.
                    pidNameView.setText(clientItem.getUsername());
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.client_layout:
                // The picker opens only for the multi-client and multi-branch order types, and
                // only the multi-branch type passes pageParam.cardInfo. For any other orderModel
                // the tap does nothing.
                if(OrderFormatSetting.OrderType.MULTI_CLIENT_ORDER.getValue().equals(pageParam.orderModel)) {
                    SelectClientActivity.startWithOptions(this,null,null,true);
                } else if(OrderFormatSetting.OrderType.MULTI_BRANCH_ORDER.getValue().equals(pageParam.orderModel)){
                    SelectClientActivity.startWithOptions(this,null,pageParam.cardInfo,true);
                }
                break;
            case R.id.tv_right:
                // Department and note are trimmed like the order text; the client name is passed
                // through unchanged.
                String orderTxt = orderTxtEdit.getText().toString().trim();
                String personName = pidNameView.getText().toString();
                String department = departmentEdit.getText().toString().trim();
                String note = noteEdit.getText().toString().trim();
                saveDefinition(pageParam.customerDefinition,orderTxt,personName,pid,branchId,department,note);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalIntent localIntent = new LocalIntent(getIntent());
        // Without a page parameter the method returns before setContentView, so no views are bound
        // and none of the later setup runs.
        pageParam = (EditClientNameParsePP) localIntent.getLocal("key_page_param");
        if(pageParam == null){
            showNullParamError();
            return;
        }
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        setContentView(R.layout.activity_edit_client_name_parse);
        bindViews();
        setupListeners();
        fillFields();
    }

    public static void start(BaseActivity activity,EditClientNameParsePP param){
        LocalIntent localIntent = new LocalIntent(activity, EditClientNameParseActivity.class);
        localIntent.putLocal("key_page_param",param);
        activity.startActivity(localIntent);
    }

    /**
     * A null definition means adding: a new one gets the page card's prize id, the member card's
     * aid and a created time. Every save then overwrites all the edited fields and the update time
     * before storing through DaoHelper.
     */
    private void saveDefinition(CustomerDefinition definition,
                                String orderTxt,
                                String definitionPidName,
                                String definitionPid,
                                Long definitionBranchId,
                                String definitionDepartment,
                                String definitionNote){
        if (definition == null){
            definition = new CustomerDefinition();
            definition.setPid(pageParam.cardInfo.getPrizeId());
            definition.setAid(memberCard.getAid());
            definition.setCreatedTime(DateUtils.getCurrentTime());
        }
        definition.setOrderTxt(orderTxt);
        definition.setDefinitionPid(definitionPid);
        definition.setDefinitionBranchId(definitionBranchId);
        definition.setDefinitionPidName(definitionPidName);
        definition.setDefinitionDepartment(definitionDepartment);
        definition.setDefinitionNote(definitionNote);
        definition.setUpdateTime(DateUtils.getCurrentTime());

        DaoHelper.getInstance().saveCustomerDefinition(definition);

        // The event is posted after the DaoHelper call returns, and the screen closes at once;
        // nothing is shown for a failed write.
        RxBus.getInstance().postEmpty(EventId.MSG_ID_EDIT_CLIENT_NAME_PARSE_SUCCESS);
        finish();
    }

}
