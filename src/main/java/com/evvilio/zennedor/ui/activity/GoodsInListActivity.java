/*
 * Lists the goods in a BillingRecord passed in by the caller, sorted by kind, with a money total.
 * Each entry is merged with current stock, unit and kind data from a freshly synced goods list.
 * Every load goes through reload, which runs a SyncHelper sync and then loadGoods whatever the
 * sync result. The record is edited in place (rows deleted, checkout info reset) and replaced when
 * the confirm screen returns one. Back, the back button and the add-goods footer return it to the
 * caller with RESULT_CANCELED, the same code the confirm screen uses to return one here.
 */
package com.evvilio.zennedor.ui.activity;

import org.greenrobot.greendao.query.WhereCondition;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsItemAndKind;
import com.evvilio.zennedor.ui.adapter.BillingGoodRecordAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.MchKindRepository;
import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/* 记账商品列表界面 */
public class GoodsInListActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request code that start() passes to startActivityForResult.
	 */
	public static final int REQUEST_CODE_LIST = 2003;
	
	public static final String KEY_CARD_INFO = "key_card_info";
	/**
	 * Extra key used both to receive the record and to return it, and also read from
	 * GoodsInBillingConfirmActivity's result.
	 */
	public static final String KEY_BILLING_RECORD = "key_billing_record";
	
	private Button checkoutButton;   // 结算按钮
	private PullRefreshLoadRecyclerView recyclerView;  // 记账商品列表容器
	private BillingGoodRecordAdapter adapter;          // 记账商品列表
	private ActivityBrief memberCard;            // 用户会员卡信息
	private SubShopInfo subShopInfo;       // 子商户信息
	private ConsumptionDetail cardInfo;            // 用户会员卡信息
	private TextView errorView, clientNameView, debtView, totalView;
	private View contentView;
	private Button submitButton;
	/**
	 * The record being edited. It is read from the intent in onCreate and must be non-null, since
	 * initViews and every load dereference it.
	 */
	private BillingRecord billingRecord = null;
	
	
	/**
	 * Sum of the rows' sumMoney in hundredths of the displayed unit.
	 */
	private int totalAmount; // 应付总计
	
	/**
	 * Recomputed from zero each time; a null row list shows 0. FLOOR with "#,###.##" truncates and
	 * drops trailing zeros: 123456 shows as 1,234.56 and 100050 as 1,000.5.
	 */
	private void updateTotal() {
		totalAmount = 0;
		
		List<BillingRecord.BillingGoodRecord> recordList = billingRecord.billingGoodRecord;
		
		if (recordList != null) {
			for (BillingRecord.BillingGoodRecord billingGoodRecord : recordList) {
				totalAmount += billingGoodRecord.sumMoney;
			}
		}
		
		DecimalFormat format = new DecimalFormat("#,###.##"); // 格式化3位分隔
		format.setRoundingMode(RoundingMode.FLOOR);
		totalView.setText(getString(R.string.money_rmb_format, format.format((double) totalAmount / 100)));
		
	}
	
	/**
	 * A row tap loads its goods item by gid from the DAO and opens the confirm screen with it; a
	 * row whose goods item is not found does nothing. Pull-to-refresh and load-more are turned off
	 * by passing null listener and views.
	 */
	private void initRecyclerView() {
		recyclerView = findViewById(R.id.list_order);
		
		adapter = new BillingGoodRecordAdapter(this);
		adapter.setClickListener(this::onClick);
		adapter.setOnItemClickListener(t -> {
			GoodsItem goodsItem = DaoHelper.getInstance().loadSingleGoodsItem(t.gid, new WhereCondition[0]);
			if (goodsItem != null) {
				GoodsInBillingConfirmActivity.start(this, cardInfo, goodsItem, billingRecord);
			}
		});
		
		recyclerView.init();
		recyclerView.getRecyclerView().setItemAnimator(null);
		
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadRefreshListener(null);
		recyclerView.setRefreshView(null);
		recyclerView.setLoadMoreView(null);
	}
	
	private void initViews() {
		contentView = findViewById(R.id.ic_empty);
		errorView = findViewById(R.id.txt_title);
		submitButton = findViewById(R.id.submit_button_0851);
		checkoutButton = findViewById(R.id.bt_checkout);
		
		clientNameView = findViewById(R.id.txt_client_name);
		debtView = findViewById(R.id.bt_debt);
		totalView = findViewById(R.id.txt_total);
		
		clientNameView.setText(billingRecord.clientName);
		
		// The debt line appears only when the card has a prize id. The balance is negated, so
		// -12345 shows as 123.45. A value whose integer part is 0, such as 0.5, shows 0.00.
		if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
			DecimalFormat format = new DecimalFormat("#,##0.00");
			format.setRoundingMode(RoundingMode.FLOOR);
			
			double debtMoney = Math.abs((int) cardInfo.getMoney()) > 0 ? -cardInfo.getMoney() : 0.0;
			String text = "欠款 " + format.format(debtMoney / 100.0) + "元 | " + OrderDisplayHelper.describeSettlementDate(this, cardInfo);
			
			debtView.setText(text);
			
			debtView.setVisibility(View.VISIBLE);
		} else {
			debtView.setVisibility(View.GONE);
		}
		
		submitButton.setVisibility(View.GONE);
		
		initRecyclerView();
	}
	
	private void initPlaceholder() {
		
	}
	
	/**
	 * Zips the kind list with the goods list so both arrive together. Each billing row then takes
	 * stock, unit, kind and count from the goods item whose mid equals its gid, compared as ints.
	 * Rows without a match, including those with a null gid, keep their old values. The rows are
	 * edited in place, then copied into a new list and sorted by kind.
	 */
	private void loadGoods() {
		String auid = memberCard.getAid();
		Long subShopId = subShopInfo.mch_id;
		
		Flowable<List<MchKindItem>> kindItems = MchKindRepository.getMchKinds(subShopId);
		Flowable<List<GoodsItem>> goodsItemsWithStock = SyncHelper.queryGoodsByAdMode(auid, subShopId, 1);
		Flowable<GoodsItemAndKind> request = Flowable.zip(kindItems, goodsItemsWithStock, GoodsItemAndKind::new)
		                                             .compose(ApiCompose.rxIoSchedulerHelper());
		
		addDisposable(request.subscribe((GoodsItemAndKind result) -> {
			List<MchKindItem> kinds = result.kindList;
			List<GoodsItem> data = result.goodsList;
			
			List<BillingRecord.BillingGoodRecord> simpleGoodItems = new ArrayList<>();
			if (billingRecord.billingGoodRecord != null) {
				
				for (BillingRecord.BillingGoodRecord s : billingRecord.billingGoodRecord) {
					for (GoodsItem goodItem : data) {
						if (s.gid != null && goodItem.mid != null && s.gid.intValue() == goodItem.mid.intValue()) {
							s.goodsInStock = goodItem.getNumTotal() != null ? goodItem.getNumTotal().intValue() : 0;
							s.unit = goodItem.unit;
							s.mainKindMid = goodItem.mainKindMid;
							s.count = goodItem.count;
							break;
						}
					}
				}
				simpleGoodItems.addAll(billingRecord.billingGoodRecord);
			}
			
			Collections.sort(simpleGoodItems, new BillingRecord.BillingGoodRecord.GoodsKindComparator(kinds));
			
			bindGoods(simpleGoodItems);
			updateTotal();
			// Success shows the list and hides the error text; failure does the reverse. Tapping
			// txt_title, the errorView, runs reload(true) again.
			contentView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
		}, error -> {
			ToastUtils.showError(this, error);
			dismissPauseDialog();
			contentView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}));
	}
	
	/**
	 * Started for result so the edited record can come back under KEY_BILLING_RECORD.
	 */
	public static void start(BaseActivity activity, ConsumptionDetail cardInfo, BillingRecord billingRecord) {
		Intent intent = new Intent(activity, GoodsInListActivity.class);
		intent.putExtra(KEY_CARD_INFO, cardInfo);
		intent.putExtra(KEY_BILLING_RECORD, billingRecord);
		activity.startActivityForResult(intent, REQUEST_CODE_LIST);
		
	}
	
	/**
	 * The add-goods footer is used only when addableGoods is set. An existing footer is reused
	 * rather than inflated again, and its btn_submit is routed to onClick.
	 */
	private void bindGoods(List<BillingRecord.BillingGoodRecord> goodItems) {
		adapter.setData(goodItems);
		
		if (billingRecord.addableGoods) {
			View footerView = adapter.getFooterView();
			if (footerView == null) {
				footerView = LayoutInflater.from(this).inflate(R.layout.item_edge_hint, recyclerView.getRecyclerView(), false);
			}
			Button btnAddGood = footerView.findViewById(R.id.btn_submit);
			btnAddGood.setOnClickListener(this::onClick);
			adapter.setFooterView(footerView);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The flag only decides whether the loading dialog shows. The sync result and error are
	 * ignored and loadGoods runs either way, so the list is rebuilt even when the sync fails.
	 */
	private void reload(boolean showDialog) {
		
		String auid = memberCard.getAid();
		Long subShopId = subShopInfo.mch_id;
		
		if (showDialog) {
			showLoadingDialog();
		}
		SyncHelper.runSyncWithCallback(this, auid, subShopId,
				(success, error) -> {
					if (showDialog) {
						dismissLoadingDialog();
					}
					loadGoods();
				});
	}
	
	/**
	 * Only a RESULT_CANCELED reply from GoodsInBillingConfirmActivity that carries a record is
	 * used: the record replaces the current one and the list reloads with the dialog. Any other
	 * reply, or one with no data, changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_CANCELED && requestCode == GoodsInBillingConfirmActivity.REQUEST_CODE) {
			if (data != null) {
				BillingRecord tempBilling = data.getParcelableExtra(KEY_BILLING_RECORD);
				if (tempBilling != null) {
					
					billingRecord = tempBilling;
					
					reload(true);
					
				}
			}
		}
		
	}
	
	/**
	 * System back returns the current record with RESULT_CANCELED, the same reply as the back
	 * button.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(KEY_BILLING_RECORD, billingRecord);
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_back:
				Intent intent = new Intent();
				intent.putExtra(KEY_BILLING_RECORD, billingRecord);
				setResult(RESULT_CANCELED, intent);
				finish();
				
				break;
			// If a GoodsInBillingActivity is already open, the record goes back to it as this
			// screen's result. Otherwise this screen closes and a new billing screen starts with
			// the record and card.
			case R.id.btn_submit:
				if (App.getInstance().hasActivity(GoodsInBillingActivity.class)) {
					Intent listIntent = new Intent();
					listIntent.putExtra(KEY_BILLING_RECORD, billingRecord);
					setResult(RESULT_CANCELED, listIntent);
					finish();
				} else {
					finish();
					GoodsInBillingActivity.start(this, billingRecord, cardInfo);
				}
				
				break;
			
			case R.id.bt_checkout:
				// Checkout always starts from a fresh CheckoutPageInfo.
				billingRecord.checkoutPageInfo = new BillingRecord.CheckoutPageInfo();
				GoodsInCheckoutActivity.startCheckout(this, cardInfo, billingRecord);
				break;
			
			case R.id.txt_title:
				reload(true);
				break;
			
			case R.id.delete:
				String tag2 = ConfirmDialog.TAG;
				ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.confirm_delete_item));
				dialog.setResultCallback(success -> {
					             if (success) {
						             // The delete view's tag must be its row's BillingGoodRecord.
						             // Only the first row with the same gid is removed, and a null
						             // gid never matches. Checkout info is cleared, then the list
						             // reloads without the loading dialog.
						             BillingRecord.BillingGoodRecord goodItem = (BillingRecord.BillingGoodRecord) v.getTag();
						
						             Iterator<BillingRecord.BillingGoodRecord> iterator = billingRecord.billingGoodRecord.iterator();
						             while (iterator.hasNext()) {
							             BillingRecord.BillingGoodRecord next = iterator.next();
							
							             if (next.gid != null && goodItem.gid != null && next.gid.intValue() == goodItem.gid.intValue()) {
								             iterator.remove();
								             break;
							             }
						             }
						
						             billingRecord.checkoutPageInfo = null;
						             reload(false);
					             }
				             });
				dialog.showInActivity(this);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The intent extras must be read before initViews, which uses cardInfo and billingRecord.
	 * reload(true) then runs the first sync and load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_in_list_activity_01aa);
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		cardInfo = getIntent().getParcelableExtra(KEY_CARD_INFO);
		billingRecord = getIntent().getParcelableExtra(KEY_BILLING_RECORD);
		initViews();
		initPlaceholder();
		reload(true);
	}
}
