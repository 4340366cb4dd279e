/*
 * Builds and copies label print configuration modules. getModule dispatches on the integer module
 * type to getLabelModule, which calls getCommonModule to fill the identity fields, default
 * sub-name, localized name and creation time, then loads the detail items and derives
 * detailSettingList from the checked ones. The factories and clone set detailSettingList to the
 * checked items of detailDisplayList, and these are the same TableItem objects, not copies. After
 * checked flags change, calcDetailSettingList must be called to resync the setting list. clone
 * copies the detail items and rebuilds the setting list from the copies, so the copy holds no item
 * of the original.
 */
package com.evvilio.zennedor.model;

import android.content.Context;

import com.evvilio.zennedor.R;
import com.evvilio.network.api.InternalError;
import com.evvilio.network.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fields are public and are also exposed through getters and setters. equals and hashCode cover
 * every instance field, including both lists, so two modules match only if their item lists also
 * compare equal element by element.
 */
public class LabelPrintModule implements Cloneable {
    /** 默认子名称 */
    public static final String SUB_NAME_DEFAULT = "DEFAULT";
    private static final String TAG = LabelPrintModule.class.getSimpleName();
    /** 一卡通标识 */
    public String aid;
    /** 商户ID */
    public Long mchId;
    /** 用户ID */
    public String uid;
    /** 模块类型值，见 {@link ModuleType} */
    public int moduleType;
    /** 标签类别 */
    public String labelType;
    /** 子名称 */
    public String subName;
    /** 模块名称 */
    public String moduleName;
    /** 创建时间 */
    public long createTime;
    /** 活动模式 */
    public Integer activityMode;
    /** 标签配置明细内容展示列表，checked表示是否选中 */
    public List<TableItem> detailDisplayList;
    /**
     * 打印设置列表, 由detailDisplayList中checked的数据计算得来
     */
    public List<TableItem> detailSettingList;

    /**
     * Maps a module kind to the integer stored in moduleType and to the description inserted into
     * the module name; Label, with value 0, is the only constant.
     */
    public enum ModuleType {
        Label(0, "标签模板");

        private int value;
        private String describe;

        ModuleType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants that returns null when none has the given value:
         * getDescribe(0) gives the Label description, getDescribe(5) gives null.
         */
        public static String getDescribe(int value) {
            for (ModuleType moduleType : ModuleType.values()) {
                if (moduleType.getValue() == value) {
                    return moduleType.getDescribe();
                }
            }
            return null;
        }
    }

    /**
     * Fills the fields shared by all module kinds. moduleName is the module_name string resource
     * formatted with the type's description, subName is always SUB_NAME_DEFAULT and activityMode
     * is boxed to Integer. Both detail lists are left null for the caller to fill.
     */
    public static LabelPrintModule getCommonModule(Context context, String aid, Long mchId, int activityMode, String labelType, String uid, ModuleType moduleType) {
        LabelPrintModule labelPrintModule = new LabelPrintModule();
        labelPrintModule.aid = aid;
        labelPrintModule.mchId = mchId;
        labelPrintModule.activityMode = activityMode;
        labelPrintModule.labelType = labelType;
        labelPrintModule.uid = uid;
        labelPrintModule.moduleType = moduleType.getValue();
        labelPrintModule.subName = SUB_NAME_DEFAULT;
        labelPrintModule.moduleName = context.getString(R.string.module_name, moduleType.getDescribe());
        labelPrintModule.createTime = DateUtils.getCurrentTime();
        return labelPrintModule;
    }

    public static LabelPrintModule getLabelModule(Context context, String aid, Long mchId, int activityMode, String labelType, String uid) {
        LabelPrintModule labelPrintModule = LabelPrintModule.getCommonModule(context, aid, mchId, activityMode, labelType, uid, ModuleType.Label);
        labelPrintModule.detailDisplayList = TableItem.getTableItem(aid, activityMode, labelType);
        // Must run after detailDisplayList is assigned, because getCheckedDetailDisplayList reads
        // that field; with the two lines swapped the setting list would come out empty.
        labelPrintModule.detailSettingList = labelPrintModule.getCheckedDetailDisplayList();
        return labelPrintModule;
    }

    /**
     * Any type value other than Label's 0 returns null, so callers must handle a null result.
     */
    public static LabelPrintModule getModule(Context context, String aid, Long mchId, int activityMode, String labelType, String uid, int moduleType) {
        if (moduleType == ModuleType.Label.getValue()) {
            return LabelPrintModule.getLabelModule(context, aid, mchId, activityMode, labelType, uid);
        }
        return null;
    }

    /**
     * 计算并设置本模块的detailSettingList对象
     */
    public void calcDetailSettingList() {
        // Replaces the field with a fresh list of the items checked now. The previous list still
        // holds the items that were checked when it was built, so an item unchecked later stays in
        // it until this runs.
        detailSettingList = getCheckedDetailDisplayList();
    }

