/*
 * Opens the goods-related pickers and hands the user's choice back through a ValueConsumer or by
 * starting an add-goods screen. The two card lookups show a blocking dialog and read
 * ConsumptionDetail rows through DaoHelper with fixed WhereConditions. They register the
 * subscription with the activity through addDisposable, and on success pass the rows to
 * showConsumptionDialog; on error they dismiss the dialog and toast through ToastUtils.showError.
 * showNotePicker builds its item list in an Rx chain before showing a ListPickerDialog, and
 * showYesNoChoice maps two fixed view IDs to a boolean.
 */
package app.util;

import android.text.TextUtils;
import android.view.View;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.TextId;
import com.evvilio.zennedor.model.pp.ChooseItemXDialogDP;
import com.evvilio.zennedor.ui.activity.AddGoodsActivity;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.common.order.MchKindFilterParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.poultry.ui.activity.PoultryAddGoodsActivity;

import app.ui.dialog.ChooseItemDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.MeasurementTypeDialog;
import app.ui.dialog.SelectListDialog;
import app.util.callback.ValueConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class GoodsDialogs {

    /**
     * Each button writes its measurement type into param.page on the caller's own param object,
     * then picks the screen: the listed ActivityBrief modes open PoultryAddGoodsActivity, and
     * every other mode opens AddGoodsActivity.
     */
    public static void showAddGoodsOptions(BaseActivity activity, ActivityBrief activityBrief, MchKindFilterParam param) {
        MeasurementTypeDialog measurementTypeDialog = MeasurementTypeDialog.newInstance(false, GoodsItem.MeasurementType.Weighing.getValue());
        // The primary listener stores Weighing and the secondary one below stores Count; otherwise
        // the two are identical, so a change to the mode condition must be made in both.
        measurementTypeDialog.setPrimaryListener(v -> {
            param.page = GoodsItem.MeasurementType.Weighing.getValue();
            if (activityBrief.isPoultrySortMode()
                    || activityBrief.isStoreMode()
                    || activityBrief.isAquaticProductDistributionMode()
                    || activityBrief.isLiveChickenMode()
                    || activityBrief.isSupplyHkMode()
                    || activityBrief.isPorkWholesaleDistributionMode())
                PoultryAddGoodsActivity.startPage(activity, param);
            else
                AddGoodsActivity.launchWithParam(activity, param);
        });

        measurementTypeDialog.setSecondaryListener(v -> {
            param.page = GoodsItem.MeasurementType.Count.getValue();
            if (activityBrief.isPoultrySortMode()
                    || activityBrief.isStoreMode()
                    || activityBrief.isAquaticProductDistributionMode()
                    || activityBrief.isLiveChickenMode()
                    || activityBrief.isSupplyHkMode()
                    || activityBrief.isPorkWholesaleDistributionMode())
                PoultryAddGoodsActivity.startPage(activity, param);
            else
                AddGoodsActivity.launchWithParam(activity, param);
        });

        measurementTypeDialog.showInActivity(activity);
    }

    public static void showFinishedProductDetails(BaseActivity activity, Long goodsId, ValueConsumer<ConsumptionDetail> consumptionValueConsumer) {
        activity.showBlankDialog();

        // Matches effective cards at the finished-product warehouse level with MchMode 3; the
        // resulting list is passed on as is, so an empty result still opens the selection dialog.
        activity.addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(
                goodsId,
                new WhereCondition[]{
                        ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                        ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()),
                        ConsumptionDetailDao.Properties.MchMode.eq(3)})
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // The blank dialog from showBlankDialog is closed first on both the success
                    // and the error branch, before anything else is shown.
                    activity.dismissPauseDialog();

                    showConsumptionDialog(activity, activity.getString(R.string.select_finished_product_card), list, consumptionValueConsumer);

                }, throwable -> {
                    activity.dismissPauseDialog();
                    ToastUtils.showError(activity, throwable);
                }));
    }

    public static void showCashierDetails(BaseActivity activity, Long goodsId, ValueConsumer<ConsumptionDetail> consumptionValueConsumer) {
        activity.showBlankDialog();

        // Same flow as showFinishedProductDetails, but only card status and the cashier MchMode
        // are matched, with no card-level condition.
        activity.addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(
                goodsId,
                new WhereCondition[]{
                        ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                        ConsumptionDetailDao.Properties.MchMode.eq(CardUserParam.CardMchMode.CASHIER.getValue())})
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    activity.dismissPauseDialog();
                    showConsumptionDialog(activity, activity.getString(R.string.select_cashier_card), list, consumptionValueConsumer);

                }, throwable -> {
                    activity.dismissPauseDialog();
                    ToastUtils.showError(activity, throwable);
                }));
    }

    public static void showNotePicker(BaseActivity activity, GoodsItem goodsItem, String goodsNote, ValueConsumer<String> consumer) {
        activity.addDisposable(ApiCompose.create(() -> {
                    List<String> notes = new ArrayList<>();

                    String noteStrings = goodsItem.getNote();

                    if (!TextUtils.isEmpty(noteStrings)) {
                        // Line breaks are deleted, not used as separators, so "a\nb" becomes the
                        // single note ab, while "a;b；c" splits on both semicolon forms into a, b
                        // and c; split also drops trailing empty pieces.
                        String[] notesArray = noteStrings.replace("\r", "")
                                .replace("\n", "").split("[；;]");

                        Collections.addAll(notes, notesArray);
                    }

                    return notes;
                }).map(notes -> {
                    ArrayList<BeautiTextItem> textItems = new ArrayList<>();
                    for (int i = 0, size = notes.size(); i < size; i++) {
                        String note = notes.get(i);

                        // Each note serves as both label and originalObject, and is pre-selected
                        // when it equals goodsNote.
                        textItems.add(new BeautiTextItem(note, note.equals(goodsNote), note));
                    }
                    // A blank first row with a null originalObject lets the user clear the note;
                    // it is pre-selected when goodsNote is empty, and picking it passes null to
                    // the consumer.
                    textItems.add(0, new BeautiTextItem("", TextUtils.isEmpty(goodsNote), null));
                    return textItems;
                }).compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(beautiTextItems -> {
                    ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(activity.getString(R.string.please_select, activity.getString(R.string.note)), beautiTextItems, true);

                    dialog.setSelectListener((position, item) -> {
                        // originalObject carries the note text back to the caller; the cast relies
                        // on the items built above.
                        String note = (String) item.originalObject;
                        if (consumer != null)
                            consumer.accept(note);
                        return true;
                    });

                    dialog.showInActivity(activity);
                }, throwable -> {
                    // IllegalException and EmptyException are toasted with their own message;
                    // other errors go through the shared error mapping and print their stack
                    // trace.
                    if (throwable instanceof IllegalException || throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(activity, throwable);
                        throwable.printStackTrace();
                    }
                }));
    }

    public static void showConsumptionDialog(BaseActivity activity,
                                       String title,
                                       List<ConsumptionDetail> consumptionDetailList,
                                       ValueConsumer<ConsumptionDetail> consumptionValueConsumer) {
        SelectListDialog<ConsumptionDetail> mIToggleDialog = SelectListDialog.newInstance(title);

        // Only clicks on R.id.tv_toggle count: the row's ConsumptionDetail is read from the view's
        // tag and given to the consumer when one is set, and the dialog is then dismissed.
        View.OnClickListener listener = v -> {
            if (v.getId() == R.id.tv_toggle) {
                // The cast expects ConsumptionDetailAdapter8 to have stored the row's
                // ConsumptionDetail as the view tag; any other tag type fails here.
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) v.getTag();
                if (consumptionValueConsumer != null) {
                    consumptionValueConsumer.accept(consumptionDetail);
                }

                mIToggleDialog.dismiss();
            }
        };

        mIToggleDialog.initAdapter(ConsumptionDetail.class, new ConsumptionDetailAdapter8(listener), consumptionDetailList);

        mIToggleDialog.showInActivity(activity);
    }

    /**
     * Offers no and yes as two items keyed by the view IDs R.id.tv_wx and R.id.tv_cash, which
     * serve here only as identifiers.
     */
    public static void showYesNoChoice(BaseActivity activity, ValueConsumer<Boolean> accept) {
        List<TextId> items = new ArrayList<>();
        items.add(new TextId(activity.getString(R.string.no), R.id.tv_wx));
        items.add(new TextId(activity.getString(R.string.yes), R.id.tv_cash));

        ChooseItemXDialogDP dialogP = new ChooseItemXDialogDP(activity.getString(R.string.share_to, activity.getString(R.string.payment_method)), items);

        ChooseItemDialog chooseItemDialog = ChooseItemDialog.newInstance(dialogP);

        chooseItemDialog.setOnItemClickListener(v -> {
            boolean keepAccounts;

            // tv_cash maps to true and tv_wx to false; any other ID returns without calling
            // accept, so the consumer hears only from those two items.
            switch (v.getId()) {
                case R.id.tv_cash:
                    keepAccounts = true;
                    break;

                case R.id.tv_wx:
                    keepAccounts = false;
                    break;

                default:
                    return;
            }

            if (accept != null) {
                accept.accept(keepAccounts);
            }
        });

        chooseItemDialog.showInActivity(activity);
    }
}
