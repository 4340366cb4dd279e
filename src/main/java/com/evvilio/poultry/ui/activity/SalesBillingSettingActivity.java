/*
 * Settings screen for sales billing: it shows the default client and the auto pending-order switch
 * for the page keyed by settingParam.remark under the current aid, and it links to related
 * screens. loadSettings reads the stored page record and the default client's detail off the main
 * thread, then fills the views. A client chosen elsewhere comes back through onActivityResult and
 * is saved as the default pid, and toggling the switch saves the auto pending flag, so the next
 * loadSettings reflects both.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.poultry.R;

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
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.ui.activity.CustomerServiceActivity;
import com.evvilio.zennedor.ui.activity.GoodsActivity;
import com.evvilio.zennedor.ui.activity.OrderPrinterSettingXActivity;
import com.evvilio.zennedor.ui.activity.SelectClientActivity;
import com.evvilio.common.order.ClientPageParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.model.params.SalesBillingSettingPP;
import com.evvilio.weight.ui.activity.WeighingEquipmentActivity;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.util.ToastUtils;

import org.greenrobot.greendao.query.WhereCondition;

public class SalesBillingSettingActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener
{

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private TextView printerText;
	private TextView clientNameView;
    private View pendingRow;
    private SwitchButton autoSwitch;
	/**
	 * Its remark, together with the aid, keys every setting this screen reads and writes.
	 */
	private SalesBillingSettingPP settingParam;

	private void initViews()
    {
        pendingRow = findViewById(R.id.pending_order_row);
		printerText = findViewById(R.id.txt_settings_printer);
		clientNameView = findViewById(R.id.txt_settings_client);
		autoSwitch = findViewById(R.id.auto_save);
    }

	private void loadSettings()
	{
		String aid = activityBrief.getAid();
		addDisposable(ApiCompose.create(() -> {
			PageSomeThing page = DaoHelper.getInstance().findPageSomeThing(aid, settingParam.remark);
			ConsumptionDetail detail = null;
			// The default pid is read from the page record with null as fallback. The customer
			// detail is looked up only when a pid exists, with no extra where-conditions.
			String pid = PageSomeThing.getBillingSettingDefaultPid(page, null);
			if (!TextUtils.isEmpty(pid)) {
				ConsumptionDetail card = DaoHelper.getInstance().findConsumptionDetail(pid, new WhereCondition[0]);
				if (card != null) {
					detail = card;
				}
			}
			// Bundles the page record with the detail, which stays null when there is no pid or no
			// match.
			ComposeResult result = new ComposeResult();
			result.first = page;
			result.second = detail;
			return result;
		})
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(result -> {
					PageSomeThing page = (PageSomeThing) result.first;
					ConsumptionDetail card = (ConsumptionDetail) result.second;
					// The client name is only overwritten when a detail was found; otherwise the
					// layout's text stays.
					if (card != null) {
						clientNameView.setText(card.getUsername());
					}
					// The stored flag is applied through setSwitchCheckedSilently, with this
					// screen passed as its listener, rather than by setting the switch directly.
					setSwitchCheckedSilently(autoSwitch, PageSomeThing.isAutoPendingOrder(page, true), this);
				}, e -> {
					ToastUtils.showError(self(), e);
				}));
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_for_sales_billing_3);
		// Same in-process local parameter as the caller set; without it, an error is shown and
		// setup stops.
		settingParam = (SalesBillingSettingPP) new LocalIntent(getIntent()).getLocal("key_page_param");
		if (settingParam == null) {
			showNullParamError();
			return;
		}

		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        initViews();
		initEvents();
		loadSettings();
    }

	public static void start(BaseActivity activity, SalesBillingSettingPP param)
	{
		LocalIntent intent = new LocalIntent(activity, SalesBillingSettingActivity.class);
		intent.putLocal("key_page_param", param);
		activity.startActivity(intent);
	}

    private void initEvents()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String aid = activityBrief.getAid();
		if (resultCode != RESULT_OK) {
			return;
		}
		// A result for request code 1 carries the chosen customer under "key_card". Its name is
		// shown, and its prize id is stored as the default pid for this aid and remark, which
		// loadSettings reads next time.
		if (requestCode == 1) {
			if (data != null) {
				ConsumptionDetail card = data.getParcelableExtra("key_card");
				if (card != null) {
					clientNameView.setText(card.getUsername());
					ConsumptionKeyBuilder.setBillingDefaultPid(aid, settingParam.remark, card.getPrizeId());
				}
			}
		}
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.command_customer_service:
                CustomerServiceActivity.start(this);
                break;
            case R.id.command_select_client:
                ClientPageParam param = new ClientPageParam();
                param.name = getString(R.string.action_select_client);
                // The select-client page is opened with no preselected detail, fit set to
                // Nothingness, enabled false and checked true.
                param.fit = ConsumptionDetail.ClientFit.Nothingness;
                param.detail = null;
                param.enabled = false;
                param.checked = true;
                SelectClientActivity.startWithParam(self(), param);
                break;
            case R.id.command_goods:
                GoodsActivity.start(this);
                break;
            case R.id.command_weigh:
                WeighingEquipmentActivity.start(self());
                break;
            case R.id.command_print_settings:
                OrderPrinterSettingXActivity.launch(self());
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked)
    {
        // Only the auto_save switch is handled; its state is written under the current aid and
        // page remark.
        String aid = activityBrief.getAid();
        switch (view.getId()) {
            case R.id.auto_save:
                ConsumptionKeyBuilder.setAutoPendingOrder(aid, settingParam.remark, isChecked);
                break;
        }
    }
}
