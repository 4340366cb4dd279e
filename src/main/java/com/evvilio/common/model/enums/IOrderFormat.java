package com.evvilio.common.model.enums;

import android.content.Context;
import android.text.TextUtils;

import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItemDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.model.IBOrder;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.InputClientMatch;
import com.evvilio.zennedor.model.InputClientMatchDao;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.IntelliBillingPreParam;
import com.evvilio.zennedor.model.LocalQuotation;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.zennedor.model.Sentence;
import com.evvilio.zennedor.model.UnitConversion;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.GoodsSortUtils;
import app.order.print.SalesOrderHelper;
import app.order.print.SortOrderUtil;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UnitUtils;

import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.xdrop.fuzzywuzzy.FuzzySearch;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Order-format logic of AI billing: completes parsed order sentences from the goods they were
 * matched to, works out the ordered amount, unit, notes and price of each line, and turns the
 * checked lines into order parameters and match records.
 */
public class IOrderFormat {

    /**
     * Fills the sentence's unit, which the caller found empty, with the unit of the matched goods.
     * Without matched goods, or when the goods have no unit, the sentence stays as it is.
     * goodsName (the name the sentence was matched under) does not change the result.
     */
    public static void unitAutoComplete(GoodsItem goodsItem, String goodsName, Sentence sentence) {
        if (goodsItem == null || sentence == null) {
            return;
        }
        String unit = goodsItem.getUnit();
        if (!TextUtils.isEmpty(unit)) {
            sentence.unit = unit;
        }
    }

    /**
     * Finds the client named in an order text and hands it to the callback on the main thread
     * (null when none is named). Three kinds of names are looked for in the text: an effective
     * client's own name, a branch of a client in branch mode (client name + branch name), and a
     * name recorded earlier for a client (InputClientMatch). The longest name found in the text
     * wins. A client found by a branch or recorded name is marked fromBranch, as the text does not
     * hold its own name.
     */
    public static void fetchClientTreble(BaseActivity activity, Long mchId, String text, Consumer<ConsumptionDetail> callback) {
        activity.addDisposable(ApiCompose.create(() -> {
                    List<ConsumptionDetail> found = new ArrayList<>();
                    ConsumptionDetail client = findClientInText(mchId, text);
                    if (client != null) {
                        found.add(client);
                    }
                    return found;
                }).compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(found -> callback.accept(found.isEmpty() ? null : found.get(0)),
                        error -> ToastUtils.showError(activity, error)));
    }

