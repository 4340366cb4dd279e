/*
 * Describes one grid tile on a screen for a merchant, business mode and account role: which tile
 * it is, whether it shows, whether it can be changed, and its display order. getPageId reads the
 * saved tiles through DaoHelper. When none exist, it builds the page's default set, saves it, and
 * then optionally drops the fixed, non-dynamic tiles. Order is kept in index, which
 * IndexComparator sorts ascending, and defaults take consecutive values starting from the current
 * time. The object also travels through Parcel, with writeToParcel and the Parcel constructor
 * sharing one field order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.common.model.enums.PageGridId;
import com.evvilio.common.model.enums.PageName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 界面宫格
 */
public class PageId implements Parcelable {

    /**
     * Nullable key. The constructors without an id leave it null, and it takes part in equals and
     * hashCode.
     */
    private Long id;
    /**
     * 商户ID
     */
    public String aid ;
    /**
     * 经营模式
     */
    public int activityMode ;
    /**
     * 界面名称 PageName 的枚举名称
     */
    public String pageName ;
    /**
     * 账号的角色类别
     */
    public int accountRoleType ;
    /**
     * 主界面宫格id
     * @see PageGridId
     */
    public int pageGridId ;
    /**
     * 是否可见 true 可见 false 不可见
     */
    public boolean visible ;
    /**
     * 是否动态改变 true 动态 false 静态不可改变
     */
    public boolean dynamic ;
    /**
     * 显示顺序
     */
    public long index;
    public PageId(Long id, String aid, int activityMode, String pageName,
            int accountRoleType, int pageGridId, boolean visible, boolean dynamic,
            long index) {
        this.id = id;
        this.aid = aid;
        this.activityMode = activityMode;
        this.pageName = pageName;
        this.accountRoleType = accountRoleType;
        this.pageGridId = pageGridId;
        this.visible = visible;
        this.dynamic = dynamic;
        this.index = index;
    }

    public PageId() {
    }

