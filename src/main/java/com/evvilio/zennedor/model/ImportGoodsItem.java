/*
 * Holds one spreadsheet row being imported as a goods record, together with the header-matching
 * state used to locate its columns. Each field group pairs header candidates (a title list or a
 * title pattern), the header text actually matched, the parsed cell value and that cell's column
 * index. contains tests a header against the list form of candidates. isTitleCompleted checks that
 * every required column was found, and isDataOk validates a filled row, leaving a message in
 * errMsg on failure. clone gives a shallow copy that shares the title lists with the original.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;

import java.util.List;

public class ImportGoodsItem implements Cloneable {

    public static final int DATA_ITEM_MIN_NUMBER = 4;

    /** Index of the sheet row the titles were found in. */
    public int row;

    /**
     * Each following group holds, in this order: header candidates, the matched header text (used
     * as the label in error messages), the cell value, and the column index. The value fields stay
     * null until a row is parsed, and every check below treats null as absent.
     */
    public List<String> nameTitleList;
    public String nameTitle;
    public String name;
    public int nameIndex;

    public String snTitlePattern;
    public String snTitle;
    public Integer sn;
    public int snIndex;

    public List<String> codeTitleList;
    public String codeTitle;
    public String code;
    public int codeIndex;

    public List<String> mainKindTitleList;
    public String mainKindTitle;
    public String mainKind;
    public Long mainKindMid;
    public int mainKindIndex;

    public List<String> subKindTitleList;
    public String subKindTitle;
    public String subKind;
    public Long subKindMid;
    public int subKindIndex;

    public String unitTitlePattern;
    public String unitTitle;
    public String unit;
    public int unitIndex;

    public String specificationTitlePattern;
    public String specificationTitle;
    public String specification;
    public int specificationIndex;

    public String descriptionTitlePattern;
    public String descriptionTitle;
    public String description;
    public int descriptionIndex;

    public List<String> visibleTitleList;
    public String visibleTitle;
    public String visible;
    public int visibleIndex;

    public String aliasTitlePattern;
    public String aliasTitle;
    public String alias;
    public int aliasIndex;

    public String packageFeeTitlePattern;
    public String packageFeeTitle;
    public Integer packageFee;
    public int packageFeeIndex;

    public String rewardFeeTitlePattern;
    public String rewardFeeTitle;
    public Integer rewardFee;
    public int rewardFeeIndex;

    public String zhiNumberPerPieceTitlePattern;
    public String zhiNumberPerPieceTitle;
    public Integer zhiNumberPerPiece;
    public int zhiNumberPerPieceIndex;

    public String weightUpperLimitTitlePattern;
    public String weightUpperLimitTitle;
    public Integer weightUpperLimit;
    public int weightUpperLimitIndex;

    public String weightLowerLimitTitlePattern;
    public String weightLowerLimitTitle;
    public Integer weightLowerLimit;
    public int weightLowerLimitIndex;

    public String genuineTitlePattern;
    public String genuineTitle;
    public String genuine;
    public int genuineIndex;

    public String categoryTitlePattern;
    public String categoryTitle;
    public String category;
    public int categoryIndex;

    /**
     * Only isDataOk writes this, and only on failure, so a passing call leaves any earlier message
     * in place; callers should read it only after a false result.
     */
    public String errMsg;

    /**
     * True if header equals one of the titles, or contains one as a substring. For example, the title
     * "名称" matches the header "商品名称". Both the list and header must be non-null.
     */
    public boolean contains(List<String> titleList, String header) {
        if (titleList.contains(header)) {
            return true;
        }
        for (String title : titleList) {
            if (header.contains(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so errMsg reports one
     * problem per call. name, sn, mainKind and unit are required; every other field is checked
     * only when present. Lengths come from String.length, which counts UTF-16 units, so a
     * 30-character Chinese name passes the name limit.
     */
    public boolean isDataOk(int operateMode) {
        if (TextUtils.isEmpty(name) || name.length() > 30) {
            errMsg = nameTitle + "(必填，限制30个字符)";
            return false;
        } else if (sn == null || sn >= 100000000) {
            errMsg = snTitle + "(必填，小于9位的整数)";
            return false;
        } else if (TextUtils.isEmpty(mainKind) || mainKind.length() > 10) {
            errMsg = mainKindTitle + "(必填，限制10个字符)";
            return false;
        } else if (TextUtils.isEmpty(unit) || unit.length() > 10) {
            errMsg = unitTitle + "(必填，限制10个字符)";
            return false;
        } else if (!TextUtils.isEmpty(specification) && specification.length() > 200) {
            errMsg = specificationTitle + "(限制200个字符)";
            return false;
        } else if (!TextUtils.isEmpty(description) && description.length() > 200) {
            errMsg = descriptionTitle + "(限制200个字符)";
            return false;
        } else if (!TextUtils.isEmpty(code) && code.length() > 20) {
            errMsg = codeTitle + "(限制20个字符)";
            return false;
        } else if (!TextUtils.isEmpty(subKind) && subKind.length() > 10) {
            errMsg = subKindTitle + "(限制10个字符)";
            return false;
        } else if (!TextUtils.isEmpty(visible) && visible.length() > 10) {
            errMsg = visibleTitle + "(限制10个字符)";
            return false;
        } else if (!TextUtils.isEmpty(alias) && alias.length() > 30) {
            errMsg = aliasTitle + "(限制30个字符)";
            return false;
        } else if (packageFee != null && packageFee > 999999) {
            errMsg = packageFeeTitle + "(需小于7位的整数)";
            return false;
        } else if (rewardFee != null && rewardFee > 999999) {
            errMsg = rewardFeeTitle + "(需小于7位的整数)";
            return false;
        } else if (zhiNumberPerPiece != null && zhiNumberPerPiece > 9999) {
            errMsg = zhiNumberPerPieceTitle + "(需小于5位的整数)";
            return false;
        } else if (weightUpperLimit != null && weightUpperLimit > 999999) {
            errMsg = weightUpperLimitTitle + "(需小于7位的整数)";
            return false;
        } else if (weightLowerLimit != null && weightLowerLimit > 999999) {
            errMsg = weightLowerLimitTitle + "(需小于7位的整数)";
            return false;
        } else if (!TextUtils.isEmpty(genuine) && genuine.length() > 10) {
            errMsg = genuineTitle + "(限制10个字符)";
            return false;
        } else if (ActivityBrief.isPoultrySortMode(operateMode) || ActivityBrief.isStoreMode(operateMode) || ActivityBrief.isSupplyHkMode(operateMode)) {
            if (!PoultryGoodsDistribution.contains(category, operateMode)) {
                errMsg = name + ",品类错误";
                return false;
            }
        }
        return true;
    }

    /**
     * Checks at header level what isDataOk requires at value level. The name, sn, mainKind and
     * unit columns must each have a matched title, and in the same three modes the category column
     * must too. A missing optional column never makes it fail.
     */
    public boolean isTitleCompleted(int operateMode) {
        if (TextUtils.isEmpty(nameTitle)) {
            return false;
        } else if (TextUtils.isEmpty(snTitle)) {
            return false;
        } else if (TextUtils.isEmpty(mainKindTitle)) {
            return false;
        } else if (TextUtils.isEmpty(unitTitle)) {
            return false;
        } else if (ActivityBrief.isPoultrySortMode(operateMode) || ActivityBrief.isStoreMode(operateMode) || ActivityBrief.isSupplyHkMode(operateMode)) {
            if (TextUtils.isEmpty(categoryTitle)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Lists every field except row.
        return "ImportGoodsItem{" +
                "nameTitleList=" + nameTitleList +
                ", nameTitle='" + nameTitle + '\'' +
                ", name='" + name + '\'' +
                ", nameIndex=" + nameIndex +
                ", snTitlePattern='" + snTitlePattern + '\'' +
                ", snTitle='" + snTitle + '\'' +
                ", sn=" + sn +
                ", snIndex=" + snIndex +
                ", codeTitleList=" + codeTitleList +
                ", codeTitle='" + codeTitle + '\'' +
                ", code='" + code + '\'' +
                ", codeIndex=" + codeIndex +
                ", mainKindTitleList=" + mainKindTitleList +
                ", mainKindTitle='" + mainKindTitle + '\'' +
                ", mainKind='" + mainKind + '\'' +
                ", mainKindMid=" + mainKindMid +
                ", mainKindIndex=" + mainKindIndex +
                ", subKindTitleList=" + subKindTitleList +
                ", subKindTitle='" + subKindTitle + '\'' +
                ", subKind='" + subKind + '\'' +
                ", subKindMid=" + subKindMid +
                ", subKindIndex=" + subKindIndex +
                ", unitTitlePattern='" + unitTitlePattern + '\'' +
                ", unitTitle='" + unitTitle + '\'' +
                ", unit='" + unit + '\'' +
                ", unitIndex=" + unitIndex +
                ", specificationTitlePattern='" + specificationTitlePattern + '\'' +
                ", specificationTitle='" + specificationTitle + '\'' +
                ", specification='" + specification + '\'' +
                ", specificationIndex=" + specificationIndex +
                ", descriptionTitlePattern='" + descriptionTitlePattern + '\'' +
                ", descriptionTitle='" + descriptionTitle + '\'' +
                ", description='" + description + '\'' +
                ", descriptionIndex=" + descriptionIndex +
                ", visibleTitleList=" + visibleTitleList +
                ", visibleTitle='" + visibleTitle + '\'' +
                ", visible='" + visible + '\'' +
                ", visibleIndex=" + visibleIndex +
                ", aliasTitlePattern='" + aliasTitlePattern + '\'' +
                ", aliasTitle='" + aliasTitle + '\'' +
                ", alias='" + alias + '\'' +
                ", aliasIndex=" + aliasIndex +
                ", packageFeeTitlePattern='" + packageFeeTitlePattern + '\'' +
                ", packageFeeTitle='" + packageFeeTitle + '\'' +
                ", packageFee=" + packageFee +
                ", packageFeeIndex=" + packageFeeIndex +
                ", rewardFeeTitlePattern='" + rewardFeeTitlePattern + '\'' +
                ", rewardFeeTitle='" + rewardFeeTitle + '\'' +
                ", rewardFee=" + rewardFee +
                ", rewardFeeIndex=" + rewardFeeIndex +
                ", zhiNumberPerPieceTitlePattern='" + zhiNumberPerPieceTitlePattern + '\'' +
                ", zhiNumberPerPieceTitle='" + zhiNumberPerPieceTitle + '\'' +
                ", zhiNumberPerPiece=" + zhiNumberPerPiece +
                ", zhiNumberPerPieceIndex=" + zhiNumberPerPieceIndex +
                ", weightUpperLimitTitlePattern='" + weightUpperLimitTitlePattern + '\'' +
                ", weightUpperLimitTitle='" + weightUpperLimitTitle + '\'' +
                ", weightUpperLimit=" + weightUpperLimit +
                ", weightUpperLimitIndex=" + weightUpperLimitIndex +
                ", weightLowerLimitTitlePattern='" + weightLowerLimitTitlePattern + '\'' +
                ", weightLowerLimitTitle='" + weightLowerLimitTitle + '\'' +
                ", weightLowerLimit=" + weightLowerLimit +
                ", weightLowerLimitIndex=" + weightLowerLimitIndex +
                ", genuineTitlePattern='" + genuineTitlePattern + '\'' +
                ", genuineTitle='" + genuineTitle + '\'' +
                ", genuine='" + genuine + '\'' +
                ", genuineIndex=" + genuineIndex +
                ", categoryTitlePattern='" + categoryTitlePattern + '\'' +
                ", categoryTitle='" + categoryTitle + '\'' +
                ", category='" + category + '\'' +
                ", categoryIndex=" + categoryIndex +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }

    /**
     * Object.clone copies field by field, so the clone shares the title lists with this item.
     * Reassigning the strings and boxed numbers on the clone leaves the original unchanged because
     * those types are immutable. The exception cannot occur since the class implements Cloneable,
     * and it is rewrapped in the project's InternalError.
     */
    @Override
    public ImportGoodsItem clone() {
        try {
            return (ImportGoodsItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
