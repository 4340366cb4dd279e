/*
 * Sets up a stock inventory for the current shop: the user picks a warehouse card, an inventory
 * type, an inventory method, a time and a selection that matches the type (goods, agent numbers,
 * primary kinds or secondary kinds), and the screen then hands everything to a checkout screen. On
 * start, loadInventory syncs, reads the settings stored for this aid and page name in the stream,
 * and restores them into the fields and views on success. Each later choice is written back
 * through ConsumptionKeyBuilder under the same aid and page name, and changing the type reloads
 * only that type's stored selection. Selection screens report back through onActivityResult, and
 * the confirm button stays disabled until a card, a method and a type are all set.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.pp.GoodsInventoryCheckoutPP;
import com.evvilio.zennedor.model.pp.SelectAgentNoXPP;
import com.evvilio.zennedor.model.pp.SelectKindPP;
import com.evvilio.zennedor.ui.activity.SelectAgentNoXActivity;
import com.evvilio.zennedor.ui.activity.SelectGoodsActivity;
import com.evvilio.zennedor.ui.activity.SelectKindActivity;
import com.evvilio.zennedor.ui.activity.SelectSecondaryKindActivity;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.common.model.enums.InventoryMethod;
import com.evvilio.common.model.enums.InventoryType;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.R;

import app.common.ComposeResult;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.SelectListDialog;
import app.util.callback.ValueConsumer;
import app.util.ToastUtils;
import app.data.model.agent.AgentNoItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;

public class GoodsInventoryXActivity extends BaseActivity implements View.OnClickListener {
	private View contentView;
	private TextView errorView;
	private TextView confirmButton;
	private TextView cardUserNameText;
	private TextView inventoryMethodText;
	private TextView inventoryTypeText;
	private TextView selectionSummaryText;
	private TextView inventoryTimeText;
	private TextView noteCountText;
	private EditText noteEdit;

	/**
	 * Read from PlatformPreference in onCreate; its aid, together with subShopInfo's mch_id, keys
	 * every load and save on this screen.
	 */
	private ActivityBrief activityBrief;
	private SubShopInfo subShopInfo;
	/**
	 * Null until a stored card is found or the user picks one; setWarehouseCard dereferences it,
	 * so it must never be set to null.
	 */
	private ConsumptionDetail warehouseCard;
	/**
	 * Null until loadInventory succeeds; refreshConfirmButton treats null as not ready.
	 */
	private Integer inventoryType;
	/**
	 * Held in seconds: the time picker multiplies it by 1000 to get milliseconds.
	 */
	private Long inventoryTime;
	private Integer inventoryMethod;
	/**
	 * Only the list that matches the current type is refreshed on a type change; the other three
	 * keep their old values and are still passed to checkout.
	 */
	private List<GoodsItem> goodsNameList;
	private List<AgentNoItem> agentNoList;
	private List<Long> mainKindMidList;
	private List<Long> subKindMidList;

	/**
	 * The page name is the second key, after aid, for both the stored page settings and every
	 * ConsumptionKeyBuilder write.
	 */
	private String getPageName() {
		return PageName.GoodsInventoryX.name();
	}

	/**
	 * The time starts at the current time and is never stored, so each visit begins at now.
	 * Refreshing here disables confirm, because card, method and type are still null before
	 * loadInventory returns.
	 */
	private void loadInitialData() {
		setInventoryTime(DateUtils.getCurrentTime());
		refreshConfirmButton();
		loadInventory();
	}

	private void bindViews() {
		contentView = findViewById(R.id.content_view);
		errorView = findViewById(R.id.error_view);
		confirmButton = findViewById(R.id.confirm_button);

		cardUserNameText = findViewById(R.id.card_user_name_text);
		inventoryMethodText = findViewById(R.id.inventory_method_text);
		inventoryTypeText = findViewById(R.id.inventory_type_text);
		selectionSummaryText = findViewById(R.id.selection_summary_text);
		inventoryTimeText = findViewById(R.id.inventory_time_text);
		noteCountText = findViewById(R.id.note_count_text);
		// Sets the zero-count text so the counter shows before any typing.
		noteCountText.setText(R.string.format_note_count_text_0);
		noteEdit = findViewById(R.id.note_edit);
		noteEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Counts the whole note on each change, so typing "abc" shows the format string
				// filled with "3".
				noteCountText.setText(getString(R.string.format_note_count_text, String.valueOf(s.toString().length())));
			}
		});
	}

	private void setupListeners() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before loadInitialData, which writes to them, and activityBrief and
		// subShopInfo must be read first, because loadInventory needs aid and mch_id.
		setContentView(R.layout.activity_goods_inventory_x);

		new LocalIntent(getIntent());
		activityBrief = PlatformPreference.INSTANCE.getMemberCard();
		subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

		bindViews();
		setupListeners();
		loadInitialData();
	}

	public static void launch(Context context) {
		context.startActivity(new LocalIntent(context, GoodsInventoryXActivity.class));
	}

	/**
	 * Does not refresh the confirm button; callers that change the card call refreshConfirmButton
	 * themselves.
	 */
	private void setWarehouseCard(ConsumptionDetail card) {
		warehouseCard = card;
		cardUserNameText.setText(warehouseCard.getUsername());
	}

	/**
	 * Stores the raw value and shows the text that InventoryType.getDescribe gives for it; the
	 * type picker later matches items against that same text.
	 */
	private void setInventoryType(Integer inventoryType) {
		this.inventoryType = inventoryType;
		inventoryTypeText.setText(InventoryType.getDescribe(inventoryType));
	}

	private void setInventoryMethod(Integer inventoryMethod) {
		this.inventoryMethod = inventoryMethod;
		inventoryMethodText.setText(InventoryMethod.getDescribe(inventoryMethod));
	}

	/**
	 * Only a click on a row's R.id.body view counts: its tagged ConsumptionDetail goes to the
	 * listener, if there is one, and the dialog is closed. Clicks on other ids leave the dialog
	 * open.
	 */
	private void showWarehouseCardPicker(String text, List<ConsumptionDetail> list, final ValueConsumer<ConsumptionDetail> listener) {
		final SelectListDialog dialog = SelectListDialog.newInstance(text);
		dialog.initAdapter(ConsumptionDetail.class, new ConsumptionDetailAdapter8(view -> {
			if (view.getId() == R.id.body) {
				ConsumptionDetail item = (ConsumptionDetail) view.getTag();
				if (listener != null) {
					listener.accept(item);
				}
				dialog.dismiss();
			}
		}), list);
		dialog.showInActivity(this);
	}

	/**
	 * The time and the selection lists are not checked, so confirm can go ahead with an empty or
	 * null selection.
	 */
	private void refreshConfirmButton() {
		confirmButton.setEnabled(warehouseCard != null && inventoryMethod != null && inventoryType != null);
	}

	/**
	 * Shows the loading message and runs SyncHelper.syncByFlags. Its result is ignored, and the
	 * map step then reads this page's stored settings from DaoHelper. Defaults apply when nothing
	 * is stored: type GoodsName, method Partial, no warehouse pid. All values travel to the
	 * subscriber in one ComposeResult: firstCount is the type, secondCount the method, first the
	 * page record, second the card, and third to sixth the goods, agent-number, primary-kind and
	 * secondary-kind lists.
	 */
	private void loadInventory() {
		String aid = activityBrief.getAid();
		Long mchId = subShopInfo.mch_id;

		showEmptyMessage(getString(R.string.loading_msg));
		addDisposable(SyncHelper.syncByFlags(aid, mchId, 7, null).map(ignoreObj -> {
			String pageName = getPageName();
			PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, pageName);
			int type = PageSomeThing.getInventoryType(pageSomeThing, InventoryType.GoodsName.getValue());
			String warehousePid = PageSomeThing.getWarehousePid(pageSomeThing, null);
			Integer method = PageSomeThing.getInventoryMethod(pageSomeThing, InventoryMethod.Partial.getValue());
			ConsumptionDetail warehouDbCard = null;
			// The card lookup runs only when a pid was stored; an empty or null pid leaves the
			// card slot null.
			if (!TextUtils.isEmpty(warehousePid)) {
				warehouDbCard = DaoHelper.getInstance().findConsumptionDetail(warehousePid);
			}

			ComposeResult composeResult = new ComposeResult();
			composeResult.firstCount = type;
			composeResult.secondCount = method;
			composeResult.first = pageSomeThing;
			composeResult.second = warehouDbCard;
			// Only the slot for the stored type is filled, and an empty stored list leaves it
			// null. So with type GoodsName and no gids, third stays null and the summary is
			// cleared.
			if (type == InventoryType.GoodsName.getValue()) {
				List<Integer> gidList = PageSomeThing.getInventoryGidList(pageSomeThing, null);
				if (gidList != null && gidList.size() > 0) {
					composeResult.third = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
				}
			} else if (type == InventoryType.GoodsAgentNo.getValue()) {
				List<AgentNoItem> agentNoList = PageSomeThing.getInventoryAgentNoList(pageSomeThing, null);
				if (agentNoList != null && agentNoList.size() > 0) {
					composeResult.fourth = agentNoList;
				}
			} else if (type == InventoryType.PrimaryKind.getValue()) {
				List<Long> mainKindList = PageSomeThing.getInventoryMainKindMidList(pageSomeThing, null);
				if (mainKindList != null && mainKindList.size() > 0) {
					composeResult.fifth = mainKindList;
				}
			} else if (type == InventoryType.SecondaryKind.getValue()) {
				List<Long> subKindList = PageSomeThing.getInventorySubKindMidList(pageSomeThing, null);
				if (subKindList != null && subKindList.size() > 0) {
					composeResult.sixth = subKindList;
				}
			}
			return composeResult;
		}).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
			// A successful load shows the content and hides the error view, which also undoes an
			// earlier failure after a retry.
			dismissPauseDialog();
			contentView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);

			int type = result.firstCount;
			Integer method = result.secondCount;

			setInventoryType(type);
			setInventoryMethod(method);
			ConsumptionDetail warehouDbCard = (ConsumptionDetail) result.second;
			// If no card was stored or the stored pid matches no record, the card keeps its
			// earlier value (null on first load), so confirm stays disabled until one is chosen.
			if (warehouDbCard != null) {
				setWarehouseCard(warehouDbCard);
			}
			if (type == InventoryType.GoodsName.getValue()) {
				// The slot may be null; each summary method treats null like an empty list and
				// clears the text.
				goodsNameList = (List<GoodsItem>) result.third;
				showGoodsSummary();
			} else if (type == InventoryType.GoodsAgentNo.getValue()) {
				agentNoList = (List<AgentNoItem>) result.fourth;
				showAgentNoSummary();
			} else if (type == InventoryType.PrimaryKind.getValue()) {
				mainKindMidList = (List<Long>) result.fifth;
				showPrimaryKindSummary();
			} else if (type == InventoryType.SecondaryKind.getValue()) {
				subKindMidList = (List<Long>) result.sixth;
				showSecondaryKindSummary();
			}

			refreshConfirmButton();
		}, error -> {
			ToastUtils.showErrorWithTag(this, getString(R.string.message_failure_get_data), error);
			dismissPauseDialog();
			contentView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}));
	}

	/**
	 * One agent number shows that number itself; two or more show the count format, so three
	 * entries fill it with "3". A null or empty list clears the text.
	 */
	private void showAgentNoSummary() {
		if (agentNoList != null && agentNoList.size() > 0) {
			if (agentNoList.size() == 1) {
				selectionSummaryText.setText(agentNoList.get(0).getAgentNo());
			} else {
				selectionSummaryText.setText(getString(R.string.text_inventory_agent_no_count, String.valueOf(agentNoList.size())));
			}
		} else {
			selectionSummaryText.setText(null);
		}
	}

	/**
	 * Same rule as for agent numbers, but a single goods item shows its name.
	 */
	private void showGoodsSummary() {
		if (goodsNameList != null && goodsNameList.size() > 0) {
			if (goodsNameList.size() == 1) {
				selectionSummaryText.setText(goodsNameList.get(0).getName());
			} else {
				selectionSummaryText.setText(getString(R.string.text_inventory_goods_count, String.valueOf(goodsNameList.size())));
			}
		} else {
			selectionSummaryText.setText(null);
		}
	}

	/**
	 * Kinds are kept only as mids, so even a single kind is shown as a count, never as a name.
	 */
	private void showPrimaryKindSummary() {
		if (mainKindMidList != null && mainKindMidList.size() > 0) {
			selectionSummaryText.setText(getString(R.string.text_inventory_main_kind_count, String.valueOf(mainKindMidList.size())));
		} else {
			selectionSummaryText.setText(null);
		}
	}

	private void showSecondaryKindSummary() {
		if (subKindMidList != null && subKindMidList.size() > 0) {
			selectionSummaryText.setText(getString(R.string.text_inventory_sub_kind_count, String.valueOf(subKindMidList.size())));
		} else {
			selectionSummaryText.setText(null);
		}
	}

	/**
	 * Converts the seconds value to Long for SortOrderUtil.buildDateText. It is also the callback
	 * target of the time picker, whose date is stored the same way.
	 */
	private void setInventoryTime(long time) {
		this.inventoryTime = time;
		inventoryTimeText.setText(SortOrderUtil.buildDateText(this, Long.valueOf(time)));
	}

	/**
	 * A lighter reload after a type change: no sync, and the method and card are left alone. Its
	 * ComposeResult slots are shifted one place from loadInventory's (second to fifth hold the
	 * four lists), so each method's subscriber must read its own layout. Errors only toast and
	 * leave the content view as it is.
	 */
	private void loadInventoryOfType(int type) {
		String aid = activityBrief.getAid();
		Long mchId = subShopInfo.mch_id;

		showEmptyMessage("");
		addDisposable(ApiCompose.create(() -> {
			String pageName = getPageName();
			PageSomeThing pageSomeThing = DaoHelper.getInstance().findPageSomeThing(aid, pageName);

			ComposeResult composeResult = new ComposeResult();
			composeResult.firstCount = type;
			composeResult.first = pageSomeThing;
			// Only the list for the new type is read; an empty stored list leaves its slot null,
			// which clears the summary.
			if (type == InventoryType.GoodsName.getValue()) {
				List<Integer> gidList = PageSomeThing.getInventoryGidList(pageSomeThing, null);
				if (gidList != null && gidList.size() > 0) {
					composeResult.second = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
				}
			} else if (type == InventoryType.GoodsAgentNo.getValue()) {
				List<AgentNoItem> agentNoList = PageSomeThing.getInventoryAgentNoList(pageSomeThing, null);
				if (agentNoList != null && agentNoList.size() > 0) {
					composeResult.third = agentNoList;
				}
			} else if (type == InventoryType.PrimaryKind.getValue()) {
				List<Long> mainKindList = PageSomeThing.getInventoryMainKindMidList(pageSomeThing, null);
				if (mainKindList != null && mainKindList.size() > 0) {
					composeResult.fourth = mainKindList;
				}
			} else if (type == InventoryType.SecondaryKind.getValue()) {
				List<Long> subKindList = PageSomeThing.getInventorySubKindMidList(pageSomeThing, null);
				if (subKindList != null && subKindList.size() > 0) {
					composeResult.fifth = subKindList;
				}
			}
			return composeResult;
		}).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(result -> {
			dismissPauseDialog();

			if (type == InventoryType.GoodsName.getValue()) {
				goodsNameList = (List<GoodsItem>) result.second;
				showGoodsSummary();
			} else if (type == InventoryType.GoodsAgentNo.getValue()) {
				agentNoList = (List<AgentNoItem>) result.third;
				showAgentNoSummary();
			} else if (type == InventoryType.PrimaryKind.getValue()) {
				mainKindMidList = (List<Long>) result.fourth;
				showPrimaryKindSummary();
			} else if (type == InventoryType.SecondaryKind.getValue()) {
				subKindMidList = (List<Long>) result.fifth;
				showSecondaryKindSummary();
			}
		}, error -> {
			ToastUtils.showError(this, error);
			dismissPauseDialog();
		}));
	}

	/**
	 * Results other than RESULT_OK are ignored. Each case reads the list that its matching
	 * selection screen puts under its key, through LocalIntent.getLocalForClass. A null list keeps
	 * the current selection, while an empty list replaces it, clears the summary and is stored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 4:
			if (data == null) {
				return;
			}
			List<GoodsItem> goodsList = (List<GoodsItem>) new LocalIntent(data).getLocalForClass(SelectGoodsActivity.class, "key_goods_list");
			if (goodsList != null) {
				this.goodsNameList = goodsList;
				showGoodsSummary();
				// Goods are kept in memory as full items but stored only as their mids;
				// loadInventory turns those back into items with getGoodsItemsByMid.
				ConsumptionKeyBuilder.setInventoryGidList(activityBrief.getAid(), getPageName(), goodsList.stream().map(GoodsItem::getMid).collect(Collectors.toList()));
			}
			break;
		case 2:
			if (data == null) {
				return;
			}
			List<MchKindItem> kindList = (List<MchKindItem>) new LocalIntent(data).getLocalForClass(SelectKindActivity.class, "key_kind_list");
			if (kindList != null) {
				// Kinds are reduced to their mids both in memory and in storage, which matches
				// what the kind summaries and selectors use.
				mainKindMidList = kindList.stream().map(MchKindItem::getMid).collect(Collectors.toList());
				showPrimaryKindSummary();
				ConsumptionKeyBuilder.setInventoryMainKindMidList(activityBrief.getAid(), getPageName(), mainKindMidList);
			}
			break;
		case 3:
			if (data == null) {
				return;
			}
			List<MchKindItem.MchSubKindItem> subKindList = (List<MchKindItem.MchSubKindItem>) new LocalIntent(data).getLocalForClass(SelectSecondaryKindActivity.class, "key_sub_kind_list");
			if (subKindList != null) {
				subKindMidList = subKindList.stream().map(MchKindItem.MchSubKindItem::getMid).collect(Collectors.toList());
				showSecondaryKindSummary();
				ConsumptionKeyBuilder.setInventorySubKindMidList(activityBrief.getAid(), getPageName(), subKindMidList);
			}
			break;
		case 75:
			if (data == null) {
				return;
			}
			// Agent numbers are kept and stored as whole AgentNoItem objects, with no mapping to
			// ids.
			List<AgentNoItem> agentList = (List<AgentNoItem>) new LocalIntent(data).getLocalForClass(SelectAgentNoXActivity.class, "key_agent_no_list");
			if (agentList != null) {
				this.agentNoList = agentList;
				showAgentNoSummary();
				ConsumptionKeyBuilder.savePageInventoryAgentNoList(activityBrief.getAid(), getPageName(), agentList);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.change_btn:
			// Lists warehouse cards for this mch_id that are not frozen, have the finished-product
			// warehouse level and have MchMode 3. The chosen card is stored by its prize id, the
			// pid that loadInventory later looks up with findConsumptionDetail.
			showBlankDialog();
			addDisposable(DaoHelper.getInstance().asyncListConsumptionDetails(
					subShopInfo.mch_id,
					ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()),
					ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()),
					ConsumptionDetailDao.Properties.MchMode.eq(Integer.valueOf(3))).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(list -> {
				dismissPauseDialog();
				showWarehouseCardPicker(getString(R.string.title_choose_warehouse_card), list, card -> {
					ConsumptionKeyBuilder.setWarehousePid(activityBrief.getAid(), getPageName(), card.getPrizeId());
					setWarehouseCard(card);
					refreshConfirmButton();
				});
			}, error -> {
				dismissPauseDialog();
				ToastUtils.showError(this, error);
			}));
			break;
		case R.id.switch_type_btn:
			// The picker items are built from InventoryType's describe texts, and the current one
			// is marked by text equality; the chosen text is turned back into a value with
			// InventoryType.getValue.
			String checkDescribe = InventoryType.getDescribe(inventoryType);
			ArrayList<BeautiTextItem> typeItems = SortOrderUtil.toBeautiTextItemsArray(InventoryType.getDescribeArray());
			String typeTitle = getString(R.string.format_title_btn_text, getString(R.string.text_select_inventory_type));
			for (BeautiTextItem item : typeItems) {
				item.setSelected(item.name.equals(checkDescribe));
			}
			ListPickerDialog<BeautiTextItem> typePicker = ListPickerDialog.newInstance(typeTitle, typeItems, true);
			typePicker.setSelectListener((position, item) -> {
				String aid = activityBrief.getAid();
				Integer value = InventoryType.getValue(item.name);
				// Stores the new type, shows it, refreshes confirm and then reloads the stored
				// selection for that type, so the summary follows the new type.
				ConsumptionKeyBuilder.setInventoryType(aid, getPageName(), value);
				setInventoryType(value);
				refreshConfirmButton();
				loadInventoryOfType(value);
				return true;
			});
			typePicker.showInActivity(this);
			break;
		case R.id.inventory_time_layout:
			// With no time set, the picker gets a null selection; otherwise the seconds value is
			// scaled by 1000 to milliseconds for Calendar.
			Calendar selectedCalendar = null;
			if (inventoryTime != null) {
				selectedCalendar = Calendar.getInstance();
				selectedCalendar.setTimeInMillis(inventoryTime * 1000L);
			}
			Calendar startCalendar = Calendar.getInstance();
			// The picker range runs from DateUtils.getMonthTime(-1) to DateUtils.getMonthTime(1),
			// both in seconds and scaled to milliseconds.
			startCalendar.setTimeInMillis(DateUtils.getMonthTime(-1) * 1000L);
			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTimeInMillis(DateUtils.getMonthTime(1) * 1000L);
			createTimePicker(selectedCalendar, startCalendar, endCalendar, new boolean[]{true, true, true, true, true, false}, date -> {
				setInventoryTime(date);
			}).show();
			break;
		// Works like the type picker, but nothing is reloaded, since the stored selection lists
		// depend only on the type.
		case R.id.switch_method_btn:
			String checkMethodDescribe = InventoryMethod.getDescribe(inventoryMethod);
			ArrayList<BeautiTextItem> methodItems = SortOrderUtil.toBeautiTextItemsArray(InventoryMethod.getDescribeArray());
			String methodTitle = getString(R.string.format_title_btn_text, getString(R.string.text_select_inventory_method));
			for (BeautiTextItem item : methodItems) {
				item.setSelected(item.name.equals(checkMethodDescribe));
			}
			ListPickerDialog<BeautiTextItem> methodPicker = ListPickerDialog.newInstance(methodTitle, methodItems, true);
			methodPicker.setSelectListener((position, item) -> {
				String aid = activityBrief.getAid();
				Integer value = InventoryMethod.getValue(item.name);
				ConsumptionKeyBuilder.savePageInventoryMethod(aid, getPageName(), value);
				setInventoryMethod(value);
				refreshConfirmButton();
				return true;
			});
			methodPicker.showInActivity(this);
			break;
		case R.id.selection_button:
			// Each selector is given the current selection for its type, so it can start from it;
			// its result comes back through onActivityResult.
			if (Objects.equals(inventoryType, InventoryType.GoodsName.getValue())) {
				SelectGoodsActivity.start(self(), null, goodsNameList);
			} else if (Objects.equals(inventoryType, InventoryType.GoodsAgentNo.getValue())) {
				// Only visible, weighed general goods that carry an agent number
				List<WhereCondition> condList = new ArrayList<>();
				condList.add(GoodsItemDao.Properties.Type.eq(GoodsItem.MeasurementType.Weighing.getValue()));
				condList.add(GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()));
				condList.add(GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue()));
				condList.add(GoodsItemDao.Properties.AgentNo.isNotNull());
				SelectAgentNoXPP param = new SelectAgentNoXPP();
				param.condList = condList;
				// The current agent-number list goes in as indexTextList, next to the query
				// conditions above.
				param.indexTextList = agentNoList;
				SelectAgentNoXActivity.start(self(), param);
			} else if (Objects.equals(inventoryType, InventoryType.PrimaryKind.getValue())) {
				SelectKindPP param = new SelectKindPP();
				param.selectedMidList = mainKindMidList;
				// Primary kinds are limited to the Default kind type; the secondary-kind selector
				// gets only the preselected mids.
				param.kindType = MchKindItem.KindType.Default.getValue();
				SelectKindActivity.startWithParam(self(), param);
			} else if (Objects.equals(inventoryType, InventoryType.SecondaryKind.getValue())) {
				SelectKindPP param = new SelectKindPP();
				param.selectedMidList = subKindMidList;
				SelectSecondaryKindActivity.startWithParam(self(), param);
			}
			break;
		// All four selection lists go to checkout whatever the type, so stale lists from other
		// types go along too. The type alone decides the target: GoodsName opens the goods-name
		// checkout, the other three types open the kind checkout, and any other value opens
		// nothing.
		case R.id.confirm_button:
			String note = noteEdit.getText().toString();
			GoodsInventoryCheckoutPP param = new GoodsInventoryCheckoutPP();
			param.setWarehouseCardInfo(warehouseCard);
			param.setInventoryTime(inventoryTime);
			param.setInventoryMethod(inventoryMethod);
			param.setInventoryType(inventoryType);
			param.setNote(note);
			param.setGoodsNameList(goodsNameList);
			param.setAgentNoList(agentNoList);
			param.setMainKindMidList(mainKindMidList);
			param.setSubKindMidList(subKindMidList);
			if (Objects.equals(inventoryType, InventoryType.GoodsName.getValue())) {
				GoodsNameInventoryCheckoutXActivity.start(this, param);
			} else if (Objects.equals(inventoryType, InventoryType.GoodsAgentNo.getValue())
					|| Objects.equals(inventoryType, InventoryType.PrimaryKind.getValue())
					|| Objects.equals(inventoryType, InventoryType.SecondaryKind.getValue())) {
				KindInventoryCheckoutXActivity.start(this, param);
			}
			break;
		// Retries the full load, sync included, after a failure.
		case R.id.error_view:
			loadInventory();
			break;
		}
	}
}
