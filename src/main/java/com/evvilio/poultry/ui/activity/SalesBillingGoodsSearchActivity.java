/*
 * Lets the user search the current sub-shop merchant's goods and attach priced entries to them,
 * then hands every entry back to the caller. onCreate takes the SalesSupplyListPP passed
 * in-process through LocalIntent, seeds itemsById by goods mid, and sets up a debounced search
 * box. Each search loads general, visible goods sorted by kind, and moves existing entries onto
 * fresh SalesSupplyItems. Clicking a goods row builds a new SalesSupplyData off the main thread,
 * and clicking a tagged entry reopens that entry; both open EditSalesItemDialog, whose confirm
 * goes to updateItem. Leaving by the back button or a back press returns the itemsById values
 * under "key_sales_supply_data_list" with RESULT_OK.
 */
package com.evvilio.poultry.ui.activity;

import app.util.OrderDisplayHelper;
import com.evvilio.poultry.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.pp.SalesBillingInputDP;
import com.evvilio.zennedor.ui.adapter.SalesSupplyAdapter;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.poultry.model.SalesSupplyItem;
import com.evvilio.poultry.model.SalesSupplyItem.SalesSupplyData;
import com.evvilio.poultry.model.params.SalesSupplyListPP;

import app.ui.dialog.EditSalesItemDialog;
import app.util.ToastUtils;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 销售计价-查询选择商品
 */
public class SalesBillingGoodsSearchActivity extends BaseActivity implements View.OnClickListener
{

	private EditText searchBar;
	private Disposable searchDisposable;
	private ListDataAdapter adapter = null;
	private ActivityBrief activityBrief;
	private SubShopInfo subShopInfo;
	private SalesSupplyListPP billingParam;

	/**
	 * Keyed by goods mid. It is seeded with every incoming item and is the list returned on exit,
	 * so entries stay here even when a later search no longer shows their goods.
	 */
	private androidx.collection.ArrayMap<Integer, SalesSupplyItem> itemsById = new androidx.collection.ArrayMap<>();


	/**
	 * Both dialog paths pass this name into SalesBillingInputDP.
	 */
	private String getPageName()
	{
		return PageName.WeightBilling.name();
	}

	private void initRecyclerView()
	{
		RecyclerView recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		adapter = new ListDataAdapter();
		// Row and entry clicks from SalesSupplyAdapter come back through this activity's onClick
		// switch.
		adapter.register(SalesSupplyItem.class, new SalesSupplyAdapter(this::onClick));
		recyclerView.setAdapter(adapter);
	}

	private void setItems(List<SalesSupplyItem> items)
	{
		adapter.setData(items);
	}

