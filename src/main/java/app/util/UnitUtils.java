/*
 * Converts quantities between number units by scaling through each unit's G value, and resolves
 * which unit to display or print. The unit comes from a printer's stored LocalPrint setting, then
 * a local per-aid override, then the activity's mode and psfFree. It also classifies goods and
 * sorts as custom, matching or same-family units. Printer lookups, the unit chooser and the local
 * overrides all go through DaoHelper's shared instance.
 */
package app.util;

import android.text.TextUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.common.model.enums.LocalMeasurementUnit;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItem.NumberUnit;
import com.evvilio.network.api.bean.GoodsItem.WeightUnit;
import com.evvilio.network.api.bean.GoodsSort;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import static com.evvilio.network.api.bean.GoodsItem.NumberUnit.G;
import static com.evvilio.network.api.bean.GoodsItem.NumberUnit.SIMAJIN_TR;
import static com.evvilio.network.api.bean.GoodsItem.WeightUnit.JIAN;
import static com.evvilio.network.api.bean.GoodsItem.WeightUnit.SIMAJIN;
import static com.evvilio.network.api.bean.GoodsItem.WeightUnit.ZHI;
import static com.evvilio.network.api.bean.GoodsItem.WeightUnit.isCustomUnit;

public class UnitUtils {
    private static final String TAG = "UnitUtils";

    /**
     * 换算单位
     *
     * @param oldUnit 原始单位
     * @param newUnit 目标单位
     * @param value   数字
     * @return 换算后数字
     */
    public static double convertUnit(String oldUnit, String newUnit, double value) {
        // A null oldUnit throws NullPointerException here. Equal units return the value unchanged
        // even when they are not number units.
        if (oldUnit.equals(newUnit)) {
            return value;
        }
        if (NumberUnit.isNumberUnit(oldUnit) && NumberUnit.isNumberUnit(newUnit)) {

            Double gOldUnit = NumberUnit.getUnitGValue(oldUnit);
            Double gNewUnit = NumberUnit.getUnitGValue(newUnit);
            if (Objects.isNull(gOldUnit) || Objects.isNull(gNewUnit)) {
                return value;
            }
            // The value is divided by the old unit's G value and multiplied by the new one's. For
            // example, with G values 2 and 4, the value 10 becomes 10/2=5 and then 5*4=20.
            double gUnit = MathUtils.divide2(value, gOldUnit);
            double rets = MathUtils.multiply2(gUnit, gNewUnit);
            return rets;
        }
        // Anything other than two number units falls through unchanged, so a caller cannot tell a
        // failed conversion from an identity conversion.
        return value;
    }

    /**
     * 换算单位--失败则返回0，而不是原来的数值
     *
     * @param oldUnit 原始单位
     * @param newUnit 目标单位
     * @param value   数字
     * @return 换算后数字
     */
    public static double convertUnitOrZero(String oldUnit, String newUnit, double value) {
        if (oldUnit.equals(newUnit)) {
            return value;
        }
        if (NumberUnit.isNumberUnit(oldUnit) && NumberUnit.isNumberUnit(newUnit)) {

            Double gOldUnit = NumberUnit.getUnitGValue(oldUnit);
            Double gNewUnit = NumberUnit.getUnitGValue(newUnit);
            if (Objects.isNull(gOldUnit) || Objects.isNull(gNewUnit)) {
                // Unlike convertUnit, a missing G value or a non-number unit yields 0, which lets
                // callers detect failure. Equal units still return the value.
                return 0;
            }
            double gUnit = MathUtils.divide2(value, gOldUnit);
            double rets = MathUtils.multiply2(gUnit, gNewUnit);
            return rets;
        }
        return 0;
    }

    /**
     * 反向换算单位
     */
    public static double convertUnitBack(String oldUnit, String newUnit, double value) {
        if (oldUnit.equals(newUnit)) {
            return value;
        }
        if (NumberUnit.isNumberUnit(oldUnit) && NumberUnit.isNumberUnit(newUnit)) {
            Double gOldUnit = NumberUnit.getUnitGValue(oldUnit);
            Double gNewUnit = NumberUnit.getUnitGValue(newUnit);
            if (Objects.isNull(gOldUnit) || Objects.isNull(gNewUnit)) {
                return value;
            }
            // This is the inverse of convertUnit: it multiplies by the old G value and divides by
            // the new one. With G values 2 and 4, the value 10 becomes 20 and then 5, which
            // convertUnit(2→4) maps back to 10.
            double gUnit = MathUtils.multiply2(value, gOldUnit);
            double rets = MathUtils.divide2(gUnit, gNewUnit);
            return rets;
        }
        return value;
    }

    public static double convertFromGram(String newUnit, double gValue) {
        // Passes the G unit as the source into convertUnitBack, so gValue is multiplied by G's own
        // G value and divided by the target's.
        return convertUnitBack(G.getValue(), newUnit, gValue);
    }

    public static String getDisplayUnit(ActivityBrief activityBrief, String sortUnit) {
        // Number units are replaced by the activity's measurement unit from getBriefUnit. Any
        // other sort unit is shown as-is.
        if (NumberUnit.isNumberUnit(sortUnit)) {
            return UnitUtils.getBriefUnit(activityBrief);
        } else {
            return sortUnit;
        }
    }

