/*
 * Holds one row title with its name, card details and selected, enabled and checked flags, all
 * public and set by callers.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class RowTitle {
    public String name;

    public boolean selected;

    public boolean enabled;

    public boolean checked;

    public ConsumptionDetail cardInfo;

    public RowTitle(){

    }
    /**
     * Only the name is set; the flags stay false and cardInfo stays null.
     */
    public RowTitle(String name){
        this.name=name;
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {

        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }
}
