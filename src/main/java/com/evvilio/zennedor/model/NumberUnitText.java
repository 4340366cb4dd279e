/*
 * Builds display quantities from goods sort lines and joins them into a subtotal string. Each
 * entry keeps an amount, its unit, and numberUnit, the formatted amount followed by the unit. For
 * each GoodsSort, the amount comes either from a positive orderNetX converted with
 * OrderDisplayHelper.roundWeightDown in the given unit, or, when orderNetX is zero, from the first
 * number-and-unit match in note3. getNumberUnitList lists the lines one by one, and
 * getSubTotalNumberUnitList sums them per unit. composeAndGetSubTotal regroups existing entries,
 * folds units recognised by GoodsItem.NumberUnit into one total, and passes the sorted result to
 * getSubTotal for joining.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.RegexUtils;
import app.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 多单位文字，如 10斤27只鸭
 */

public class NumberUnitText implements Parcelable {
    public double number;
    /**
     * In the shown code, only composeAndGetSubTotal, the two longer constructors and the Parcel
     * constructor set this field.
     */
    public String numberText;
    public String unit;
    public String numberUnit;
    /**
     * In the shown code, only the five-argument constructor and the Parcel constructor set this
     * flag.
     */
    public boolean isNumberUnit;

    public NumberUnitText() {
    }

    /**
     * Leaves numberText null and isNumberUnit false. The note3 parsing paths use this constructor.
     */
    public NumberUnitText(double number, String unit, String numberUnit) {
        this.number = number;
        this.unit = unit;
        this.numberUnit = numberUnit;
    }

    public NumberUnitText(double number, String numberText, String unit, String numberUnit) {
        this.number = number;
        this.numberText = numberText;
        this.unit = unit;
        this.numberUnit = numberUnit;
    }

    public NumberUnitText(double number, String numberText, String unit, String numberUnit, boolean isNumberUnit) {
        this.number = number;
        this.numberText = numberText;
        this.unit = unit;
        this.numberUnit = numberUnit;
        this.isNumberUnit = isNumberUnit;
    }

    /**
     * Returns one entry per usable line, sorted with the largest number first. A null goodsSorts
     * gives an empty list.
     */
    public static List<NumberUnitText> getNumberUnitList(String uid, List<GoodsSort> goodsSorts) {
        // The pattern keeps at most three decimals and drops trailing zeros. With FLOOR rounding,
        // extra digits are cut off: 2.4567 becomes "2.456" and 3.0 becomes "3".
        DecimalFormat decimalFormat = new DecimalFormat("####.###");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        List<NumberUnitText> numberUnitTextList = new ArrayList<>();

        // orderNetx
        if (goodsSorts != null) {
            for (GoodsSort orderGoodSort : goodsSorts) {
                int orderNetX = orderGoodSort.getOrderNetX();
                // Lines with zero or negative orderNetX are skipped here. Zero lines can still be
                // read from note3 below, but negative ones get no entry at all.
                if (orderNetX > 0) {
                    NumberUnitText numberUnitText = new NumberUnitText();
                    numberUnitText.unit = uid;
                    numberUnitText.number = OrderDisplayHelper.roundWeightDown(uid, orderNetX);
                    numberUnitText.numberUnit = decimalFormat.format(numberUnitText.number) + numberUnitText.unit;
                    numberUnitTextList.add(numberUnitText);
                }
            }
        }

        // note3
        String note3RegValue =
                "(?:.*?)((\\d+(?:\\.\\d+)?)" + GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false) + ")(?:.*?)";
        if (goodsSorts != null && goodsSorts.size() > 0) {
            for (GoodsSort orderGoodSort : goodsSorts) {
                // 无 note3
                if (orderGoodSort.getOrderNetX() != 0 || TextUtils.isEmpty(orderGoodSort.getNote3())) continue;
                // Only the first match in note3 is used, and any later number-and-unit matches are
                // ignored.
                List<String> numberUnitStringList = RegexUtils.findAllGroups(orderGoodSort.getNote3(), note3RegValue, 1);
                if (numberUnitStringList.size() <= 0) continue;
                String numberUnitValue = numberUnitStringList.get(0);
                // The whole pattern is reapplied to the matched substring to pull out the parts.
                // For a match of 2.5 followed by a unit, "$2" gives "2.5" and "$3" gives the unit.
                String numberValue = numberUnitValue.replaceFirst(note3RegValue, "$2");
                String unitValue = numberUnitValue.replaceFirst(note3RegValue, "$3");

                // 解析
                Double numberDecimal = null;
                // A number that fails to parse leaves numberDecimal null, so the line is skipped
                // rather than aborting the whole list.
                try {
                    numberDecimal = Double.parseDouble(numberValue);
                } catch (Exception ignored) {
                }
                if (numberDecimal == null || unitValue == null) continue;

                numberUnitTextList.add(new NumberUnitText(numberDecimal, unitValue, numberUnitValue));
            }
        }