    public static int convertToInt(int unitPrice, int weight, String fromUnit) {
        double convertedPrice = OrderDisplayHelper.roundWeightDown(fromUnit, unitPrice);
        // Truncates the quotient toward zero. For example, a converted price of 2.5 and a weight
        // of 10 give 4. A converted price of 0 returns 0 instead of dividing.
        return convertedPrice != 0 ? (int) MathUtils.divide2(weight, convertedPrice) : 0;
    }

    public static String normalizeUnit(String unit) {
        // Only SIMAJIN is rewritten. Null and every other unit pass through, because equals on a
        // null argument returns false.
        if (SIMAJIN.getValue().equals(unit)) {
            return SIMAJIN_TR.getValue();
        }
        return unit;
    }

    public static String formatPriceLabel(int rowAmount, int price, String currencyUnit) {
        // Builds the formatted amount, the currency unit, "/" and then the percent text, in that
        // order.
        return OrderDisplayHelper.formatGoodsNumber(currencyUnit, (long) rowAmount) + currencyUnit +
                "/" + NumberFormatUtils.formatPercentOrEmpty(rowAmount, price);
    }

    /**
     * 获取打印机的单位
     */
    public static String resolvePrintUnit(ActivityBrief brief, String aid, String goodsUnit) {
        // Only number-unit goods consult the printer. Other goods units are printed unchanged.
        if (NumberUnit.isNumberUnit(goodsUnit)) {
            LocalPrint localPrint = TextUtils.isEmpty(aid) ? null : DaoHelper.getInstance().getLocalPrint(aid);
            String printUnit = Objects.isNull(localPrint) || TextUtils.isEmpty(localPrint.getUnit()) ?
                    null :
                    PrintContentParam.PrintUnit.getUnit(PrintContentParam.PrintUnit.getValue(localPrint.getUnit()));
            return TextUtils.isEmpty(printUnit) ? UnitUtils.getBriefUnit(brief) : printUnit;
        }
        return goodsUnit;
    }

    /**
     * 获取打印机的单位
     */
    public static String getPrintUnit(ActivityBrief brief, String aid) {
        // Same lookup as resolvePrintUnit, but without checking the goods unit first.
        LocalPrint localPrint = TextUtils.isEmpty(aid) ? null : DaoHelper.getInstance().getLocalPrint(aid);
        String printUnit = Objects.isNull(localPrint) || TextUtils.isEmpty(localPrint.getUnit()) ?
                null :
                PrintContentParam.PrintUnit.getUnit(PrintContentParam.PrintUnit.getValue(localPrint.getUnit()));
        return TextUtils.isEmpty(printUnit) ? UnitUtils.getBriefUnit(brief) : printUnit;
    }

    public static void selectPrintUnit(BaseActivity activity, ActivityBrief activityBrief, String printerAid,
                                       Consumer<Integer> consumer) {
        // With no printer the consumer receives PrintUnit.NONE's value, and any exception it
        // throws is logged.
        if (TextUtils.isEmpty(printerAid)) {
            if (!Objects.isNull(consumer)) {
                try {
                    consumer.accept(PrintContentParam.PrintUnit.NONE.getValue());
                } catch (Exception e) {
                    Logger.e(TAG, "selectPrintUnit", e);
                }
            }
        } else {
            LocalPrint localPrint = DaoHelper.getInstance().getLocalPrint(printerAid);
            if (Objects.isNull(localPrint) || TextUtils.isEmpty(localPrint.getUnit())) {
                // The chooser list depends on whether the activity is in any of the listed modes.
                List<String> describes = PrintContentParam.PrintUnit.getDescribeList((activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isAquaticProductDistributionMode() || activityBrief.isLiveChickenMode() || activityBrief.isSupplyHkMode() || activityBrief.isPorkWholesaleDistributionMode() || activityBrief.isDeliveryMode()));
                activity.requestPermissionsCallback(activity.getString(R.string.request_permissions_callback_0f31), new ArrayList<>(describes),
                        (position, chooseValue, select) -> {
                            LocalPrint targetPrint = localPrint;
                            if (select) {
                                if (Objects.isNull(targetPrint)) {
                                    // A printer with no LocalPrint yet gets a new record, so the
                                    // choice can still be saved.
                                    targetPrint = new LocalPrint(printerAid);
                                }
                                targetPrint.setUnit(chooseValue);
                                DaoHelper.getInstance().saveLocalPrint(targetPrint);
                            }
                            if (!Objects.isNull(consumer)) {
                                consumer.accept(PrintContentParam.PrintUnit.getValue(chooseValue));
                            }
                            return true;
                        });
            } else {
                if (!Objects.isNull(consumer)) {
                    // A stored unit is delivered without any dialog.
                    consumer.accept(PrintContentParam.PrintUnit.getValue(localPrint.getUnit()));
                }
            }
        }
    }

