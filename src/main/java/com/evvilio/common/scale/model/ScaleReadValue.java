/*
 * Parses one byte frame from a scale into a signed reading, its unit, a whole-gram weight and a
 * stable tag, then compares it with earlier readings. The constructor stamps the time and runs
 * parseValue, which cuts the value slice out of the frame, snaps the number to the configured unit
 * and decimal places, and fills the gram fields. The check methods set stable from the spread of
 * gram weights across readings, and compareCurve or markCurveClimb set the climb and high-point
 * flags. These need the neighbouring readings already parsed.
 */
package com.evvilio.common.scale.model;

import android.text.TextUtils;

import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.WeightDecimalPlaces;
import com.evvilio.network.api.bean.GoodsItem;

import app.stats.Statistics;
import app.util.UnitUtils;
import app.util.MathUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleReadValue implements Cloneable {

    public static final byte SPACE_CHAR = ' ';
    public static final byte DOT_CHAR = '.';
    public static final byte MINUS_CHAR = '-';
    public static final byte CR_CHAR = '\r';
    public static final byte LF_CHAR = '\n';
    public static final byte UNIT_K_CHAR = 'k';
    public static final byte UNIT_G_CHAR = 'g';
    public static final byte PLUS_CHAR = '+';

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final byte MODE_THREE = 3;

    public static final byte[] PLUS_SIGN_BYTES = new byte[]{PLUS_CHAR};
    public static final byte[] MINUS_SIGN_BYTES = new byte[]{MINUS_CHAR};

    public static final byte[] ST_TAG = "ST".getBytes();
    public static final byte[] US_TAG = "US".getBytes();
    public static final byte[] OL_TAG = "OL".getBytes();
    public static final byte[] SN_TAG = "sn".getBytes();
    public static final byte[] SG_TAG = "sg".getBytes();
    public static final byte[] WN_TAG = "wn".getBytes();
    public static final byte[] WG_TAG = "wg".getBytes();

    public static final List<String> SIGN_TOKENS = Arrays.asList(new String(PLUS_SIGN_BYTES), new String(MINUS_SIGN_BYTES));
    /**
     * Tags are matched as exact two-byte strings and are case-sensitive, so "ST" and "sn" match
     * but "st" or "SN" do not.
     */
    public static final List<String> VALUE_PREFIXES = Arrays.asList(new String(ST_TAG), new String(US_TAG), new String(OL_TAG), new String(SN_TAG), new String(SG_TAG), new String(WN_TAG), new String(WG_TAG));
    /**
     * Subset that parseValue takes as a stable mark; "US", "OL", "wn" and "wg" open a value
     * without marking it stable.
     */
    public static final List<String> STABLE_PREFIXES = Arrays.asList(new String(ST_TAG), new String(SN_TAG), new String(SG_TAG));

    /**
     * Slice of srcBytes from the chosen start through the last 'g', inclusive; null when no slice
     * was found.
     */
    private byte[] valueBytes;
    private byte[] srcBytes;
    /**
     * Reading in the scale's own unit after snapping to the configured unit step, with the sign
     * applied.
     */
    private double value;
    private double originalValue;
    /**
     * Only "g" or "kg", and only set when the parse succeeds.
     */
    private String unit;
    /**
     * Set by setStable and the check methods, never by parsing.
     */
    private boolean stable;
    private boolean parseOk;
    /**
     * True when the slice carries a stable tag, otherwise null; parsing never stores false.
     */
    private Boolean stableTag;
    /**
     * value as whole grams via toScaledInt; null until a parse succeeds.
     */
    private Integer weight;

    private Integer averageValue;//多次读数的平均值

    private Integer originalWeight;
    private Integer curveHighPointGValue;//曲线高点重量
    private boolean curveHighPoint;//曲线是否是高点
    private boolean curveClimbAsc;//曲线递增(当前点的值比之前高)


    /**
     * Milliseconds at construction; isAutoTrigger measures its 2000 ms window from here.
     */
    public long timestamp;

    public boolean autoTrigger;

    public ScaleReadValue(byte[] value, Integer originalWeight, boolean autoTrigger) {
        this.srcBytes = value;
        this.autoTrigger = autoTrigger;
        this.timestamp = System.currentTimeMillis();
        parseValue(originalWeight);
    }

    public void parseValue(Integer originalWeight) {

        // The scan keeps the last sign or tag position as the start and the last 'g' as the end,
        // but a sign does not move a start set by a tag whose value has not ended yet.
        // For example, "+  1.234kg\r\n" gives the slice "+  1.234kg". If no 'g' comes after the
        // start, valueBytes stays null and nothing is parsed.
        int valueStartIdx = -1;
        int valueEndIdx = -1;
        if (srcBytes != null) {
            for (int i = 0; i < srcBytes.length; i++) {
                if (srcBytes[i] == MINUS_CHAR || srcBytes[i] == PLUS_CHAR) {
                    // Example: in "ST+1.0kg" the tag sets the start at 0, and the '+' leaves it
                    // there because no 'g' has closed the tagged value and the start byte is not a
                    // sign.
                    if (valueStartIdx < 0 || valueEndIdx > valueStartIdx
                            || srcBytes[valueStartIdx] == MINUS_CHAR || srcBytes[valueStartIdx] == PLUS_CHAR) {
                        valueStartIdx = i;
                    }
                } else if (i + 1 <= srcBytes.length - 1 && VALUE_PREFIXES.contains(new String(Arrays.copyOfRange(srcBytes, i, i + 2)))) {
                    // The tag's second byte is skipped, so the 'g' of "sg" or "wg" is not taken as
                    // the value end.
                    valueStartIdx = i;
                    i++;
                } else if (srcBytes[i] == UNIT_G_CHAR) {
                    valueEndIdx = i;
                }
            }
        }
        // A frame whose last 'g' comes before the final start, such as "1kg+", leaves valueBytes
        // unchanged.
        if (valueStartIdx >= 0 && valueEndIdx > valueStartIdx) {
            valueBytes = Arrays.copyOfRange(srcBytes, valueStartIdx, valueEndIdx + 1);
        }

        if (valueBytes != null) {
            List<Byte> bytes = new ArrayList<>();
            byte modifier = 0;
            Integer lastDigitIndex = null;
            String u = "";
            Boolean newStable = null;
            for (int i = 0; i < valueBytes.length; i++) {
                if (valueBytes[i] >= '0' && valueBytes[i] <= '9') {
                    bytes.add(valueBytes[i]);
                    lastDigitIndex = i;
                } else if (valueBytes[i] == DOT_CHAR) {
                    bytes.add(valueBytes[i]);
                    lastDigitIndex = i;
                } else if (valueBytes[i] == UNIT_K_CHAR && lastDigitIndex != null && lastDigitIndex < i) {
                    u += "k";
                } else if (valueBytes[i] == UNIT_G_CHAR && lastDigitIndex != null && lastDigitIndex < i) {
                    u += "g";
                } else if (valueBytes[i] == PLUS_CHAR || valueBytes[i] == MINUS_CHAR) {
                    modifier = valueBytes[i];
                } else if (i + 1 <= valueBytes.length - 1 && STABLE_PREFIXES.contains(new String(Arrays.copyOfRange(valueBytes, i, i + 2)))) {
                    newStable = true;
                }
            }
            byte[] target = new byte[bytes.size()];
            for (int i = 0; i < bytes.size(); i++) {
                target[i] = bytes.get(i);
            }
            // Digits and dots are joined with spaces dropped, so "1 .2" reads as 1.2 and "1.2.3"
            // fails to parse.
            String value = new String(target);
            try {
                Double doubleValue = null;
                if (!TextUtils.isEmpty(value)) {
                    try {
                        doubleValue = Double.parseDouble(value);
                    } catch (Exception e) {
                        doubleValue = null;
                    }
                }
                if (doubleValue != null) {
                    this.value = doubleValue;
                    this.originalValue = doubleValue;
                    // Decimal places come from the cached preference, defaulting to the two-place
                    // setting. targetUnit is the app's default weight unit.
                    int decimalPlaces = WeightDecimalPlaces.getValue(CachePreference.INSTANCE.getWeightDecimalPlaces(WeightDecimalPlaces.TwoWei.getDescribe()));
                    String targetUnit = UnitUtils.getDefaultWeightUnit();
                    if (u.equals("g")) {//克单位数据
                        // Gram data is converted to kg and scaled to the target unit, then
                        // rounded, and both steps are reversed. value stays in grams but lands on
                        // the target unit's step. With 2 places and factor 2.0, 1234 g gives
                        // 1.234, 2.468, 2.47, 1.235 kg, then 1235 g.
                        if (GoodsItem.WeightUnit.JIN.getValue().equals(targetUnit)) {//斤单位  按两进位

                            this.value = MathUtils.multiply2(MathUtils.divide2(MathUtils.roundHalfUp(MathUtils.multiply2(MathUtils.divide2(this.value, 1000.0), 2.0), decimalPlaces), 2.0), 1000.0);
                        } else if (GoodsItem.WeightUnit.SIMAJIN.getValue().equals(targetUnit)) {//市制斤单位
                            this.value = MathUtils.multiply2(MathUtils.divide2(MathUtils.roundHalfUp(MathUtils.multiply2(MathUtils.divide2(this.value, 1000.0), 1.65345), decimalPlaces), 1.65345), 1000.0);
                        } else if (GoodsItem.WeightUnit.GJ.getValue().equals(targetUnit)) {//公斤单位

                            this.value = MathUtils.multiply2(MathUtils.roundHalfUp(MathUtils.divide2(this.value, 1000.0), decimalPlaces), 1000.0);
                        }
                    } else if (u.equals("kg")) {//公制重量数据

                        // Kilogram data uses the same steps without the 1000 conversion, so 1.234
                        // kg gives 1.235. A targetUnit that matches no branch leaves value as
                        // parsed.
                        if (GoodsItem.WeightUnit.JIN.getValue().equals(targetUnit)) {//斤单位  按两进位
                            this.value = MathUtils.divide2(MathUtils.roundHalfUp(MathUtils.multiply2(this.value, 2.0), decimalPlaces), 2.0);
                        } else if (GoodsItem.WeightUnit.SIMAJIN.getValue().equals(targetUnit)) {//市制斤单位
                            this.value = MathUtils.divide2(MathUtils.roundHalfUp(MathUtils.multiply2(this.value, 1.65345), decimalPlaces), 1.65345);
                        } else if (GoodsItem.WeightUnit.GJ.getValue().equals(targetUnit)) {//公斤单位

                            this.value = MathUtils.roundHalfUp(this.value, decimalPlaces);
                        }
                    }
                    // Only "g" or "kg" are accepted. Otherwise unit, weight and parseOk stay
                    // unset, though value and originalValue already hold the number.
                    if (!TextUtils.isEmpty(u) && u.equals("g") || u.equals("kg")) {
                        this.unit = u;
                        // The sign is applied after rounding, so a '-' frame gives the negative of
                        // the positive result.
                        if (modifier == MINUS_CHAR) {
                            this.value = -this.value;
                            this.originalValue = -this.originalValue;
                        }
                        // unit must be assigned first, because toScaledInt reads it to pick the
                        // gram conversion.
                        weight = toScaledInt(this.value);
                        this.originalWeight = toScaledInt(this.originalValue);
                        stableTag = newStable;
                        parseOk = true;
                    }
                }
            } catch (Exception e) {
                // 解析失败时保持未解析状态
            }
        }
    }

    public Integer getAverageValue() {
        return averageValue;
    }

    public Integer getOriginalWeight() {
        return originalWeight;
    }

    public Integer getWeight() {
        return weight;
    }

    public byte[] getSrcBytes() {
        return srcBytes;
    }

    public Boolean getStableTag() {
        return stableTag;
    }

    public String getUnit() {
        return unit;
    }

    public double getValue() {
        return value;
    }

    public byte[] getValueBytes() {
        return valueBytes;
    }

    public boolean isCurveHighPoint() {
        return curveHighPoint;
    }

    public boolean isParseOk() {
        return parseOk;
    }

    public boolean isStable() {
        return stable;
    }

    /**
     * The result comes from age and parse state rather than the autoTrigger field: true only
     * within 2000 ms of construction, for a parsed reading with a gram weight.
     */
    public boolean isAutoTrigger() {
        return System.currentTimeMillis() - timestamp <= 2000 && isParseOk() && getWeight() != null;
    }

    @Override
    public String toString() {
        return "ScaleReadValue{" +
                "src=" + Arrays.toString(srcBytes) +
                ", valueSrc=" + Arrays.toString(valueBytes) +
                ", value=" + value +
                ", originalValue=" + originalValue +
                ", parseOk=" + parseOk +
                ", unit='" + unit + '\'' +
                ", stable=" + stable +
                ", curveClimbAsc=" + curveClimbAsc +
                ", curveHighPoint=" + curveHighPoint +
                ", curveHighPointGValue=" + curveHighPointGValue +
                ", autoTrigger=" + autoTrigger +
                ", time=" + timestamp +
                '}';
    }

    /**
     * Nothing changes if either gram weight is missing. The flags are only ever set to true, never
     * cleared.
     */
    public void compareCurve(ScaleReadValue prev) {
        if (prev != null && prev.getOriginalWeight() != null && getOriginalWeight() != null) {

            int d = getOriginalWeight() - prev.getOriginalWeight();
            boolean lessThanPrev = d < 0;
            this.curveClimbAsc = d >= 10;
            if (prev.curveClimbAsc) {//曲线递增

                if (lessThanPrev) {//当前点比之前小
                    this.curveHighPoint = true;//前一点为曲线高点
                    this.curveHighPointGValue = prev.getOriginalWeight();//高点
                } else {
                    // After a climb, a rise under 10 g keeps climbing on. For example, prev is
                    // climbing at 500 and now reads 505, so a later drop can still mark a peak.
                    if (!this.curveClimbAsc) {
                        this.curveClimbAsc = true;
                    }
                }
            } else {
                // When prev was not climbing, a change under 10 g either way marks prev's weight
                // as a high point, e.g. 500 then 495.
                if (Math.abs(d) < 10) {
                    this.curveHighPoint = true;
                    this.curveHighPointGValue = prev.getOriginalWeight();//高点
                }
            }
        }
    }

    @Override
    public ScaleReadValue clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares srcBytes and valueBytes
            // with this reading.
            ScaleReadValue clone = (ScaleReadValue) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    /**
     * Converts a reading in the current unit to whole grams. kg moves the point three places and
     * drops further digits (1.2354 gives 1235). g casts toward zero, so 12.7 gives 12. Any other
     * unit returns null, and a null unit throws.
     */
    private Integer toScaledInt(double weight) {
        if (unit.equals("kg")) {
            return BigDecimal.valueOf(weight).movePointRight(3).intValue();
        } else if (unit.equals("g")) {
            return (int) weight;
        }
        return null;
    }

    public Integer getCurveHighPointGValue() {
        return curveHighPointGValue;
    }

    /**
     * Stable when the sample standard deviation of the two gram weights is at most stdDev. If
     * either weight is missing, stable keeps its old value.
     */
    public void checkStable(ScaleReadValue prev, double stdDev) {
        if (prev != null && prev.getWeight() != null && getWeight() != null) {
            double[] doubles = new double[]{prev.getWeight(), getWeight()};
            double sampleStdDev = Statistics.sampleStdDev(doubles);
            stable = sampleStdDev <= stdDev;
        }
    }

    /**
     * Same test over three readings, which needs all three weights present.
     */
    public void checkStableTriple(ScaleReadValue prev1, ScaleReadValue prev2, double stdDev) {
        if (prev1 != null && prev1.getWeight() != null && prev2 != null && prev2.getWeight() != null && getWeight() != null) {
            double[] doubles = new double[]{prev1.getWeight(), prev2.getWeight(), getWeight()};
            double sampleStdDev = Statistics.sampleStdDev(doubles);
            stable = sampleStdDev <= stdDev;
        }
    }

    /**
     * Runs only for a non-empty list where every entry has a weight. One null entry skips both
     * stable and averageValue.
     */
    public void checkStableAverage(List<ScaleReadValue> values, double stdDev) {
        if (values != null) {
            List<Double> weights = new ArrayList<>();
            for (ScaleReadValue value : values) {
                if (value != null && value.getWeight() != null) {
                    weights.add(value.getWeight().doubleValue());
                }
            }
            if (weights.size() == values.size() && weights.size() > 0) {
                double stdDev1 = Statistics.stdDev(weights);
                stable = stdDev1 <= stdDev;
                // The mean is truncated to whole grams, so 1000 and 1001 give 1000.
                averageValue = (int)weights.stream().mapToDouble(Double::doubleValue).average().getAsDouble();
            }
        }
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    /**
     * 标记是否是曲线递增值
     *
     * @param prev 前一个值
     */
    public void markCurveClimb(ScaleReadValue prev) {
        // Same climb and peak rules as compareCurve, except that a flat reading after a
        // non-climbing one marks no high point.
        if (prev != null && prev.getOriginalWeight() != null && getOriginalWeight() != null) {
            int d = getOriginalWeight() - prev.getOriginalWeight();
            boolean lessThanPrev = d < 0;
            this.curveClimbAsc = d >= 10;//变化10g才认为是递增的
            if (prev.curveClimbAsc) {//曲线递增
                if (lessThanPrev) {//当前点比之前小
                    this.curveHighPoint = true;//前一点为曲线高点
                    this.curveHighPointGValue = prev.getOriginalWeight();//高点
                } else {
                    if (!this.curveClimbAsc) {
                        this.curveClimbAsc = true;
                    }
                }
            }
        }
    }
}
