/*
 * Maps numeric server error codes to display messages, filled once by a static initializer when
 * the class loads. Codes fall into a 10000 range (account, friend, group, token and permission
 * errors), a 20000 range (story, comment, activity, balance and points errors), a 40000 range
 * (printer and messaging errors), and a few outliers. No lookup helper exists, so callers read
 * errTable directly, and a HashMap get on an unlisted code such as 20000 yields null.
 */
package com.evvilio.network.exception.errorcode;

import java.util.HashMap;

public class ServerErrMsg {
	/**
	 * Public, static and mutable, so any code may add or replace entries after class load.
	 */
	public static HashMap<Integer, String> errTable = new HashMap<>();

	static {
		// 9000 lies below 10000, so CodedException's split would give it main code 0.
		errTable.put(9000, "支付失败");
		errTable.put(10000, "服务器内部错误");
		errTable.put(10001, "发送手机验证码失败");
		errTable.put(10002, "验证码错误");
		errTable.put(10003, "指定用户不存在");
		errTable.put(10004, "登录密码不匹配");
		errTable.put(10005, "指定好友组不存在");
		errTable.put(10006, "指定好友组成员不存在");
		errTable.put(10007, "手机号不合法");
		errTable.put(10008, "接口签名认证失败");
		errTable.put(10009, "非法参数");
		errTable.put(10010, "创建用户失败");
		errTable.put(10011, "更新用户信息失败");
		errTable.put(10012, "好友不存在");
		errTable.put(10013, "非指定群组成员");
		errTable.put(10014, "没有数据");
		errTable.put(10015, "权限不足");
		errTable.put(10016, "只能属于一个家庭组");
		errTable.put(10017, "接口调用太频繁了");
		errTable.put(10018, "本账户已在其他设备上登陆");
		errTable.put(10019, "字符串长度超长");
		errTable.put(10020, "服务器配置不允许该操作");
		errTable.put(10021, "Token过期");
		errTable.put(10022, "用户已被拉黑");
		errTable.put(10023, "社区解散失败");
		errTable.put(10025, "加入群失败");
		errTable.put(10026, "群成员人数已达上限");
		errTable.put(10029, "not a advanced user, can not allocate authority");
		errTable.put(10030, "不能免费升级两次");

		errTable.put(20001, "添加评论失败");
		errTable.put(20002, "添加故事章节失败");
		errTable.put(20003, "创建故事失败");
		errTable.put(20004, "收藏故事失败");
		errTable.put(20005, "取消收藏故事失败");
		errTable.put(20006, "该故事不存在");
		errTable.put(20007, "点赞错误");
		errTable.put(20008, "章节不存在");
		errTable.put(20009, "修改用户状态失败");
		errTable.put(20010, "点赞并不存在");
		errTable.put(20011, "参数错误");
		errTable.put(20012, "故事已经发布，不能修改章节");
		errTable.put(20013, "重复收藏故事   ");
		errTable.put(20014, "章节长度过长");
		errTable.put(20015, "评论长度过长");
		errTable.put(20016, "故事标题长度过长");
		errTable.put(20017, "修改故事失败");
		errTable.put(20027, "非白名单成员");
		errTable.put(20028, "撤回故事失败");
		errTable.put(20029, "删除故事失败");
		errTable.put(20030, "该活动不存在");
		errTable.put(20032, "该成员未参赛");
		errTable.put(20034, "已点过赞");
		errTable.put(20036, "该成员未报名");
		errTable.put(20038, "自己不能给自己投票");
		errTable.put(20040, "该故事已投稿");
		errTable.put(20073, "输入错误");
		errTable.put(20077, "活动已结束");
		errTable.put(20079, "活动还未开始");
		errTable.put(20092, "余额不足,请充值");
		errTable.put(20093, "非法用户");
		errTable.put(20103, "名称重复");
		errTable.put(20105, "积分不足");
		errTable.put(20109, "时间过期");

		errTable.put(40105, "请添加云打印机");
		errTable.put(40113, "该打印机已存在，不能重复添加");
		errTable.put(40114, "该打印机添加到飞鹅服务器失败");
		errTable.put(40115, "该打印机从到飞鹅服务器失败");
		errTable.put(43101, "用户拒绝接受消息");
		// Under CodedException's split this code has main code 100000 and sub code 2301.
		errTable.put(102301, "缺少客户信息");
	}
}
