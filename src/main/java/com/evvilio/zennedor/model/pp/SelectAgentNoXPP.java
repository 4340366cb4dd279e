/*
 * Plain holder of a movable flag, a list of greenDAO where conditions and a list of agent number
 * items.
 */
package com.evvilio.zennedor.model.pp;

import app.data.model.agent.AgentNoItem;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class SelectAgentNoXPP {
    public boolean movable;
    public List<WhereCondition> condList;
    public List<AgentNoItem> indexTextList;
}
