/*
 * Lets a user add goods to an existing order record by typing search keys and quantities, then
 * submits them to the platform as new sort lines. Letter or digit keys, from the on-screen
 * keyboards or hardware keys, search the local goods database and show matches as QuickWord
 * candidates. The shared selectedWord field then collects a quantity, a unit and note labels.
 * Confirming appends a ParsedGoodsItem to goodsItems. Submitting turns that list into an
 * order-modify request, checks the remaining billing quota, sends the request, broadcasts a
 * success event and closes.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BillingDefaultUnit;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.EnterMode;
import com.evvilio.zennedor.model.InputDoubleGoodsItem;
import com.evvilio.zennedor.model.PageSomeThing;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.QuickNote;
import com.evvilio.zennedor.model.QuickWord;
import com.evvilio.zennedor.model.SearchPosition;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter3;
import com.evvilio.zennedor.ui.adapter.GoodsInfoAdapter;
import com.evvilio.zennedor.ui.adapter.ParsedGoodsAdapter2;
import com.evvilio.zennedor.ui.adapter.QuickWordAdapter;
import com.evvilio.zennedor.ui.adapter.StringAdapter;
import com.evvilio.zennedor.ui.widget.AlphaNumberKeyBoard;
import com.evvilio.zennedor.ui.widget.NumberKeyBoard;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.SelectListDialog;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;
import app.order.print.SalesOrderHelper;
import app.order.print.ConsumptionKeyBuilder;

import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.base.ItemViewHolder;
import recycler.event.ItemClickListener;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements View.OnClickListener so that the keyboards' delete and OK callbacks reuse onClick,
 * which dispatches on the clicked view's id, the same way the layout buttons do.
 */
public class SortOrderAddGoodsActivity extends BaseActivity implements View.OnClickListener {

  private AppCompatButton modeButton;
  private TextView submitView;
  private TextView confirmView;
  private TextView countText;

  private RecyclerView labelListView;
  private MultiTypeAdapter tagAdapter;
  private AlphaNumberKeyBoard alphaKeyBoard;
  private NumberKeyBoard numberKeyBoard;

  private RecyclerView wordListView;
  private MultiTypeAdapter wordAdapter;
  private RecyclerView unitListView;

  private RecyclerView goodsListView;
  private MultiTypeAdapter goodsAdapter;

  /**
   * Candidate currently highlighted in the word list, or null when nothing is selected. Key input,
   * unit taps, label taps and confirmItem all read it. The two searches, confirmItem and
   * toggleEnterMode replace or clear it, so each of them changes what the next key press does.
   */
  private QuickWord selectedWord;

  private ActivityBrief activityBrief;
  private SubShopInfo subShopInfo;
  private OrderRecord orderRecord;

  /**
   * Null until the first toggleEnterMode call in initViews, which sets Alpha. Later calls
   * alternate between Alpha and Number.
   */
  private EnterMode enterMode;

  /**
   * Shows how many items have been confirmed and enables submit only while at least one exists, so
   * the submit button stays disabled for an empty list.
   */
  private void refreshSummary() {
    countText.setText(String.valueOf(goodsItems.size()));
    submitView.setEnabled(goodsItems.size() > 0);
  }

  private void loadPageConfig() {
    String aid = activityBrief.getAid();
    Long mchId = subShopInfo.mch_id;

    // The page configuration supplies the minimum search-key length and the search position that
    // ConsumptionKeyBuilder reads in the number-key search paths.
    pageConfig = DaoHelper.getInstance().findPageSomeThing(aid, PageName.QuickBillingX.name());

    // Starts a background goods sync behind a loading dialog, with no follow-up callback.
    // refreshSummary below runs immediately rather than after the sync completes.
    syncGoodsWithPage(true, null);

    refreshSummary();
  }

  /**
   * Key under which launch stores the order in the LocalIntent and onCreate reads it back.
   */
  public static final String ORDER_RECORD_KEY = "key_order_record";

