package com.evvilio.zennedor.model;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

public class PrintModule implements Cloneable {

    /**
     * Holds a table title and its column entries. It crosses process boundaries as a Parcelable
     * and is stored through TableHeaderConverter.
     */
    public static class TableHeader implements Parcelable {
        /**
         // 表格名称
         */
        public String title;
        /**
         // 表体列表
         */
        public List<PrintModule.PairChecked> itemList;

        /**
         * Reads title then itemList, matching writeToParcel. Elements are rebuilt through
         * PairChecked.CREATOR.
         */
        protected TableHeader(Parcel in) {
            this.title = in.readString();
            this.itemList = in.createTypedArrayList(PrintModule.PairChecked.CREATOR);
        }

        public TableHeader() {
        }

        public String getTitle() {
            return title;
        }

        public List<PrintModule.PairChecked> getItemList() {
            return itemList;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // instanceof lets a subclass instance compare equal to a TableHeader with the same
            // title and items.
            if (!(o instanceof PrintModule.TableHeader)) {
                return false;
            }

            PrintModule.TableHeader that = (PrintModule.TableHeader) o;

            if (title != null ? !title.equals(that.title) : that.title != null) {
                return false;
            }
            // List equality is element by element in order, using PairChecked.equals.
            return itemList != null ? itemList.equals(that.itemList) : that.itemList == null;

        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals. A null field contributes 0.
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + (itemList != null ? itemList.hashCode() : 0);
            return result;
        }

