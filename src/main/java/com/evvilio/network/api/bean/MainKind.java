/*
 * Describes a category record with its sub-categories and printer assignments as plain public
 * fields, with no logic of its own. Each of the three types carries an op_type field, and the
 * OP_TYPE constants declared beside it give the codes 1 for add, 2 for update and 3 for delete.
 */
package com.evvilio.network.api.bean;

import java.util.List;

/**
 * 商品类别及类别中的商品信息
 */

public class MainKind {

    public static int OP_TYPE_ADD = 1;
    public static int OP_TYPE_UPDATE = 2;
    public static int OP_TYPE_DEL = 3;

    public Long mid;
    public String name;
    public String pics;
    public Integer visible;
    public Integer mode;
    public Integer mtbp;
    public Integer vip_level;
    public String remark;
    /**
     * Child categories of this category; SubKind repeats the category fields but has no nested
     * lists of its own.
     */
    public List<SubKind> sub_kind;
    public List<KindPrinter> printer;

    public Long sn;
    public Integer op_type;

    /**
     * Same scalar fields as MainKind, including sn and op_type, so one level of nesting is all
     * this model can express.
     */
    public static class SubKind {

        public static int OP_TYPE_ADD = 1;
        public static int OP_TYPE_UPDATE = 2;
        public static int OP_TYPE_DEL = 3;

        public Long mid;
        public String name;
        public String pics;
        public Integer visible;
        public Integer mode;
        public Integer mtbp;
        public Integer vip_level;
        public String remark;

        public Long sn;
        public Integer op_type;
    }

    /**
     * Printer bound to a category; unlike the category classes, mid here is an Integer rather than
     * a Long.
     */
    public static class KindPrinter {

        public static int OP_TYPE_ADD = 1;
        public static int OP_TYPE_UPDATE = 2;
        public static int OP_TYPE_DEL = 3;

        public Integer mid;
        public String printer_model;
        public String printer_name;
        public String printer_fac;
        public String printer_sn;//序列号
        public String printer_type;
        public String printer_note; //打印机说明 : 总台/厨房/分店名

        public Integer op_type;
    }
}