        // The sort is by number alone, whatever the unit or source. Collections.sort is stable, so
        // equal numbers keep the order in which they were added.
        Collections.sort(numberUnitTextList, new NumberDescComparator());

        return numberUnitTextList;
    }

    /**
     * 用于小计显示
     */
    public static List<NumberUnitText> getSubTotalNumberUnitList(String totalUid, List<GoodsSort> goodsSorts) {
        DecimalFormat decimalFormat = new DecimalFormat("####.###");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        List<NumberUnitText> numberUnitTextList = new ArrayList<>();

        // orderNetx
        int orderNetXCount = 0;
        if (goodsSorts != null) {
            for (GoodsSort orderGoodSort : goodsSorts) {
                orderNetXCount += orderGoodSort.getOrderNetX();
            }
        }
        if (orderNetXCount > 0) {
            NumberUnitText numberUnitText = new NumberUnitText();
            numberUnitText.unit = totalUid;
            numberUnitText.number = OrderDisplayHelper.roundWeightDown(totalUid, orderNetXCount);
            numberUnitText.numberUnit = decimalFormat.format(numberUnitText.number) + numberUnitText.unit;
            numberUnitTextList.add(numberUnitText);
        }

        // note3
        String note3RegValue =
                "(?:.*?)((\\d+(?:\\.\\d+)?)" + GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false) + ")(?:.*?)";
        if (goodsSorts != null && goodsSorts.size() > 0) {
            // 统计分类（例：斤，只，份）
            ArrayMap<String, List<NumberUnitText>> unitList = new ArrayMap<>();
            for (GoodsSort orderGoodSort : goodsSorts) {
                // 无 note3
                if (orderGoodSort.getOrderNetX() != 0 || TextUtils.isEmpty(orderGoodSort.getNote3())) continue;
                List<String> numberUnitStringList = RegexUtils.findAllGroups(orderGoodSort.getNote3(), note3RegValue, 1);
                if (numberUnitStringList.size() <= 0) continue;
                String numberUnitValue = numberUnitStringList.get(0);
                String numberValue = numberUnitValue.replaceFirst(note3RegValue, "$2");
                String unitValue = numberUnitValue.replaceFirst(note3RegValue, "$3");

                // 解析
                Double numberDecimal = null;
                try {
                    numberDecimal = Double.parseDouble(numberValue);
                } catch (Exception ignored) {
                }
                if (numberDecimal == null || unitValue == null) continue;

                // 保存
                List<NumberUnitText> unitStringList = unitList.get(unitValue);
                if (unitStringList == null) {
                    unitStringList = new ArrayList<>();
                    unitList.put(unitValue, unitStringList);
                }
                unitStringList.add(new NumberUnitText(numberDecimal, unitValue, numberUnitValue));
            }

            // 统计分类（例：斤，只，份）
            if (unitList.size() > 0) {
                for (Map.Entry<String, List<NumberUnitText>> unitEntry : unitList.entrySet()) {
                    List<NumberUnitText> numberUnitTextList1 = unitEntry.getValue();
                    NumberUnitText numberUnitText = new NumberUnitText();
                    numberUnitText.unit = unitEntry.getKey();
                    for (NumberUnitText unitText : numberUnitTextList1) {
                        // Plain double addition. Two entries of 1.5 and 2 in the same unit give
                        // 3.5, shown as "3.5" followed by the unit, while a sum of zero or less is
                        // dropped at the next check.
                        numberUnitText.number = numberUnitText.number + unitText.number;
                    }
                    if (numberUnitText.number > 0) {
                        numberUnitText.numberUnit = decimalFormat.format(numberUnitText.number) + numberUnitText.unit;
                        numberUnitTextList.add(numberUnitText);
                    }
                }

                // Sorting happens only when note3 gave units. Without them the list holds at most
                // the single orderNetX entry.
                Collections.sort(numberUnitTextList, new NumberComparator());
            }
        }

        return numberUnitTextList;
    }

    /**
     * 组成并获得合计文字
     */
    public static String composeAndGetSubTotal(List<NumberUnitText> textList, String defaultSubTotalUid) {
        DecimalFormat decimalFormat = new DecimalFormat("####.###");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        // 按单位统计
        ArrayMap<String, List<NumberUnitText>> subTotalList = new ArrayMap<>();
        List<NumberUnitText> numberUnitTextList = new ArrayList<>();
        for (NumberUnitText orderGoodItem : textList) {
            // Groups the incoming entries by their unit string before summing.
            List<NumberUnitText> subTotalGoodsSortList = subTotalList.get(orderGoodItem.unit);
            if (subTotalGoodsSortList == null) {
                subTotalGoodsSortList = new ArrayList<>();
                subTotalList.put(orderGoodItem.unit, subTotalGoodsSortList);
            }
            subTotalGoodsSortList.add(orderGoodItem);
        }

        int totalUnitNumber = 0;
        for (Map.Entry<String, List<NumberUnitText>> entry : subTotalList.entrySet()) {
            List<NumberUnitText> value = entry.getValue();
            NumberUnitText numberUnitText = new NumberUnitText();
            numberUnitText.unit = entry.getKey();
            for (NumberUnitText orderGoodItem : value) {
                // Accumulates each unit's amounts through MathUtils.add2, starting from 0.
                numberUnitText.number = MathUtils.add2(numberUnitText.number, orderGoodItem.number);
            }
            // 数量
            numberUnitText.numberText = decimalFormat.format(numberUnitText.number);
            numberUnitText.numberUnit = numberUnitText.numberText + numberUnitText.unit;

            // unit - 抽取 斤（单位 NumberUnit）
            if (GoodsItem.NumberUnit.isNumberUnit(numberUnitText.unit)) {
                totalUnitNumber += OrderDisplayHelper.toUnitWeightInt(numberUnitText.unit, numberUnitText.number);
            } else {
                numberUnitTextList.add(numberUnitText);
            }
        }

        // 斤
        if (totalUnitNumber > 0) {
            NumberUnitText numberUnitText = new NumberUnitText();
            if (defaultSubTotalUid == null) {
                defaultSubTotalUid = GoodsItem.WeightUnit.JIN.getValue();
            }
            numberUnitText.unit = defaultSubTotalUid;
            // Converts the shared integer total back into an amount in the chosen unit, using the
            // same roundWeightDown as the orderNetX paths.
            numberUnitText.number = OrderDisplayHelper.roundWeightDown(numberUnitText.unit, totalUnitNumber);
            // 数量（斤）
            numberUnitText.numberText = decimalFormat.format(numberUnitText.number);
            numberUnitText.numberUnit = numberUnitText.numberText + numberUnitText.unit;
            numberUnitTextList.add(numberUnitText);
        }

        // 数量单位优先，其次按数降序
        Collections.sort(numberUnitTextList, new NumberComparator());

        return getSubTotal(numberUnitTextList);
    }

    /**
     * 获得合计文字
     */
    public static String getSubTotal(List<NumberUnitText> textList) {
        List<String> subTotalList1 = new ArrayList<>();
        for (NumberUnitText orderGoodItem : textList) {
            subTotalList1.add(orderGoodItem.numberUnit);
        }
        return StringUtils.joinList(subTotalList1, "+");
    }

    @Override
    public String toString() {
        return "NumberUnitText{" +
                "number=" + number +
                ", numberText='" + numberText + '\'' +
                ", unit='" + unit + '\'' +
                ", numberUnit='" + numberUnit + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor.
        dest.writeDouble(this.number);
        dest.writeString(this.numberText);
        dest.writeString(this.unit);
        dest.writeString(this.numberUnit);
        // The boolean travels as a byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.isNumberUnit ? (byte) 1 : (byte) 0);
    }

    protected NumberUnitText(Parcel in) {
        this.number = in.readDouble();
        this.numberText = in.readString();
        this.unit = in.readString();
        this.numberUnit = in.readString();
        this.isNumberUnit = in.readByte() != 0;
    }

    public static final Creator<NumberUnitText> CREATOR = new Creator<NumberUnitText>() {
        @Override
        public NumberUnitText createFromParcel(Parcel source) {
            return new NumberUnitText(source);
        }

        @Override
        public NumberUnitText[] newArray(int size) {
            return new NumberUnitText[size];
        }
    };

    // 数降序
    public static class NumberDescComparator implements Comparator<NumberUnitText> {
        @Override
        public int compare(NumberUnitText o1, NumberUnitText o2) {
            double n1 = o1.number;
            double n2 = o2.number;

            if (n1 > n2) {
                return -1;
            } else if (n1 < n2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    // 数量单位优先，其次按数降序
    public static class NumberComparator implements Comparator<NumberUnitText> {
        @Override
        public int compare(NumberUnitText o1, NumberUnitText o2) {
            double n1 = o1.number;
            double n2 = o2.number;

            if (GoodsItem.NumberUnit.isNumberUnit(o1.unit)) {
                return -1;
            } else if (GoodsItem.NumberUnit.isNumberUnit(o2.unit)) {
                return 1;
            } else if (n1 > n2) {
                return -1;
            } else if (n1 < n2) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
