/*
 * Holds a set of coupons together with one shared description and draw time, and turns them into
 * Ticket and Award objects. getTickets builds one Ticket per coupon, while getAward builds only
 * the Award list. Both return an empty list when couponList is null or empty.
 */
package com.evvilio.network.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponParam implements Serializable {
	private ArrayList<SetCouponItem> couponList;
	private String couponContent;
	private long luckyDrawTime;

	public ArrayList<SetCouponItem> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<SetCouponItem> couponList) {
		this.couponList = couponList;
	}

	public String getCouponContent() {
		return couponContent;
	}

	public void setCouponContent(String couponContent) {
		this.couponContent = couponContent;
	}

	public long getLuckyDrawTime() {
		return luckyDrawTime;
	}

	public void setLuckyDrawTime(long luckyDrawTime) {
		this.luckyDrawTime = luckyDrawTime;
	}

	/**
	 * hashMap maps each coupon's pic key to the picture placed on its ticket, and a missing key
	 * gives a null ticket_pic. Example: two coupons give two tickets, each with type 2, the shared
	 * couponContent and luckyDrawTime, and a one-element awards list.
	 */
	public List<Ticket>  getTickets(HashMap<String , String> hashMap){
		List<Ticket> tickets  = new ArrayList<>();
		if (couponList != null && !couponList.isEmpty()) {
			for (SetCouponItem setCouponItem : couponList) {
				String ticket_pic = hashMap.get(setCouponItem.getCouponPic());
				Ticket ticket = new Ticket();
				ticket.ticket_describe = couponContent;
				ticket.ticket_pic = ticket_pic;
				ticket.ticket_type = 2;
				ticket.ticket_time = luckyDrawTime;
				List<Award> awards  = new ArrayList<>();
				awards.add(new Award(setCouponItem.getCouponName(),setCouponItem.getCouponNumber()));
				ticket.awards = awards;
				tickets.add(ticket);
			}
		}
		return  tickets;
	}

	public List<Award>  getAward(){
		List<Award> awards = new ArrayList<>();

		if (couponList != null && !couponList.isEmpty()) {
			for (SetCouponItem setCouponItem : couponList) {
				awards.add(new Award(setCouponItem.getCouponName(),setCouponItem.getCouponNumber()));
			}
		}
		return  awards;
	}
}