  /**
   * Builds the tappable unit row. The unit set depends on whether the brief is in supply HK mode.
   * The row is rebuilt from onConfigurationChanged, so the layout manager is always chosen against
   * the current screen width.
   */
  private void initUnitList() {
    List<String> list;
    if(activityBrief.isSupplyHkMode()){
      list = GoodsItem.WeightUnit.getValueList(false,true,true);
    }else{
      list = GoodsItem.WeightUnit.getValueList(true,false,true);
    }

    // Looked up only once, because this method runs again after every orientation change.
    if(unitListView == null){
      unitListView = findViewById(R.id.unitList);
    }

    float itemWidth = 37.0F;
    // Each unit is given about 37dp. For example, 5 units at density 2 need 74 × 5 = 370px. On a
    // 360px-wide screen the row scrolls horizontally; on a 720px screen it becomes a 5-column
    // grid.
    int minWidth = DensityUtils.dp2px(this, itemWidth) * list.size();

    // Scroll horizontally when the units do not fit the screen width
    if(DensityUtils.getScreenWidth(this) < minWidth){
      unitListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }else{
      // One grid column per unit, so all units share a single row evenly.
      unitListView.setLayoutManager(new GridLayoutManager(this, list.size()));
    }
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    adapter.register(String.class, new StringAdapter());
    adapter.setOnItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(ItemViewHolder viewHolder) {
        Object t = viewHolder.item;
        if (t instanceof String) {
          String unit = (String) t;
          // A unit can be applied only after a quantity has been typed. It is written to every
          // candidate, not only the selected one, so whichever candidate is finally confirmed
          // carries it.
          if (selectedWord != null && selectedWord.value != null) {
            List<Object> data = wordAdapter.getItems();
            for (Object o : data) {
              QuickWord w = (QuickWord) o;
              w.unit = unit;
            }
            wordAdapter.refresh();
          } else {
            ToastUtils.showResource(R.string.please_input_unit_number);
          }
        }
      }
    });
    unitListView.setAdapter(adapter);
    adapter.setItems(list);
    adapter.notifyChanged(true);
  }

  private void initViews() {
    TextView titleView = findViewById(org.angmarch.views.R.id.title);
    titleView.setText(R.string.batch_entry_goods);

    submitView = findViewById(R.id.submit);
    confirmView = findViewById(R.id.confirm);
    modeButton = findViewById(R.id.mode);
    countText = findViewById(R.id.count);

    alphaKeyBoard = findViewById(R.id.alphaKeyBoard);
    // The alpha keyboard routes its number keys as Zero, the dot as Dot, letters as Letter, and
    // the half, Intelli and Nl keys as Half, Intelli and TYPE_Delayed. alphaKeyInput branches on
    // these codes.
    alphaKeyBoard.setOnClickListenerNumber(s -> alphaKeyInput(s, Zero));
    alphaKeyBoard.setOnClickListenerDot(s -> alphaKeyInput(s, Dot));
    alphaKeyBoard.setOnClickListenerAlpha(s -> alphaKeyInput(s, Letter));
    alphaKeyBoard.setOnClickListenerHalf(s -> alphaKeyInput(s, Half));
    alphaKeyBoard.setOnClickListenerIntelli(s -> alphaKeyInput(s, Intelli));
    alphaKeyBoard.setOnClickListenerNl(s -> alphaKeyInput(s, TYPE_Delayed));
    alphaKeyBoard.setOnClickListenerDel(this::onClick);
    alphaKeyBoard.setOnClickListenerOk(this::onClick);

    numberKeyBoard = findViewById(R.id.numberKeyBoard);
    numberKeyBoard.setOnClickListenerNumber(s -> numberKeyInput(s, Zero));
    numberKeyBoard.setOnClickListenerDot(s -> numberKeyInput(s, Dot));
    numberKeyBoard.setOnClickListenerHalf(s -> numberKeyInput(s, Half));
    numberKeyBoard.setOnClickListenerDel(this::onClick);
    numberKeyBoard.setOnClickListenerOk(this::onClick);
    // Runs before initWordList, so wordAdapter is still null at this point; toggleEnterMode checks
    // for that before clearing it.
    toggleEnterMode();

    initGoodsList();
    initWordList();
    initUnitList();
    initLabelList();
  }

  /**
   * Shows the quick-note labels that loadQuickNotes fills, in a wrapping flow layout with 10dp
   * spacing.
   */
  private void initLabelList() {
    labelListView = findViewById(R.id.labelList);

    FlowLayoutManager layoutManager = new FlowLayoutManager();
    layoutManager.setAutoMeasureEnabled(true);
    labelListView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10)));
    labelListView.setLayoutManager(layoutManager);

    tagAdapter = new MultiTypeAdapter();
    ColorLabelAdapter3 tagLabelAdapter = new ColorLabelAdapter3();
    tagAdapter.register(ColorLabel.class, tagLabelAdapter);
    tagAdapter.setOnItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(ItemViewHolder viewHolder) {
        Object object = viewHolder.item;
        ColorLabel label = (ColorLabel) object;
        // A label needs a typed quantity first. For each candidate that has goods but no unit, the
        // unit is fetched so it is not left empty. The label text is then appended to the
        // candidate's note list once, and repeated taps on the same label add no duplicate.
        if (selectedWord != null && selectedWord.value != null) {
          List<Object> data = wordAdapter.getItems();
          for (Object o : data) {
            QuickWord w = (QuickWord) o;
            if (TextUtils.isEmpty(w.unit) && w.goodsItem != null) {
              w.fetchUnit(activityBrief, subShopInfo);
            }
            if (w.noteList == null) {
              w.noteList = new ArrayList<>();
            }
            if (!w.noteList.contains(label.text)) {
              w.noteList.add(label.text);
            }
          }
          wordAdapter.refresh();
        } else {
          ToastUtils.showResource(R.string.please_input_unit_number);
        }
      }
    });
    labelListView.setAdapter(tagAdapter);
  }

  private void initGoodsList() {
    goodsListView = findViewById(R.id.goods_list);
    // Reverse layout puts adapter position 0 at the bottom. Because refreshGoodsAdapter puts the
    // newest item first, the latest confirmed goods appears at the bottom.
    LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
    goodsListView.setLayoutManager(layoutManager2);
    goodsAdapter = new MultiTypeAdapter();
    ParsedGoodsAdapter2 parsedGoodsAdapter = new ParsedGoodsAdapter2();
    goodsAdapter.register(ParsedGoodsItem.class, parsedGoodsAdapter);

    goodsListView.setAdapter(goodsAdapter);
  }

  private void initWordList() {
    wordListView = findViewById(R.id.words);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    wordListView.setLayoutManager(layoutManager);
    wordAdapter = new MultiTypeAdapter();
    QuickWordAdapter quickWordAdapter = new QuickWordAdapter();
    wordAdapter.register(QuickWord.class, quickWordAdapter);
    wordAdapter.setOnItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(ItemViewHolder viewHolder) {
        Object object = viewHolder.item;
        if (object instanceof QuickWord) {
          QuickWord quickWord = (QuickWord) object;
          // Tapping the already-selected candidate changes nothing. Any other tap clears every
          // flag, so exactly one candidate stays selected.
          if (quickWord.selected) return;
          List<Object> data = wordAdapter.getItems();
          for (Object o : data) {
            QuickWord quickWord1 = (QuickWord) o;
            quickWord1.selected = false;
          }
          quickWord.selected = true;
          selectedWord = quickWord;
          wordAdapter.refresh();
        }
      }
    });
    wordListView.setAdapter(wordAdapter);
  }

  private void loadQuickNotes() {
    String uid = PlatformPreference.INSTANCE.getUserId();
    String pid = orderRecord.getPid();
    // Reads the user's notes for this order's pid through the DAO, off the main thread via
    // ApiCompose.rxIoSchedulerHelper. Each note becomes a ColorLabel with a fixed background and
    // text size 15, and the result replaces all labels. The bus subscriptions rerun this after
    // notes are added or removed.
    addDisposable(DaoHelper.getInstance().fetchQuickNotes(uid, pid).map(list -> {
      List<ColorLabel> rs = new ArrayList<>();
      for (QuickNote note : list) {
        ColorLabel nn = new ColorLabel(note.name, R.drawable.filling_color_d5e3ec_border);
        nn.textSize = 15;
        rs.add(nn);
      }
      return rs;
    }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(list -> {
      tagAdapter.setItems(list);
      tagAdapter.notifyChanged(true);
    }, error -> ToastUtils.showError(self(), error)));
  }

  /**
   * Undoes input in reverse order of entry: last note first, then the unit, then one character of
   * the quantity, then one character of the search key. Each candidate steps independently. For
   * example, valueText "2.5" with no notes or unit becomes "2." (value 2.0), then "2", then empty,
   * which clears value and valueText. The press after that trims the search key and triggers a new
   * search.
   */
  private void deleteLastChar() {
    if (selectedWord == null) return;
    List<Object> data = wordAdapter.getItems();
    boolean needSearch = false;
    for (Object o : data) {
      QuickWord w = (QuickWord) o;
      List<String> noteList = w.noteList;
      if (noteList != null && noteList.size() > 0) {
        noteList.remove(noteList.size() - 1);
      } else if (!TextUtils.isEmpty(w.unit)) {
        w.unit = null;
      } else if (!TextUtils.isEmpty(w.valueText)) {
        w.valueText = w.valueText.substring(0, w.valueText.length() - 1);
        Double rs = null;
        if (!TextUtils.isEmpty(w.valueText)) {
          try {
            // A trailing dot such as "2." still parses, so the value survives until the text is
            // emptied. Any parse failure leaves rs null, and the text is cleared below.
            rs = Double.parseDouble(w.valueText);
          } catch (Exception e) {
          }
        }
        w.value = rs;
        if (w.value == null) {
          w.valueText = null;
        }
      } else if (!TextUtils.isEmpty(w.inputAlpha)) {
        w.inputAlpha = w.inputAlpha.substring(0, w.inputAlpha.length() - 1);
        needSearch = true;
      }
    }

    // Both searches stamp the same key on every candidate, so the first candidate's inputAlpha is
    // the shortened key. emptyError is false here, so an empty result quietly clears the list
    // instead of showing a toast.
    if (data.size() > 0) {
      if (needSearch) {
        String key = ((QuickWord) data.get(0)).inputAlpha;
        if (enterMode == EnterMode.Alpha) {
          searchGoodsByAlpha(key, false);
        } else {
          searchGoodsByInput(key, false);
        }
      } else {
        wordAdapter.refresh();
      }
    }
  }

  /**
   * Needs a selected candidate with a quantity. A missing unit is fetched when goods are attached,
   * and the method stops with a toast if the unit is still empty. It also runs from
   * onClick(confirmView), which the key handlers use to auto-confirm a finished candidate.
   */
  private void confirmItem() {
    if (selectedWord == null || selectedWord.value == null) {
      ToastUtils.showResource(R.string.please_input_unit_number);
      return;
    }
    if (TextUtils.isEmpty(selectedWord.unit) && selectedWord.goodsItem != null) {
      String pid = orderRecord.getPid();
      selectedWord.fetchUnit(activityBrief, subShopInfo, pid);
    }
    if (TextUtils.isEmpty(selectedWord.unit)) {
      ToastUtils.show("异常,缺少商品单位");
      return;
    }

    // In these three modes the chosen unit is saved as the billing default, keyed by aid, shop id,
    // goods mid and unit.
    if (activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isPorkWholesaleDistributionMode()) {
      BillingDefaultUnit defaultUnit = new BillingDefaultUnit(activityBrief.getAid(), subShopInfo.mch_id, selectedWord.goodsItem.getMid(), selectedWord.unit);
      DaoHelper.getInstance().saveBillingDefaultUnit(defaultUnit);
    }

    ParsedGoodsItem newItem = new ParsedGoodsItem();
    newItem.goodsItem = selectedWord.goodsItem;

    Sentence sentence = new Sentence();
    sentence.goodsName = newItem.getName();
    sentence.value = selectedWord.value;
    sentence.valueText = selectedWord.valueText;
    sentence.unit = selectedWord.unit;

    newItem.sentence = sentence;

    // Converts the typed quantity and unit into the item's in-unit and in-value. An incompatible
    // unit turns the typed text into a note instead.
    resolveUnitValue(newItem, selectedWord.noteList, true);

    goodsItems.add(newItem);

    // Clearing the selection and the candidates makes the next letter or digit start a fresh
    // search key rather than extend the old one.
    selectedWord = null;

    wordAdapter.clear();
    wordAdapter.refresh();

    refreshGoodsAdapter(goodsItems);

    refreshSummary();
  }

  private void registerBusEvents() {
    // Each subscription is bound to the DESTROY event. Note additions and removals reload the
    // labels, and goods creation reruns a full goods sync without a loading dialog.
    RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
      .setEventId(EventId.MSG_ID_ADD_QUICK_NOTE)
      .setOnNext(msg -> {
        loadQuickNotes();
      }).build();

    RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
      .setEventId(EventId.MSG_ID_REMOVE_QUICK_NOTE)
      .setOnNext(msg -> {
        loadQuickNotes();
      }).build();

    RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
      .setEventId(EventId.MSG_ID_CREATE_GOODS)
      .setOnNext(msg -> {
        reloadGoodsData(false, null);
      }).build();
  }

  /**
   * Switches between the alpha and number keyboards and marks the mode button selected in Alpha.
   * Either switch drops the current selection and candidates, so partial input from one keyboard
   * is not continued on the other.
   */
  private void toggleEnterMode() {
    if (enterMode == null) {
      enterMode = EnterMode.Alpha;
    } else if (enterMode == EnterMode.Alpha) {
      enterMode = EnterMode.Number;
    } else {
      enterMode = EnterMode.Alpha;
    }

    if (enterMode == EnterMode.Alpha) {
      alphaKeyBoard.setVisibility(View.VISIBLE);
      numberKeyBoard.setVisibility(View.GONE);
      modeButton.setSelected(true);
    } else if (enterMode == EnterMode.Number) {
      alphaKeyBoard.setVisibility(View.GONE);
      numberKeyBoard.setVisibility(View.VISIBLE);
      modeButton.setSelected(false);
    }

    if (enterMode == EnterMode.Alpha || enterMode == EnterMode.Number) {
      selectedWord = null;
      if (wordAdapter != null) {
        wordAdapter.clear();
        wordAdapter.refresh();
      }
    }
  }

  private boolean isAlphaInput(String s) {
    // Accepts one or more of lowercase letters, '#' or '&', optionally followed by digits, dots or
    // the half character. For example, "ab12" matches and "12ab" does not.
    return s.matches("^[a-z#&]+[0-9\\.半]*");
  }

  private static boolean isNumeric(String text) {
    // Digits with an optional dot and optional fraction. "12", "0." and "12.5" pass; ".5" and
    // "1.2.3" fail, which is why a lone "." is turned into "0." before reaching applyValue.
    return text.matches("^\\d+(?:\\.\\d*)?$");
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    String tag = this.tag;
    Logger.log(tag, "dispatchKeyEvent = " + event.getDisplayLabel() + " " + event.toString());
    if (event.getAction() == KeyEvent.ACTION_UP) {
      if (event.isPrintingKey()) {
        char key = event.getDisplayLabel();
        if (StringUtils.isLetter(key)) {
          alphaKeyInput(String.valueOf(Character.toLowerCase(key)), Letter);
        } else if (Character.isDigit(key)) {
          if (enterMode == EnterMode.Alpha) {
            alphaKeyInput(String.valueOf(key), Zero);
          } else {
            numberKeyInput(String.valueOf(key), Zero);
          }
        } else if (key == '.') {
          if (enterMode == EnterMode.Alpha) {
            alphaKeyInput(String.valueOf(key), Dot);
          } else {
            numberKeyInput(String.valueOf(key), Dot);
          }
        }
      } else {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
          confirmItem();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
          deleteLastChar();
        }
      }
    }
    return true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.delete_goods:
        showDeleteGoodsDialog(goodsItems);
        break;
      case R.id.delete:
        deleteLastChar();
        break;
      case R.id.quickNoteButton:
        QuickNoteListActivity.start(this, orderRecord.getPid());
        break;
      case R.id.addGoodsButton:
        // Opens goods creation with a temporary kind and the weighing measurement type. The
        // MSG_ID_CREATE_GOODS subscription re-syncs goods when that event arrives.
        AddGoodsActivity.launch(this, MchKindItem.getTempItem(), null,
          null, GoodsItem.MeasurementType.Weighing.getValue().intValue(), true);
        break;
      case R.id.mode:
        toggleEnterMode();
        break;
      case R.id.confirm:
        confirmItem();
        break;
      case R.id.submit:
        submitGoods(goodsItems, v);
        break;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    int orientation = newConfig.orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE
      || orientation == Configuration.ORIENTATION_PORTRAIT) {
      initUnitList();
    }
  }

  private PageSomeThing pageConfig;
  /**
   * Confirmed items in confirmation order. They drive the count, the two-item preview, the delete
   * dialog and the submitted request.
   */
  private ArrayList<ParsedGoodsItem> goodsItems = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_sort_order_goods);

    LocalIntent localIntent = new LocalIntent(getIntent());

    activityBrief = PlatformPreference.INSTANCE.getMemberCard();
    subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
    orderRecord = (OrderRecord) localIntent.getLocal(ORDER_RECORD_KEY);

    registerBusEvents();
    initViews();

    loadQuickNotes();
    loadPageConfig();
  }

  /**
   * Runs a full goods sync for this aid and shop. The loading dialog is optional, and the callback
   * runs after the sync whether it succeeded or failed; an exception thrown by the callback is
   * swallowed.
   */
  private void reloadGoodsData(boolean indicate, Action callback) {
    String aid = activityBrief.getAid();
    Long mchId = subShopInfo.mch_id;

    if (indicate) {
      showLoadingDialog();
    }
    SyncHelper.runSyncWithCallback(this, aid, mchId, (s, throwable) -> {
      if (indicate) {
        dismissLoadingDialog();
      }
      if (callback != null) {
        try {
          callback.run();
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * Previews only the two most recent items, newest first, and marks just the newest as selected
   * while clearing every older flag. For example, [A, B, C, D] shows [D, C] with D selected; a
   * single item shows only itself; an empty list clears the preview.
   */
  private void refreshGoodsAdapter(List<ParsedGoodsItem> newList) {
    List<ParsedGoodsItem> showList = new ArrayList<>();
    for (int i = newList.size() - 1; i >= 0; i--) {
      ParsedGoodsItem item = newList.get(i);
      item.selected = i == newList.size() - 1;
      if (i == newList.size() - 1) {
        showList.add(item);
      } else if (i == newList.size() - 2) {
        showList.add(item);
      }
    }
    goodsAdapter.setItems(showList);
    goodsAdapter.notifyChanged(true);
  }

  /**
   * Entry point from another activity. The order travels as a local extra under ORDER_RECORD_KEY.
   */
  public static void launch(BaseActivity context, OrderRecord order) {
    LocalIntent intent = new LocalIntent(context, SortOrderAddGoodsActivity.class);
    intent.putLocal(ORDER_RECORD_KEY, order);
    context.startActivity(intent);
  }

  /**
   * Same pattern as reloadGoodsData, but it calls the flag-based sync with the fixed flag value 26
   * instead of a full sync.
   */
  private void syncGoodsWithPage(boolean indicate, Action callback) {
    String aid = activityBrief.getAid();
    Long mchId = subShopInfo.mch_id;

    if (indicate) {
      showLoadingDialog();
    }
    SyncHelper.runSyncFlagsWithCallback(this, aid, mchId,
      26,
      null, (s, throwable) -> {
      if (indicate) {
        dismissLoadingDialog();
      }
      if (callback != null) {
        try {
          callback.run();
        } catch (Exception e) {
        }
      }
    });
  }

  // Input types passed from the keyboards
  static final int Letter = 2;
  static final int Zero = 1;
  static final int Intelli = 4;
  static final int Half = 3;
  static final int Dot = 6;
  /**
   * The Nl key sends TYPE_Delayed and the Intelli key sends Intelli. alphaKeyInput treats both
   * like letters.
   */
  static final int TYPE_Delayed = 5;

  /**
   * Letters extend the current search key. If the selected candidate already has a quantity, it is
   * confirmed first, which clears the selection, so the letter starts a new key. For example, key
   * "ab" plus "c" searches "abc". If confirmation fails for lack of a unit, the selection stays
   * and the letter is appended to the old key.
   */
  private void alphaKeyInput(String value, int type) {
    if (type == Letter || type == TYPE_Delayed || type == Intelli) {
      if (selectedWord != null && selectedWord.value != null) {
        onClick(confirmView);
      }
      value = selectedWord != null ? selectedWord.inputAlpha + value : value;
      searchGoodsByAlpha(value, true);
    } else if (type == Zero || type == Dot) {
      // Reads as selectedWord == null || (value set && unit set). A quantity can be typed only
      // while a candidate exists and is not already complete.
      if (selectedWord == null || selectedWord.value != null && !TextUtils.isEmpty(selectedWord.unit)) {
        ToastUtils.showResource(R.string.please_input_unit_number);
        return;
      }

      // The first key starts the quantity, with "." becoming "0.". Later keys append, so "1"
      // followed by "5" gives "15".
      value = selectedWord.value == null ? (value.equals(".") ? "0." : value) : selectedWord.valueText + value;

      applyValue(value, null);
    } else if (type == Half) {
      if (selectedWord == null || selectedWord.value != null && !TextUtils.isEmpty(selectedWord.unit)) {
        ToastUtils.showResource(R.string.please_input_unit_number);
        return;
      }

      // Adds 0.5 to the current quantity: no quantity gives 0.5, "2" gives 2.5, and "2.5" gives 3.
      applyValue(selectedWord.value == null ? "0" : selectedWord.valueText, 0.5d);
    }
  }

  /**
   * In Number mode, digits build the search key until it reaches the page's minimum length, and
   * only then build the quantity. For example, with a minimum of 3, typing 1, 2, 3 searches "1",
   * "12", "123", and a following 5 becomes quantity 5. A candidate with goods, quantity and unit
   * is auto-confirmed first.
   */
  private void numberKeyInput(String value, int type) {
    if (type == Zero) {
      if (selectedWord != null && selectedWord.goodsItem != null
        && selectedWord.value != null && selectedWord.unit != null) {
        onClick(confirmView);
      }

      // Below the minimum length, searchGoodsByInput returns a placeholder that holds only the
      // key. That placeholder becomes selectedWord, so the next digit extends its inputAlpha.
      if (selectedWord == null || selectedWord.inputAlpha == null || selectedWord.inputAlpha.length() < ConsumptionKeyBuilder.getSearchMinLength(pageConfig)) {
        StringBuilder builder = new StringBuilder();
        if (selectedWord != null && selectedWord.inputAlpha != null) {
          builder.append(selectedWord.inputAlpha);
        }
        builder.append(value);
        searchGoodsByInput(builder.toString(), true);
      } else {
        if (selectedWord == null || selectedWord.goodsItem == null
          || (selectedWord.value != null && !TextUtils.isEmpty(selectedWord.unit))) {
          ToastUtils.showResource(R.string.please_input_unit_number);
          return;
        }

        value = selectedWord.value == null ? (value.equals(".") ? "0." : value) : selectedWord.valueText + value;

        applyValue(value, null);
      }
    } else if (type == Dot) {
      // Dot and half apply only to a candidate with matched goods that is not yet complete, unlike
      // the alpha path, which does not require goods.
      if (selectedWord == null || selectedWord.goodsItem == null || selectedWord.value != null && !TextUtils.isEmpty(selectedWord.unit)) {
        ToastUtils.showResource(R.string.please_input_unit_number);
        return;
      }

      value = selectedWord.value == null ? (value.equals(".") ? "0." : value) : selectedWord.valueText + value;

      applyValue(value, null);
    } else if (type == Half) {
      if (selectedWord == null || selectedWord.goodsItem == null || (selectedWord.value != null && !TextUtils.isEmpty(selectedWord.unit))) {
        ToastUtils.showResource(R.string.please_input_unit_number);
        return;
      }

      applyValue(selectedWord.value == null ? "0" : selectedWord.valueText, 0.5d);
    }
  }

  private void showDeleteGoodsDialog(ArrayList<ParsedGoodsItem> goodsItem) {
    String title = getString(R.string.delete_goods);
    final String tag = SelectListDialog.TAG;

    SelectListDialog dialog = SelectListDialog.newInstance(title);
    // After the tapped item is removed from the dialog's adapter, the preview and the count are
    // rebuilt from goodsItems.
    dialog.initAdapter(ParsedGoodsItem.class, new GoodsInfoAdapter(v -> {
      ParsedGoodsItem item = (ParsedGoodsItem) v.getTag();
      dialog.getAdapter().removeItem(item);
      refreshGoodsAdapter(goodsItems);
      refreshSummary();
    }, 1, true), goodsItem);
    dialog.show(getSupportFragmentManager(), tag);
  }

  /**
   * Validates the quantity text, strips leading zeros ("0012" becomes "12" and "007.5" becomes
   * "7.5"), parses it, optionally adds preValue, then writes the same text and value to every
   * candidate.
   */
  private void applyValue(String valueStr, Double preValue) {
    if (!isNumeric(valueStr)) {
      ToastUtils.showResource(R.string.please_input_unit_number);
      return;
    }
    // Strip leading zeros
    valueStr = valueStr.replaceAll("^(0*)(\\d+(?:\\.\\d+)?)$", "$2");
    // "0." is numeric but not rewritten by the zero-stripping pattern, because that pattern needs
    // digits after a dot; it still parses to 0.0.
    Double rs = null;
    try {
      rs = Double.parseDouble(valueStr);
    } catch (Exception e) {
    }
    if (rs == null) {
      ToastUtils.showResource(R.string.please_input_unit_number);
      return;
    }
    if (preValue != null) {
      rs = rs + preValue;
      // Rebuilt through BigDecimal so the shown text drops trailing zeros: 2.5 + 0.5 = 3.0 is
      // displayed as "3", and 0 + 0.5 as "0.5".
      valueStr = new BigDecimal(String.valueOf(rs)).stripTrailingZeros().toPlainString();
    }
    List<Object> data = wordAdapter.getItems();
    for (Object o : data) {
      QuickWord w = (QuickWord) o;
      w.valueText = valueStr;
      w.value = rs;
    }
    wordAdapter.refresh();
  }

  /**
   * Searches goods by digit key for this shop. A key shorter than the configured minimum skips the
   * database and yields one placeholder holding the key, or an empty list for an empty key.
   */
  private void searchGoodsByInput(String key, boolean emptyError) {
    Flowable<List<QuickWord>> emptySource = ApiCompose.create(() -> {
      List<QuickWord> rs = new ArrayList<>();
      if (!TextUtils.isEmpty(key)) {
        QuickWord noti = new QuickWord();
        noti.inputAlpha = key;
        rs.add(noti);
      }
      return rs;
    });
    Flowable<List<QuickWord>> flow = Flowable.just(key).flatMap(input -> {
      // The key is parsed as an int in both branches. A non-digit key, or one too long for an int,
      // makes parseInt throw, and the error toast shows it.
      int goodsSn = Integer.parseInt(input);
      // The page configuration decides whether the digits match the goods serial number or are
      // used as a search key.
      if (SearchPosition.GoodsSn.getDescribe().equals(ConsumptionKeyBuilder.getSearchPosition(pageConfig))) {
        return DaoHelper.getInstance().loadGoodsItemsByType(subShopInfo.mch_id, 1, goodsSn);
      } else {
        return DaoHelper.getInstance().loadGoodsItemsByKey(subShopInfo.mch_id, 1, input);
      }
    }).map(goodsList -> {
      List<QuickWord> words = new ArrayList<>();
      for (int i = 0; i < goodsList.size(); i++) {
        GoodsItem goods = goodsList.get(i);
        QuickWord word = new QuickWord();
        word.name = goods.name;
        word.inputAlpha = key;
        word.goodsItem = goods;
        words.add(word);
      }
      // An empty result with emptyError set becomes an EmptyException, shown as a plain toast. The
      // candidate list and the selection then stay as they were.
      if (emptyError && words.isEmpty()) {
        throw new EmptyException(getString(R.string.please_input_unit_number));
      }
      return words;
    });
    flow = (key != null && key.length() >= ConsumptionKeyBuilder.getSearchMinLength(pageConfig)) ? flow : emptySource;
    addDisposable(flow.compose(ApiCompose.rxIoSchedulerHelper()).subscribe(goodsItems -> {
      // The first match is preselected, so a quantity can be typed immediately. An empty result
      // clears the selection.
      if (goodsItems.size() > 0) {
        QuickWord first = goodsItems.get(0);
        first.selected = true;
        selectedWord = first;
      } else {
        selectedWord = null;
      }
      wordAdapter.setItems(goodsItems);
      wordAdapter.notifyChanged(true);
    }, error -> {
      if (error instanceof EmptyException) {
        ToastUtils.show(error.getMessage());
      } else {
        ToastUtils.showError(this, error);
      }
    }));
  }

  /**
   * Queries goods for this shop by the letter key. The "#" and "&" markers and the two character
   * sets from AlphaNumberKeyBoard are passed to the DAO. The first match is selected both inside
   * the stream and again in the subscriber. An empty result with emptyError set shows a toast and
   * leaves the list unchanged.
   */
  private void searchGoodsByAlpha(String key, boolean emptyError) {
    Flowable<List<QuickWord>> end = DaoHelper.getInstance().loadGoodsItemsByFields(subShopInfo.mch_id, key, "#", "&",
        AlphaNumberKeyBoard.CHARS_EOAF, AlphaNumberKeyBoard.CHARS_NL)
      .flatMap(goodsList -> {
        List<QuickWord> quickWords = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
          GoodsItem goods = goodsList.get(i);
          QuickWord word = new QuickWord();
          word.name = goods.name;
          word.inputAlpha = key;
          word.goodsItem = goods;
          if (i == 0) {
            word.selected = true;
            selectedWord = word;
          }
          quickWords.add(word);
        }
        if (emptyError && quickWords.isEmpty()) {
          return Flowable.error(new EmptyException(getString(R.string.please_input_unit_number)));
        }
        return Flowable.just(quickWords);
      });
    addDisposable(end.compose(ApiCompose.rxIoSchedulerHelper()).subscribe(quickWords -> {
      if (quickWords.size() > 0) {
        selectedWord = quickWords.get(0);
      } else {
        selectedWord = null;
      }
      wordAdapter.setItems(quickWords);
      wordAdapter.notifyChanged(true);
    }, error -> {
      if (error instanceof EmptyException) {
        ToastUtils.show(error.getMessage());
      } else {
        ToastUtils.showError(this, error);
      }
    }));
  }

  /**
   * Builds the order-modify request. Its time and signature are computed before the cid. Each new
   * goods becomes a GoodsSort marked as an added line, with actual net, price, count, amount,
   * status and print count all zero.
   */
  private EOrderModifyMchMixParam buildModifyParam(OrderRecord order, ArrayList<InputDoubleGoodsItem> newGoodsList) {
    String uid = PlatformPreference.INSTANCE.getUserId();

    EOrderModifyMchMixParam searchNewGoods = new EOrderModifyMchMixParam();
    searchNewGoods.uid = order.uid;
    searchNewGoods.aid = order.aid;
    searchNewGoods.order_id = order.orderId;
    searchNewGoods.calcTimeAndSign(this);
    searchNewGoods.cid = searchNewGoods.calCid(uid);

    long now = DateUtils.getCurrentNanoTime();
    searchNewGoods.sortedList = new ArrayList<>();
    if (newGoodsList != null) {
      int count = 0;
      for (InputDoubleGoodsItem newGoods : newGoodsList) {

        // Converts the typed value from the input unit back into the goods' own unit, then into
        // the integer order-net form stored on the sort.
        double orderNet = UnitUtils.convertUnitBack(newGoods.getInputUnit(), newGoods.getUnit(),
          newGoods.getInputSimpleValue());
        int unitWeightInt = OrderDisplayHelper.toUnitWeightInt(newGoods.unit,orderNet);

        GoodsSort sort = new GoodsSort();
        sort.name = newGoods.name;
        sort.setOrderNet(unitWeightInt);
        sort.setActualNet(0);
        sort.setUprice(0);

        sort.unit = newGoods.unit;
        sort.setNum(0);

        sort.specification = newGoods.specification;
        sort.hsCode = newGoods.hsCode;
        sort.setAmount(0);
        sort.gid = newGoods.mid;
        sort.note1 = order.name;
        sort.note3 = newGoods.getSortedNote();
        sort.pid = order.pid;
        sort.pidName = order.name;
        sort.branchId = order.getBranchIdX();
        sort.orderNo = sort.calcOrderNo();
        // Consecutive offsets give each line a distinct, increasing order time: three goods get
        // now, now + 1 and now + 2.
        sort.orderTime = now + (count++);
        sort.status = 0;
        sort.printNum = 0;

        sort.setSomeCommonField(order, PlatformPreference.INSTANCE.getUserId());
        sort.opType = ClerkItem.OP_TYPE_ADD;
        searchNewGoods.sortedList.add(sort);
      }
    }
    return searchNewGoods;
  }

  /**
   * Decides the item's in-unit and in-value. Number units are resolved to this pid's print unit.
   * The typed value is kept only when its unit fits: for weighing goods, both units of the jin
   * family (converted) or an exact match; for counted goods, an exact match. Otherwise in-value
   * stays 0 and, with useTemplate, text such as "3" plus the typed unit becomes a note.
   */
  private void resolveUnitValue(ParsedGoodsItem item, List<String> noteList, boolean useTemplate) {
    String pid = orderRecord.getPid();
    String unit;
    if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
      unit = UnitUtils.resolvePrintUnit(activityBrief, pid, item.getUnit());
    } else {
      unit = item.getUnit();
    }
    double inValue = 0;

    Sentence sentence = item.sentence;
    if (GoodsItem.MeasurementType.Weighing.getValue().equals(item.goodsItem.type)) {
      if (GoodsItem.NumberUnit.isContainJin(sentence.unit)) {
        if (GoodsItem.NumberUnit.isContainJin(unit)) {
          inValue = sentence.value == null ? 0 : UnitUtils.convertUnitBack(sentence.unit, unit, sentence.value);
        } else {
          // discard
          if (useTemplate) {
            if (noteList == null) {
              noteList = new ArrayList<>();
            }
            noteList.add(sentence.valueText + sentence.unit);
          }
        }
      } else {
        if (unit.equals(sentence.unit)) {
          // sentence.value is non-null here, because confirmItem returns early when the selection
          // has no quantity.
          inValue = sentence.value;
        } else {
          // discard
          if (useTemplate) {
            if (noteList == null) {
              noteList = new ArrayList<>();
            }
            noteList.add(sentence.valueText + sentence.unit);
          }
        }
      }
    } else if (GoodsItem.MeasurementType.Count.getValue().equals(item.goodsItem.type)) {
      if (unit.equals(sentence.unit)) {
        inValue = sentence.value;
      } else {
        // discard
        if (useTemplate) {
          if (noteList == null) {
            noteList = new ArrayList<>();
          }
          noteList.add(sentence.valueText + sentence.unit);
        }
      }
    }
    item.setInUnit(unit);
    item.setInValue(inValue);
    item.noteList = noteList;
  }

  /**
   * Each confirmed item is copied into an InputDoubleGoodsItem with its resolved value and unit.
   * Its notes are joined with spaces into the sorted note, which is set only when non-empty.
   */
  private void submitGoods(ArrayList<ParsedGoodsItem> goodsItems, View view) {
    long beginTime = System.currentTimeMillis();

    ArrayList<InputDoubleGoodsItem> result = new ArrayList<>();
    for (ParsedGoodsItem g : goodsItems) {
      String note = StringUtils.joinList(g.noteList, " ");
      InputDoubleGoodsItem itemCopy = new InputDoubleGoodsItem(g.goodsItem);
      itemCopy.setInputValue(g.getInValue());
      itemCopy.setInputUnit(g.getInUnit());
      if (!TextUtils.isEmpty(note)) {
        itemCopy.setSortedNote(note);
      }
      result.add(itemCopy);
    }
    saveOrder(result, orderRecord, view);
  }

  /**
   * Shows a wait dialog and disables the button until a result arrives. The request is built off
   * the main thread. Success shows a toast, posts MSG_ID_SORT_ADD_GOODS_SUCCESS and finishes.
   * Failure re-enables the button and shows the message.
   */
  private void saveOrder(ArrayList<InputDoubleGoodsItem> newGoodsList, OrderRecord order, View button) {
    showWaitDialogWithTitle((CharSequence) getString(R.string.submitting));
    button.setEnabled(false);
    addDisposable(ApiCompose.create(() -> buildModifyParam(order, newGoodsList)).flatMap(modifyParam -> {
      long wsbm = DaoHelper.getInstance().countGoodsSorts(order.orderId, new WhereCondition[0]);
      // The quota check counts existing and new lines together: an order with 8 sort lines plus 3
      // new goods checks 11.
      int final_billing_quantity = (int) wsbm + modifyParam.sortedList.size();
      // The emitted boolean is not inspected. The request proceeds on any emission and stops only
      // if the check errors.
      return SalesOrderHelper.checkRemainingAsync(SortOrderAddGoodsActivity.this, activityBrief, final_billing_quantity).map(aBoolean -> modifyParam);
    }).flatMap(modifyParam -> {

      return IApi.getPlatformService().eOrderModifyMchMix(IApi.getSharedToken(), modifyParam.order_id, modifyParam);
    }).compose(ApiCompose.<BasePlatformResponse>handlePlatformCodeIgnoreData()).compose(ApiCompose.<BasePlatformResponse>rxIoSchedulerHelper()).subscribe(rs -> {
      button.setEnabled(true);
      dismissPauseDialog();
      ToastUtils.show(getString(R.string.tips_added_goods));
      RxBus.getInstance().postEmpty(EventId.MSG_ID_SORT_ADD_GOODS_SUCCESS);
      finish();
    }, error -> {
      button.setEnabled(true);
      dismissPauseDialog();
      if (error instanceof IllegalException || error instanceof EmptyException) {
        ToastUtils.show(error.getMessage());
      } else {
        ToastUtils.showErrorWithTag(self(), getString(R.string.submit_failed), error);
      }
    }));
  }
}