    private static ConsumptionDetail findClientInText(Long mchId, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ConsumptionDetail best = null;
        String bestName = null;
        boolean bestFromBranch = false;
        List<ConsumptionDetail> cards = DaoHelper.getInstance().findConsumptionDetails(mchId,
                ConsumptionDetailDao.Properties.MchMode.in(0, 1),
                ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()),
                ConsumptionDetailDao.Properties.Username.isNotNull());
        for (ConsumptionDetail card : cards) {
            String username = card.getUsername();
            if (isLongerNameInText(text, username, bestName)) {
                best = card;
                bestName = username;
                bestFromBranch = false;
            }
            if (card.getBranchModeX() && card.branch != null) {
                for (BranchItem branchItem : card.branch) {
                    String branchName = username + branchItem.name;
                    if (!TextUtils.isEmpty(branchItem.name) && isLongerNameInText(text, branchName, bestName)) {
                        best = card.getClone(branchItem.mid, branchItem.name, branchItem.tel);
                        bestName = branchName;
                        bestFromBranch = true;
                    }
                }
            }
        }
        List<InputClientMatch> matches = DaoHelper.getInstance().findInputClientMatches(mchId);
        for (InputClientMatch match : matches) {
            if (isLongerNameInText(text, match.name, bestName)) {
                ConsumptionDetail card = DaoHelper.getInstance().findConsumptionDetail(match.pid,
                        ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue()));
                if (card != null) {
                    // A copy, so the flag set below does not stay on the cached card
                    best = new ConsumptionDetail(card);
                    bestName = match.name;
                    bestFromBranch = true;
                }
            }
        }
        if (best != null && bestFromBranch) {
            best.setFromBranch(true);
        }
        return best;
    }

    private static boolean isLongerNameInText(String text, String name, String bestName) {
        return !TextUtils.isEmpty(name) && text.contains(name)
                && (bestName == null || name.length() > bestName.length());
    }

    /**
     * Works out a line's ordered amount (inValue), its unit (inUnit), the piece count (num), its
     * notes and price, reading single- or multi-piece mode from the brief. See
     * calcInputValueAndNoteSMPiece.
     */
    public static void calcInputValueAndNote(ActivityBrief activityBrief, ParsedGoodsItem item, String prizeId,
                                             List<String> notes, boolean noteUnconvertedAmount) {
        calcInputValueAndNoteSMPiece(activityBrief, item, prizeId, notes, noteUnconvertedAmount,
                GoodsSortUtils.isSinglePieceMode(activityBrief));
    }

    /**
     * Works out a line's ordered amount from its sentence and matched goods:
     * - no goods, or no unit written: the written amount in the written (or goods) unit;
     * - the goods unit, or a weight unit convertible to it: the amount in the goods unit;
     * - counted goods with a unit of their own: the amount in the written unit;
     * - a second unit with a unit conversion for the goods: in multi-piece mode the pieces are
     *   converted to the goods unit and kept in num (thousandths); in single-piece mode each piece
     *   stays a piece, so the amount stays in the written unit;
     * - anything else: amount 0 in the goods unit, and when noteUnconvertedAmount is set the
     *   written amount (e.g. "3箱") is added to the notes.
     * The notes become the line's noteList. The unit price is the written one, else the client's
     * local quotation for the goods; salesSumMoney is price × amount rounded for the client.
     */
    public static void calcInputValueAndNoteSMPiece(ActivityBrief activityBrief, ParsedGoodsItem item, String prizeId,
                                                    List<String> notes, boolean noteUnconvertedAmount,
                                                    boolean singlePieceMode) {
        Sentence sentence = item.sentence;
        GoodsItem goods = item.goodsItem;
        List<String> noteList = notes != null ? notes : new ArrayList<>();
        String writtenUnit = sentence.unit;
        double value = sentence.value != null ? sentence.value : 0.0;
        item.num = null;
        if (goods == null || TextUtils.isEmpty(goods.getUnit())) {
            item.inUnit = writtenUnit;
            item.inValue = value;
        } else {
            String goodsUnit = goods.getUnit();
            if (TextUtils.isEmpty(writtenUnit) || goodsUnit.equals(writtenUnit)) {
                item.inUnit = goodsUnit;
                item.inValue = value;
            } else if (GoodsItem.NumberUnit.isNumberUnit(writtenUnit) && GoodsItem.NumberUnit.isNumberUnit(goodsUnit)) {
                item.inUnit = goodsUnit;
                item.inValue = UnitUtils.convertUnit(writtenUnit, goodsUnit, value);
            } else if (GoodsItem.MeasurementType.Count.getValue().equals(goods.getType())
                    && GoodsItem.WeightUnit.isDefinedUnit(writtenUnit)) {
                item.inUnit = writtenUnit;
                item.inValue = value;
            } else {
                String aid = activityBrief.getAid();
                UnitConversion.UnitConversionPair pair = singlePieceMode ? null
                        : SalesOrderHelper.convertUnitPair(aid, writtenUnit, value, goods, goodsUnit);
                if (pair != null) {
                    item.inUnit = goodsUnit;
                    item.inValue = pair.inputValue;
                    item.num = pair.num;
                } else if (singlePieceMode && ConsumptionKeyBuilder.findUnitConversion(aid, writtenUnit, goods) != null) {
                    item.inUnit = writtenUnit;
                    item.inValue = value;
                } else {
                    item.inUnit = goodsUnit;
                    item.inValue = 0.0;
                    if (noteUnconvertedAmount && sentence.value != null) {
                        String amountText = !TextUtils.isEmpty(sentence.valueText) ? sentence.valueText
                                : NumberFormatUtils.formatTwoDecimals(value);
                        noteList.add(amountText + writtenUnit);
                    }
                }
            }
        }
        item.noteList = noteList;
        calcSalesMoney(activityBrief, item, prizeId);
    }

    /**
     * Unit price and line total: the sentence's price, else the client's local quotation of the
     * goods, else 0. The total is price × amount, rounded by the client's rule.
     */
    private static void calcSalesMoney(ActivityBrief activityBrief, ParsedGoodsItem item, String prizeId) {
        Sentence sentence = item.sentence;
        Integer quotation = null;
        if (sentence.unitPrice != null) {
            quotation = NumberFormatUtils.toPercentInt(sentence.unitPrice);
        } else if (item.goodsItem != null && item.goodsItem.mid != null && !TextUtils.isEmpty(prizeId)) {
            LocalQuotation localQuotation = DaoHelper.getInstance().findLocalQuotation(item.goodsItem.mid, prizeId);
            if (localQuotation != null) {
                quotation = localQuotation.getQuotationPrice();
            }
        }
        item.salesQuotation = quotation;
        double sum = MathUtils.multiply2(item.getSalesQuotationX().intValue(), item.getInValueX().doubleValue());
        item.salesSumMoney = (int) ConsumptionKeyBuilder.roundSalesMoney(activityBrief, prizeId, sum);
    }

    /**
     * Turns one goods line of an AI-parsed order into a parsed line matched to the goods catalogue,
     * with its amount, notes and price worked out. A line without a name, or without a positive
     * amount and a remark, gives null. Matching tries in turn: the goods id the AI gave, the
     * client's confirmed match for the name, any confirmed match for the name, a visible goods of
     * the same name, and the visible goods with the most similar name (AI match). Without any
     * goods the line is kept unmatched.
     */
    public static ParsedGoodsItem parseGoodsItem(ActivityBrief activityBrief, Long mchId, String prizeId,
                                                 OrderFromAiParse.AiPGoodsItem aiGoods,
                                                 boolean singlePieceMode, boolean autoCompleteUnit) {
        if (aiGoods == null || aiGoods.isInValid()) {
            return null;
        }
        Sentence sentence = new Sentence(aiGoods.goodsName, aiGoods.net,
                aiGoods.net != null ? NumberFormatUtils.formatTwoDecimals(aiGoods.net) : null, aiGoods.unit);
        sentence.unitPrice = aiGoods.unitPrice;
        sentence.hsCode = aiGoods.hsCode;
        sentence.endUser = aiGoods.endUser;
        sentence.remark = aiGoods.remark;
        sentence.goodsKind = aiGoods.goodsKind;
        sentence.gid = aiGoods.gid;
        if (!TextUtils.isEmpty(aiGoods.remark)) {
            sentence.noteList = new ArrayList<>();
            sentence.noteList.add(aiGoods.remark);
        }

        String name = aiGoods.goodsName;
        WhereCondition visible = GoodsItemDao.Properties.Visible.eq(GoodsItem.Visibility.VISIBLE.getValue());
        GoodsItem goods = null;
        int ratio = 100;
        int matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
        int hit = 1;
        if (aiGoods.gid != null) {
            List<GoodsItem> list = DaoHelper.getInstance().findGoodsItems(mchId, GoodsItemDao.Properties.Mid.eq(aiGoods.gid), visible);
            if (!list.isEmpty()) {
                goods = list.get(0);
            }
        }
        if (goods == null && !TextUtils.isEmpty(prizeId)) {
            InputGoodsMatch match = firstLiveMatch(DaoHelper.getInstance().findInputGoodsMatches(mchId, name, prizeId), visible);
            if (match != null) {
                goods = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, visible);
                ratio = match.ratio;
                matchType = match.matchType;
                hit = match.hit + 1;
            }
        }
        if (goods == null) {
            InputGoodsMatch match = firstLiveMatch(DaoHelper.getInstance().findInputGoodsMatches(mchId, name), visible);
            if (match != null) {
                goods = DaoHelper.getInstance().loadSingleGoodsItem(match.gid, visible);
                ratio = match.ratio;
                matchType = match.matchType;
                hit = match.hit + 1;
            }
        }
        if (goods == null) {
            ratio = 100;
            matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
            hit = 1;
            List<GoodsItem> list = DaoHelper.getInstance().findGoodsItems(mchId,
                    GoodsItemDao.Properties.AdMode.eq(GoodsItem.AdModeType.GeneralGoods.getValue()),
                    GoodsItemDao.Properties.Name.eq(name), visible);
            if (!list.isEmpty()) {
                goods = list.get(0);
            }
        }
        if (goods == null) {
            List<GoodsItem> all = DaoHelper.getInstance().queryGoodsItems(mchId,
                    GoodsItem.AdModeType.GeneralGoods.getValue(), visible);
            int bestRatio = -1;
            for (GoodsItem each : all) {
                int eachRatio = FuzzySearch.ratio(name, each.getName());
                if (eachRatio > bestRatio) {
                    bestRatio = eachRatio;
                    goods = each;
                }
            }
            if (goods != null) {
                ratio = bestRatio;
                matchType = (bestRatio >= 100 ? InputGoodsMatch.MatchType.MATCHING : InputGoodsMatch.MatchType.AI).getValue();
            } else {
                ratio = 0;
                matchType = InputGoodsMatch.MatchType.NONE.getValue();
            }
        }

        ParsedGoodsItem item = new ParsedGoodsItem(goods, name, sentence, autoCompleteUnit);
        item.similarityRatio = ratio;
        item.matchType = matchType;
        item.hit = hit;
        item.specification = aiGoods.specifications;
        item.originalUUid = aiGoods.uuid;
        item.originInfo = sentence.getOriginInfo();
        List<String> notes = sentence.noteList != null ? new ArrayList<>(sentence.noteList) : new ArrayList<>();
        calcInputValueAndNoteSMPiece(activityBrief, item, prizeId, notes, true, singlePieceMode);
        return item;
    }

    /**
     * The first recorded match whose goods is still visible; records of other goods are deleted.
     */
    private static InputGoodsMatch firstLiveMatch(List<InputGoodsMatch> matches, WhereCondition visible) {
        for (InputGoodsMatch match : matches) {
            if (match.gid != null && DaoHelper.getInstance().loadSingleGoodsItem(match.gid, visible) != null) {
                return match;
            }
            DaoHelper.getInstance().deleteInputGoodsMatch(match);
        }
        return null;
    }

    /**
     * Amount, unit and price of a line for a sales order, taken from the line's (edited) input:
     * inUnit/inValue from the input unit and amount, the unit price from the input price or else
     * the client's local quotation, and the total rounded for the client.
     */
    public static void salesOrderCalcInputValue(ActivityBrief activityBrief, ParsedGoodsItem item, String prizeId) {
        item.inUnit = item.getInputUnit();
        item.inValue = item.getInputNetD();
        if (item.getInputUnitPrice() != 0) {
            item.salesQuotation = item.getInputUnitPrice();
            double sum = MathUtils.multiply2(item.getSalesQuotationX().intValue(), item.getInValueX().doubleValue());
            item.salesSumMoney = (int) ConsumptionKeyBuilder.roundSalesMoney(activityBrief, prizeId, sum);
        } else {
            calcSalesMoney(activityBrief, item, prizeId);
        }
    }

    /**
     * Adds the lines to an existing sort order: a modify request keyed by the record, with one new
     * sort row per line.
     */
    public static EOrderModifyMchMixParam constructOrderModifyParamByBillingItem(Context context, OrderRecord record,
                                                                                IntelliBillingPreParam preParam,
                                                                                ArrayList<ParsedGoodsItem> goodsList) {
        String operator = PlatformPreference.INSTANCE.getUserId();
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();
        param.uid = record.uid;
        param.aid = record.aid;
        param.pid = record.pid;
        param.order_id = record.orderId;
        param.mch_id = record.mchId;
        param.calcTimeAndSign(context);
        param.cid = param.calCid(operator);
        param.sortedList = new ArrayList<>();
        String cardLevel = preParam.cardInfo != null ? preParam.cardInfo.cardLevel : null;
        long orderTime = DateUtils.getCurrentNanoTime();
        for (int i = 0; i < goodsList.size(); i++) {
            GoodsSort sort = buildGoodsSort(goodsList.get(i), record.getName(), record.getPid(),
                    record.getBranchIdX(), cardLevel, orderTime + i);
            sort.setSomeCommonField(record, operator);
            param.sortedList.add(sort);
        }
        param.calcSortedListNote4();
        return param;
    }

    /**
     * A new sort order (status TakeEffect) for the pre-order's client with one sort row per line.
     * billingTime is the finish time, the pre-order's delivery time the delivery time, its order
     * text the content, and userMarks (may be null) the order note.
     */
    public static DCreateOrderMchMixParam constructCreateOrderMchMixParamByBillingItem(Context context, String aid, Long mchId,
                                                                                      long billingTime,
                                                                                      IntelliBillingPreParam preParam,
                                                                                      ArrayList<ParsedGoodsItem> goodsList,
                                                                                      List<String> userMarks) {
        ConsumptionDetail card = preParam.cardInfo;
        String operator = PlatformPreference.INSTANCE.getUserId();
        String auth = ConsumptionKeyBuilder.getBranchNoteOrAuth(card);
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0;
        param.note1 = auth;
        param.note2 = SortOrderUtil.getOperatorLabel();
        if (userMarks != null && !userMarks.isEmpty()) {
            param.note = StringUtils.joinList(userMarks, " ");
        }
        param.name = card.getUsername();
        param.branchId = card.getBranchIdX();
        param.uid = !TextUtils.isEmpty(card.getUid()) ? card.getUid() : operator;
        if (!TextUtils.isEmpty(card.getPrizeId())) {
            param.pid = card.getPrizeId();
        }
        param.aid = aid;
        param.calcTimeAndSign(context);
        param.cid = param.calCid(operator);
        param.wxTransactionId = DCreateOrderMchMixParam.calcWxTransactionId(operator);
        param.mchId = mchId;
        param.content = preParam.orderText;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        if (!TextUtils.isEmpty(card.getPrizeId())) {
            param.customerInfo.uid = card.getUid();
            param.customerInfo.telephone1 = card.getMobile();
            param.customerInfo.address1 = card.remark;
            param.customerInfo.gzh_openid = auth;
            param.customerInfo.sub_openid = card.mchName;
        }
        if (!TextUtils.isEmpty(preParam.departmentUsed)) {
            param.customerInfo.sub_appid = preParam.departmentUsed;
        }
        if (!TextUtils.isEmpty(preParam.documentNumber)) {
            param.customerInfo.gzh_appid = preParam.documentNumber;
        }
        param.customerInfo.nickname = card.getUsername();
        param.customerInfo.note1 = df.format(card.getCreditUsed() / 100.0) + "元";
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.finishTime = billingTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = preParam.deliveryTime;
        param.sortedList = new ArrayList<>();
        long orderTime = DateUtils.getCurrentNanoTime();
        for (int i = 0; i < goodsList.size(); i++) {
            GoodsSort sort = buildGoodsSort(goodsList.get(i), param.name, param.pid, param.branchId,
                    card.cardLevel, orderTime + i);
            sort.setSomeCommonField(param, operator);
            param.sortedList.add(sort);
        }
        param.calcSortedListNote4();
        param.wxCouponUse = preParam.wxCouponUse;
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    /**
     * One sort row for a line: ordered amount in the line's unit (stored as an int by
     * toUnitWeightInt), its unit price, piece count and notes; actual weight and amount start at 0.
     */
    private static GoodsSort buildGoodsSort(ParsedGoodsItem item, String clientName, String pid, Long branchId,
                                            String cardLevel, long orderTime) {
        GoodsItem goods = item.goodsItem;
        String unit = !TextUtils.isEmpty(item.getInUnit()) ? item.getInUnit() : item.getUnit();
        GoodsSort sort = new GoodsSort();
        sort.name = item.getName();
        sort.setOrderNet(OrderDisplayHelper.toUnitWeightInt(unit, item.getInValueX()));
        sort.setActualNet(0);
        sort.setUprice(item.getSalesQuotationX());
        sort.unit = unit;
        if (item.getNum() != null) {
            sort.setNum(item.getNum());
        }
        sort.specification = !TextUtils.isEmpty(item.getSpecification()) ? item.getSpecification()
                : goods != null ? goods.getSpecification() : null;
        sort.hsCode = goods != null ? goods.getHsCode() : item.sentence.hsCode;
        sort.setAmount(0);
        sort.gid = goods != null ? goods.getMid() : null;
        sort.note1 = clientName;
        sort.note2 = cardLevel;
        sort.note3 = StringUtils.joinList(item.noteList, " ");
        sort.pid = pid;
        sort.pidName = clientName;
        sort.branchId = branchId;
        sort.orderNo = sort.calcOrderNo();
        sort.orderTime = orderTime;
        sort.status = 0;
        sort.printNum = 0;
        sort.opType = ClerkItem.OP_TYPE_ADD;
        return sort;
    }

    /**
     * Match records for the submitted lines of one client (the lines were confirmed by
     * submitting): name → goods, with ratio 100. A manual pick is kept for this client (pid), other
     * matches for every client. Lines without goods, temporary or specially treated lines are
     * skipped. A record for the same name, client and goods is replaced, not duplicated.
     */
    public static ArrayList<InputGoodsMatch> getGoodsMatchList(Long mchId, String aiPid, List<ParsedGoodsItem> goodsItems) {
        ArrayList<InputGoodsMatch> result = new ArrayList<>();
        if (goodsItems == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (ParsedGoodsItem item : goodsItems) {
            if (item.goodsItem == null || item.goodsItem.mid == null || item.temp || item.specialTreatment
                    || item.sentence == null || TextUtils.isEmpty(item.sentence.goodsName)) {
                continue;
            }
            InputGoodsMatch match = new InputGoodsMatch();
            match.name = item.sentence.goodsName;
            match.goodsName = item.goodsItem.getName();
            match.gid = item.goodsItem.mid;
            match.mchId = mchId;
            match.matchType = item.matchType;
            match.hit = Math.max(item.hit, 1);
            match.ratio = 100;
            match.hitTime = now;
            match.pid = item.matchType == InputGoodsMatch.MatchType.MANU.getValue() ? aiPid : null;
            List<InputGoodsMatch> existing = match.pid != null
                    ? DaoHelper.getInstance().findInputGoodsMatches(mchId, match.name, match.pid)
                    : DaoHelper.getInstance().findInputGoodsMatches(mchId, match.name);
            for (InputGoodsMatch old : existing) {
                if (match.gid.equals(old.gid) && TextUtils.equals(match.pid, old.pid)) {
                    match.setId(old.getId());
                    break;
                }
            }
            result.add(match);
        }
        return result;
    }

    /**
     * Match records for the clients of the submitted orders: the client name the AI gave (cardNo)
     * → the chosen client, with the match type and hit of the order's card info. Orders without a
     * client or AI name are skipped. A record for the same name and client is replaced.
     */
    public static ArrayList<InputClientMatch> getClientMatchList(Long mchId, List<IBOrder> orders) {
        ArrayList<InputClientMatch> result = new ArrayList<>();
        if (orders == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (IBOrder order : orders) {
            IBOrder.IBCardInfo cardInfo = order.cardInfo;
            if (cardInfo == null || cardInfo.consumer == null || TextUtils.isEmpty(cardInfo.cardNo)
                    || TextUtils.isEmpty(cardInfo.consumer.getPrizeId())) {
                continue;
            }
            InputClientMatch match = new InputClientMatch();
            match.name = cardInfo.cardNo;
            match.clientName = cardInfo.consumer.getUsername();
            match.pid = cardInfo.consumer.getPrizeId();
            match.mchId = mchId;
            match.matchType = cardInfo.balance;
            match.hit = Math.max(cardInfo.rank, 1);
            match.ratio = 100;
            match.hitTime = now;
            List<InputClientMatch> existing = DaoHelper.getInstance().findInputClientMatches(mchId,
                    InputClientMatchDao.Properties.Name.eq(match.name),
                    InputClientMatchDao.Properties.Pid.eq(match.pid));
            if (!existing.isEmpty()) {
                match.setId(existing.get(0).getId());
            }
            result.add(match);
        }
        return result;
    }
}
