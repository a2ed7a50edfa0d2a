/*
 * Carries eight public String fields with one getter and setter each. It declares no constructor,
 * so Java supplies a no-arg one and all fields start null.
 */
package com.Model;

public class SupportResponsedata {

    /**
     * Because the fields are public, callers can write them directly and bypass the setters; both
     * routes change the same value, and nothing validates the text.
     */
    public String supportphone,supportaccount,supportlastname,supportuserid,
            supportemail,supportfirstname,supportdescrip,fromdevice;

    /**
     * fromdevice has no default, so it stays null unless a caller sets it.
     */
    public String getFromdevice() {
        return fromdevice;
    }

    public void setFromdevice(String fromdevice) {
        this.fromdevice = fromdevice;
    }

    public String getSupportuserid() {
        return supportuserid;
    }

    public void setSupportuserid(String supportuserid) {
        this.supportuserid = supportuserid;
    }

    public String getSupportaccount() {
        return supportaccount;
    }

    public void setSupportaccount(String supportaccount) {
        this.supportaccount = supportaccount;
    }

    public String getSupportlastname() {
        return supportlastname;
    }

    public void setSupportlastname(String supportlastname) {
        this.supportlastname = supportlastname;
    }

    public String getSupportfirstname() {
        return supportfirstname;
    }

    public void setSupportfirstname(String supportfirstname) {
        this.supportfirstname = supportfirstname;
    }

    public String getSupportphone() {
        return supportphone;
    }

    public void setSupportphone(String supportphone) {
        this.supportphone = supportphone;
    }

    public String getSupportemail() {
        return supportemail;
    }

    public void setSupportemail(String supportemail) {
        this.supportemail = supportemail;
    }

    public String getSupportdescrip() {
        return supportdescrip;
    }

    /**
     * Stores the text exactly as passed in, with no length or content check.
     */
    public void setSupportdescrip(String supportdescrip) {
        this.supportdescrip = supportdescrip;
    }
}