        public static final Creator<PrintModule.TableHeader> CREATOR = new Creator<PrintModule.TableHeader>() {
            @Override
            public PrintModule.TableHeader createFromParcel(Parcel in) {
                return new PrintModule.TableHeader(in);
            }

            @Override
            public PrintModule.TableHeader[] newArray(int size) {
                return new PrintModule.TableHeader[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order title then itemList must match the Parcel constructor.
            dest.writeString(this.title);
            dest.writeTypedList(this.itemList);
        }

        /**
         * Stores a TableHeader as one JSON string column.
         */
        public static class TableHeaderConverter implements PropertyConverter<PrintModule.TableHeader, String> {
            @Override
            public PrintModule.TableHeader convertToEntityProperty(String databaseValue) {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so the
                // parser knows what to build from the JSON text.
                return (PrintModule.TableHeader) JsonUtil.parseJStr2Object(new TypeToken<PrintModule.TableHeader>() {
                }.getType(), databaseValue);
            }

            @Override
            public String convertToDatabaseValue(PrintModule.TableHeader entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    /**
     * One selectable print field. totalLine is a TotalLineField bit combination, and maxLength,
     * totalLine and displaySummary use null to mean unset.
     */
    public static class PairChecked implements Cloneable, Parcelable {
        /**
         // 标记
         */
        public String tag;
        /**
         // 打印的标记
         */
        public String printTag;
        /**
         // 展示的字段名称
         */
        public String fieldName;
        /**
         * 是否选择显示 设计展示: true false
         */
        public boolean checked;
        /**
         * 是否是自定义字段
         */
        public boolean custom;
        /**
         * item文本内容的最长限制
         */
        public Integer maxLength;

        /**
         * 是否作为汇总行数据 {@link PrintModule.TotalLineField}
         */
        public Long totalLine;

        /**
         * 是否统计
         */
        public Boolean displaySummary;

        public PairChecked() {
        }

        /**
         * fieldName stores name.name(), so a null name throws NullPointerException. maxLength,
         * totalLine and displaySummary stay null.
         */
        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
        }

        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked, final boolean custom) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
            this.custom = custom;
        }

        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked, final boolean custom, final boolean displaySummary) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
            this.custom = custom;
            // displaySummary is boxed from a primitive here, so it is never null after this
            // constructor. The other constructors leave it null.
            this.displaySummary = displaySummary;
        }

        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked, final boolean custom, final Integer maxLength) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
            this.custom = custom;
            this.maxLength = maxLength;
        }

        /**
         * totalLine is an OR of TotalLineField values, e.g. getTitleTopTotalLine() gives 3.
         */
        public PairChecked(final String tag, final String printTag, final PrintModule.FieldName name,
                           final boolean checked, final boolean custom, final Integer maxLength, final Long totalLine) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.checked = checked;
            this.custom = custom;
            this.maxLength = maxLength;
            this.totalLine = totalLine;
        }

        public String getTag() {
            return tag;
        }

        public String getPrintTag() {
            return printTag;
        }

        public String getFieldName() {
            return fieldName;
        }

        public boolean isChecked() {
            return checked;
        }

        public Long getTotalLine() {
            return totalLine;
        }

        public Boolean getDisplaySummary() {
            return displaySummary;
        }

        /**
         * Tests only the IsTotalLine bit. A null totalLine yields false.
         */
        public boolean isTotalLine() {
            return TotalLineField.isTotalLine(totalLine);
        }

        public boolean isTitleBottom() {
            return TotalLineField.isTitleBottom(totalLine);
        }

        public boolean isTitleTop() {
            return TotalLineField.isTitleTop(totalLine);
        }

        @Override
        public PrintModule.PairChecked clone() {
            try {
                return (PrintModule.PairChecked) super.clone();
            } catch (CloneNotSupportedException e) {
                // Not expected to happen, since the class implements Cloneable. The checked
                // exception is wrapped so callers need no try block.
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Comparing getClass means an instance of a subclass is never equal to a PairChecked.
            if (o == null || PrintModule.PairChecked.class != o.getClass()) {
                return false;
            }

            PrintModule.PairChecked that = (PrintModule.PairChecked) o;

            if (checked != that.checked) {
                return false;
            }
            if (custom != that.custom) {
                return false;
            }
            if (!Objects.equals(tag, that.tag)) {
                return false;
            }
            if (!Objects.equals(printTag, that.printTag)) {
                return false;
            }
            if (!Objects.equals(fieldName, that.fieldName)) {
                return false;
            }
            if (!Objects.equals(maxLength, that.maxLength)) {
                return false;
            }
            if (!Objects.equals(totalLine, that.totalLine)) {
                return false;
            }
            return Objects.equals(displaySummary, that.displaySummary);
        }

        /**
         * Hashes the same eight fields equals compares, so equal objects always get equal hashes.
         * Null fields contribute 0.
         */
        @Override
        public int hashCode() {
            int result = tag != null ? tag.hashCode() : 0;
            result = 31 * result + (printTag != null ? printTag.hashCode() : 0);
            result = 31 * result + (fieldName != null ? fieldName.hashCode() : 0);
            result = 31 * result + (checked ? 1 : 0);
            result = 31 * result + (custom ? 1 : 0);
            result = 31 * result + (maxLength != null ? maxLength.hashCode() : 0);
            result = 31 * result + (totalLine != null ? totalLine.hashCode() : 0);
            result = 31 * result + (displaySummary != null ? displaySummary.hashCode() : 0);
            return result;
        }

        /**
         * Reads must follow exactly the order writeToParcel writes: three strings, the checked and
         * custom bytes, maxLength and totalLine each behind a presence byte, then the
         * displaySummary byte. Changing one side without the other shifts every later read.
         */
        protected PairChecked(Parcel in) {
            this.tag = in.readString();
            this.printTag = in.readString();
            this.fieldName = in.readString();
            this.checked = in.readByte() != 0;
            this.custom = in.readByte() != 0;
            // A 0 presence byte means maxLength was null and no int follows. Reading an int anyway
            // would consume the next field's bytes.
            if (in.readByte() == 0) {
                this.maxLength = null;
            } else {
                this.maxLength = in.readInt();
            }
            if (in.readByte() == 0) {
                this.totalLine = null;
            } else {
                this.totalLine = in.readLong();
            }
            byte tmpDisplaySummary = in.readByte();
            this.displaySummary = tmpDisplaySummary == 0 ? null : tmpDisplaySummary == 1;
        }


        public static final Creator<PrintModule.PairChecked> CREATOR = new Creator<PrintModule.PairChecked>() {
            @Override
            public PrintModule.PairChecked createFromParcel(Parcel in) {
                return new PrintModule.PairChecked(in);
            }

            @Override
            public PrintModule.PairChecked[] newArray(int size) {
                return new PrintModule.PairChecked[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.tag);
            dest.writeString(this.printTag);
            dest.writeString(this.fieldName);
            dest.writeByte((byte) (this.checked ? 1 : 0));
            dest.writeByte((byte) (this.custom ? 1 : 0));
            // A presence byte lets a null Integer cross the parcel, since writeInt cannot carry
            // null. The same pattern applies to totalLine with writeLong.
            if (this.maxLength == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.maxLength);
            }
            if (this.totalLine == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.totalLine);
            }
            // Writes displaySummary as one tri-state byte: 0 for null, 1 for true, 2 for false.
            // The Parcel constructor maps 0 back to null and any other non-1 value to false, so
            // the codes must stay in step on both sides.
            dest.writeByte((byte) (this.displaySummary == null ? 0 : this.displaySummary ? 1 : 2));
        }

        /**
         * Stores a whole list of PairChecked as one JSON string column and rebuilds it on load.
         */
        public static class PairCheckedConverterL implements PropertyConverter<List<PrintModule.PairChecked>, String> {
            /**
             // 从数据库获取数据时，执行该函数.
             */
            @Override
            public List<PrintModule.PairChecked> convertToEntityProperty(String databaseValue) {
                // The element type is passed through TypeToken because erasure would otherwise
                // leave only List. That lets entries come back as PairChecked.
                return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PrintModule.PairChecked>>() {
                }.getType(), databaseValue);
            }

            /**
             // 插入数据到数据库时，执行该函数.
             */
            @Override
            public String convertToDatabaseValue(List<PrintModule.PairChecked> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }

    }

    /**
     * One column's width share. ratio and minRatio are plain ints that default to 0 when the
     * no-argument constructor is used.
     */
    public static class WidthRatio implements Cloneable, Parcelable {
        /**
         // 标记
         */
        public String tag;
        /**
         * 打印的标记
         */
        public String printTag;
        /**
         // 展示的字段名称
         */
        public String fieldName;
        /**
         * 宽度占比值
         */
        public int ratio;
        public int minRatio;
        /**
         * 是否统计
         */
        public Boolean displaySummary;

        public WidthRatio() {
        }

        /**
         * This overload stores fieldName exactly as given. The FieldName overloads store name()
         * instead.
         */
        public WidthRatio(final String tag, final String printTag, String fieldName,
                          final int ratio, final int minRatio) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = fieldName;
            this.ratio = ratio;
            this.minRatio = minRatio;
        }

        public WidthRatio(final String tag, final String printTag, final PrintModule.FieldName name,
                          final int ratio, final int minRatio) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.ratio = ratio;
            this.minRatio = minRatio;
        }

        public WidthRatio(final String tag, final String printTag, String fieldName,
                          final int ratio, final int minRatio, final Boolean displaySummary) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = fieldName;
            this.ratio = ratio;
            this.minRatio = minRatio;
            this.displaySummary = displaySummary;
        }

        /**
         * Unlike the PairChecked constructors, displaySummary is boxed here and may be passed as
         * null.
         */
        public WidthRatio(final String tag, final String printTag, final PrintModule.FieldName name,
                          final int ratio, final int minRatio, final Boolean displaySummary) {
            this.tag = tag;
            this.printTag = printTag;
            this.fieldName = name.name();
            this.ratio = ratio;
            this.minRatio = minRatio;
            this.displaySummary = displaySummary;
        }

        public String getTag() {
            return tag;
        }

        public String getPrintTag() {
            return printTag;
        }

        public String getFieldName() {
            return fieldName;
        }

        public int getRatio() {
            return ratio;
        }

        public int getMinRatio() {
            return minRatio;
        }

        public Boolean getDisplaySummary() {
            return displaySummary;
        }

        @Override
        public PrintModule.WidthRatio clone() {
            try {
                return (PrintModule.WidthRatio) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || PrintModule.WidthRatio.class != o.getClass()) {
                return false;
            }

            PrintModule.WidthRatio that = (PrintModule.WidthRatio) o;

            if (ratio != that.ratio) {
                return false;
            }
            if (minRatio != that.minRatio) {
                return false;
            }
            if (!Objects.equals(tag, that.tag)) {
                return false;
            }
            if (!Objects.equals(printTag, that.printTag)) {
                return false;
            }
            if (!Objects.equals(fieldName, that.fieldName)) {
                return false;
            }
            return Objects.equals(displaySummary, that.displaySummary);
        }

        @Override
        public int hashCode() {
            int result = tag != null ? tag.hashCode() : 0;
            result = 31 * result + (printTag != null ? printTag.hashCode() : 0);
            result = 31 * result + (fieldName != null ? fieldName.hashCode() : 0);
            result = 31 * result + ratio;
            result = 31 * result + minRatio;
            result = 31 * result + (displaySummary != null ? displaySummary.hashCode() : 0);
            return result;
        }

        public static class WidthRatioConverterL implements PropertyConverter<List<PrintModule.WidthRatio>, String> {
            /**
             // 从数据库获取数据时，执行该函数.
             */
            @Override
            public List<PrintModule.WidthRatio> convertToEntityProperty(final String databaseValue) {
                return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PrintModule.WidthRatio>>() {
                }.getType(), databaseValue);
            }

            /**
             // 插入数据到数据库时，执行该函数.
             */
            @Override
            public String convertToDatabaseValue(final List<PrintModule.WidthRatio> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor. displaySummary uses the same 0/1/2
         * byte as PairChecked.
         */
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.tag);
            dest.writeString(this.printTag);
            dest.writeString(this.fieldName);
            dest.writeInt(this.ratio);
            dest.writeInt(this.minRatio);
            dest.writeByte((byte) (this.displaySummary == null ? 0 : this.displaySummary ? 1 : 2));
        }

        /**
         * Reads in the same order writeToParcel writes: three strings, ratio, minRatio, then the
         * tri-state displaySummary byte.
         */
        protected WidthRatio(final Parcel in) {
            this.tag = in.readString();
            this.printTag = in.readString();
            this.fieldName = in.readString();
            this.ratio = in.readInt();
            this.minRatio = in.readInt();
            byte tmpDisplaySummary = in.readByte();
            this.displaySummary = tmpDisplaySummary == 0 ? null : tmpDisplaySummary == 1;
        }

        public static final Creator<PrintModule.WidthRatio> CREATOR = new Creator<PrintModule.WidthRatio>() {
            @Override
            public PrintModule.WidthRatio createFromParcel(final Parcel source) {
                return new PrintModule.WidthRatio(source);
            }

            @Override
            public PrintModule.WidthRatio[] newArray(final int size) {
                return new PrintModule.WidthRatio[size];
            }
        };
    }

    /**
     * Bit flags kept in PairChecked.totalLine. Each value is a distinct power of two, so flags can
     * be OR-ed together and tested one by one.
     */
    public enum TotalLineField {
        IsTotalLine(0x1, "整行"), IsTitleTop(0x2, "title上"), IsTitleBottom(0x4, "title下") //
        ;

        /**
         * 用long表示，通过对0x1,0x2,0x4的组合，算出最终值 也可以说是用二进制记录的数，每一个二进制位的1、0取值
         */
        private long value;

        private String describe;

        private TotalLineField(long value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public long getValue() {
            return this.value;
        }

        /**
         * 获得某字段支持的结果值
         */
        public static long getData(TotalLineField... data) {
            // An empty argument list gives 0, meaning no flag set. For example, IsTotalLine and
            // IsTitleTop give 0x1 | 0x2 = 3.
            long result = 0;
            for (TotalLineField column : data) {
                result |= column.getValue();
            }
            return result;
        }

        /**
         * 根据组合值判断某一位是否被设置，例如 ((0x1|0x2)&0x2)!=0，效验成功
         */
        public static boolean isTitleTop(Long value) {
            // A null value counts as no flags set, so an unset totalLine reports false instead of
            // failing on unboxing.
            if (value == null) {
                return false;
            }
            return (value & IsTitleTop.getValue()) != 0;
        }

        public static boolean isTitleBottom(Long value) {
            if (value == null) {
                return false;
            }
            return (value & IsTitleBottom.getValue()) != 0;
        }

        public static boolean isTotalLine(Long value) {
            if (value == null) {
                return false;
            }
            return (value & IsTotalLine.getValue()) != 0;
        }

        /**
         * 获得某字段支持的结果值
         */
        public static long getData(List<TotalLineField> list) {
            // Same OR-combination as the varargs form. An empty list gives 0, and a null list
            // throws NullPointerException when iterated.
            long result = 0;
            for (TotalLineField column : list) {
                result |= column.getValue();
            }
            return result;
        }

        public static long getTitleTopTotalLine() {
            // 0x1 | 0x2 = 3.
            return getData(IsTotalLine, IsTitleTop);
        }

        public static long getTitleBottomTotalLine() {
            // 0x1 | 0x4 = 5.
            return getData(IsTotalLine, IsTitleBottom);
        }

        /**
         * Matches only a single flag value. Combined values such as 3 or 5, and any other number,
         * return null.
         */
        static public String getDescribe(int value) {
            if (IsTotalLine.value == value) {
                return IsTotalLine.describe;
            } else if (IsTitleTop.value == value) {
                return IsTitleTop.describe;
            } else if (IsTitleBottom.value == value) {
                return IsTitleBottom.describe;
            } else {
                return null;
            }
        }

        /**
         * Reverse of getDescribe by exact string match. A null or unknown describe returns null,
         * because equals(null) is false.
         */
        static public Long getValue(String describe) {
            if (IsTotalLine.describe.equals(describe)) {
                return IsTotalLine.getValue();
            } else if (IsTitleTop.describe.equals(describe)) {
                return IsTitleTop.getValue();
            } else if (IsTitleBottom.describe.equals(describe)) {
                return IsTitleBottom.getValue();
            } else {
                return null;
            }
        }
    }

}
