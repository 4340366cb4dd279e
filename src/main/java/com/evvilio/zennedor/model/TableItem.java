/*
 * Models one configurable field row of a label layout, and builds, stores and extends the ordered
 * row lists kept per aid and labelType. getTableItem is the entry point. It loads a list through
 * DaoHelper; when nothing is stored it builds defaults with getNormalDefaultTableItem or
 * getSegmentDefaultTableItem, numbers index from 0 and saves them. When a normal or page list is
 * stored, it calls insertAfterX, which uses hasRow and insertAfter to add each missing row, then
 * renumbers and saves. The nested enums map integer codes to display strings, the two converters
 * turn a row or a list into a JSON string column, and the Parcel methods, clone, equals and
 * hashCode each cover the same eighteen instance fields.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 打印模板字段项
 */
public class TableItem implements Parcelable, Serializable, Cloneable {

    /**
     * Fixed so Java serialization streams of this class keep matching while the field set is
     * unchanged; altering it makes existing serialized items fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Maps each alignment's integer code to its display text. Codes run 0, 1, 2 in declaration
     * order, so a code equals the constant's ordinal.
     */
    public enum TextAlign {
        LEFT(0, "居左"),
        CENTER(1, "居中"),
        RIGHT(2, "居右");

        private Integer value;
        private String describe;

