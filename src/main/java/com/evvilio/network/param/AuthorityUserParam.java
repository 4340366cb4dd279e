/*
 * Body listing the users to allocate authority to; the single-id constructor wraps the id in a new
 * list.
 */
package com.evvilio.network.param;

import java.util.ArrayList;
import java.util.List;

public class AuthorityUserParam {
    public List<Integer> allocate_user;

    public AuthorityUserParam(List<Integer> allocate_user) {
        this.allocate_user = allocate_user;
    }

    public AuthorityUserParam(Integer operator_id) {
        this.allocate_user = new ArrayList<>();
        this.allocate_user.add(operator_id);

    }
}
