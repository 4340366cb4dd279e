/*
 * Holds one account record from a network response: identity strings, integer permission and role
 * codes, and a list of Task entries, and lets it travel between Android components as a Parcelable
 * or through Java serialization. Role codes are turned into labels through the nested Account
 * enum, which also decides which codes may log in. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them. AccountItemX and AccountLoginItem append their own fields
 * after this sequence, so reordering it here breaks them too.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountItem implements Parcelable, Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as later field
     * changes stay compatible.
     */
    private static final long serialVersionUID = -5254752299359020406L;

    public String uid;
    public String username;
    public String name;
    public String mobile;
    /**
     * Permission and role hold integer codes; role values are looked up in Account, and the first
     * role is treated as the default.
     */
    public List<Integer> permission;
    public List<Integer> role;
    /**
     * The remark of each Task is what getAreaList and both getTaskText methods read.
     */
    public List<Task> task;
    /**
     * The JSON key employee_id is mapped onto the camel-case field.
     */
    @SerializedName("employee_id")
    public String employeeId;
    public String remark;

    /**
     * Collects each task remark in order, skipping null or empty ones, and returns a new empty
     * list rather than null when there are no tasks. Example: remarks "A", "" and "B" give [A, B].
     */
    public List<String> getAreaList() {
        List<String> areaList = new ArrayList<>();
        if (task != null && task.size() > 0) {
            for (Task t : task) {
                if (!TextUtils.isEmpty(t.remark))
                    areaList.add(t.remark);
            }
        }
        return areaList;
    }

    /**
     * The first role is the default; returns null when role is null or empty.
     */
    public Integer getDefaultRole() {
        if (role != null && role.size() > 0) {
            return role.get(0);
        } else {
            return null;
        }
    }

    /**
     * Label of the first role from Account.getDescribe; null when there is no role, or when the
     * code matches no constant, e.g. role [4].
     */
    public String getDefaultRoleText() {
        if (role != null && role.size() > 0) {
            return Account.getDescribe(role.get(0));
        } else {
            return null;
        }
    }

    /**
     * Same as getDefaultRole but yields 0 instead of null, so callers can unbox it directly; 0
     * matches no Account value.
     */
    public Integer getDefaultRoleX() {
        Integer result = getDefaultRole();
        if (result == null) result = 0;
        return result;
    }

    public List<Task> getTask() {
        return task;
    }

    /**
     * Joins every task remark with the separator, without the empty-remark filter used by
     * getAreaList. Example: remarks A and B with ", " give "A, B"; no tasks give an empty string.
     */
    public String getTaskText(String spliter) {
        List<String> remarks = new ArrayList<>();
        if (task != null && task.size() > 0) {
            for (Task t : task) {
                remarks.add(t.remark);
            }
        }
        return TextUtils.join(spliter, remarks);
    }

    /**
     * Static form of the same join for a list not attached to an AccountItem; a null or empty list
     * yields an empty string.
     */
    public static String getTaskText(List<Task> tasks, String spliter) {
        List<String> remarks = new ArrayList<>();

        if (tasks != null && tasks.size() > 0) {
            for (Task t : tasks) {
                remarks.add(t.remark);
            }
        }

        return TextUtils.join(spliter, remarks);
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "AccountItem{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", permission=" + permission +
                ", role=" + role +
                ", task=" + task +
                ", employeeId='" + employeeId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in a fixed order that the Parcel constructor and both subclasses' readers
     * depend on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeList(this.permission);
        dest.writeList(this.role);
        dest.writeList(this.task);
        dest.writeString(this.employeeId);
        dest.writeString(this.remark);
    }

    /**
     * All fields start null; the subclass constructors that take no Parcel rely on this
     * constructor.
     */
    public AccountItem() {
    }

    /**
     * Reads in the order writeToParcel wrote. Each list is created empty before readList fills it,
     * so all three lists are non-null after unparceling. Task's class loader lets the framework
     * rebuild Task entries.
     */
    protected AccountItem(Parcel in) {
        this.uid = in.readString();
        this.username = in.readString();
        this.name = in.readString();
        this.mobile = in.readString();
        this.permission = new ArrayList<Integer>();
        in.readList(this.permission, Integer.class.getClassLoader());
        this.role = new ArrayList<Integer>();
        in.readList(this.role, Integer.class.getClassLoader());
        this.task = new ArrayList<Task>();
        in.readList(this.task, Task.class.getClassLoader());
        this.employeeId = in.readString();
        this.remark = in.readString();
    }

    /**
     * Factory the Parcelable framework uses to rebuild AccountItem instances and arrays.
     */
    public static final Creator<AccountItem> CREATOR = new Creator<AccountItem>() {
        @Override
        public AccountItem createFromParcel(Parcel source) {
            return new AccountItem(source);
        }

        @Override
        public AccountItem[] newArray(int size) {
            return new AccountItem[size];
        }
    };

    /**
     * Maps numeric account codes to descriptive labels; the codes are not contiguous, and 4, 6 and
     * 9, for example, have no constant.
     */
    public enum Account {
        ROOT(1, "根账户"),
        BASE(2, "基本账号"),
        BILLING(3, "开单账户"),
        PrintOrderAccount(5, "打单员账户"),
        SORT(7, "智能称分拣账户"),
        MeatSegmentation(8, "肉类分割账户"),
        SelfPickupWeighingAccount(10, "自取称重账户"),
        StockManageAccount(11, "库存管理"),
        ScanCodeShippingAccount(12, "扫码出货账户"),
        TieredAccount(13, "分级账户"),
        SingleTieredAccount(14, "单只分级账户"),
        FinanceAccount(21, "财务账户"),
        PhoneSortAccount(22, "手机分拣账户");

        private int value;
        private String describe;

        Account(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * True only for codes 1, 2, 3, 5 and 21; 7 returns false, as does any unknown code.
         */
        public static boolean loginAllowed(int permission) {
            if (permission == ROOT.getValue()
                    || permission == BASE.getValue()
                    || permission == BILLING.getValue()
                    || permission == PrintOrderAccount.getValue()
                    || permission == FinanceAccount.getValue()) {
                return true;
            } else {
                return false;
            }
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans all constants linearly and returns the label of the matching code, or null when
         * none matches.
         */
        public static String getDescribe(int permission) {
            Account flag = null;
            for (Account value : Account.values()) {
                if (value.getValue() == permission) {
                    flag = value;
                    break;
                }
            }
            return flag != null ? flag.getDescribe() : null;
        }
    }

    /**
     * One task assignment with a category id, a category name and a remark.
     */
    public static class Task implements Parcelable, Serializable {

        @SerializedName("main_kind_mid")
        public Long mainKindMid;
        @SerializedName("main_kind_name")
        public String mainKindName;
        public String remark;

        public Task() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * mainKindMid goes through writeValue, so a null id survives the round trip; the reader
         * casts the value back to Long.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.mainKindMid);
            dest.writeString(this.mainKindName);
            dest.writeString(this.remark);
        }

        /**
         * Reads in the same order writeToParcel wrote.
         */
        protected Task(Parcel in) {
            this.mainKindMid = (Long) in.readValue(Long.class.getClassLoader());
            this.mainKindName = in.readString();
            this.remark = in.readString();
        }

        public static final Creator<Task> CREATOR = new Creator<Task>() {
            @Override
            public Task createFromParcel(Parcel source) {
                return new Task(source);
            }

            @Override
            public Task[] newArray(int size) {
                return new Task[size];
            }
        };
    }
}