    /**
     * Leaves every reference field null and moduleType and createTime at 0.
     */
    public LabelPrintModule() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires exactly the same class, so an instance of a subclass never equals a
        // LabelPrintModule.
        if (obj == null || LabelPrintModule.class != obj.getClass()) return false;
        LabelPrintModule that = (LabelPrintModule) obj;
        if (moduleType != that.moduleType) return false;
        if (createTime != that.createTime) return false;
        if (!Objects.equals(aid, that.aid)) return false;
        if (!Objects.equals(mchId, that.mchId)) return false;
        if (!Objects.equals(uid, that.uid)) return false;
        if (!Objects.equals(labelType, that.labelType)) return false;
        if (!Objects.equals(subName, that.subName)) return false;
        if (!Objects.equals(moduleName, that.moduleName)) return false;
        if (!Objects.equals(activityMode, that.activityMode)) return false;
        // List equality compares the items pairwise in order through their own equals.
        if (!Objects.equals(detailDisplayList, that.detailDisplayList))
            return false;
        return Objects.equals(detailSettingList, that.detailSettingList);
    }

    @Override
    public int hashCode() {
        // Chains the same fields that equals compares with the multiplier 31, so equal modules
        // give equal hashes; a null field adds 0. Because the mutable lists and public fields feed
        // the hash, a module must not be changed while it is stored as a hash key.
        int result = (aid != null ? aid.hashCode() : 0);
        result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + moduleType;
        result = 31 * result + (labelType != null ? labelType.hashCode() : 0);
        result = 31 * result + (subName != null ? subName.hashCode() : 0);
        result = 31 * result + (moduleName != null ? moduleName.hashCode() : 0);
        // Folds the 64-bit createTime into 32 bits by XOR-ing its high and low halves: for (1L <<
        // 32) + 5 the halves are 1 and 5, giving 4.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (activityMode != null ? activityMode.hashCode() : 0);
        result = 31 * result + (detailDisplayList != null ? detailDisplayList.hashCode() : 0);
        result = 31 * result + (detailSettingList != null ? detailSettingList.hashCode() : 0);
        return result;
    }

    /**
     * 返回 一卡通标识
     *
     * @return 一卡通标识
     */
    public String getAid() {
        return aid;
    }

    /**
     * 设置 一卡通标识
     *
     * @param aid 一卡通标识
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * 返回 商户ID
     *
     * @return 商户ID
     */
    public Long getMchId() {
        return mchId;
    }

    /**
     * 设置 商户ID
     *
     * @param mchId 商户ID
     */
    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    /**
     * 返回 用户id
     *
     * @return 用户id
     */
    public String getUid() {
        return uid;
    }

    /**
     * 设置 用户id
     *
     * @param uid 用户id
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 返回 模块类型
     *
     * @return 模块类型
     */
    public int getModuleType() {
        return moduleType;
    }

    /**
     * 设置 模块类型
     *
     * @param moduleType 模块类型
     */
    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * 返回 标签类别
     *
     * @return 标签类别
     */
    public String getLabelType() {
        return labelType;
    }

    /**
     * 设置 标签类别
     *
     * @param labelType 标签类别
     */
    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    /**
     * 返回 子名称
     *
     * @return 子名称
     */
    public String getSubName() {
        return subName;
    }

    /**
     * 设置 子名称
     *
     * @param subName 子名称
     */
    public void setSubName(String subName) {
        this.subName = subName;
    }

    /**
     * 返回 模块名称
     *
     * @return 模块名称
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * 设置 模块名称
     *
     * @param moduleName 模块名称
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * 返回 创建时间
     *
     * @return 创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 设置 创建时间
     *
     * @param createTime 创建时间
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 返回 活动模式
     *
     * @return 活动模式
     */
    public Integer getActivityMode() {
        return activityMode;
    }

    /**
     * 设置 活动模式
     *
     * @param activityMode 活动模式
     */
    public void setActivityMode(Integer activityMode) {
        this.activityMode = activityMode;
    }

    /**
     * 返回 标签模板配置明细
     *
     * @return 标签模板配置明细
     */
    public List<TableItem> getDetailDisplayList() {
        return detailDisplayList;
    }

    /**
     * 设置 标签模板配置明细
     *
     * @param detailDisplayList 标签模板配置明细
     */
    public void setDetailDisplayList(List<TableItem> detailDisplayList) {
        this.detailDisplayList = detailDisplayList;
    }

    /**
     * 返回 打印设置列表
     *
     * @return 打印设置列表
     */
    public List<TableItem> getDetailSettingList() {
        return detailSettingList;
    }

    /**
     * 设置 打印设置列表
     *
     * @param detailSettingList 打印设置列表
     */
    public void setDetailSettingList(List<TableItem> detailSettingList) {
        this.detailSettingList = detailSettingList;
    }

    /**
     * 获取选中的细节显示数据
     */
    public List<TableItem> getCheckedDetailDisplayList() {
        // Builds a new list on every call, holding the same TableItem objects whose checked flag
        // is set, in display order. For items A checked, B unchecked and C checked the result is
        // [A, C]. A null detailDisplayList yields an empty list, never null.
        List<TableItem> checkedDetailDisplayList = new ArrayList<>();
        if (detailDisplayList != null) {
            for (TableItem detailDisplay : detailDisplayList) {
                if (detailDisplay.getChecked()) {
                    checkedDetailDisplayList.add(detailDisplay);
                }
            }
        }
        return checkedDetailDisplayList;
    }

    @Override
    public LabelPrintModule clone() {
        try {
            // super.clone copies fields shallowly; the String and boxed fields can be shared
            // because they are immutable, so only the lists are replaced.
            LabelPrintModule m = (LabelPrintModule) super.clone();
            // When detailDisplayList is null the copy keeps null there, yet the detailSettingList
            // rebuilt below is an empty list, not null.
            if (detailDisplayList != null) {
                m.detailDisplayList = new ArrayList<>();
                for (TableItem item : detailDisplayList) {
                    // Each item is replaced by its own clone, so the copy's list holds different
                    // objects from the original's.
                    m.detailDisplayList.add(item.clone());
                }
            }
            // detailSettingList在detailDisplayList中有引用，这里利用detailDisplayList重新生成，与原detailSettingList指向不同的同内容的对象
            m.detailSettingList = m.getCheckedDetailDisplayList();
            return m;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws CloneNotSupportedException only for classes that are not
            // Cloneable, so this branch is not taken; it wraps the checked exception in the
            // network module's InternalError.
            throw new InternalError(e);
        }
    }

}
