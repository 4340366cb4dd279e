/*
 * Wraps an existing goods kind as a new subclass instance, copying its fields through the
 * superclass constructor and adding a checked flag plus a nullable check box visibility flag.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.MchKindItem;

/**
 * A goods kind shown as a group header with a check box (shown unless checkedCbVisibility is
 * false).
 */
public class CheckedMchKindItem extends MchKindItem {
    private boolean checked;
    /**
     * Stays null until set; the setter takes a primitive, so it cannot be reset to null.
     */
    private Boolean checkedCbVisibility;

    public CheckedMchKindItem(MchKindItem kind) {
        super(kind.getId(), kind.name, kind.sn, kind.mchId, kind.sub_kind, kind.printer, kind.remark,
                kind.pics, kind.mtbp, kind.visible, kind.mode, kind.vip_level, kind.mid);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Boolean getCheckedCbVisibility() {
        return checkedCbVisibility;
    }

    public void setCheckedCbVisibility(boolean checkedCbVisibility) {
        this.checkedCbVisibility = checkedCbVisibility;
    }
}
