/*
 * Copies the creator, activity id, mode, name and picture out of an ActivityBrief at construction.
 * storySharekey and storyUid stay null until they are set afterwards.
 */
package com.evvilio.network.param;

import com.evvilio.network.api.bean.ActivityBrief;

public class CreateNewCardParam {

	public String creatorUid;
	public String creatorNickname;
	public String aid;
	public int activityMode;
	public String activityName;
	public String activityBg;

	public String storySharekey;
	public String storyUid;

	/**
	 * activityBrief must be non-null; its getPic value becomes activityBg.
	 */
	public CreateNewCardParam(ActivityBrief activityBrief) {
		this.aid =  activityBrief.getAid();
		this.activityMode = activityBrief.getActivityMode();
		this.creatorNickname = activityBrief.getCreatorNickname();
		this.creatorUid = activityBrief.getCreatorUid();
		this.activityBg = activityBrief.getPic();
		this.activityName = activityBrief.getActivityName();

	}
}
