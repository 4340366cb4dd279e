/*
 * Lets the user edit the purchase price of goods passed in a GoodsListBundle and upload the
 * changed prices for the current sub-shop. onCreate reads the bundle, wires the views and calls
 * buildUpdateItems. That method wraps each GoodsItem with its price in integer hundredths and
 * passes the wrappers to filterGoods, which filters by the search text, groups rows under kind
 * headers and fills both lists. Row edits reach accept, which toggles the save button. Saving
 * sends every changed row through submitPriceUpdate, which stores the result locally, posts an
 * RxBus event and closes the screen.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.EmptyRxObserver;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.GoodsInPriceUpdateItem;
import com.evvilio.zennedor.ui.adapter.MchKindAdapter4;
import com.evvilio.zennedor.ui.adapter.MchKindDelegate;
import com.evvilio.common.order.GoodsListBundle;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.store.R;

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.jakewharton.rxbinding2.widget.RxTextView;
import app.order.print.MchKindRepository;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;
import app.util.callback.ValueCallback;
import stock.ui.GoodsInPriceHolder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for the save and back buttons, and as the value callback that goods
 * rows call after an edit.
 */
public class GoodsInPriceListActivity extends BaseActivity implements View.OnClickListener,
		ValueCallback<GoodsInPriceUpdateItem> {
	/**
	 * Goods taken from the page bundle in onCreate; buildUpdateItems reads it, so it must be set
	 * before loadData runs.
	 */
	private List<GoodsItem> goodsItems;

	private View placeholderView;
	private TextView infoView;
	private TextView saveButton;
	/**
	 * The current filter subscription, replaced on each filterGoods call.
	 */
	private Disposable searchDisposable;
	private EditText searchBar;
	private RecyclerView kindRecyclerView;
	private RecyclerView goodsRecyclerView;

	private MchKindAdapter4 kindAdapter = null;
	private ListDataAdapter goodsAdapter = null;

	private DecimalFormat priceFormat;
	private ActivityBrief memberCard;
	private SubShopInfo subShopInfo;

	private GoodsListBundle pageParam;
	/**
	 * Kinds that own at least one row in the latest filter result, in sorted order; set inside
	 * filterGoods and read by selectKind.
	 */
	private List<MchKindItem> kindItems;

	/**
	 * One editable wrapper per entry of goodsItems, in the same order; the search filter always
	 * starts from this full list, not from what is shown.
	 */
	private List<GoodsInPriceUpdateItem> updateItems;

	/**
	 * Saving is enabled only when at least one wrapper has its changed flag set; a null list, as
	 * before buildUpdateItems runs, leaves the button disabled.
	 */
	private void updateSaveButtonState() {
		boolean enable = false;
		if (updateItems != null) {
			for (GoodsInPriceUpdateItem goodsInPriceUpdateItem : updateItems) {
				if (goodsInPriceUpdateItem.changed) {
					enable = true;
					break;
				}
			}
		}
		saveButton.setEnabled(enable);
	}

	private void buildUpdateItems() {
		List<GoodsInPriceUpdateItem> result = new ArrayList<>();
		for (GoodsItem item : goodsItems) {
			GoodsInPriceUpdateItem info = new GoodsInPriceUpdateItem(item);
			int goodsInPrice = 0;
			String goodsInPriceText = "";
			// A null purchase price is treated as 0.0 before formatting.
			double pPrice = 0.0;
			if (item.getPPrice() != null) {
				pPrice = item.getPPrice();
			}
			goodsInPriceText = OrderDisplayHelper.formatAmount(item.unit, pPrice);
			// The formatted text, not the raw double, is scaled by 100 and truncated to int, so a
			// text of 12.34 becomes 1234; an empty text leaves the price at 0.
			if (!TextUtils.isEmpty(goodsInPriceText)) {
				goodsInPrice = (int) MathUtils.multiply2(ParseUtil.parseDoubleOrZero(goodsInPriceText), 100.0);
			}
			info.goodsInPrice = goodsInPrice;
			info.goodsInPriceText = goodsInPriceText;
			result.add(info);
		}
		updateItems = result;
		// Reuses whatever is already in the search bar, so a rebuilt list keeps the current
		// filter; this first pass shows the loading dialog.
		filterGoods(true, searchBar.getText().toString(), updateItems);
	}

	private void initRecyclerViews() {
		kindRecyclerView = findViewById(R.id.left_nav_kinds);
		// Kinds scroll horizontally; tapping one selects it and scrolls the goods list to that
		// kind's header.
		kindRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		kindAdapter = new MchKindAdapter4(this);
		kindAdapter.setOnItemClickListener(mchKindItem -> selectKind(kindItems, mchKindItem));
		kindRecyclerView.setAdapter(kindAdapter);

		goodsRecyclerView = findViewById(R.id.content_view);
		goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		goodsAdapter = new ListDataAdapter();
		// The goods list mixes two row types, kind headers and editable goods rows, whose holder
		// reports clicks to onClick and edits to accept.
		goodsAdapter.register(MchKindItem.class, new MchKindDelegate(null));
		goodsAdapter.register(GoodsInPriceUpdateItem.class, new GoodsInPriceHolder<>(this::onClick, this::accept));
		goodsRecyclerView.setAdapter(goodsAdapter);
	}

	private void initViews() {
		placeholderView = findViewById(R.id.placeholder);
		infoView = findViewById(R.id.info);
		saveButton = findViewById(R.id.button_save);

		searchBar = findViewById(org.angmarch.views.R.id.search_bar);
		// The initial value is skipped and changes are debounced by 300 ms, so filtering runs only
		// once typing pauses, not when the view is first bound.
		addDisposable(RxTextView.textChangeEvents(searchBar)
				.skipInitialValue()
				.debounce(300L, TimeUnit.MILLISECONDS)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new EmptyRxObserver<TextViewTextChangeEvent>() {
					@Override
					public void onNext(TextViewTextChangeEvent t) {
						String text = t.text().toString();
						filterGoods(false, text, updateItems);
					}
				}));
		// The search key filters at once without waiting for the debounce; the listener returns
		// true for every action, so no editor action is passed on.
		searchBar.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				filterGoods(false, v.getText().toString(), updateItems);
			}
			return true;
		});

		initRecyclerViews();
	}

	protected void loadData() {
		buildUpdateItems();
	}

	private void initEmpty() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Builds one update entry per changed row; the map pairs each row with the entry sent
			// for it so the success handler can copy the new values back.
			case R.id.button_save:
				MchCreateParam mchCreateParam = new MchCreateParam();
				mchCreateParam.mch_goods = new ArrayList<>();
				ArrayMap<GoodsInPriceUpdateItem, GoodsItem> changed = new ArrayMap<>();
				if (updateItems != null) {
					for (GoodsInPriceUpdateItem goodsInPriceUpdateItem : updateItems) {
						if (goodsInPriceUpdateItem.changed) {
							// Reverses the step in buildUpdateItems: 1234 becomes 12.34 before
							// roundWeightUp applies the goods unit, and the int cast drops any
							// fraction of the result.
							Integer pPrice = (int) OrderDisplayHelper.roundWeightUp(goodsInPriceUpdateItem.goodsItem.unit, MathUtils.divide2(goodsInPriceUpdateItem.goodsInPrice, 100.0));
							GoodsItem item = buildGoodsItem(pPrice, goodsInPriceUpdateItem.goodsItem.mid, GoodsItem.OP_TYPE_UPDATE);
							mchCreateParam.mch_goods.add(item);
							changed.put(goodsInPriceUpdateItem, item);
						}
					}
				}
				submitPriceUpdate(subShopInfo, mchCreateParam, changed);
				break;
			case R.id.left_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_in_price);
		LocalIntent localIntent = new LocalIntent(getIntent());
		// Without the bundle there are no goods, so setup stops after the error and no views are
		// wired.
		pageParam = (GoodsListBundle) localIntent.getLocal("key_page_param");
		if (pageParam == null) {
			showNullParamError();
			return;
		}
		memberCard = PlatformPreference.INSTANCE.getMemberCard();
		// The sub-shop's mch_id is used both to load kinds in filterGoods and as the target of the
		// upload.
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

		this.goodsItems = pageParam.goods;
		priceFormat = new DecimalFormat("####.##");
		priceFormat.setRoundingMode(RoundingMode.FLOOR);
		// Order matters: initViews must create the search bar and adapters before loadData filters
		// into them.
		initViews();
		loadData();
		initEmpty();
	}

	/**
	 * Passes the bundle through LocalIntent under the same key that onCreate reads back.
	 */
	public static void start(Context context, GoodsListBundle p) {
		LocalIntent localIntent = new LocalIntent(context, GoodsInPriceListActivity.class);
		localIntent.putLocal("key_page_param", p);
		context.startActivity(localIntent);
	}

	/**
	 * Builds a minimal update record with only the goods mid, operation type and new price;
	 * expireTime is stamped in whole seconds, so 1000000000500 ms becomes "1000000000".
	 */
	private GoodsItem buildGoodsItem(Integer pPrice, Integer mchId, int opType) {
		GoodsItem goodsItem = new GoodsItem();
		goodsItem.mid = mchId;
		goodsItem.op_type = opType;
		goodsItem.pPrice = pPrice.doubleValue();
		// current time in seconds
		long expireTime = System.currentTimeMillis() / 1000;
		goodsItem.expireTime = String.valueOf(expireTime);
		return goodsItem;
	}

	private void submitPriceUpdate(SubShopInfo subShopInfo, MchCreateParam mchCreateParam, final ArrayMap<GoodsInPriceUpdateItem, GoodsItem> changed) {
		// This dialog is closed on both the success and the error path.
		showBlankDialog();
		Disposable d = IApi.getPlatformService()
				.cMchUpdate(IApi.getSharedToken(), subShopInfo.mch_id, mchCreateParam)
				.compose(ApiCompose.handlePlatformCodeIgnoreData())
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(response -> {
					ToastUtils.showResource(R.string.tip_upload_goods_pprice_success);
					List<GoodsItem> saveGoods = new ArrayList<>();
					for (Map.Entry<GoodsInPriceUpdateItem, GoodsItem> entry : changed.entrySet()) {
						GoodsInPriceUpdateItem goodsInPriceUpdateItem = entry.getKey();
						GoodsItem value = entry.getValue();

						// The stored item is cloned before the new price and expireTime are set,
						// and the wrapper then points at the copy; clearing changed keeps a later
						// save from resending this row.
						GoodsItem item = goodsInPriceUpdateItem.goodsItem.clone();
						item.pPrice = value.pPrice;
						item.expireTime = value.expireTime;
						goodsInPriceUpdateItem.goodsItem = item;
						goodsInPriceUpdateItem.changed = false;
						saveGoods.add(goodsInPriceUpdateItem.goodsItem);
						goodsAdapter.refreshItem(goodsInPriceUpdateItem);
					}
					//更新本地进价
					DaoHelper.getInstance().saveGoodsItemsWithDetails(saveGoods);
					dismissPauseDialog();
					// Listeners for purchase price edits are notified here, with no payload.
					RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS_P_PRICE, (Object) null);

					// The count is the number of rows sent and confirmed, the same as the size of
					// the changed map.
					ToastUtils.show(getString(R.string.goods_in_price_update_success, saveGoods.size()));
					finish();
				}, throwable -> {
					dismissPauseDialog();
					ToastUtils.showErrorWithTag(this,
							getString(R.string.tip_upload_goods_pprice_failed),
							throwable);
				});
		addDisposable(d);
	}

	/**
	 * Marks kinds in place. With a null target, only index 0 is selected, and only if its mid is
	 * not null. With a target, each kind whose non-null mid equals the target's mid is selected,
	 * and the last one becomes the scroll target. Example: mids [3, 5, 7] with a target of mid 5
	 * select only 5 and scroll to its header.
	 */
	private void selectKind(List<MchKindItem> kinds, MchKindItem targetKind) {
		int index = 0;
		MchKindItem target = null;

		if (kinds != null) {
			for (; index < kinds.size(); index++) {
				MchKindItem kind = kinds.get(index);
				if (kind.mid == null || targetKind != null || index != 0) {
					if (targetKind == null) {
						kind.selected = false;
						continue;
					}

					if (kind.mid == null || !kind.mid.equals(targetKind.mid)) {
						kind.selected = false;
						continue;
					}
				}

				target = kind;
				kind.selected = true;
			}
		}

		// The kind bar is always redrawn from the given list, even when nothing matched.
		showKinds(kinds, true);

		if (target != null) {
			// The header object itself is searched for in the goods list, so the scroll works only
			// when kinds holds the same instances that filterGoods placed there.
			int position = goodsAdapter.getItems().indexOf(target);
			if (position != -1) {
				goodsRecyclerView.scrollToPosition(position);
			}
		}
	}

	private void filterGoods(boolean showLoading, String keyword, List<GoodsInPriceUpdateItem> goodsList) {
		if (showLoading) {
			showLoadingDialog();
		}
		// Each kinds emission gets one extra default kind, named from a string resource, with sn
		// 1000.
		Flowable<List<MchKindItem>> kindsFlow = MchKindRepository.getMchKindsByType(subShopInfo.mch_id, MchKindItem.KindType.Default.getValue(), false)
				.map(mchKindItems -> {
					//预制一个默认种类
					MchKindItem def = new MchKindItem(0L, getString(R.string.goods_kind_default_name));
					def.sn = 1000L;
					mchKindItems.add(def);
					return mchKindItems;
				});
		// The previous filter subscription goes to removeDisposable before it is replaced.
		// Flowable.just emits the list once, so the zip below pairs it with only the first kinds
		// emission.
		removeDisposable(searchDisposable);
		// 查询条件过滤
		searchDisposable = Flowable.just(goodsList)
				.map(goodsInPriceUpdateItems -> {
					// An empty keyword keeps all rows; otherwise a row stays if the keyword is a
					// case-sensitive substring of its name or of its first-letter name.
					if (TextUtils.isEmpty(keyword)) {
						return goodsInPriceUpdateItems;
					}
					List<GoodsInPriceUpdateItem> list = new ArrayList<>();
					for (GoodsInPriceUpdateItem item : goodsInPriceUpdateItems) {
						if (item.goodsItem.name.contains(keyword) || item.goodsItem.nameFirstLetter.contains(keyword)) {
							list.add(item);
						}
					}
					return list;
				})
				.zipWith(kindsFlow, (List<GoodsInPriceUpdateItem> list, List<MchKindItem> kinds) -> {
					// Rows are grouped by main kind mid. Each kind that owns a row is listed once;
					// kinds are sorted with MchKindComparator, and each is followed by its rows
					// sorted with CountComparator. Rows whose mid has no kind go last, without a
					// header.
					ArrayMap<Long, MchKindItem> kindCache = new ArrayMap<>();
					ArrayMap<MchKindItem, List<GoodsInPriceUpdateItem>> kindGoodsMap = new ArrayMap<>();
					for (MchKindItem kind : kinds) {
						kindCache.put(kind.mid, kind);
					}

					List<MchKindItem> newKinds = new ArrayList<>();
					List<GoodsInPriceUpdateItem> defaultGoods = null;
					for (GoodsInPriceUpdateItem item : list) {
						MchKindItem kind = kindCache.get(item.goodsItem.mainKindMid);
						if (kind != null) {
							if (!newKinds.contains(kind)) {
								newKinds.add(kind);
							}

							List<GoodsInPriceUpdateItem> rGoods = kindGoodsMap.get(kind);
							if (rGoods == null) {
								rGoods = new ArrayList<>();
								kindGoodsMap.put(kind, rGoods);
							}
							rGoods.add(item);
						} else {
							if (defaultGoods == null) {
								defaultGoods = new ArrayList<>();
							}
							defaultGoods.add(item);
						}
					}
					Collections.sort(newKinds, new MchKindItem.MchKindComparator());
					// 整理数据列表
					List<Object> datas = new ArrayList<>();
					for (MchKindItem kind : newKinds) {
						List<GoodsInPriceUpdateItem> goods = kindGoodsMap.get(kind);
						if (goods != null) {
							Collections.sort(goods, new GoodsInPriceUpdateItem.CountComparator());
						}
						datas.add(kind);
						if (goods != null) {
							datas.addAll(goods);
						}
					}
					if (defaultGoods != null && defaultGoods.size() > 0) {
						Collections.sort(defaultGoods, new GoodsInPriceUpdateItem.CountComparator());
						datas.addAll(defaultGoods);
					}
					// Set here so the subscriber below selects the first kind of exactly this
					// result.
					kindItems = newKinds;
					return datas;
				})
				.compose(ApiCompose.rxIoSchedulerHelper())
				.subscribe(goods -> {
					if (showLoading) {
						dismissLoadingDialog();
					}
					// Replaces the goods list, then selects the first kind, which also refreshes
					// the kind bar.
					goodsAdapter.refreshItem(goods);
					goodsAdapter.setNoMoreData(true);
					selectKind(kindItems, null);
				}, throwable -> {
					if (showLoading) {
						dismissLoadingDialog();
					}
					ToastUtils.showError(this, throwable);
				});
		addDisposable(searchDisposable);
	}

	/**
	 * With clearAppend true, the kind adapter's data is replaced and redrawn; with false, the
	 * items are appended to what is shown. A null list leaves the bar untouched.
	 */
	private void showKinds(List<MchKindItem> items, boolean clearAppend) {
		if (items != null) {
			if (clearAppend) {
				kindAdapter.setData(items);
				kindAdapter.notifyDataSetChanged();
			} else {
				kindAdapter.addAll(items);
			}
		}
	}

	@Override
	public void accept(GoodsInPriceUpdateItem goodsInPriceUpdateItem) {
		updateSaveButtonState();
	}
}
