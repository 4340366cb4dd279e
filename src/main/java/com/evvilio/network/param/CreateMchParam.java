/*
 * Plain holder of merchant fields: creator uid, store and short names, contact, phone, status and
 * note.
 */
package com.evvilio.network.param;

public class CreateMchParam {
	public String uid_creator;
	public String store_name;
	public String merchant_shortname;
	public String contactor;
	public String service_phone;
	public String status;
	public String note;
}