    /**
     * Leaves id null and index 0, so tiles built this way tie under IndexComparator.
     */
    public PageId(String aid, int activityMode, String pageName, int accountRoleType, int pageGridId, boolean visible, boolean dynamic) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.pageName = pageName;
        this.accountRoleType = accountRoleType;
        this.pageGridId = pageGridId;
        this.visible = visible;
        this.dynamic = dynamic;
    }

    /**
     * The same as the previous constructor but with an explicit display index; id still stays
     * null.
     */
    public PageId(String aid, int activityMode, String pageName, int accountRoleType, int pageGridId, boolean visible, boolean dynamic, long index) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.pageName = pageName;
        this.accountRoleType = accountRoleType;
        this.pageGridId = pageGridId;
        this.visible = visible;
        this.dynamic = dynamic;
        this.index = index;
    }

    /**
     * Compares rather than subtracting, so two distant long indices cannot overflow an int result.
     */
    public static class IndexComparator implements Comparator<PageId> {

        @Override
        public int compare(PageId o1, PageId o2) {
            long index1 = o1.index;
            long index2 = o2.index;
            if (index1 > index2) {
                return 1;
            } else if (index1 < index2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * 得到界面宫格
     * @param aid 商户id
     * @param activityMode 经营模式
     * @param pageName 界面名称
     * @param accountRole 账号的角色类别
     * @param showAll true 显示所有的 false 只显示可动态改变的
     * @return 宫格id集合
     */
    public static List<PageId> getPageId(String aid, int activityMode, String pageName, int accountRole, boolean showAll) {
        // The lookup keys are aid, pageName and role only; activityMode is used just when building
        // defaults.
        List<PageId> list = DaoHelper.getInstance().listPageIds(aid, pageName, accountRole);
        // A null or empty result triggers the defaults. They are saved before the showAll filter
        // runs, so the saved rows include non-dynamic tiles as well.
        if (list == null || list.isEmpty()) { // 数据库中没有，就重新保存到数据库
            list = getDefaultPageId(aid, activityMode, pageName, accountRole);
            DaoHelper.getInstance().savePageIds(list);
        }
        // Removes non-dynamic tiles in place through the iterator, which avoids the
        // ConcurrentModificationException a for-each removal would throw. In the BillingFragment
        // default set all seven tiles are dynamic, so none are removed there.
        if (!showAll) { // 不显示固定宫格
            Iterator<PageId> it = list.iterator();
            while (it.hasNext()) {
                PageId pageId = it.next();
                if (!pageId.dynamic) {
                    it.remove();
                }
            }
        }
        return list;
    }

    /**
     * 获取默认的宫格数据
     * @param aid 商户id
     * @param activityMode 经营模式
     * @param pageName 界面名称
     * @param accountRole 账号的角色类别
     * @return 宫格数据
     */
    public static List<PageId> getDefaultPageId(String aid, int activityMode, String pageName, int accountRole) {
        List<PageId> list = new ArrayList<>();
        // Indices are this time plus 0 to 6, so start time T gives T through T+6 and
        // IndexComparator keeps the listed order.
        long index = System.currentTimeMillis();
        // Only BillingFragment has defaults. Any other pageName yields an empty list, which
        // getPageId then passes to savePageIds and returns.
        if (PageName.BillingFragment.name().equals(pageName)) {
            list.add(new PageId(aid, activityMode, pageName, accountRole, PageGridId.IdIntelliBilling.getValue(), true, true, index + 0));
            list.add(new PageId(aid, activityMode, pageName, accountRole, PageGridId.IdAiQuotation.getValue(), true, true, index + 1));
            // IdPoundSlipOrder and IdIntelliSales start with visible false but stay dynamic, so
            // they still pass the showAll=false filter.
            list.add(new PageId(aid, activityMode, pageName, accountRole, PageGridId.IdPoundSlipOrder.getValue(), false, true, index + 2));
            list.add(new PageId(aid, activityMode, pageName, accountRole, PageGridId.IdSalesBilling1.getValue(), true, true, index + 3));
            list.add(new PageId(aid, activityMode, pageName, accountRole, PageGridId.IdIntelliSales.getValue(), false, true, index + 4));
            list.add(new PageId(aid, activityMode, pageName, accountRole, PageGridId.IdPrintCenter.getValue(), true, true, index + 5));
            list.add(new PageId(aid, activityMode, pageName, accountRole, PageGridId.IdLabelPrint.getValue(), true, true, index + 6));
        }
        return list;
    }

    /**
     * 判断 pageIds 中是否存在 pageGridId 的宫格
     * @param pageId 宫格数据
     * @param pageIds 宫格集合
     * @return 是否存在
     */
    private static boolean isExistRow(PageId pageId, List<PageId> pageIds) {
        // Matches on pageGridId alone, so a tile with the same grid id for a different page,
        // merchant or role still counts as present.
        for (PageId item : pageIds) {
            if (pageId.getPageGridId() == item.getPageGridId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * pageIds 集合中，不存在 pageId ，就插入到最后，然后排序，并且更新到数据库中
     * @param pageId 宫格数据
     * @param pageIds 宫格集合
     * @return 是否插入成功
     */
    private static boolean notExistInsertAndSortAndSaveInDb(PageId pageId, List<PageId> pageIds) {
        // Appends the tile and then re-sorts by index before saving the whole list. A new tile
        // whose index is smaller than existing ones therefore lands in its index position rather
        // than last.
        if (!isExistRow(pageId, pageIds)) {
            pageIds.add(pageId);
            Collections.sort(pageIds, new PageId.IndexComparator()); // 排序后 更新所有条目
            DaoHelper.getInstance().savePageIds(pageIds);
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Uses an exact class check, so a subclass never equals a PageId.
        if (o == null || PageId.class !=  o.getClass()) return false;

        PageId pageId = (PageId) o;

        if (activityMode != pageId.activityMode) return false;
        if (accountRoleType != pageId.accountRoleType) return false;
        if (pageGridId != pageId.pageGridId) return false;
        if (visible != pageId.visible) return false;
        if (dynamic != pageId.dynamic) return false;
        if (index != pageId.index) return false;
        // id takes part in equality, so an unsaved tile with a null id differs from a stored copy
        // that has one.
        if (id != null ? !id.equals(pageId.id) : pageId.id != null) return false;
        if (aid != null ? !aid.equals(pageId.aid) : pageId.aid != null) return false;
        return pageName != null ? pageName.equals(pageId.pageName) : pageId.pageName == null;

    }

    public int getAccountRoleType() {
        return this.accountRoleType;
    }

    public int getActivityMode() {
        return this.activityMode;
    }

    public String getAid() {
        return this.aid;
    }

    public boolean getDynamic() {
        return this.dynamic;
    }

    public Long getId() {
        return this.id;
    }

    public long getIndex() {
        return this.index;
    }

    public int getPageGridId() {
        return this.pageGridId;
    }

    public String getPageName() {
        return this.pageName;
    }

    public boolean getVisible() {
        return this.visible;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares. index is folded from 64 to 32 bits by XOR of its
        // two halves, as Long.hashCode does.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (aid != null ? aid.hashCode() : 0);
        result = 31 * result + activityMode;
        result = 31 * result + (pageName != null ? pageName.hashCode() : 0);
        result = 31 * result + accountRoleType;
        result = 31 * result + pageGridId;
        result = 31 * result + (visible ? 1 : 0);
        result = 31 * result + (dynamic ? 1 : 0);
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    public void setAccountRoleType(int accountRoleType) {
        this.accountRoleType = accountRoleType;
    }

    public void setActivityMode(int activityMode) {
        this.activityMode = activityMode;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setPageGridId(int pageGridId) {
        this.pageGridId = pageGridId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "HomePageId{" +
                "id=" + id +
                ", aid='" + aid + '\'' +
                ", activityMode=" + activityMode +
                ", pageName='" + pageName + '\'' +
                ", accountRoleType=" + accountRoleType +
                ", pageGridId=" + pageGridId +
                ", visible=" + visible +
                ", dynamic=" + dynamic +
                ", index=" + index +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 0/1 presence byte marks whether a long id follows; the Parcel constructor reads it
        // back the same way.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.aid);
        dest.writeInt(this.activityMode);
        dest.writeString(this.pageName);
        dest.writeInt(this.accountRoleType);
        dest.writeInt(this.pageGridId);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dynamic ? (byte) 1 : (byte) 0);
        dest.writeLong(this.index);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later value.
     */
    protected PageId(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.aid = in.readString();
        this.activityMode = in.readInt();
        this.pageName = in.readString();
        this.accountRoleType = in.readInt();
        this.pageGridId = in.readInt();
        this.visible = in.readByte() != 0;
        this.dynamic = in.readByte() != 0;
        this.index = in.readLong();
    }

    public static final Creator<PageId> CREATOR = new Creator<PageId>() {
        @Override
        public PageId createFromParcel(Parcel source) {
            return new PageId(source);
        }

        @Override
        public PageId[] newArray(int size) {
            return new PageId[size];
        }
    };
}
