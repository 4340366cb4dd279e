/*
 * Lets the user edit per-page default billing settings for the current member card, keyed by the
 * page name taken from the IntelliBillingPreParam in the launch Intent. onCreate reads that
 * parameter, binds views and calls loadDefaultSettings, which shows the rows that fit the page
 * type and, on an IO scheduler, reads the stored PageSomeThing and the default client record to
 * fill the labels. Each picker choice updates its label and then calls saveDefaultSettings, which
 * rebuilds the stored flag word from all the labels; a picked client is stored separately through
 * ConsumptionKeyBuilder. Either kind of save sets settingChanged, so leaving the screen posts
 * MSG_ID_BILLING_SETTING_CHANGED with the page name.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.common.model.enums.DefaultUnitPrice;
import com.evvilio.common.model.enums.GenerateOrderType;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.model.enums.YesNo;
import com.evvilio.common.order.ClientPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ActivityBrief.PsfFreeField;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetail.ClientFit;
import com.evvilio.network.api.bean.SubShopInfo;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.ui.dialog.ListPickerDialog;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 在智能开单详情中, 用户可为不同的单据类型单独的设置默认单据属性, 所以这里用页面名字来区分.
 * 详见IntelliBillingPreParam中的pageName字段
 */
public class IntelliOrderDetailDefaultSettingActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Set by saveDefaultSettings and by a client pick, never reset to false; read only in
   * finishWithCallback to decide whether the change event is posted.
   */
  private boolean settingChanged = false;
  private TextView titleView;
  private View headerView;

  /**
   * Launch parameter; onCreate returns before binding or loading when it is null, so the later
   * methods rely on it and on pageName being set.
   */
  private IntelliBillingPreParam pageParam;
  /**
   * Together with the member card's aid this selects the PageSomeThing row, and it is also the
   * payload of the change event.
   */
  private String pageName;

  /**
   * Read from PlatformPreference in onCreate; its aid scopes every read and write of the stored
   * settings and the saved default client.
   */
  private ActivityBrief memberCard;
  private SubShopInfo subShopInfo;

  private View intelliBillingSection;
  private View commonSection;
  private View intelliOnlySection;
  private View batchBillingSection;
  private View quickBillingSection;
  private TextView clientNameText;
  private TextView orderTypeText;
  private TextView unitPriceText;
  private TextView autoMatchText;

  /**
   * Shows or hides the setting rows for the three known page names, and any other name leaves the
   * rows as laid out; it then loads the stored values off the main thread and writes them into the
   * labels.
   */
  private void loadDefaultSettings() {
    if (PageName.QuickBillingX.name().equals(pageName)) {
      intelliBillingSection.setVisibility(View.VISIBLE);
      commonSection.setVisibility(View.VISIBLE);
      intelliOnlySection.setVisibility(View.GONE);
      batchBillingSection.setVisibility(View.GONE);
      quickBillingSection.setVisibility(View.VISIBLE);

    } else if (PageName.BatchBilling.name().equals(pageName)) {
      intelliBillingSection.setVisibility(View.GONE);
      commonSection.setVisibility(View.VISIBLE);
      intelliOnlySection.setVisibility(View.GONE);
      batchBillingSection.setVisibility(View.VISIBLE);
      quickBillingSection.setVisibility(View.GONE);

    } else if (PageName.IntelliBilling.name().equals(pageName)) {
      intelliBillingSection.setVisibility(View.VISIBLE);
      commonSection.setVisibility(View.VISIBLE);
      intelliOnlySection.setVisibility(View.VISIBLE);
      batchBillingSection.setVisibility(View.GONE);
      quickBillingSection.setVisibility(View.GONE);
    }

    // The database reads run inside ApiCompose.create on the IO scheduler, and the settings row
    // and card record travel to the subscriber together as first and second of a ComposeResult.
    addDisposable(ApiCompose.create(() -> {
      String aid = memberCard.getAid();
      PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, pageName);
      // 会员卡默认选择
      String billingSettingDefaultPid = PageSomeThing.getBillingSettingDefaultPid(pageSomeThing, null);
      ConsumptionDetail cardInfo = null;
      // A null or empty stored id skips the lookup, leaving cardInfo null.
      if (!TextUtils.isEmpty(billingSettingDefaultPid)) {
        cardInfo = DaoHelper.getInstance().findConsumptionDetail(billingSettingDefaultPid, new WhereCondition[0]);
      }
      ComposeResult composeResult = new ComposeResult();
      composeResult.first = pageSomeThing;
      composeResult.second = cardInfo;
      return composeResult;

    }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(composeResult -> {
      PageSomeThing pageSomeThing = (PageSomeThing) composeResult.first;
      ConsumptionDetail cardInfo = (ConsumptionDetail) composeResult.second;
      // A missing row yields 0, so all flags read as unset and each label shows what the enum
      // helpers return for an empty flag word.
      long psfFreeData = PageSomeThing.getBillingSettingPsfFree(pageSomeThing, 0L);
      // Without a stored client the name label keeps its layout text.
      if (cardInfo != null) {
        clientNameText.setText(cardInfo.getUsername());
      }
      GenerateOrderType orderType = PsfFreeField.getGenerateOrderType(psfFreeData);
      orderTypeText.setText(orderType.getDescribe());
      DefaultUnitPrice unitPrice = PsfFreeField.getDefaultUnitPrice(psfFreeData);
      unitPriceText.setText(unitPrice.getDescribe());
      boolean autoMatchGoods = PsfFreeField.isAutoMatchGoods(psfFreeData);
      autoMatchText.setText(YesNo.getDescribe(autoMatchGoods));

    }, throwable -> {
      // An error from either lookup is shown as a toast and the labels keep their previous text.
      ToastUtils.showError(self(), throwable);
    }));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    String aid = memberCard.getAid();
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // 客户选择
        case 1:
          if (data != null) {
            ConsumptionDetail cardInfo = data.getParcelableExtra("key_card");
            if (cardInfo != null) {
              clientNameText.setText(cardInfo.getUsername());
              // 把选择的会员卡保存起来
              ConsumptionKeyBuilder.setBillingDefaultPid(aid, pageName, cardInfo.getPrizeId());
              settingChanged = true;
            }
          }
          break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    finishWithCallback(null);
    super.onBackPressed();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // 返回
      case R.id.mIvBack:
        // The header back button posts the change event if needed and then finishes through the
        // callback.
        finishWithCallback(this::finish);
        break;

      // 选择客户
      case R.id.mRlClientName:
        // Opens the client picker with an unchecked, enabled parameter and no card detail; the
        // pick comes back through onActivityResult.
        ClientPageParam clientPageParam = new ClientPageParam();
        clientPageParam.name = getString(R.string.txt_select_a_client);
        clientPageParam.fit = ClientFit.Nothingness;
        clientPageParam.detail = null;
        clientPageParam.checked = false;
        clientPageParam.enabled = true;
        SelectClientActivity.startWithParam(self(), clientPageParam);
        break;

      case R.id.mRlQuickUnitPrice:
        GoodsNumberEnterSettingXActivity.start(this, pageParam);
        break;

      case R.id.mRlOrderType:
        // The current label picks the preselected item by plain string comparison, so the label
        // text must equal one of GenerateOrderType's descriptions to show a selection.
        String currentOrderType = orderTypeText.getText().toString();
        String diaTitle = getString(R.string.txt_placeholder_billing_setting, getString(R.string.txt_billing_setting_order_type));
        String[] orderTypes = GenerateOrderType.getDescribeArray();
        ArrayList<BeautiTextItem> mOrderBeautiTextItems = new ArrayList<>();
        for (String gt : orderTypes) {
          mOrderBeautiTextItems.add(new BeautiTextItem(gt, gt.equals(currentOrderType)));
        }
        ListPickerDialog<BeautiTextItem> lpdOrderTypes = ListPickerDialog.newInstance(diaTitle, mOrderBeautiTextItems, false);
        lpdOrderTypes.setSelectListener((position, entity) -> {
          orderTypeText.setText(entity.name);
          // saveDefaultSettings reads the label that was just set, so setText has to come before
          // the save.
          saveDefaultSettings();
          return true;
        });
        lpdOrderTypes.showInActivity(this);
        break;

      case R.id.mRlUnitPrice:
        String currentPriceType = unitPriceText.getText().toString();
        String priceTitle = getString(R.string.txt_placeholder_billing_setting, getString(R.string.txt_default_price_type));
        String[] priceTypes = DefaultUnitPrice.getDescribeArray();
        ArrayList<BeautiTextItem> mPriceTypeItems = new ArrayList<>();
        for (String priceType : priceTypes) {
          // SYSTEM_AUTO's description is left out, so this picker offers only the other price
          // types.
          if (!priceType.equals(DefaultUnitPrice.SYSTEM_AUTO.getDescribe())) {
            mPriceTypeItems.add(new BeautiTextItem(priceType, priceType.equals(currentPriceType)));
          }
        }
        ListPickerDialog<BeautiTextItem> lpPriceDialog = ListPickerDialog.newInstance(priceTitle, mPriceTypeItems, false);
        lpPriceDialog.setSelectListener((position, entity) -> {
          unitPriceText.setText(entity.name);
          saveDefaultSettings();
          return true;
        });
        lpPriceDialog.showInActivity(this);
        break;

      case R.id.mRlAutoMatchGoods:
        String currentAutoMatch = autoMatchText.getText().toString();
        String amTitle = getString(R.string.txt_auto_match_goods);
        String[] amItems = YesNo.getDescribeArray();
        ArrayList<BeautiTextItem> amBeautiTextItems = new ArrayList<>();
        for (String amItem : amItems) {
          amBeautiTextItems.add(new BeautiTextItem(amItem, amItem.equals(currentAutoMatch)));
        }
        ListPickerDialog<BeautiTextItem> lpPriceUnitsDialog = ListPickerDialog.newInstance(amTitle, amBeautiTextItems, false);
        lpPriceUnitsDialog.setSelectListener((position, entity) -> {
          String autoMatchGoods = entity.name;
          autoMatchText.setText(autoMatchGoods);
          // As with the other pickers, the label is updated first because the save reads it back.
          saveDefaultSettings();
          return true;
        });
        lpPriceUnitsDialog.showInActivity(this);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intelli_order_detail_default_setting);
    memberCard = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    pageParam = getIntent().getParcelableExtra("key_page_param");
    if (pageParam == null) {
      showNullParamError();
      return;
    }
    pageName = pageParam.pageName;
    bindViews();
    setupListeners();
    loadDefaultSettings();
  }

  /**
   * Each section field holds a whole clickable row of the layout, so the visibility calls in
   * loadDefaultSettings show or hide the row itself.
   */
  private void bindViews() {
    headerView = findViewById(R.id.mRlHeader);
    titleView = findViewById(R.id.mTvHeaderTitle);
    intelliBillingSection = findViewById(R.id.mRlOrderType);
    commonSection = findViewById(R.id.mRlUnitPrice);
    intelliOnlySection = findViewById(R.id.mRlAutoMatchGoods);
    quickBillingSection = findViewById(R.id.mRlQuickUnitPrice);
    clientNameText = findViewById(R.id.mTvClient);
    orderTypeText = findViewById(R.id.mTvOrderType);
    unitPriceText = findViewById(R.id.mTvUnitPrice);
    autoMatchText = findViewById(R.id.mTvAutoMatchGoods);
  }

  private void setupListeners() {
  }

  /**
   * Starts without a result; callers learn of changes only through the RxBus event.
   */
  public static void start(BaseActivity activity, IntelliBillingPreParam pageParam) {
    Intent intent = new Intent(activity, IntelliOrderDetailDefaultSettingActivity.class);
    intent.putExtra("key_page_param", pageParam);
    activity.startActivity(intent);
  }

  /**
   * Posts the change event only when settingChanged is true, then runs the callback if one is
   * given.
   */
  private void finishWithCallback(Runnable callback) {
    // 设置有变化时发送通知
    if (settingChanged) {
      RxBus.getInstance().post(EventId.MSG_ID_BILLING_SETTING_CHANGED, pageName);
    }
    if (callback != null) {
      callback.run();
    }
  }

  /**
   * Loads or creates the row for aid and pageName, clears the seven managed flags, sets the ones
   * the three labels imply, saves the row and marks the screen changed. Bits outside those seven
   * keep their loaded values.
   */
  private void saveDefaultSettings() {
    String aid = memberCard.getAid();
    PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, pageName);
    if (pageSomeThing == null) {
      pageSomeThing = new PageSomeThing();
      pageSomeThing.aid = aid;
      pageSomeThing.pageName = pageName;
    }
    long psfFreeData = PageSomeThing.getBillingSettingPsfFree(pageSomeThing, 0L);
    psfFreeData = PsfFreeField.unSetData(
        psfFreeData,
        PsfFreeField.IsGenerateSalesOrder,
        PsfFreeField.IsGenerateSortOrder,
        PsfFreeField.IsGoodsHistoryPriceType,
        PsfFreeField.IsCustomerHistoryPriceType,
        PsfFreeField.IsSystemAutoPriceType,
        PsfFreeField.IsNoPriceType,
        PsfFreeField.IsAutoMatchGoods
    );
    // Example: order type SaleAndSortOrder, goods history price and auto-match YES put
    // IsGenerateSalesOrder, IsGenerateSortOrder, IsGoodsHistoryPriceType and IsAutoMatchGoods in
    // this list.
    List<PsfFreeField> setDataTrue = new ArrayList<>();
    // 生成单据的类型
    GenerateOrderType generateOrderType = GenerateOrderType.getEnum(orderTypeText.getText().toString());
    // A label that maps to none of the three order types adds no order flag, leaving both order
    // bits cleared.
    if (generateOrderType == GenerateOrderType.SaleOrder) {
      setDataTrue.add(PsfFreeField.IsGenerateSalesOrder);
    } else if (generateOrderType == GenerateOrderType.SortOrder) {
      setDataTrue.add(PsfFreeField.IsGenerateSortOrder);
    } else if (generateOrderType == GenerateOrderType.SaleAndSortOrder) {
      setDataTrue.add(PsfFreeField.IsGenerateSalesOrder);
      setDataTrue.add(PsfFreeField.IsGenerateSortOrder);
    }
    // 单价的计算规则
    DefaultUnitPrice defaultUnitPrice = DefaultUnitPrice.getEnum(unitPriceText.getText().toString());
    if (defaultUnitPrice == DefaultUnitPrice.GOODS_HISTORY_PRICE) {
      setDataTrue.add(PsfFreeField.IsGoodsHistoryPriceType);
    } else if (defaultUnitPrice == DefaultUnitPrice.CUSTOMER_HISTORY_PRICE) {
      setDataTrue.add(PsfFreeField.IsCustomerHistoryPriceType);
    } else if (defaultUnitPrice == DefaultUnitPrice.SYSTEM_AUTO) {
      setDataTrue.add(PsfFreeField.IsSystemAutoPriceType);
    } else if (defaultUnitPrice == DefaultUnitPrice.NO) {
      setDataTrue.add(PsfFreeField.IsNoPriceType);
    }
    // 自动匹配商品
    String value = autoMatchText.getText().toString();
    // Any text other than YES's description leaves IsAutoMatchGoods cleared.
    if (YesNo.YES.getDescribe().equals(value)) {
      setDataTrue.add(PsfFreeField.IsAutoMatchGoods);
    }
    // The listed flags are combined into the cleared word, and the result replaces the row's
    // stored value.
    psfFreeData = PsfFreeField.getData(psfFreeData, setDataTrue);
    pageSomeThing.billingSettingPsfFree = psfFreeData;
    DaoHelper.getInstance().savePageSomeThing(pageSomeThing);
    settingChanged = true;
  }
}
