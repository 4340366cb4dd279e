/*
 * Holds status flags, a remark, a nextActivityName and an int status that starts at DEFAULT, which
 * is 0; the booleans start false.
 */
package com.evvilio.poultry.model.params;

import com.evvilio.common.order.BaseParcelParam;

public class StatusPP extends BaseParcelParam {
    public static final int DEFAULT = 0;

    public boolean checked;

    public boolean valid;

    public boolean locked;

    public String remark;

    public boolean showCreate;

    public String nextActivityName;

    public int status = DEFAULT;
}
