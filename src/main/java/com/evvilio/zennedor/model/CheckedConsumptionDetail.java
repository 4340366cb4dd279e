/*
 * Wraps a ConsumptionDetail with a checked flag and a check time and exposes it through the
 * TextSelected interface. Selection and checking share the one flag, and the display text is the
 * username.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class CheckedConsumptionDetail extends ConsumptionDetail implements TextSelected{

    public boolean checked;
    public long checkedTime;

    public CheckedConsumptionDetail(ConsumptionDetail bean) {
        super(bean);
    }

    public CheckedConsumptionDetail(ConsumptionDetail bean, boolean isChecked) {
        super(bean);
        checked = isChecked;
    }

    /**
     * Requires the exact same class, so an instance of a subclass never compares equal, then adds
     * checked and checkedTime to the parent's equality; hashCode folds the same two fields into
     * the parent's hash.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CheckedConsumptionDetail.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CheckedConsumptionDetail that = (CheckedConsumptionDetail) o;

        return checked == that.checked && checkedTime == that.checkedTime;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (int) (checkedTime ^ (checkedTime >>> 32));
        return result;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    public void setSelected(boolean isChecked) {
        checked = isChecked;
    }

    @Override
    public String getNameText() {
        return getUsername();
    }
}
