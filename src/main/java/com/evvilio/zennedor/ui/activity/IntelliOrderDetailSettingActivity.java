/*
 * Edits the advanced fields of a sales billing, the department used, the document number and a
 * note, on the IntelliBillingPreParam read from the launch Intent. onCreate fills the form from
 * that parameter; the department comes back from EditDepartmentUsedActivity through
 * onActivityResult, while the document number and note are typed in place. Both back paths write
 * the form into the parameter and return it as RESULT_OK under "key_intelli_order_detail_setting",
 * so the caller gets the values whether or not they changed.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;

/**
 * 销售开单中的的高级选项(开单部门, 回执号码等)
 */
public class IntelliOrderDetailSettingActivity extends BaseActivity implements View.OnClickListener {
  private TextView titleView;
  private View headerView;
  private TextView departmentText;
  private EditText documentNumberEdit;
  private TextView noteCounterText;
  private EditText noteEdit;

  private ActivityBrief memberCard;
  private SubShopInfo subShopInfo;
  private IntelliBillingPreParam pageParam;

  /**
   * Writes the three form values into pageParam itself instead of a new object and returns it, so
   * every call updates the same instance.
   */
  private IntelliBillingPreParam collectFormData() {
    IntelliBillingPreParam param = pageParam;
    String departmentUsed = departmentText.getText().toString();
    String documentNumber = documentNumberEdit.getText().toString();
    String note = noteEdit.getText().toString();

    param.departmentUsed = departmentUsed;
    param.documentNumber = documentNumber;
    param.note = note;

    return param;
  }

  private void fillFormData() {
    departmentText.setText(pageParam.departmentUsed);
    documentNumberEdit.setText(pageParam.documentNumber);
    noteEdit.setText(pageParam.note);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // 修改开单部门
        case 13:
          if (data != null) {
            String departmentUsed = data.getStringExtra("key_department_used");
            // A missing extra yields null, which leaves the label empty.
            departmentText.setText(departmentUsed);
          }
          break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    // The result is set before the superclass finishes the activity, so the caller receives it.
    setResult(RESULT_OK, new Intent().putExtra("key_intelli_order_detail_setting", collectFormData()));
    super.onBackPressed();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // 返回
      case R.id.mIvBack:
        setResult(RESULT_OK, new Intent().putExtra("key_intelli_order_detail_setting", collectFormData()));
        finish();
        break;

      // 客户服务
      case R.id.mTvCustomerService:
        CustomerServiceActivity.start(this);
        break;

      // 修改开单部门
      case R.id.mRlDepartment:
        // Without a client card the department editor receives a null prize id.
        ConsumptionDetail cardInfo = pageParam.cardInfo;
        EditDepartmentUsedActivity.start(this, cardInfo != null ? cardInfo.getPrizeId() : null, departmentText.getText().toString());
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intelli_order_detail_setting);
    pageParam = getIntent().getParcelableExtra("key_page_param");
    if (pageParam == null) {
      showNullParamError();
      return;
    }
    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    bindViews();
    setupListeners();
    fillFormData();
  }

  private void bindViews() {
    headerView = findViewById(R.id.mRlHeader);
    titleView = findViewById(R.id.mTvHeaderTitle);
    departmentText = findViewById(R.id.mTvDepartment);
    documentNumberEdit = findViewById(R.id.mEtDocumentNumber);
    noteCounterText = findViewById(R.id.mTvNoteCounter);
    // Shows the initial counter text; after that the watcher replaces it with the note's length,
    // so typing "hello" shows 5.
    noteCounterText.setText(R.string.txt_note_counter_initial);
    noteEdit = findViewById(R.id.mEtNote);

    noteEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        noteCounterText.setText(getString(R.string.txt_placeholder_note_counter, String.valueOf(s.toString().length())));
      }
    });
  }

  private void setupListeners() {
  }

  /**
   * The caller must match request code 59 in its own onActivityResult to read the returned
   * parameter.
   */
  public static void startForResult(BaseActivity activity, IntelliBillingPreParam pageParam) {
    Intent intent = new Intent(activity, IntelliOrderDetailSettingActivity.class);
    intent.putExtra("key_page_param", pageParam);
    activity.startActivityForResult(intent, 59);
  }
}
