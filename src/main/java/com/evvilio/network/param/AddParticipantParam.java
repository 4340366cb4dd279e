/*
 * Request body naming an activity and the users to invite to it.
 */
package com.evvilio.network.param;

import java.util.ArrayList;
import java.util.List;

public class AddParticipantParam {
    public String activity_id;
    public List<String> invite_user;

    public AddParticipantParam(String activity_id, List<String> invite_user) {
        this.activity_id = activity_id;
        this.invite_user = invite_user;
    }

    /**
     * Wraps one operator id in a fresh list, whereas the other constructor keeps the caller's list
     * itself.
     */
    public AddParticipantParam(String activity_id, String operator_id) {
        this.activity_id = activity_id;
        this.invite_user = new ArrayList<>();
        this.invite_user.add(operator_id);

    }
}