        TextAlign(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Linear match on the code. It returns null for any other number and for null, because
         * Integer.equals(null) is false.
         */
        public static String getDescribe(Integer value) {
            if (LEFT.value.equals(value)) {
                return LEFT.describe;
            } else if (CENTER.value.equals(value)) {
                return CENTER.describe;
            } else if (RIGHT.value.equals(value)) {
                return RIGHT.describe;
            }

            return null;
        }

        /**
         * Reverse lookup by display text, with null for unknown or null text. For example,
         * CENTER's text gives 1.
         */
        public static Integer getValue(String describe) {
            if (LEFT.describe.equals(describe)) {
                return LEFT.value;
            } else if (CENTER.describe.equals(describe)) {
                return CENTER.value;
            } else if (RIGHT.describe.equals(describe)) {
                return RIGHT.value;
            }

            return null;
        }

        /**
         * Collects display texts in declaration order. Because codes equal ordinals, array
         * position 2 holds RIGHT's text, so a position picked from this array can be used directly
         * as the code.
         */
        public static String[] getDescribeArray() {
            TextAlign[] values = TextAlign.values();
            String[] describes = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                describes[i] = values[i].describe;
            }
            return describes;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * Same code-to-text mapping as TextAlign, with codes 0 to 5 in declaration order. So again a
     * code equals the ordinal and the describe array position.
     */
    public enum FontSize {
        SMALL(0, "字体小"),
        MIDDLE(1, "字体中"),
        BIG(2, "字体大"),
        MIDDLE_BIG(3, "字体中大"),
        VERY_BIG(4, "字体特大"),
        SUPER_BIG(5, "字体超大");

        private Integer value;
        private String describe;

        FontSize(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Chain of equals checks over all six constants. Any code outside 0..5, or null, falls
         * through to null.
         */
        public static String getDescribe(Integer value) {
            if (SMALL.value.equals(value)) {
                return SMALL.describe;
            } else if (MIDDLE.value.equals(value)) {
                return MIDDLE.describe;
            } else if (BIG.value.equals(value)) {
                return BIG.describe;
            } else if (MIDDLE_BIG.value.equals(value)) {
                return MIDDLE_BIG.describe;
            } else if (VERY_BIG.value.equals(value)) {
                return VERY_BIG.describe;
            } else if (SUPER_BIG.value.equals(value)) {
                return SUPER_BIG.describe;
            }

            return null;
        }

        /**
         * Reverse lookup by exact text. Null or unknown text returns null rather than throwing,
         * because the constant's describe is the receiver of equals.
         */
        public static Integer getValue(String describe) {
            if (SMALL.describe.equals(describe)) {
                return SMALL.value;
            } else if (MIDDLE.describe.equals(describe)) {
                return MIDDLE.value;
            } else if (BIG.describe.equals(describe)) {
                return BIG.value;
            } else if (MIDDLE_BIG.describe.equals(describe)) {
                return MIDDLE_BIG.value;
            } else if (VERY_BIG.describe.equals(describe)) {
                return VERY_BIG.value;
            } else if (SUPER_BIG.describe.equals(describe)) {
                return SUPER_BIG.value;
            }

            return null;
        }

        /**
         * Array position i holds the text for code i, because values() follows declaration order
         * and the codes are 0..5 in that order.
         */
        public static String[] getDescribeArray() {
            FontSize[] values = FontSize.values();
            String[] describes = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                describes[i] = values[i].describe;
            }
            return describes;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * describe is the string stored in the labelType field and used as a lookup key with
     * DaoHelper. Changing it stops saved lists from being found.
     */
    public enum LabelType {
        LabelNormal(0, "label_normal"),
        LabelSegment(1, "label_segment"),
        PageLabelPrint(2, "page_label_print");

        private Integer value;
        private String describe;

        LabelType(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Null is rejected before the lookup. Otherwise the result is true only for an exact,
         * case-sensitive match of one of the three describe strings.
         */
        public static boolean contains(String describe){
            if(describe == null){
                return false;
            }
            List<String> list = Arrays.asList(getDescribeArray());
            return list.contains(describe);
        }

        /**
         * PageLabelPrint is matched through its getters, which read the same fields, so all three
         * branches behave alike. Unknown or null codes yield null.
         */
        public static String getDescribe(Integer value) {
            if (LabelNormal.value.equals(value)) {
                return LabelNormal.describe;
            } else if (LabelSegment.value.equals(value)) {
                return LabelSegment.describe;
            } else if (PageLabelPrint.getValue().equals(value)) {
                return PageLabelPrint.describe;
            }

            return null;
        }

        /**
         * Reverse lookup from a stored labelType string back to its code. Unknown or null strings
         * return null.
         */
        public static Integer getValue(String describe) {
            if (LabelNormal.describe.equals(describe)) {
                return LabelNormal.value;
            } else if (LabelSegment.describe.equals(describe)) {
                return LabelSegment.value;
            } else if (PageLabelPrint.getDescribe().equals(describe)) {
                return PageLabelPrint.getValue();
            }

            return null;
        }

        /**
         * Returns the three describe strings in declaration order; contains builds its list from
         * this array.
         */
        public static String[] getDescribeArray() {
            LabelType[] values = LabelType.values();
            String[] describes = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                describes[i] = values[i].describe;
            }
            return describes;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * Owner key. getTableItem passes it with labelType to DaoHelper to find a stored list, and
     * every default row copies it.
     */
    public String aid;
    // 标签类型
    public String labelType;
    /**
     * Row key. hasRow, insertAfter and replaceNameChinese match rows on it with case-sensitive
     * equals, and the code that adds missing rows relies on it being unique within one list.
     */
    public String name;
    // 字段的中文名称
    public String nameChinese;
    /**
     * Set only by the constructor that takes a FieldName constant; the other short constructors
     * leave it null.
     */
    public String printTag;
    // 自定义的字段的名称
    public String customFieldName;
    // 自定义的字段的中文名称
    public String customFieldNameChinese;

    /**
     * Position of the row in its list. getTableItem and insertAfterX rewrite it as 0..n-1 over the
     * whole list before saving, so it follows list order.
     */
    public int index;

    /**
     * Left at 0 by every short constructor, so rows built by the default and add-missing code
     * start with code 0 for both fontSize and textAlign.
     */
    public int fontSize;
    public int textAlign;
    /**
     * The short constructors take these three flags in the order checked, changeable, showHeadsUp.
     * The full constructor takes showHeadsUp before checked and changeable, so positional
     * arguments must be matched with care.
     */
    public boolean showHeadsUp;
    public boolean checked;
    // 是否可以被配置
    public boolean changeable;
    // 自定义字段是否被选中
    public Boolean customFieldChecked;
    // 是否是自定义字段
    public Boolean custom;
    // 自定义的字段的名称
    public String custom1FieldName;
    // 自定义的字段的中文名称
    public String custom1FieldNameChinese;
    // 自定义字段是否被选中
    public Boolean custom1FieldChecked;

    /**
     * Scans the list for a row whose name equals the given name. The name must not be null, since
     * it is the receiver of equals; rows with a null name simply fail to match. An empty list
     * gives false.
     */
    public static boolean hasRow(String name, List<TableItem> tableItems) {
        for (TableItem item : tableItems) {
            if (name.equals(item.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places item right after the last row named afterX, because the loop keeps going after a
     * match. When afterX is null or not found, the item is appended. Example: names [a, b, a] with
     * afterX a set afterIndex to 2, so item goes to position 3. It always returns true and neither
     * renumbers nor saves.
     */
    public static boolean insertAfter(TableItem item, String afterX, List<TableItem> tableItems) {
        int afterIndex = -1;
        if (afterX != null) {
            for (int i = 0; i < tableItems.size(); i++) {
                TableItem ti = tableItems.get(i);
                if (afterX.equals(ti.name)) {
                    afterIndex = i;
                }
            }
        }

        if (afterIndex >= 0) {
            // afterIndex + 1 is at most size(), which add(int, E) accepts, so an anchor in the
            // last row appends.
            tableItems.add(afterIndex + 1, item);
        } else {
            tableItems.add(item);
        }

        return true;
    }

    /**
     * Adds item only when no row already carries its name, so a repeated call with the same row
     * changes nothing and saves nothing. After adding, every row's index is rewritten and the
     * whole list is saved. Example: [note1, hsCode, specification] plus goodsAgentNo after hsCode
     * gives goodsAgentNo index 2 and specification index 3. item.name must be non-null for hasRow.
     */
    public static void insertAfterX(TableItem item, String afterX, List<TableItem> tableItems) {
        if (!hasRow(item.name, tableItems)) {
            if (insertAfter(item, afterX, tableItems)) {
                // Renumbering runs before the save so the stored index values match the new order.
                for (int i = 0; i < tableItems.size(); i++) {
                    TableItem ti = tableItems.get(i);
                    ti.index = i;
                }

                // Saves the full list, not just the new row. So each successful call from
                // getTableItem writes the whole list again.
                DaoHelper.getInstance().saveTableItems(tableItems);
            }
        }
    }

    /**
     * Updates only the first row with the given name and returns at once. It changes the objects
     * in memory only and does not save. It returns false when no row matches, and the name must be
     * non-null.
     */
    public static boolean replaceNameChinese(String name, String nameChinese, List<TableItem> tableItems) {
        for (TableItem item : tableItems) {
            if (name.equals(item.name)) {
                item.nameChinese = nameChinese;
                return true;
            }
        }

        return false;
    }

    public String getAid() {
        return aid;
    }

    public String getLabelType() {
        return labelType;
    }

    public String getName() {
        return name;
    }

    public String getNameChinese() {
        return nameChinese;
    }

    public String getPrintTag() {
        return printTag;
    }

    public String getCustomFieldName() {
        return customFieldName;
    }

    public String getCustomFieldNameChinese() {
        return customFieldNameChinese;
    }

    public int getIndex() {
        return index;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public boolean getShowHeadsUp() {
        return showHeadsUp;
    }

    public boolean getChecked() {
        return checked;
    }

    public boolean getChangeable() {
        return changeable;
    }

    public Boolean getCustomFieldChecked() {
        return customFieldChecked;
    }

    public Boolean getCustom() {
        return custom;
    }

    /**
     * Null-safe read of customFieldChecked: unset returns FALSE instead of null, so callers can
     * unbox it.
     */
    public Boolean getCustomFieldCheckedX() {
        if (customFieldChecked == null) {
            return Boolean.FALSE;
        } else {
            return customFieldChecked;
        }
    }

    /**
     * Null-safe read of custom, so rows built without the custom flag count as not custom.
     */
    public Boolean getCustomX() {
        if (custom == null) {
            return Boolean.FALSE;
        } else {
            return custom;
        }
    }

    public String getCustom1FieldName() {
        return custom1FieldName;
    }

    public String getCustom1FieldNameChinese() {
        return custom1FieldNameChinese;
    }

    public Boolean getCustom1FieldChecked() {
        return custom1FieldChecked;
    }

    /**
     * Null-safe read for the second linked field's flag, with the same null-to-FALSE rule.
     */
    public Boolean getCustom1FieldCheckedX() {
        if (custom1FieldChecked == null) {
            return Boolean.FALSE;
        } else {
            return custom1FieldChecked;
        }
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameChinese(String nameChinese) {
        this.nameChinese = nameChinese;
    }

    public void setPrintTag(String printTag) {
        this.printTag = printTag;
    }

    public void setCustomFieldName(String customFieldName) {
        this.customFieldName = customFieldName;
    }

    public void setCustomFieldNameChinese(String customFieldNameChinese) {
        this.customFieldNameChinese = customFieldNameChinese;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public void setShowHeadsUp(boolean showHeadsUp) {
        this.showHeadsUp = showHeadsUp;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setChangeable(boolean changeable) {
        this.changeable = changeable;
    }

    public void setCustomFieldChecked(Boolean customFieldChecked) {
        this.customFieldChecked = customFieldChecked;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    public void setCustom1FieldName(String custom1FieldName) {
        this.custom1FieldName = custom1FieldName;
    }

    public void setCustom1FieldNameChinese(String custom1FieldNameChinese) {
        this.custom1FieldNameChinese = custom1FieldNameChinese;
    }

    public void setCustom1FieldChecked(Boolean custom1FieldChecked) {
        this.custom1FieldChecked = custom1FieldChecked;
    }

    public boolean isShowHeadsUp() {
        return showHeadsUp;
    }

    /**
     * Shallow copy through Object.clone. Every field is a primitive, String or Boolean, which
     * cannot be changed in place, so editing the copy's fields leaves the source unchanged. The
     * class implements Cloneable, so the checked exception is not raised here; it is wrapped only
     * to satisfy the signature.
     */
    @Override
    public TableItem clone() {
        TableItem item = null;
        try {
            item = (TableItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }

        return item;
    }

    /**
     * greenDAO converter that stores a single row as a JSON string column and reads it back
     * through JsonUtil.
     */
    public static class TableItemConverter implements PropertyConverter<TableItem, String> {

        @Override
        public TableItem convertToEntityProperty(String databaseValue) {
            // The anonymous TypeToken subclass captures TableItem as a runtime Type that is handed
            // to the parser.
            com.google.gson.reflect.TypeToken<TableItem> typeToken = new com.google.gson.reflect.TypeToken<TableItem>() {
            };
            return JsonUtil.parseJStr2Object(typeToken.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(TableItem entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }

    /**
     * Converter for a whole row list as one JSON string column.
     */
    public static class TableItemConverterL implements PropertyConverter<List<TableItem>, String> {

        @Override
        public List<TableItem> convertToEntityProperty(String databaseValue) {
            // The TypeToken captures ArrayList<TableItem> with its element type, so the parser is
            // asked for TableItem elements rather than untyped objects.
            com.google.gson.reflect.TypeToken<ArrayList<TableItem>> typeToken = new com.google.gson.reflect.TypeToken<ArrayList<TableItem>>() {
            };
            return JsonUtil.parseJStr2Object(typeToken.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<TableItem> entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }

    /**
     * Leaves every field at its Java default: null references, 0 and false.
     */
    public TableItem() {
    }

    /**
     * Sets each of the eighteen fields directly. Note that showHeadsUp precedes checked and
     * changeable here, unlike in the shorter constructors.
     */
    public TableItem(String aid, String labelType, String name, String nameChinese, String printTag,
                     String customFieldName, String customFieldNameChinese, int index, int fontSize, int textAlign,
                     boolean showHeadsUp, boolean checked, boolean changeable, Boolean customFieldChecked, Boolean custom,
                     String custom1FieldName, String custom1FieldNameChinese, Boolean custom1FieldChecked) {
        this.aid = aid;
        this.labelType = labelType;
        this.name = name;
        this.nameChinese = nameChinese;
        this.printTag = printTag;
        this.customFieldName = customFieldName;
        this.customFieldNameChinese = customFieldNameChinese;
        this.index = index;
        this.fontSize = fontSize;
        this.textAlign = textAlign;
        this.showHeadsUp = showHeadsUp;
        this.checked = checked;
        this.changeable = changeable;
        this.customFieldChecked = customFieldChecked;
        this.custom = custom;
        this.custom1FieldName = custom1FieldName;
        this.custom1FieldNameChinese = custom1FieldNameChinese;
        this.custom1FieldChecked = custom1FieldChecked;
    }

    /**
     * Builds a plain row. printTag, custom, and all custom-field slots stay null, and index,
     * fontSize and textAlign stay 0 until set.
     */
    public TableItem(String aid, String labelType, String name, String nameChinese, boolean checked, boolean changeable, boolean showHeadsUp) {
        this.aid = aid;
        this.labelType = labelType;
        this.name = name;
        this.nameChinese = nameChinese;
        this.checked = checked;
        this.changeable = changeable;
        this.showHeadsUp = showHeadsUp;
    }

    /**
     * Adds one linked custom field. Its key is the FieldName constant's name() and its label that
     * constant's getTag(), and a null customFieldName throws NullPointerException.
     */
    public TableItem(String aid, String labelType, String name, String nameChinese, boolean checked, boolean changeable, boolean showHeadsUp, LabelPairChecked.FieldName customFieldName, Boolean customFieldChecked) {
        this.aid = aid;
        this.labelType = labelType;
        this.name = name;
        this.nameChinese = nameChinese;
        this.checked = checked;
        this.changeable = changeable;
        this.showHeadsUp = showHeadsUp;
        this.customFieldName = customFieldName.name();
        this.customFieldNameChinese = customFieldName.getTag();
        this.customFieldChecked = customFieldChecked;
    }

    /**
     * Like the constructor above, but also fills the custom1 slots from a second FieldName
     * constant. Both FieldName arguments must be non-null.
     */
    public TableItem(String aid, String labelType, String name, String nameChinese, boolean checked, boolean changeable, boolean showHeadsUp, LabelPairChecked.FieldName customFieldName, Boolean customFieldChecked, LabelPairChecked.FieldName custom1FieldName, Boolean custom1FieldChecked) {
        this.aid = aid;
        this.labelType = labelType;
        this.name = name;
        this.nameChinese = nameChinese;
        this.checked = checked;
        this.changeable = changeable;
        this.showHeadsUp = showHeadsUp;
        this.customFieldName = customFieldName.name();
        this.customFieldNameChinese = customFieldName.getTag();
        this.customFieldChecked = customFieldChecked;

        this.custom1FieldName = custom1FieldName.name();
        this.custom1FieldNameChinese = custom1FieldName.getTag();
        this.custom1FieldChecked = custom1FieldChecked;
    }

    /**
     * Takes the row key from name.name() and nameChinese from name.getTag(), and also sets
     * printTag and the custom flag. The custom-field slots stay null.
     */
    public TableItem(String aid, String labelType, LabelPairChecked.FieldName name, String printTag, boolean checked,
                     boolean changeable, boolean showHeadsUp, boolean custom) {
        this.aid = aid;
        this.labelType = labelType;
        this.name = name.name();
        this.nameChinese = name.getTag();
        this.printTag = printTag;
        this.checked = checked;
        this.changeable = changeable;
        this.showHeadsUp = showHeadsUp;
        this.custom = custom;
    }

    /**
     * Returns the row list for aid and labelType. It creates and saves defaults when nothing is
     * stored, or adds rows that a stored normal or page list lacks. labelType must be non-null,
     * since it is the receiver of every equals here. A labelType outside the three describe
     * strings gets no defaults, so an empty list is saved and returned. Stored segment lists come
     * back unchanged.
     */
    public static List<TableItem> getTableItem(String aid, int ac, String labelType) {
        // True when ac matches any of the four ActivityBrief modes. It gates the same optional
        // rows here and in getNormalDefaultTableItem, so the two must change together.
        boolean forAg = ActivityBrief.isPoultrySortMode(ac) || ActivityBrief.isStoreMode(ac) || ActivityBrief.isSupplyHkMode(ac) || ActivityBrief.isPorkWholesaleDistributionMode(ac);

        List<TableItem> tableItems = DaoHelper.getInstance().findTableItems(aid, labelType);
        // A null result and an empty list both count as nothing stored.
        if (tableItems == null || tableItems.isEmpty()) {
            tableItems = new ArrayList<>();
            // Normal and page labels share one default builder, which itself varies the orderNet
            // row by labelType.
            if (labelType.equals(LabelType.LabelNormal.getDescribe())
                    || labelType.equals(LabelType.PageLabelPrint.getDescribe())) {
                tableItems.addAll(getNormalDefaultTableItem(aid, ac, labelType));
            } else if (labelType.equals(LabelType.LabelSegment.getDescribe())) {
                tableItems.addAll(getSegmentDefaultTableItem(aid, ac, labelType));
            }

            // Indices are assigned once over the finished default list, so they run 0..n-1 in
            // default order before the first save.
            for (int i = 0; i < tableItems.size(); i++) {
                TableItem item = tableItems.get(i);
                item.index = i;
            }

            DaoHelper.getInstance().saveTableItems(tableItems);
        } else if (labelType.equals(LabelType.LabelNormal.getDescribe())
                || labelType.equals(LabelType.PageLabelPrint.getDescribe())) {

            // Each insertAfterX below adds its row only when the stored list lacks that name, and
            // then renumbers and saves. A list that already holds every row is left as it is and
            // not saved again. Calls run in order, and some anchor on rows added just before.
            if (ActivityBrief.isFoodMode(ac)) {
                insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.department.name(), "部门", false, true, true), "note1", tableItems);
            }

            // Anchors are row names. If the anchor row is absent, the new row is appended at the
            // end instead.
            insertAfterX(new TableItem(aid, labelType, "goodsAgentNo", "品名", false, true, true), "hsCode", tableItems);
            insertAfterX(new TableItem(aid, labelType, "goodsDescription", "商品说明", false, true, true), "specification", tableItems);

            if (forAg) {
                // Only these modes get the second quantity row, matching the forAg rows in the
                // default builder.
                insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.actualNet1.name(), "分拣数量(公斤)", false, true, true), LabelPairChecked.FieldName.actualNet.name(), tableItems);
            }

            if (forAg) {
                // This also anchors on actualNet. When both rows are added in one pass, zhiNumber
                // lands directly after actualNet, ahead of the actualNet1 row added just before.
                insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.zhiNumber.name(), "只数数量", true, true, true, LabelPairChecked.FieldName.sumOrderZhiNumber, false), "actualNet", tableItems);

                insertAfterX(new TableItem(aid, labelType, "exp", "批次号", false, true, true), "pidName", tableItems);
                insertAfterX(new TableItem(aid, labelType, "aidName1", "生产商", false, true, true), "aidName", tableItems);
                // Depends on the aidName1 call above having run first. In the other order, a new
                // aidName2 would find no anchor and be appended at the end.
                insertAfterX(new TableItem(aid, labelType, "aidName2", "生产商(底部固定)", false, true, true), "aidName1", tableItems);
            }

            insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.productionTime.name(), "生产时间", false, true, true), "finishTime", tableItems);

            // The empty anchor matches no row unless some row's name is itself empty, so these
            // rows are appended in call order.
            insertAfterX(new TableItem(aid, labelType, "qrCode", "二维码", false, true, false), "", tableItems);
            insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.clientQrCode.name(), LabelPairChecked.FieldName.clientQrCode.getTag(), false, true, false), "", tableItems);
            insertAfterX(new TableItem(aid, labelType, "route", "线路", false, true, true), "", tableItems);

            if (forAg) {
                insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.correspondenceUnit.name(),
                        LabelPairChecked.FieldName.correspondenceUnit.getTag(), false, true, true), "route", tableItems);

                // Anchors on the correspondenceUnit row that the previous call may have just
                // added.
                insertAfterX(new TableItem(aid, labelType, "note4", "标签序号", false, true, true), "correspondenceUnit", tableItems);
            }

            // Blank and custom-field rows use the FieldName constructor with a null printTag and
            // showHeadsUp false. The blank lines pass custom false, and the three custom fields
            // pass custom true.
            insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.blankLine1, null, false, true, false, false), "", tableItems);
            insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.blankLine2, null, false, true, false, false), "", tableItems);
            insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.blankLine3, null, false, true, false, false), "", tableItems);
            insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.blankLine4, null, false, true, false, false), "", tableItems);
            insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.customField1, null, false, true, false, true), "", tableItems);
            insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.customField2, null, false, true, false, true), "", tableItems);
            insertAfterX(new TableItem(aid, labelType, LabelPairChecked.FieldName.customField3, null, false, true, false, true), "", tableItems);
        }

        return tableItems;
    }

    /**
     * Builds the default list for normal and page labels in display order, without indices and
     * without saving; getTableItem numbers and saves it. Rows vary by ac through forAg, the food
     * and group-buy checks and the ac != 1200 test, and by labelType for the orderNet row.
     */
    public static List<TableItem> getNormalDefaultTableItem(String aid, int ac, String labelType) {
        boolean forAg = ActivityBrief.isPoultrySortMode(ac) || ActivityBrief.isStoreMode(ac) || ActivityBrief.isSupplyHkMode(ac) || ActivityBrief.isPorkWholesaleDistributionMode(ac);
        List<TableItem> tableItems = new ArrayList<>();
        tableItems.add(new TableItem(aid, labelType, "note1", "客户名称", true, true, true));
        if(ActivityBrief.isFoodMode(ac)){
            tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.department.name(), "部门", false, true, true));
        }
        // When ac equals 1200 the mchSn row is left out; every other ac includes it.
        if(ac != 1200) {
            tableItems.add(new TableItem(aid, labelType, "mchSn", "客户编号", false, true, true));
        }
        tableItems.add(new TableItem(aid, labelType, "name", "商品名称", true, true, true));
        tableItems.add(new TableItem(aid, labelType, "hsCode", "商品编码", false, true, true));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.goodsAgentNo.name(), "品名", false, true, true));
        tableItems.add(new TableItem(aid, labelType, "specification", "商品描述", false, true, true));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.goodsDescription.name(), "商品说明", false, true, true));
        tableItems.add(new TableItem(aid, labelType, "note3", "商品备注", false, true, true));

        // Only page labels give orderNet a second linked field, combinedPrint, unchecked. Both
        // variants link sumOrderZhiNumber, also unchecked.
        if (labelType.equals(LabelType.PageLabelPrint.getDescribe())) {
            tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.orderNet.name(), LabelPairChecked.FieldName.orderNet.getTag(), true, true, true, LabelPairChecked.FieldName.sumOrderZhiNumber, false, LabelPairChecked.FieldName.combinedPrint, false));
        } else {
            tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.orderNet.name(), LabelPairChecked.FieldName.orderNet.getTag(), true, true, true, LabelPairChecked.FieldName.sumOrderZhiNumber, false));
        }

        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.actualNet.name(), "分拣数量", true, true, true));

        if (forAg) {
            tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.actualNet1.name(), "分拣数量(公斤)", false, true, true));
        }

        if (forAg) {
            tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.zhiNumber.name(), "只数数量", true, true, true, LabelPairChecked.FieldName.sumOrderZhiNumber, false));
        }

        // Both branches use the key pidName with different labels. So the add-missing code in
        // getTableItem never adds it again or changes its label.
        if (ActivityBrief.isGroupBuyMode(ac)) {
            tableItems.add(new TableItem(aid, labelType, "pidName", "客户编码", false, true, true));
        } else {
            tableItems.add(new TableItem(aid, labelType, "pidName", "最终客户名称", false, true, true));
        }

        if (forAg) {
            tableItems.add(new TableItem(aid, labelType, "exp", "批次号", false, true, true));
        }

        // finishTime stays ahead of productionTime here, the same order getTableItem produces when
        // it adds productionTime after finishTime.
        tableItems.add(new TableItem(aid, labelType, "finishTime", "生产日期", false, true, true));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.productionTime.name(), "生产时间", false, true, true));
        tableItems.add(new TableItem(aid, labelType, "aidName", "商家名称", false, true, true));

        if (forAg) {
            tableItems.add(new TableItem(aid, labelType, "aidName1", "生产商", false, true, true));
            tableItems.add(new TableItem(aid, labelType, "aidName2", "生产商(底部固定)", false, true, true));
        }

        tableItems.add(new TableItem(aid, labelType, "orderNote", "订单备注", true, true, true));

        // qrCode and clientQrCode are created with showHeadsUp false, like the blank and custom
        // rows below. qrCode is the only one of these that starts checked.
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.qrCode.name(), "二维码", true, true, false));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.clientQrCode.name(), LabelPairChecked.FieldName.clientQrCode.getTag(), false, true, false));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.route.name(), "线路", false, true, true));
        if (forAg) {
            tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.correspondenceUnit.name(),
                    LabelPairChecked.FieldName.correspondenceUnit.getTag(), false, true, true));
            tableItems.add(new TableItem(aid, labelType, "note4", "标签序号", false, true, true));
        }

        // The final seven rows keep the same order and flags as the ones appended by getTableItem,
        // so new and extended lists end alike.
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.blankLine1, null, false, true, false, false));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.blankLine2, null, false, true, false, false));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.blankLine3, null, false, true, false, false));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.blankLine4, null, false, true, false, false));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.customField1, null, false, true, false, true));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.customField2, null, false, true, false, true));
        tableItems.add(new TableItem(aid, labelType, LabelPairChecked.FieldName.customField3, null, false, true, false, true));

        return tableItems;
    }

    /**
     * Fixed default rows for segment labels; ac is not read. goodsName and weight are the only
     * rows created with changeable false, and the first four start checked.
     */
    public static List<TableItem> getSegmentDefaultTableItem(String aid, int ac, String labelType) {

        List<TableItem> tableItems = new ArrayList<>();

        tableItems.add(new TableItem(aid, labelType, "goodsName", "名称", true, false, true));
        tableItems.add(new TableItem(aid, labelType, "hsCode", "编码", true, true, true));
        tableItems.add(new TableItem(aid, labelType, "weight", "称重数量", true, false, true));
        tableItems.add(new TableItem(aid, labelType, "proportion", "比例", true, true, true));
        tableItems.add(new TableItem(aid, labelType, "entireGoodsName", "整只商品名称", false, true, true));
        tableItems.add(new TableItem(aid, labelType, "productionDate", "生产日期", false, true, true));
        tableItems.add(new TableItem(aid, labelType, "userName", "分割员", false, true, true));
        tableItems.add(new TableItem(aid, labelType, "manufacturer", "商家名称", false, true, true));

        return tableItems;
    }

    /**
     * Returns 0, the flag for a parcel with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the parcel format and must match TableItem(Parcel) exactly. Nullable Booleans
     * go out as one byte: 0 for null, 1 for true, 2 for false.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.labelType);
        dest.writeString(this.name);
        dest.writeString(this.nameChinese);
        dest.writeString(this.printTag);
        dest.writeString(this.customFieldName);
        dest.writeString(this.customFieldNameChinese);
        dest.writeInt(this.index);
        dest.writeInt(this.fontSize);
        dest.writeInt(this.textAlign);
        dest.writeByte(this.showHeadsUp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.changeable ? (byte) 1 : (byte) 0);
        dest.writeByte((byte) (this.customFieldChecked == null ? 0 : this.customFieldChecked ? 1 : 2));
        dest.writeByte((byte) (this.custom == null ? 0 : this.custom ? 1 : 2));
        dest.writeString(this.custom1FieldName);
        dest.writeString(this.custom1FieldNameChinese);
        dest.writeByte((byte) (this.custom1FieldChecked == null ? 0 : this.custom1FieldChecked ? 1 : 2));
    }

    /**
     * Reads fields in the order writeToParcel wrote them. For the plain flags, any nonzero byte
     * reads as true. For the nullable ones, 0 gives null, 1 gives true and any other value false.
     */
    protected TableItem(Parcel in) {
        this.aid = in.readString();
        this.labelType = in.readString();
        this.name = in.readString();
        this.nameChinese = in.readString();
        this.printTag = in.readString();
        this.customFieldName = in.readString();
        this.customFieldNameChinese = in.readString();
        this.index = in.readInt();
        this.fontSize = in.readInt();
        this.textAlign = in.readInt();
        this.showHeadsUp = in.readByte() != 0;
        this.checked = in.readByte() != 0;
        this.changeable = in.readByte() != 0;
        byte tmpCustomFieldChecked = in.readByte();
        this.customFieldChecked = tmpCustomFieldChecked == 0 ? null : tmpCustomFieldChecked == 1;
        byte tmpCustom = in.readByte();
        this.custom = tmpCustom == 0 ? null : tmpCustom == 1;
        this.custom1FieldName = in.readString();
        this.custom1FieldNameChinese = in.readString();
        byte tmpCustom1FieldChecked = in.readByte();
        this.custom1FieldChecked = tmpCustom1FieldChecked == 0 ? null : tmpCustom1FieldChecked == 1;
    }

    /**
     * Parcelable factory that delegates reading to the protected Parcel constructor and sizes
     * typed arrays.
     */
    public static final Creator<TableItem> CREATOR = new Creator<TableItem>() {
        @Override
        public TableItem createFromParcel(Parcel source) {
            return new TableItem(source);
        }

        @Override
        public TableItem[] newArray(int size) {
            return new TableItem[size];
        }
    };

    /**
     * Compares all eighteen fields, the nullable ones through Objects.equals, and requires the
     * exact same class. Two rows that differ only in index or in a flag are unequal, so list
     * contains or remove on TableItem depends on every field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TableItem.class != o.getClass()) return false;
        TableItem tableItem = (TableItem) o;
        return index == tableItem.index &&
                fontSize == tableItem.fontSize &&
                textAlign == tableItem.textAlign &&
                showHeadsUp == tableItem.showHeadsUp &&
                checked == tableItem.checked &&
                changeable == tableItem.changeable &&
                Objects.equals(aid, tableItem.aid) &&
                Objects.equals(labelType, tableItem.labelType) &&
                Objects.equals(name, tableItem.name) &&
                Objects.equals(nameChinese, tableItem.nameChinese) &&
                Objects.equals(printTag, tableItem.printTag) &&
                Objects.equals(customFieldName, tableItem.customFieldName) &&
                Objects.equals(customFieldNameChinese, tableItem.customFieldNameChinese) &&
                Objects.equals(customFieldChecked, tableItem.customFieldChecked) &&
                Objects.equals(custom, tableItem.custom) &&
                Objects.equals(custom1FieldName, tableItem.custom1FieldName) &&
                Objects.equals(custom1FieldNameChinese, tableItem.custom1FieldNameChinese) &&
                Objects.equals(custom1FieldChecked, tableItem.custom1FieldChecked);
    }

    /**
     * Folds the same eighteen fields as equals, multiplying by 31 at each step with null counting
     * as 0, so equal items hash alike. Example: with only aid set and everything else null, 0 or
     * false, the result is aid.hashCode() times 31 to the 17th, wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = aid != null ? aid.hashCode() : 0;
        result = 31 * result + (labelType != null ? labelType.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (nameChinese != null ? nameChinese.hashCode() : 0);
        result = 31 * result + (printTag != null ? printTag.hashCode() : 0);
        result = 31 * result + (customFieldName != null ? customFieldName.hashCode() : 0);
        result = 31 * result + (customFieldNameChinese != null ? customFieldNameChinese.hashCode() : 0);
        result = 31 * result + index;
        result = 31 * result + fontSize;
        result = 31 * result + textAlign;
        result = 31 * result + (showHeadsUp ? 1 : 0);
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (changeable ? 1 : 0);
        result = 31 * result + (customFieldChecked != null ? customFieldChecked.hashCode() : 0);
        result = 31 * result + (custom != null ? custom.hashCode() : 0);
        result = 31 * result + (custom1FieldName != null ? custom1FieldName.hashCode() : 0);
        result = 31 * result + (custom1FieldNameChinese != null ? custom1FieldNameChinese.hashCode() : 0);
        result = 31 * result + (custom1FieldChecked != null ? custom1FieldChecked.hashCode() : 0);
        return result;
    }
}
