/*
 * An RxJava Function that stores seven values when constructed and, each time it is applied,
 * passes them with the incoming Boolean to IOrderFormat.access$8000. It then emits the stored list
 * object itself rather than a new one, so every apply call hands on the same ArrayList.
 */
package com.evvilio.common.model.enums;

import android.content.Context;

import com.evvilio.network.api.bean.ActivityBrief;

import io.reactivex.functions.Function;

import java.util.ArrayList;

import org.greenrobot.greendao.query.WhereCondition;

public final class OrderFormatFunction implements Function {
    private final ArrayList $items;
    private final Long $timestamp;
    private final WhereCondition $condition;
    private final boolean $enabled;
    private final Context $context;
    private final ActivityBrief $activity;
    private final String $tag;

    public OrderFormatFunction(ArrayList arrayList, Long l, WhereCondition whereCondition, boolean z, Context context, ActivityBrief activityBrief, String str) {
        this.$items = arrayList;
        this.$timestamp = l;
        this.$condition = whereCondition;
        this.$enabled = z;
        this.$context = context;
        this.$activity = activityBrief;
        this.$tag = str;
    }

    @Override
    public final Object apply(Object bool) throws Exception {
        ArrayList items = this.$items;
        // Fills the list in place and passes the same list on
        IOrderFormat.access$8000(items, this.$timestamp, this.$condition, this.$enabled, this.$context, this.$activity, this.$tag, (Boolean) bool);
        return items;
    }
}
