/*
 * Carries eight String values as public fields, with a getter and setter for each. It declares no
 * constructor, so Java supplies a no-arg one, and every field stays null until its setter runs or
 * it is written directly.
 */
package com.Model;

public class ReferrralResponsedata  {
    /**
     * All eight are public, so callers may set them directly instead of through the setters; both
     * routes write the same field, and neither validates the text.
     */
    public  String  referphone,referaccount,referlastname,referuserid,
            referemail,referfirstname,referdescrip,fromdevice;

    public String getReferphone() {
        return referphone;
    }

    public void setReferphone(String referphone) {
        this.referphone = referphone;
    }

    public String getReferdescrip() {
        return referdescrip;
    }

    public void setReferdescrip(String referdescrip) {
        this.referdescrip = referdescrip;
    }

    public String getReferaccount() {
        return referaccount;
    }

    public void setReferaccount(String referaccount) {
        this.referaccount = referaccount;
    }

    public String getReferuserid() {
        return referuserid;
    }

    public void setReferuserid(String referuserid) {
        this.referuserid = referuserid;
    }

    public String getReferlastname() {
        return referlastname;
    }

    public void setReferlastname(String referlastname) {
        this.referlastname = referlastname;
    }

    public String getReferfirstname() {
        return referfirstname;
    }

    public void setReferfirstname(String referfirstname) {
        this.referfirstname = referfirstname;
    }

    public String getReferemail() {
        return referemail;
    }

    public void setReferemail(String referemail) {
        this.referemail = referemail;
    }

    public String getFromdevice() {
        return fromdevice;
    }

    public void setFromdevice(String fromdevice) {
        this.fromdevice = fromdevice;
    }
}
