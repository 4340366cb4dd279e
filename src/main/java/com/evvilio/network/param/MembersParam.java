/*
 * Wraps a list of strings as members; the String constructor builds a new one-element list around
 * its argument.
 */
package com.evvilio.network.param;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数类
 * 通用
 */
public class MembersParam {
    public List<String> members; // 参数列表

    public MembersParam(List<String> members) {
        this.members = members;
    }

    public MembersParam(String data) {
        this.members = new ArrayList<>();
        members.add(data);
    }
}
