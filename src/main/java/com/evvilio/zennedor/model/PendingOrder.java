/*
 * Describes a pending task stored locally through PendingOrderDao, whose columns map one-to-one
 * onto the ten persisted fields here. The fields checked and serialNumber live only in memory for
 * list display. The nested PendingType enum pairs the integer kept in type with its display text
 * and converts in both directions.
 */
package com.evvilio.zennedor.model;

/**
 * 待处理的任务
 */
public class PendingOrder {

    /**
     * Not among the DAO's columns, so an entity built by PendingOrderDao.readEntity starts
     * unchecked.
     */
    public transient boolean checked;

    /**
     * Also not persisted, and it has no setter: it is assigned through the public field and read
     * with getSerialNumber.
     */
    public transient int serialNumber;

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * Holds a PendingType value, and together with uuid it must be unique in the table.
     */
    public int type;

    public String pid;

    public String pidName;

    public Long branchId;

    public String data;

    public String uuid;

    public String dataId;

    public long time;

    /**
     * Stored as 1 or 0 in an INTEGER column.
     */
    public boolean generateOrder;

    public PendingOrder() {
    }

    /**
     * Full-field constructor used by PendingOrderDao.readEntity, taking its arguments in column
     * order.
     */
    public PendingOrder(Long id, int type, String pid, String pidName, Long branchId, String data, String uuid, String dataId, long time, boolean generateOrder) {
        this.id = id;
        this.type = type;
        this.pid = pid;
        this.pidName = pidName;
        this.branchId = branchId;
        this.data = data;
        this.uuid = uuid;
        this.dataId = dataId;
        this.time = time;
        this.generateOrder = generateOrder;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPidName() {
        return this.pidName;
    }

    public void setPidName(String pidName) {
        this.pidName = pidName;
    }

    public Long getBranchId() {
        return this.branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDataId() {
        return this.dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getGenerateOrder() {
        return this.generateOrder;
    }

    public void setGenerateOrder(boolean generateOrder) {
        this.generateOrder = generateOrder;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public enum PendingType {
        IntelliBilling(1, "智能开单"),
        WeightBilling(2, "称重开单");

        private Integer value;
        private String describe;

        PendingType(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Scans the constants for one whose value equals val; for example, 2 gives WeightBilling's
         * text. No match returns null.
         */
        public static String getDescribe(int val) {
            PendingType sex = null;
            for (PendingType e : PendingType.values()) {
                if (e.value == val) {
                    sex = e;
                    break;
                }
            }
            if (sex != null) {
                return sex.getDescribe();
            }
            return null;
        }

        /**
         * Looks for an exact, case-sensitive match on the display text. An unknown or null label
         * returns null rather than a default.
         */
        public static Integer getValue(String label) {
            PendingType sex = null;
            for (PendingType e : PendingType.values()) {
                if (e.describe.equals(label)) {
                    sex = e;
                    break;
                }
            }
            if (sex != null) {
                return sex.getValue();
            }
            return null;
        }
    }

}
