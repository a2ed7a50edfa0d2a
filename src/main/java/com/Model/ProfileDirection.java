/*
 * Pairs a user id with a direction string and a fromdevice value, as public String fields with
 * pass-through accessors.
 */
package com.Model;

public class ProfileDirection {
 public String ddirection,userid;
public String fromdevice;

	public String getFromdevice() {
		return fromdevice;
	}

	public void setFromdevice(String fromdevice) {
		this.fromdevice = fromdevice;
	}

	public String getDdirection() {
	return ddirection;
}

public void setDdirection(String ddirection) {
	this.ddirection = ddirection;
}

public String getUserid() {
	return userid;
}

public void setUserid(String userid) {
	this.userid = userid;
}




public ProfileDirection(String ddirection, String userid, String fromdevice) {

	this.ddirection = ddirection;
	this.userid = userid;
	this.fromdevice = fromdevice;

}

/**
 * Needed because declaring the three-argument constructor removes the implicit no-argument one; it
 * leaves every field null.
 */
public ProfileDirection() {
}
	
	
}
