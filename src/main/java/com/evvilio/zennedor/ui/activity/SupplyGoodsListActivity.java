/*
 * Lists the goods attached to one consumption detail passed in through a LocalIntent, and lets the
 * user filter them by a search key, add more, or delete one. onCreate reads the member card and
 * sub-shop from PlatformPreference, wires the search bar and list, runs a sync through SyncHelper
 * and then builds the list with filterGoods. filterGoods is the only place that rebuilds the
 * adapter items: it joins the detail's card goods with local goods records, filters them, sorts
 * them by kind and shows the result. A delete posts an RxBus event that this activity also listens
 * for; the handler reloads the detail from the local DAO and rebuilds the list.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.zennedor.ui.adapter.SupplyGoodsAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.ui.dialog.ConfirmDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.WhereCondition;

public class SupplyGoodsListActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_CONSUMPTION_DETAIL = "key_consumption_detail";

	/**
	 * Source of the goods list. reloadData replaces it with the copy read back from the DAO after
	 * an add or delete, so later filters see the change.
	 */
	private ConsumptionDetail consumptionDetail;
	private ActivityBrief memberCard;
	private SubShopInfo subShopInfo;

	private RecyclerView recyclerView;
	private ImageView addButton;
	private EditText searchBar;
	private recycler.adapter.MultiTypeAdapter adapter;
	/**
	 * Full unfiltered list from the last filterGoods run, not the filtered view. It stays null
	 * until the first run completes, which keeps the add button disabled, and it supplies the ids
	 * handed to AddSupplyGoodsActivity.
	 */
	private List<SupplyGoodsItem> supplyGoods;

	/**
	 * Subscription of the latest filterGoods run. It is disposed before each new run so an older,
	 * slower query cannot overwrite newer results.
	 */
	private Disposable searchSubscription;

	private void initRecycler() {
		recyclerView = findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		adapter = new recycler.adapter.MultiTypeAdapter();
		// Rows use this activity's onClick as their click handler, so the del case receives the
		// row view and reads its SupplyGoodsItem from the view's tag.
		adapter.register(SupplyGoodsItem.class, new SupplyGoodsAdapter(this::onClick));
		recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
		recyclerView.setAdapter(adapter);

	}

	private void initSearchBar() {
		addButton = findViewById(R.id.add);
		searchBar = findViewById(R.id.search_bar);
		// The keyboard is requested after a 200 ms delay rather than at once.
		searchBar.postDelayed(() -> {
			OrderDisplayHelper.showKeyboard(SupplyGoodsListActivity.this, searchBar);
		}, 200);
		// Each edit triggers filterGoods, but only after the initial text is skipped and 300 ms
		// pass with no further typing. Typing "ab" quickly gives one run for "ab", not one for "a"
		// and another for "ab".
		addDisposable(RxTextView.textChangeEvents(searchBar)
			.skipInitialValue()
			.debounce(300, TimeUnit.MILLISECONDS)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
				@Override
				public void onNext(TextViewTextChangeEvent t) {
					String searchKey = t.text().toString();
					filterGoods(searchKey);
				}
			}));
		// The search key runs the filter at once, without the debounce. Returning true consumes
		// every editor action, not only search.
		searchBar.setOnEditorActionListener(((view, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				filterGoods(view.getText().toString());
			}
			return true;
		}));
		// The recycler is set up here, so onCreate gets the list only by calling initSearchBar.
		initRecycler();
	}

	/**
	 * Handles both the add and the delete success events. If the DAO has no record for the prize
	 * id, the current detail is kept and the list is still rebuilt with the current search text.
	 */
	private void reloadData() {
		ConsumptionDetail consumptionDetail = DaoHelper.getInstance()
			.findConsumptionDetail(this.consumptionDetail.getPrizeId(), new WhereCondition[0]);
		if (consumptionDetail != null) {
			this.consumptionDetail = consumptionDetail;
		}
		filterGoods(searchBar.getText().toString());
	}

	private void registerEvents() {
		// Both subscriptions are tied to the DESTROY event, so reloads stop once the activity is
		// destroyed. The delete event comes from renameCard in this same class.
		RxBus.with(this)
			.setActivityEvent(ActivityEvent.DESTROY)
			.setEventId(EventId.MSG_ID_ADD_SUPPLY_GOODS_SUCCESS)
			.setOnNext(event -> reloadData())
			.build();
		RxBus.with(this)
			.setActivityEvent(ActivityEvent.DESTROY)
			.setEventId(EventId.MSG_ID_DEL_SUPPLY_GOODS_SUCCESS)
			.setOnNext(event -> reloadData())
			.build();
	}

	/**
	 * The loading dialog appears only on the first call. Whether the sync succeeds or fails, the
	 * callback rebuilds the list from whatever local data exists.
	 */
	private void fetchSupplyGoods(boolean isFirst) {
		String aid = memberCard.getAid();
		Long subMchId = subShopInfo.mch_id;
		if (isFirst) {
			showLoadingDialog();
		}
		SyncHelper.runSyncFlagsWithCallback(this, aid, subMchId, 6, null, (r, e) -> {
			if (isFirst) {
				dismissLoadingDialog();
			}
			filterGoods(searchBar.getText().toString());
		});
	}

	protected void initData() {
		fetchSupplyGoods(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			// Ids come from the full list, not the filtered one, so the add screen gets every
			// goods already attached, even those a search hides.
			List<Integer> goodIds = new ArrayList<>();
			if (supplyGoods != null) {
				for (SupplyGoodsItem object : supplyGoods) {
					goodIds.add(object.goodsItem.getMid());
				}
			}
			AddSupplyGoodsActivity.start(this, consumptionDetail, goodIds);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.del:
			ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.ensure_delete_supply_goods));
			// Deletion starts only after the user confirms.
			dialog.setResultCallback(confirm -> {
				if (confirm) {
					renameCard(((SupplyGoodsItem) v.getTag()).cardGoods, v);
				}
			});
			dialog.showInActivity(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. The preferences and the detail must be read before initData, because
		// fetchSupplyGoods and filterGoods read memberCard, subShopInfo and consumptionDetail.
		LocalIntent intent = new LocalIntent(getIntent());
		PlatformPreference spHelper = PlatformPreference.INSTANCE;
		this.memberCard = spHelper.getMemberCard();
		this.subShopInfo = spHelper.getSubShopInfo();
		consumptionDetail = (ConsumptionDetail) intent.getLocal(EXTRA_CONSUMPTION_DETAIL);
		setContentView(R.layout.activity_supply_goods_list);
		initSearchBar();
		initData();
		registerEvents();
	}

	/**
	 * The detail goes through LocalIntent.putLocal, not a Parcelable extra, and onCreate reads it
	 * back with getLocal under the same key.
	 */
	public static void start(Context context, ConsumptionDetail consumptionDetail) {
		LocalIntent i = new LocalIntent(context, SupplyGoodsListActivity.class);
		i.putLocal(EXTRA_CONSUMPTION_DETAIL, consumptionDetail);
		context.startActivity(i);
	}

	private void filterGoods(String searchKey) {
		Long subMchId = subShopInfo.mch_id;
		// supplyGoods is null until the first run finishes, so the add button stays disabled until
		// a list has been built.
		addButton.setEnabled(supplyGoods != null);
		Flowable<List<SupplyGoodsItem>> sourceOb = ApiCompose.create(() -> {
			List<SupplyGoodsItem> items = new ArrayList<>();
			List<CardGoods> cardGoods = consumptionDetail.getGoods();
			if (cardGoods != null) {
				// Ids are de-duplicated only for the DAO query. For card goods with pgid 5, 5 and
				// 7, the query uses ids 5 and 7, yet both pgid-5 card goods still become rows
				// below.
				List<Integer> goodsIds = new ArrayList<>();
				for (CardGoods CardGoods : cardGoods) {
					if (!goodsIds.contains(CardGoods.pgid)) {
						goodsIds.add(CardGoods.pgid);
					}
				}
				List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(goodsIds);
				ArrayMap<Integer, GoodsItem> goodsArray = new ArrayMap<>();
				for (GoodsItem goodsItem : goodsItems) {
					goodsArray.put(goodsItem.getMid(), goodsItem);
				}
				// Card goods with no matching local goods record are dropped, so the list can be
				// shorter than the detail's goods.
				for (CardGoods CardGoods : cardGoods) {
					GoodsItem goodsItem = goodsArray.get(CardGoods.pgid);
					if (goodsItem != null) {
						SupplyGoodsItem item = new SupplyGoodsItem(goodsItem, CardGoods);
						items.add(item);
					}
				}
			}
			return items;
		}).map(items -> {
			// The unfiltered list is saved before filtering, which is why supplyGoods holds every
			// row rather than only the matches.
			supplyGoods = items;
			if (TextUtils.isEmpty(searchKey)) {
				return items;
			}
			List<SupplyGoodsItem> result = new ArrayList<>();
			for (SupplyGoodsItem object : items) {
				GoodsItem goodsItem = object.goodsItem;
				// A row matches when its count, name or name initials contain the key as a
				// substring, and the test is case-sensitive. Key "12" keeps a goods whose count is
				// 120, because "120" contains "12".
				if (String.valueOf(goodsItem.getCountX()).contains(searchKey) || goodsItem.name.contains(searchKey)
				    || goodsItem.nameFirstLetter.contains(searchKey)) {
					result.add(object);
				}
			}
			return result;
		});
		removeDisposable(searchSubscription);
		searchSubscription = sourceOb
			.zipWith(DaoHelper.getInstance().fetchMchKindItems(subMchId), SupplyGoodsListActivity::sortByKind)
			.compose(ApiCompose.rxIoSchedulerHelper())
			.subscribe(list -> {
				adapter.setItems(list);
				adapter.setNoMoreData(true);
				addButton.setEnabled(supplyGoods != null);
			}, e -> {
				addButton.setEnabled(supplyGoods != null);
				ToastUtils.showError(this, e);
			});
		addDisposable(searchSubscription);
	}

	private void renameCard(CardGoods CardGoods, View v) {
		// The row view stays disabled while the request runs, so the same row cannot start another
		// delete in the meantime.
		v.setEnabled(false);
		showEmptyMessage(getString(R.string.delete_supply_goods));
		CardUserParam param = buildDeleteParam(CardGoods);
		addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), param)
			.compose(ApiCompose.handlePlatformCodeIgnoreData())
			.compose(ApiCompose.rxIoSchedulerHelper())
			.map(response -> {
				DaoHelper.getInstance().deleteCardGoods(CardGoods);
				return response;
			})
			.subscribe(b -> {
				v.setEnabled(true);
				dismissPauseDialog();
				// registerEvents receives this event, which reloads the detail and rebuilds the
				// list.
				RxBus.getInstance().postEmpty(EventId.MSG_ID_DEL_SUPPLY_GOODS_SUCCESS);
				ToastUtils.show(getString(R.string.delete_supply_goods_success));
			}, e -> {
				v.setEnabled(true);
				dismissPauseDialog();
				ToastUtils.showErrorWithTag(this, getString(R.string.delete_supply_goods_failed), e);
			}));
	}

	/**
	 * The request carries a single CardGoods that has only op_type set to delete and mid copied
	 * from the chosen item.
	 */
	private CardUserParam buildDeleteParam(CardGoods CardGoods) {
		CardUserParam param = new CardUserParam();
		param.goods = new ArrayList<>();
		CardGoods cardGoods = new CardGoods();
		cardGoods.op_type = GoodsItem.OP_TYPE_DEL;
		cardGoods.mid = CardGoods.getMid();
		param.goods.add(cardGoods);
		return param;
	}

	/**
	 * Sorts the given list in place with a comparator built from the kind list, then returns that
	 * same list as the zipWith result.
	 */
	static List sortByKind(List object, List goodsKinds) throws Exception {
		Collections.sort(object, new SupplyGoodsItem.GoodsKindComparator(goodsKinds));
		return object;
	}
}