	private void searchGoods(String searchValue)
	{
		Long mchId = subShopInfo.mch_id;
		// The previous search's subscription is removed before a new one starts.
		removeDisposable(searchDisposable);
		// Only goods whose AdMode is GeneralGoods and whose Visible flag is VISIBLE match; zipWith
		// waits for the merchant's kind list and sorts the goods by it before mapping.
		searchDisposable = DaoHelper.getInstance()
				.fetchGoodsItemsByCondition(mchId, searchValue, new WhereCondition[]{GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
						GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue())})
				.zipWith(DaoHelper.getInstance().fetchMchKindItems(mchId), SalesBillingGoodsSearchActivity::sortByKind)
				.map(list -> {
					// 保留已录入的计价数据
					List<SalesSupplyItem> result = new ArrayList<>();
					// Every goods item gets a new SalesSupplyItem. If itemsById already holds a
					// non-empty item for the same mid, its entries are re-pointed at the freshly
					// loaded goods and moved over. For example, if mid 7 had two entries, the new
					// item for mid 7 gets both and replaces the map value.
					for (GoodsItem goods : (List<GoodsItem>) list) {
						SalesSupplyItem oldItem = itemsById.get(goods.getMid());
						SalesSupplyItem newItem = new SalesSupplyItem(goods);
						if (oldItem != null && !oldItem.isEmpty()) {
							for (SalesSupplyData data : oldItem.getDataList()) {
								data.goods = goods;
								data.mid = goods.getMid();
								newItem.addData(data);
							}
							// Replacing the map value keeps itemsById and the adapter on the same
							// object per mid, which updateItem relies on when it writes the item
							// back.
							itemsById.put(goods.getMid(), newItem);
						}
						result.add(newItem);
					}
					return result;
				})
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(this::setItems, e -> ToastUtils.showError(this, e));
		addDisposable(searchDisposable);
	}

	/**
	 * Sorts the given list in place with a comparator built from the kind list and returns that
	 * same list; raw types match the untyped lists the zip function receives.
	 */
	static List sortByKind(List list, List kinds) throws Exception
	{
		list.sort(new GoodsItem.GoodsKindComparator(kinds));
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_search_goods_2);
		// The parameter travels as an in-process local rather than a parcel. If it is missing, the
		// error is shown and setup stops, so later code never sees a null billingParam.
		billingParam = (SalesSupplyListPP) new LocalIntent(getIntent()).getLocal("key_page_param");
		if (billingParam == null) {
			showNullParamError();
			return;
		}

		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
		// Each incoming item needs non-null goods here, because its mid is the map key.
		for (SalesSupplyItem item : billingParam.items) {
			itemsById.put(item.goods.getMid(), item);
		}
		// Nothing is shown at first: the text stream skips its initial value, so the first search
		// runs only after the text changes or the search key is pressed.
		initSearch(null);

		initEvents();
	}

	public static void start(BaseActivity activity, SalesSupplyListPP param)
	{
		LocalIntent intent = new LocalIntent(activity, SalesBillingGoodsSearchActivity.class);
		intent.putLocal("key_page_param", param);
		// Started for a result so the caller receives the entry list when this screen closes.
		activity.startActivityForResult(intent, 64);
	}

	private void initSearch(EditText searchBackup)
	{
		searchBar = findViewById(org.angmarch.views.R.id.search_bar);
		// The keyboard is requested 200 ms after layout, posted on the search bar.
		searchBar.postDelayed(() -> {
			OrderDisplayHelper.showKeyboard(this, searchBar);
		}, 200);

		// The 300 ms debounce makes quick typing fire a single search. For example, typing "abc"
		// in under 300 ms searches only for "abc". Events are handled on the main thread, which
		// then calls searchGoods.
		addDisposable(RxTextView.textChangeEvents(searchBar)
				.skipInitialValue()
				.debounce(300, TimeUnit.MILLISECONDS)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>()
				{
					@Override
					public void onNext(TextViewTextChangeEvent event)
					{
						String key = event.text().toString();
						searchGoods(key);
					}
				}));

		// The search key runs a query at once, without the debounce. Returning true consumes every
		// editor action, not only search.
		searchBar.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				String key = v.getText().toString();
				searchGoods(key);
			}
			return true;
		});

		// The adapter must exist before any search result reaches setItems.
		initRecyclerView();
		// Restoring text fires a text-change event, so the restored query is searched after the
		// debounce.
		if (searchBackup != null) {
			searchBar.setText(searchBackup.getText().toString());
		}
	}

	@Override
	public void onBackPressed()
	{
		ArrayList<SalesSupplyItem> result = new ArrayList<>(itemsById.values());
		setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_sales_supply_data_list", result));
		super.onBackPressed();
	}

	/**
	 * Ignores null data and data without goods. The target item is looked up among the adapter's
	 * current items, not in itemsById, so a confirm for goods missing from the shown results
	 * changes nothing. An entry matched by indexOfData is replaced in place; otherwise it is
	 * appended. The map and the row are then refreshed.
	 */
	private void updateItem(SalesSupplyData data)
	{
		if (data == null || data.goods == null) {
			return;
		}
		SalesSupplyItem item = null;
		for (SalesSupplyItem i : (List<SalesSupplyItem>) (List) adapter.getItems()) {
			if (data.goods.getMid().equals(i.goods.getMid())) {
				item = i;
				break;
			}
		}
		if (item == null) {
			return;
		}
		int idx = item.indexOfData(data);
		if (idx >= 0) {
			item.getDataList().set(idx, data);
		} else {
			item.addData(data);
		}
		itemsById.put(item.goods.getMid(), item);
		adapter.refreshItem(item);
	}

	private void initEvents()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.btn_back: {
				// Same result as onBackPressed, but the screen closes through finish().
				ArrayList result = new ArrayList<>(itemsById.values());
				setResult(RESULT_OK, new LocalIntent().putLocalForActivity(this, "key_sales_supply_data_list", result));
				finish();
				break;
			}
			case R.id.tag: {
				EditSalesItemDialog dialog = null;
				// An entry view's tag holds the existing SalesSupplyData, which is edited
				// directly.
				SalesSupplyData data = (SalesSupplyData) v.getTag();
				dialog = EditSalesItemDialog.newInstance(new SalesBillingInputDP(getPageName(), data));
				dialog.setConfirmListener(d -> updateItem(d));
				dialog.showInActivity(this);
				break;
			}
			// The row's tag is its SalesSupplyItem. The new entry is built on the IO scheduler
			// from the member card, the customer's prize id and branch id, and the goods. The
			// loading dialog is dismissed on both success and error.
			case R.id.item_layout: {
				showLoadingDialog();
				addDisposable(ApiCompose.create(() -> {
							ConsumptionDetail card = billingParam.detail;
							SalesSupplyItem item = (SalesSupplyItem) v.getTag();
							return SalesSupplyData.create(activityBrief, card.getPrizeId(), card.getBranchIdX(), item.goods);
						})
								.compose(ApiCompose.rxIoSchedulerHelper())
								.subscribe(data -> {
									dismissLoadingDialog();
									EditSalesItemDialog dialog1;
									dialog1 = EditSalesItemDialog.newInstance(new SalesBillingInputDP(getPageName(), data));
									dialog1.setConfirmListener(d -> updateItem(d));
									dialog1.showInActivity(this);
								}, e -> {
									ToastUtils.showError(this, e);
									dismissLoadingDialog();
								}));
			}

		}
	}
}