    public static String getWeightUnitForMode(Integer activityMode) {
        // The supply-HK mode uses SIMAJIN; every other mode uses JIN.
        WeightUnit weightUnit = ActivityBrief.isSupplyHkMode(activityMode) ? WeightUnit.SIMAJIN : WeightUnit.JIN;
        return weightUnit.getValue();
    }

    public static String getDefaultWeightUnit() {
        // Uses the member card's activity when one is saved; otherwise it returns GJ's value.
        ActivityBrief defaultBrief = PlatformPreference.INSTANCE.getMemberCard();
        if (null != defaultBrief) {
            return getBriefUnit(defaultBrief);
        }
        return WeightUnit.GJ.getValue();
    }

    public static String getBriefUnit(ActivityBrief brief) {
        return getMeasurementUnit(brief.getAid(), brief.getPsfFree(), brief.getActivityMode());
    }

    public static String getMeasurementUnit(String psfAid, long psfFree, int activityMode) {

        // Reads the per-aid local setting. If none is found, it defaults to the FollowSystem
        // description.
        String unitInLocal = AidSomeThing.getLocalMeasurementUnit(DaoHelper.getInstance().findAidSomeThing(psfAid),
                LocalMeasurementUnit.FollowSystem.getDescribe());

        // Any local choice other than FollowSystem overrides the activity's configured unit.
        if (!unitInLocal.equals(LocalMeasurementUnit.FollowSystem.getDescribe())) {
            return unitInLocal;
        }

        // Otherwise the unit comes from psfFree, with the mode's weight unit passed along.
        return ActivityBrief.PsfFreeField.getUnitOfMeasurement(psfFree, getWeightUnitForMode(activityMode));
    }

    /**
     * 单位换算后相除, 保留小数点后两位
     */
    public static double convertAndRound(int unitPrice, int price, String toUnit) {
        double convertedPrice = OrderDisplayHelper.roundWeightDown(toUnit, unitPrice);
        double p = 0;
        if (price != 0) {
            // A price of 0 returns 0 rather than dividing. Scale 2 is passed to divideScaled.
            p = MathUtils.divideScaled(convertedPrice, price, 2);
        }
        return p;
    }

    /**
     * 判断重量单位是否是自定义单位
     */
    public static boolean isCustomWeighingUnit(GoodsItem goodsItem, GoodsSort goodsSort) {
        // A null goodsItem gives false, but a null goodsSort throws. A customer unit counts as
        // custom only if it is non-empty and is none of: a number unit, ZHI or JIAN.
        return null != goodsItem && goodsItem.isWeighingGoods() && !goodsItem.isEntireZhi()
                && !TextUtils.isEmpty(goodsSort.getCustomerUnit())
                && !NumberUnit.isNumberUnit(goodsSort.getCustomerUnit())
                && !ZHI.getValue().equals(goodsSort.getCustomerUnit())
                && !JIAN.getValue().equals(goodsSort.getCustomerUnit());
    }

    /**
     * 判断当前sort是否是自定义单位
     */
    public static boolean isCustomUnitSort(GoodsSort goodsSort) {
        // Uses the same customer-unit test as isCustomWeighingUnit, but the sort's own unit must
        // be a number unit and its coType must not be entire-zhi.
        return NumberUnit.isNumberUnit(goodsSort.getUnit()) && !GoodsSort.CoTypeField.isEntireZhi(goodsSort.getCoType())
                && !TextUtils.isEmpty(goodsSort.getCustomerUnit())
                && !NumberUnit.isNumberUnit(goodsSort.getCustomerUnit())
                && !ZHI.getValue().equals(goodsSort.getCustomerUnit())
                && !JIAN.getValue().equals(goodsSort.getCustomerUnit());
    }

    /**
     * 判断是否相同单位
     */
    public static boolean matchesUnit(GoodsItem goodsItem, String unit) {
        // A null unit always gives false. Three cases match: ZHI with entire-zhi goods; any number
        // unit with weighing goods; or weighing, non-entire-zhi goods given a number or custom
        // unit. Otherwise the unit must equal the goods unit exactly.
        return (null != unit && ZHI.getValue().equals(unit) && goodsItem.isEntireZhi()) ||
                (null != unit && NumberUnit.isNumberUnit(unit) && goodsItem.isWeighingGoods()) ||
                (null != unit && (((goodsItem.isWeighingGoods() && !goodsItem.isEntireZhi())
                        && (NumberUnit.isNumberUnit(unit) || isCustomUnit(unit))) || unit.equals(goodsItem.getUnit())));
    }

    public static boolean isSameUnitFamily(GoodsItem goodsItem, GoodsItem goodsItem1) {
        // Both entire-zhi, both weighing without distribution entire-zhi, or equal unit strings.
        // The last check throws if the first item's unit is null.
        return (goodsItem.isEntireZhi() && goodsItem1.isEntireZhi())
                || (goodsItem.isWeighingGoods() && !goodsItem.isDistributionEntireZhi()
                && goodsItem1.isWeighingGoods() && !goodsItem1.isDistributionEntireZhi())
                || goodsItem.getUnit().equals(goodsItem1.getUnit());
    }
}
