/*
 * Holds one spreadsheet row of goods during import. For each attribute it keeps a header regex,
 * the header text found, the cell value and the column index. getInstance fills in the regex for
 * every attribute, and clone makes a shallow copy of every field, including patterns, titles and
 * indexes. isTitleCompleted tells whether the three required headers were found. isDataOk checks a
 * row's values in a fixed order, stopping at the first failure and leaving its message in errMsg.
 * The two contains helpers run substring tests against a list of strings or against a row's cell
 * map.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.InternalError;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImportCardGoods implements Cloneable {
    /**
     * Marker text; static contains(rowMap, text) can test whether any string cell of a row
     * includes it.
     */
    public static final String FORMAT_FLAG = "客户商品列表";

    // 标题模式串 用于解析表格时识别哪个属性
    public String pgidTitlePattern;
    public String pgidTitle;    // 表格中解析出来的标题 用于显示错误信息
    public Integer pgid;        // 1~9位数字，必须，系统编码
    /**
     * The index fields are Integer, so they can stay null while no column is assigned, unlike the
     * int indexes of ImportCustomerItem.
     */
    public Integer pgidIndex;
    public String snTitlePattern;
    public String snTitle;
    public Integer sn;          // 1~6位数字，非必须，商品编号
    public Integer snIndex;
    public String nameTitlePattern;
    public String nameTitle;
    public String name;         // 1~30个字符，必须，商品名称
    public Integer nameIndex;
    public String hsCodeTitlePattern;
    public String hsCodeTitle;
    public String hsCode;       // 1~16个字符，非必须，商品编码
    public Integer hsCodeIndex;
    public String specificationTitlePattern;
    public String specificationTitle;
    public String specification;// 1~16个字符，非必须，商品规格
    public Integer specificationIndex;
    public String noteTitlePattern;
    public String noteTitle;
    public String note;         // 1~16个字符，非必须，商品备注
    public Integer noteIndex;
    public String unitTitlePattern;
    public String unitTitle;
    public String unit;         // 1~5个字符，必须，商品单位
    public Integer unitIndex;
    public String introduceTitlePattern;
    public String introduceTitle;
    public String introduce;    // 1~5个字符，非必须，报价单位
    public Integer introduceIndex;
    public String upriceTitlePattern;
    public String upriceTitle;
    public Double uprice;       // 不超过9999.99，非必须，单价
    public Integer upriceIndex;
    public String statusTitlePattern;
    public String statusTitle;
    public String status;       // 是否上架
    public Integer statusIndex;

    public String errMsg;       // 导入数据错误信息
    /**
     * isDataOk does not read this field, since it takes the row number as a parameter, and
     * toString leaves it out.
     */
    public int rowNumber;       // 数据所在的行号 (从1开始)

    public ImportCardGoods() {

    }

    /**
     * Each pattern must match the whole cell: the title text, optionally preceded by asterisks and
     * surrounded by whitespace. For example, " * 单价 " matches the uprice pattern, but a cell with
     * other text around the title does not. (?i) makes the match case-insensitive.
     */
    public static ImportCardGoods getInstance() {
        ImportCardGoods inst = new ImportCardGoods();

        inst.pgidTitlePattern = "(?i)^\\s*\\**\\s*系统编码\\s*$";
        inst.snTitlePattern = "(?i)^\\s*\\**\\s*商品编号\\s*$";
        inst.nameTitlePattern = "(?i)^\\s*\\**\\s*商品名称\\s*$";
        inst.hsCodeTitlePattern = "(?i)^\\s*\\**\\s*商品编码\\s*$";
        inst.specificationTitlePattern = "(?i)^\\s*\\**\\s*商品规格\\s*$";
        inst.noteTitlePattern = "(?i)^\\s*\\**\\s*商品备注\\s*$";
        inst.unitTitlePattern = "(?i)^\\s*\\**\\s*商品单位\\s*$";
        inst.introduceTitlePattern = "(?i)^\\s*\\**\\s*报价单位\\s*$";
        inst.upriceTitlePattern = "(?i)^\\s*\\**\\s*单价\\s*$";
        inst.statusTitlePattern = "(?i)^\\s*\\**\\s*是否上架\\s*$";

        return inst;
    }

    /**
     * True when list holds text exactly or when text contains any list entry as a substring. For
     * example, list ["price"] with text "unit price" passes the second test. An empty list returns
     * false.
     */
    public boolean contains(List<String> list, String text) {
        if (list.contains(text))
            return true;

        for (String subText : list) {
            if (text.contains(subText))
                return true;
        }

        return false;
    }

    /**
     * Checks run in order. The first failure writes errMsg, using index as the row number and the
     * parsed title as the field name, and returns false; a passing row leaves any earlier errMsg
     * unchanged. Only pgid, name and unit are required, and optional fields are checked only when
     * present.
     */
    public boolean isDataOk(int index) {
        if (pgid == null) {
            errMsg = String.format(Locale.CHINA, "第%d行缺少%s", index, pgidTitle);
            return false;
        }

        // Bounds pgid to nine digits: 999999999 passes and 1000000000 fails.
        if (pgid > 999999999) {
            errMsg = String.format(Locale.CHINA, "第%d行%s最大值不能超过999999999", index, pgidTitle);
            return false;
        }

        if (sn != null && sn > 999999) {
            errMsg = String.format(Locale.CHINA, "第%d行%s最大值不能超过999999", index, snTitle);
            return false;
        }

        // TextUtils.isEmpty treats null and empty alike, so both report the name as missing.
        // length counts UTF-16 units, so a 31-character name fails.
        if (TextUtils.isEmpty(name)) {
            errMsg = String.format(Locale.CHINA, "第%d行缺少%s", index, nameTitle);
            return false;
        } else if (name.length() > 30) {
            errMsg = String.format(Locale.CHINA, "第%d行%s不能超过30个字符", index, nameTitle);
            return false;
        }

        if (!TextUtils.isEmpty(hsCode) && hsCode.length() > 16) {
            errMsg = String.format(Locale.CHINA, "第%d行%s不能超过16个字符", index, hsCodeTitle);
            return false;
        }

        if (!TextUtils.isEmpty(specification) && specification.length() > 16) {
            errMsg = String.format(Locale.CHINA, "第%d行%s不能超过16个字符", index, specificationTitle);
            return false;
        }

        if (!TextUtils.isEmpty(note) && note.length() > 16) {
            errMsg = String.format(Locale.CHINA, "第%d行%s不能超过16个字符", index, noteTitle);
            return false;
        }

        if (TextUtils.isEmpty(unit)) {
            errMsg = String.format(Locale.CHINA, "第%d行缺少%s", index, unitTitle);
            return false;
        } else if (unit.length() > 5) {
            errMsg = String.format(Locale.CHINA, "第%d行%s不能超过5个字符", index, unitTitle);
            return false;
        }

        if (!TextUtils.isEmpty(introduce) && introduce.length() > 5) {
            errMsg = String.format(Locale.CHINA, "第%d行%s不能超过5个字符", index, introduceTitle);
            return false;
        }

        // 9999.99 itself passes; 10000.0 fails.
        if (uprice != null && uprice > 9999.99) {
            errMsg = String.format(Locale.CHINA, "第%d行%s不能超过9999.99", index, upriceTitle);
            return false;
        }


        return true;
    }

    /**
     * Requires only the pgid, name and unit headers, the same three fields that isDataOk treats as
     * mandatory.
     */
    public boolean isTitleCompleted() {
        if (TextUtils.isEmpty(pgidTitle)) {
            return false;
        }

        if (TextUtils.isEmpty(nameTitle)) {
            return false;
        }

        return !TextUtils.isEmpty(unitTitle);
    }

    @Override
    public String toString() {
        return "ImportCardGoods{" +
                "pgidTitlePattern='" + pgidTitlePattern + '\'' +
                ", pgidTitle='" + pgidTitle + '\'' +
                ", pgid=" + pgid +
                ", pgidIndex=" + pgidIndex +
                ", snTitlePattern='" + snTitlePattern + '\'' +
                ", snTitle='" + snTitle + '\'' +
                ", sn=" + sn +
                ", snIndex=" + snIndex +
                ", nameTitlePattern='" + nameTitlePattern + '\'' +
                ", nameTitle='" + nameTitle + '\'' +
                ", name='" + name + '\'' +
                ", nameIndex=" + nameIndex +
                ", hsCodeTitlePattern='" + hsCodeTitlePattern + '\'' +
                ", hsCodeTitle='" + hsCodeTitle + '\'' +
                ", hsCode='" + hsCode + '\'' +
                ", hsCodeIndex=" + hsCodeIndex +
                ", specificationTitlePattern='" + specificationTitlePattern + '\'' +
                ", specificationTitle='" + specificationTitle + '\'' +
                ", specification='" + specification + '\'' +
                ", specificationIndex=" + specificationIndex +
                ", noteTitlePattern='" + noteTitlePattern + '\'' +
                ", noteTitle='" + noteTitle + '\'' +
                ", note='" + note + '\'' +
                ", noteIndex=" + noteIndex +
                ", unitTitlePattern='" + unitTitlePattern + '\'' +
                ", unitTitle='" + unitTitle + '\'' +
                ", unit='" + unit + '\'' +
                ", unitIndex=" + unitIndex +
                ", introduceTitlePattern='" + introduceTitlePattern + '\'' +
                ", introduceTitle='" + introduceTitle + '\'' +
                ", introduce='" + introduce + '\'' +
                ", introduceIndex=" + introduceIndex +
                ", upriceTitlePattern='" + upriceTitlePattern + '\'' +
                ", upriceTitle='" + upriceTitle + '\'' +
                ", uprice=" + uprice +
                ", upriceIndex=" + upriceIndex +
                ", statusTitlePattern='" + statusTitlePattern + '\'' +
                ", statusTitle='" + statusTitle + '\'' +
                ", status='" + status + '\'' +
                ", statusIndex=" + statusIndex +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }

    /**
     * Makes a shallow copy via Object.clone. Every field is a String, a boxed number or an int,
     * all immutable, so the copy and the source share no mutable state. Because the class
     * implements Cloneable, super.clone does not throw here.
     */
    @Override
    public ImportCardGoods clone() {
        try {
            return (ImportCardGoods) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * Returns false for a null or empty map and skips non-String values. Otherwise it returns true
     * as soon as one cell contains text as a substring.
     */
    public static boolean contains(Map<Integer, Object> rowMap, String text) {
        if (rowMap == null || rowMap.isEmpty())
            return false;

        for (Object obj : rowMap.values()) {
            if (obj instanceof String) {
                if (((String) obj).contains(text))
                    return true;
            }
        }

        return false;
    }
}
