/*
 * Holds an address, city, state, zip code and zone value with a user id and a fromdevice value,
 * all as public String fields with pass-through getters and setters and the implicit no-argument
 * constructor; unlike the order classes it does not implement Serializable.
 */
package com.Model;

public class ProfileAddress {

	public String dAddress,dcity,dstate,dzipcode,userid,dZone;
public String fromdevice;

	public String getFromdevice() {
		return fromdevice;
	}

	public void setFromdevice(String fromdevice) {
		this.fromdevice = fromdevice;
	}

	public String getdAddress() {
		return dAddress;
	}

	public void setdAddress(String dAddress) {
		this.dAddress = dAddress;
	}

	public String getDcity() {
		return dcity;
	}

	public void setDcity(String dcity) {
		this.dcity = dcity;
	}

	public String getDstate() {
		return dstate;
	}

	public void setDstate(String dstate) {
		this.dstate = dstate;
	}

	public String getDzipcode() {
		return dzipcode;
	}

	public void setDzipcode(String dzipcode) {
		this.dzipcode = dzipcode;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getdZone() {
		return dZone;
	}

	public void setdZone(String dZone) {
		this.dZone = dZone;
	}

	
}
