/*
 * Holds one spreadsheet row of delivery data after its cells have been mapped into typed fields.
 * fromRow fills product, quantity, price, tax, client, time and order fields from a ParsedRow's
 * text and number cells. fromRowWithWeights fills only product fields, notes, tax rate and
 * per-client weights, stored as cloned ClientNameLR entries. hasOrderQuantity, hasClientNameLRs
 * and isValidated then decide whether the row is usable, and toDisplayString, getClientLines and
 * getOrderQuantityText render it as "; "-joined text. Instances and their nested ClientNameLR
 * entries travel between components as Parcelables with a fixed field order.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.util.DateUtils;

import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.RegexUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsedDeliveryItem implements Parcelable {

    /**
     * Trimmed sequence text from the row. Like every text field the two parsers fill, it stays
     * null when the cell is missing or blank.
     */
    public String index;

    public String goodsName;

    //存货编码
    public String goodsCode;

    public String goodsSpec;

    /**
     * Unit for orderQuantity. fromRow may overwrite it with the unit parsed out of
     * orderQuantityUnit, and several checks below require it to be non-empty.
     */
    public String numberUnit;

    public Double orderQuantity;

    /**
     * Raw quantity-with-unit text as written in the cell. When present, it takes precedence over
     * orderQuantity and numberUnit in both text renderers.
     */
    public String orderQuantityUnit;

    /**
     * Count in pieces. A positive value lets the row pass hasOrderQuantity and isValidated even
     * without a unit.
     */
    public Double orderPieceNumber;

    public Double afterTaxPrice;

    public Double beforeTaxPrice;

    /**
     * Holds a percentage after parsing, so a cell of 0.25 ends up as 25.0.
     */
    public Double taxRate;

    public Double taxAmount;

    public Double afterTaxAmount;

    public Double beforeTaxAmount;

    public String clientName;

    /**
     * Every non-blank note cell of the row, in cell order. It is null rather than empty when the
     * row has none.
     */
    public List<String> notes;

    /**
     * Delivery time in epoch seconds, since fromRow divides the parsed milliseconds by 1000. It
     * stays null when the text cannot be parsed, while deliveryTimeText still keeps the text.
     */
    public Long deliveryTime;

    public String deliveryTimeText;

    public String useDepartment;

    public String orderId;

    /**
     * One entry per client column that yielded a usable weight. Each entry is a separate clone, so
     * per-row weights never land on the shared column template.
     */
    public List<ClientNameLR> clientNameLRs;

    /**
     * No method in this class sets or reads it apart from parceling.
     */
    public Long timestamp;

    /**
     * Row index of the source ParsedRow, set by the constructor and kept through parceling.
     */
    public int rowNumber;

    public ParsedDeliveryItem(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    /**
     * A null or empty orderId both fall back to defaultStr, which is returned as given, even if it
     * is null.
     */
    public String orderIdOrDefault(String defaultStr) {
        if (!TextUtils.isEmpty(orderId)) {
            return orderId;
        }
        return defaultStr;
    }

    /**
     * Same fallback rule as orderIdOrDefault, applied to useDepartment.
     */
    public String useDepartmentOrDefault(String defaultStr) {
        if (!TextUtils.isEmpty(useDepartment)) {
            return useDepartment;
        }
        return defaultStr;
    }

    /**
     * Picks the first available form. It tries the raw orderQuantityUnit text, then the quantity
     * through NumberFormatUtils.formatTwoDecimals with numberUnit appended, then the piece number
     * with the piece-unit suffix. It returns an empty string when none applies, for example a
     * quantity without a unit.
     */
    public String getOrderQuantityText() {
        if (!TextUtils.isEmpty(orderQuantityUnit )) {
            return orderQuantityUnit;
        }
        if (orderQuantity != null && !TextUtils.isEmpty(numberUnit)) {
            return NumberFormatUtils.formatTwoDecimals(orderQuantity) + numberUnit;
        }
        if (orderPieceNumber != null) {
            // Concatenating a Double prints its decimal part, so 3 pieces render as 3.0 followed
            // by the unit text.
            return orderPieceNumber + GoodsItem.WeightUnit.JIAN.getValue();
        }
        return "";
    }

    /**
     * Builds one summary line from all non-empty fields in a fixed order, joined by "; ". A row
     * with nothing set yields an empty string.
     */
    public String toDisplayString() {
        List<String> strings = new ArrayList<>();

        if (!TextUtils.isEmpty(index)) {
            strings.add(index);
        }
        if (!TextUtils.isEmpty(goodsName)) {
            strings.add(goodsName);
        }
        if (!TextUtils.isEmpty(goodsCode)) {
            strings.add(goodsCode);
        }
        if (!TextUtils.isEmpty(goodsSpec)) {
            strings.add(goodsSpec);
        }
        // Same precedence as getOrderQuantityText, but the quantity is concatenated raw. For
        // example, 12 with unit u shows as 12.0u rather than going through the two-decimal
        // formatter.
        if (!TextUtils.isEmpty(orderQuantityUnit)) {
            strings.add(orderQuantityUnit);
        } else if (orderQuantity != null && !TextUtils.isEmpty(numberUnit)) {
            strings.add(orderQuantity + numberUnit);
        } else if (orderPieceNumber != null) {
            strings.add(orderPieceNumber + GoodsItem.WeightUnit.JIAN.getValue());
        }
        // Prices and amounts get the 元 suffix after Double.toString, so 8.5 becomes 8.5元.
        if (afterTaxPrice != null) {
            strings.add(afterTaxPrice + "元");
        }
        if (beforeTaxPrice != null) {
            strings.add(beforeTaxPrice + "元");
        }
        if (taxRate != null) {
            // The tax rate is already a percentage after parsing; it goes through the floor
            // two-decimal formatter and carries no suffix.
            strings.add(NumberFormatUtils.formatTwoDecimalsFloor(taxRate));
        }
        if (taxAmount != null) {
            strings.add(taxAmount + "元");
        }
        if (afterTaxAmount != null) {
            strings.add(afterTaxAmount + "元");
        }
        if (beforeTaxAmount != null) {
            strings.add(beforeTaxAmount + "元");
        }
        if (!TextUtils.isEmpty(clientName)) {
            strings.add(clientName);
        }

        // Notes are spliced in as separate parts, so two notes add two "; "-separated segments.
        if (notes != null && !notes.isEmpty()) {
            strings.addAll(notes);
        }
        if (!TextUtils.isEmpty(deliveryTimeText)) {
            strings.add(deliveryTimeText);
        }
        if (!TextUtils.isEmpty(useDepartment)) {
            strings.add(useDepartment);
        }
        if (!TextUtils.isEmpty(orderId)) {
            strings.add(orderId);
        }

        String desc = TextUtils.join("; ", strings);

        return desc;
    }

    /**
     * Produces one line per client entry. Each line repeats the row's product fields, unit, tax
     * rate and notes, then adds that client's weight and name. It returns an empty list when
     * clientNameLRs is null.
     */
    public List<String> getClientLines() {
        List<String> result = new ArrayList<>();

        if (clientNameLRs != null) {
            for (ClientNameLR clientNameLR : clientNameLRs) {
                List<String> strings = new ArrayList<>();
                if (!TextUtils.isEmpty(index)) {
                    strings.add(index);
                }
                if (!TextUtils.isEmpty(goodsName)) {
                    strings.add(goodsName);
                }
                if (!TextUtils.isEmpty(goodsCode)) {
                    strings.add(goodsCode);
                }
                if (!TextUtils.isEmpty(goodsSpec)) {
                    strings.add(goodsSpec);
                }
                if (!TextUtils.isEmpty(numberUnit)) {
                    strings.add(numberUnit);
                }

                if (taxRate != null) {
                    strings.add(NumberFormatUtils.formatTwoDecimalsFloor(taxRate));
                }

                if (notes != null && !notes.isEmpty()) {
                    strings.addAll(notes);
                }

                // Uses the weight with its unit when the entry has one, which happens only for
                // weights parsed from text cells. Otherwise it uses the bare weight, for example
                // 2.5 from a number cell.
                if (clientNameLR.weight != null && !TextUtils.isEmpty(clientNameLR.weightUnit)) {
                    strings.add(clientNameLR.weight + clientNameLR.weightUnit);
                } else if (clientNameLR.weight != null) {
                    strings.add(String.valueOf(clientNameLR.weight));
                }
                strings.add(clientNameLR.clientName);

                String desc = TextUtils.join("; ", strings);
                result.add(desc);
            }
        }

        return result;
    }

    /**
     * True only for a named product with either a positive quantity plus a unit or a positive
     * piece number. For example, quantity 0 with a unit and no pieces gives false.
     */
    public boolean hasOrderQuantity() {
        boolean valid = false;

        if (!TextUtils.isEmpty(goodsName)) {
            valid = !TextUtils.isEmpty(numberUnit) && orderQuantity != null && orderQuantity > 0;
            valid = valid || (orderPieceNumber != null && orderPieceNumber > 0);
        }

        return valid;
    }

    /**
     * Requires a product name and a unit before it looks at the list, so client weights on a row
     * without a unit do not count here.
     */
    public boolean hasClientNameLRs() {
        if (!TextUtils.isEmpty(goodsName)
                && !TextUtils.isEmpty(numberUnit)) {
            return clientNameLRs != null && !clientNameLRs.isEmpty();
        }

        return false;
    }

    /**
     * Accepts notes in place of a quantity, and requires clientName as well when needClientName is
     * set. For example, a named product with unit u, no quantity and one note passes, but fails
     * once needClientName is true and clientName is blank.
     */
    public boolean isValidated(boolean needClientName) {
        boolean isValidate = false;

        if (!TextUtils.isEmpty(goodsName)) {
            // quantity or notes count only together with a unit; a piece number counts on its own
            isValidate = ((orderQuantity != null && orderQuantity > 0)
                    || (notes != null && !notes.isEmpty()))
                    && !TextUtils.isEmpty(numberUnit);

            isValidate = isValidate || (orderPieceNumber != null && orderPieceNumber > 0);
        }

        if (needClientName) {
            return !TextUtils.isEmpty(clientName) && isValidate;
        }

        return isValidate;
    }

    /**
     * Parser for rows whose client columns carry weights. From text cells it keeps only index,
     * product name, code, spec, unit, notes and client weights; from number cells it keeps only
     * the tax rate and client weights. Quantity, price, client name and time fields therefore stay
     * null.
     */
    public static ParsedDeliveryItem fromRowWithWeights(ParsedRow parsedRow) {
        ParsedDeliveryItem parsedDeliveryItem = new ParsedDeliveryItem(parsedRow.getRowIndex());
        if (parsedRow.values != null) {
            for (FieldValue fieldValue : parsedRow.values) {
                if (fieldValue instanceof StringFieldValue) {
                    // Text is trimmed first, so a cell holding only spaces counts as empty and is
                    // skipped.
                    String text = fieldValue.value != null ? ((String) fieldValue.value).trim() : null;
                    if (fieldValue.fieldName == FieldName.index && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.index = text;
                    } else if (fieldValue.fieldName == FieldName.goodsName && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.goodsName = text;
                    } else if (fieldValue.fieldName == FieldName.goodsCode && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.goodsCode = text;
                    } else if (fieldValue.fieldName == FieldName.goodsSpec && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.goodsSpec = text;
                    } else if (fieldValue.fieldName == FieldName.numberUnit && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.numberUnit = text;
                    } else if (fieldValue.fieldName == FieldName.clientNameLR && !TextUtils.isEmpty(text)) {
                        // 提取前面的数字, 如果后面的OK, 那么可提取, 如果后面的不行, 那么无法进行提取, 因为使用的是固定的OK标准进行的判断
                        ClientNameLR clientNameLR = ((ClientNameLR) fieldValue.getClientNameInfo()).clone();
                        // Group 1 is the number, with at most one decimal part. Group 2 is the
                        // unit taken from the alternatives that GoodsItem.WeightUnit supplies.
                        String regex = RegexUtils.fullMatchTrimmed("(\\d+(?:\\.\\d+)?)(?:\\s*)"
                                + GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true));
                        Matcher matcher = Pattern.compile(regex).matcher(text);
                        // Only the first match is examined because of the break, and text with no
                        // match adds no entry. A weight of zero, a negative one, or one of
                        // 999999.99 or more is dropped.
                        while (matcher.find()) {
                            String group = matcher.group();
                            String numberStr = matcher.group(1);
                            String weightUnit = matcher.group(2);
                            Double weight = ParseUtil.parseDoubleOrNull(numberStr);
                            if (weight != null && weight > 0 && weight < 999999.99) {
                                clientNameLR.weight = weight;
                                clientNameLR.weightUnit = weightUnit;
                                if (parsedDeliveryItem.clientNameLRs == null) {
                                    parsedDeliveryItem.clientNameLRs = new ArrayList<>();
                                }
                                parsedDeliveryItem.clientNameLRs.add(clientNameLR);
                            }

                            break;
                        }

                    }

                    // Kept outside the else-if chain so that every note cell is appended, in cell
                    // order, to the same list.
                    if (fieldValue.fieldName == FieldName.note && !TextUtils.isEmpty(text)) {
                        if (parsedDeliveryItem.notes == null) {
                            parsedDeliveryItem.notes = new ArrayList<>();
                        }
                        parsedDeliveryItem.notes.add(text);
                    }
                } else if (fieldValue instanceof NumberCell) {
                    // A null value means the cell held no number, and such cells are skipped.
                    Double d = ((NumberCell) fieldValue).value;
                    if (fieldValue.fieldName == FieldName.taxRate && d != null) {
                        parsedDeliveryItem.taxRate = d;
                        // a rate given as a fraction is turned into a percentage
                        if (parsedDeliveryItem.taxRate < 0.5 && parsedDeliveryItem.taxRate >= 0) {
                            // For example, 0.25 becomes 25.0, while 0.5 and 13 fail the bound test
                            // and are kept as they are.
                            parsedDeliveryItem.taxRate *= 100;
                        }
                    } else if (fieldValue.fieldName == FieldName.clientNameLR && d != null && d > 0 && d < 999999.99) {
                        ClientNameLR clientNameLR = ((ClientNameLR) fieldValue.getClientNameInfo()).clone();
                        clientNameLR.weight = d;
                        if (parsedDeliveryItem.clientNameLRs == null) {
                            parsedDeliveryItem.clientNameLRs = new ArrayList<>();
                        }
                        parsedDeliveryItem.clientNameLRs.add(clientNameLR);
                    }
                }
            }
        }

        return parsedDeliveryItem;
    }

    /**
     * Converts deliveryTime to milliseconds for DateUtils.getTimeStartTime, then adds hour*3600 as
     * an offset in seconds; hour 8, for example, adds 28800. Without a parsed delivery time it
     * returns defaultTime unchanged.
     */
    public long getDeliveryTimeAt(int hour, long defaultTime) {
        if (deliveryTime != null) {
            long timeStart = DateUtils.getTimeStartTime(deliveryTime * 1000);
            return timeStart + hour * 3600;
        }

        return defaultTime;
    }

    /**
     * Full parser that maps each trimmed, non-empty text cell and each non-null number cell to its
     * field by FieldName. Cells are applied in row order, so the later cell wins when two touch
     * the same field. For example, an orderQuantity number cell placed after an orderQuantityUnit
     * text cell replaces the quantity parsed from the text.
     */
    public static ParsedDeliveryItem fromRow(ParsedRow parsedRow) {
        ParsedDeliveryItem parsedDeliveryItem = new ParsedDeliveryItem(parsedRow.getRowIndex());
        if (parsedRow.values != null) {
            for (FieldValue fieldValue : parsedRow.values) {
                if (fieldValue instanceof StringFieldValue) {
                    String text = fieldValue.value != null ? ((String) fieldValue.value).trim() : null;
                    if (fieldValue.fieldName == FieldName.index && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.index = text;
                    } else if (fieldValue.fieldName == FieldName.goodsName && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.goodsName = text;
                    } else if (fieldValue.fieldName == FieldName.goodsCode && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.goodsCode = text;
                    } else if (fieldValue.fieldName == FieldName.goodsSpec && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.goodsSpec = text;
                    } else if (fieldValue.fieldName == FieldName.numberUnit && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.numberUnit = text;
                    } else if (fieldValue.fieldName == FieldName.orderQuantityUnit && !TextUtils.isEmpty(text)) {
                        // The raw text is kept even when no number can be extracted, so the
                        // renderers still show it.
                        parsedDeliveryItem.orderQuantityUnit = text;

                        // 提取前面的数字, 如果后面的OK, 那么可提取, 如果后面的不行, 那么无法进行提取, 因为使用的是固定的OK标准进行的判断
                        String regex = RegexUtils.fullMatchTrimmed("(\\d+(?:\\.\\d+)?)(?:\\s*)"
                                + GoodsItem.WeightUnit.getAllRegularValueBrackets(true, true, true));
                        Matcher matcher = Pattern.compile(regex).matcher(text);
                        // The first match overwrites both orderQuantity and numberUnit, so a
                        // number followed by a recognized unit, such as 12.5 and that unit, sets
                        // 12.5 and the unit.
                        while (matcher.find()) {
                            String group = matcher.group();
                            String numberStr = matcher.group(1);
                            String weightUnit = matcher.group(2);
                            Double orderQuantity = ParseUtil.parseDoubleOrNull(numberStr);

                            parsedDeliveryItem.orderQuantity = orderQuantity;
                            parsedDeliveryItem.numberUnit = weightUnit;

                            break;
                        }

                    } else if (fieldValue.fieldName == FieldName.clientName && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.clientName = text;
                    } else if (fieldValue.fieldName == FieldName.deliveryTime && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.deliveryTimeText = text;
                        // A parse failure leaves deliveryTime null but deliveryTimeText set.
                        Date date = DateUtils.parseTime(text);
                        if (date != null) {
                            parsedDeliveryItem.deliveryTime = date.getTime() / 1000;
                        }
                    } else if (fieldValue.fieldName == FieldName.useDepartment && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.useDepartment = text;
                    } else if (fieldValue.fieldName == FieldName.orderId && !TextUtils.isEmpty(text)) {
                        parsedDeliveryItem.orderId = text;
                    }

                    if (fieldValue.fieldName == FieldName.note && !TextUtils.isEmpty(text)) {
                        if (parsedDeliveryItem.notes == null) {
                            parsedDeliveryItem.notes = new ArrayList<>();
                        }
                        parsedDeliveryItem.notes.add(text);
                    }
                } else if (fieldValue instanceof NumberCell) {
                    Double d = ((NumberCell) fieldValue).value;
                    // A number cell sets its field only when its value is non-null, and field
                    // names not listed here are ignored.
                    if (fieldValue.fieldName == FieldName.orderQuantity && d != null) {
                        parsedDeliveryItem.orderQuantity = d;
                    } else if (fieldValue.fieldName == FieldName.orderPieceNumber && d != null) {
                        parsedDeliveryItem.orderPieceNumber = d;
                    } else if (fieldValue.fieldName == FieldName.afterTaxPrice && d != null) {
                        parsedDeliveryItem.afterTaxPrice = d;
                    } else if (fieldValue.fieldName == FieldName.beforeTaxPrice && d != null) {
                        parsedDeliveryItem.beforeTaxPrice = d;
                    } else if (fieldValue.fieldName == FieldName.taxRate && d != null) {
                        parsedDeliveryItem.taxRate = d;
                        // a rate given as a fraction is turned into a percentage
                        if (parsedDeliveryItem.taxRate < 0.5 && parsedDeliveryItem.taxRate >= 0) {
                            parsedDeliveryItem.taxRate *= 100;
                        }
                    } else if (fieldValue.fieldName == FieldName.taxAmount && d != null) {
                        parsedDeliveryItem.taxAmount = d;
                    } else if (fieldValue.fieldName == FieldName.afterTaxAmount && d != null) {
                        parsedDeliveryItem.afterTaxAmount = d;
                    } else if (fieldValue.fieldName == FieldName.beforeTaxAmount && d != null) {
                        parsedDeliveryItem.beforeTaxAmount = d;
                    }
                }
            }
        }

        return parsedDeliveryItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.index);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsCode);
        dest.writeString(this.goodsSpec);
        dest.writeString(this.numberUnit);
        if (this.orderQuantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.orderQuantity);
        }
        dest.writeString(this.orderQuantityUnit);
        if (this.orderPieceNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.orderPieceNumber);
        }
        if (this.afterTaxPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.afterTaxPrice);
        }
        if (this.beforeTaxPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.beforeTaxPrice);
        }
        if (this.taxRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.taxRate);
        }
        if (this.taxAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.taxAmount);
        }
        if (this.afterTaxAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.afterTaxAmount);
        }
        if (this.beforeTaxAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.beforeTaxAmount);
        }
        dest.writeString(this.clientName);
        dest.writeStringList(this.notes);
        if (this.deliveryTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.deliveryTime);
        }
        dest.writeString(this.deliveryTimeText);
        dest.writeString(this.useDepartment);
        dest.writeString(this.orderId);
        // Each ClientNameLR writes itself through its own writeToParcel and is rebuilt by
        // ClientNameLR.CREATOR.
        dest.writeTypedList(this.clientNameLRs);
        if (this.timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.timestamp);
        }
        dest.writeInt(this.rowNumber);
    }

    /**
     * Reads in the same order writeToParcel writes. A null list written with writeStringList or
     * writeTypedList comes back as null, not empty.
     */
    protected ParsedDeliveryItem(Parcel in) {
        this.index = in.readString();
        this.goodsName = in.readString();
        this.goodsCode = in.readString();
        this.goodsSpec = in.readString();
        this.numberUnit = in.readString();
        if (in.readByte() == 0) {
            this.orderQuantity = null;
        } else {
            this.orderQuantity = in.readDouble();
        }
        this.orderQuantityUnit = in.readString();
        if (in.readByte() == 0) {
            this.orderPieceNumber = null;
        } else {
            this.orderPieceNumber = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.afterTaxPrice = null;
        } else {
            this.afterTaxPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.beforeTaxPrice = null;
        } else {
            this.beforeTaxPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.taxRate = null;
        } else {
            this.taxRate = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.taxAmount = null;
        } else {
            this.taxAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.afterTaxAmount = null;
        } else {
            this.afterTaxAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.beforeTaxAmount = null;
        } else {
            this.beforeTaxAmount = in.readDouble();
        }
        this.clientName = in.readString();
        this.notes = in.createStringArrayList();
        if (in.readByte() == 0) {
            this.deliveryTime = null;
        } else {
            this.deliveryTime = in.readLong();
        }
        this.deliveryTimeText = in.readString();
        this.useDepartment = in.readString();
        this.orderId = in.readString();
        this.clientNameLRs = in.createTypedArrayList(ClientNameLR.CREATOR);
        if (in.readByte() == 0) {
            this.timestamp = null;
        } else {
            this.timestamp = in.readLong();
        }
        this.rowNumber = in.readInt();
    }

    public static final Creator<ParsedDeliveryItem> CREATOR = new Creator<ParsedDeliveryItem>() {
        @Override
        public ParsedDeliveryItem createFromParcel(Parcel source) {
            return new ParsedDeliveryItem(source);
        }

        @Override
        public ParsedDeliveryItem[] newArray(int size) {
            return new ParsedDeliveryItem[size];
        }
    };

    /**
     * Per-client entry of a row: the client's name, optional customer and consumption records, and
     * the weight and unit read from that client's column. Copies made from a column template are
     * cloned before weight and unit are set.
     */
    public static class ClientNameLR implements Parcelable, Cloneable {
        public String clientName;

        public CustomerDefinition customerDefinition;

        public ConsumptionDetail consumptionDetail;

        public String weightUnit;

        /**
         * Positive and below 999999.99 whenever fromRowWithWeights sets it.
         */
        public Double weight;

        public ClientNameLR(String clientName) {
            this.clientName = clientName;
        }

        public ClientNameLR(String clientName, CustomerDefinition customerDefinition, ConsumptionDetail consumptionDetail) {
            this.clientName = clientName;
            this.customerDefinition = customerDefinition;
            this.consumptionDetail = consumptionDetail;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.clientName);
            dest.writeParcelable(this.customerDefinition, flags);
            dest.writeParcelable(this.consumptionDetail, flags);
            dest.writeString(this.weightUnit);
            if (this.weight == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.weight);
            }
        }

        protected ClientNameLR(Parcel in) {
            this.clientName = in.readString();
            this.customerDefinition = in.readParcelable(CustomerDefinition.class.getClassLoader());
            this.consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
            this.weightUnit = in.readString();
            if (in.readByte() == 0) {
                this.weight = null;
            } else {
                this.weight = in.readDouble();
            }
        }

        public static final Creator<ClientNameLR> CREATOR = new Creator<ClientNameLR>() {
            @Override
            public ClientNameLR createFromParcel(Parcel source) {
                return new ClientNameLR(source);
            }

            @Override
            public ClientNameLR[] newArray(int size) {
                return new ClientNameLR[size];
            }
        };

        @Override
        public ClientNameLR clone() {
            try {
                return (ClientNameLR) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError();
            }
        }
    }
}
