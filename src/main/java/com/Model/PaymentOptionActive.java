/*
 * Groups five String values for one payment option: a user id, a payment type, cceftlast, an
 * active-status text and a unique id. The five-argument constructor sets them all in one call; the
 * no-argument one leaves them null for filling through setters.
 */
package com.Model;

public class PaymentOptionActive {

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String userid;

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getCceftlast() {
        return cceftlast;
    }

    public void setCceftlast(String cceftlast) {
        this.cceftlast = cceftlast;
    }

    public String getActStatus() {
        return actStatus;
    }

    public void setActStatus(String actStatus) {
        this.actStatus = actStatus;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String paytype;

    public String cceftlast;

    public String actStatus;

    public String uniqueid;

    /**
     * Argument order is userid, paytype, cceftlast, actStatus, uniqueid; all are Strings, so a
     * swapped pair compiles unnoticed.
     */
    public PaymentOptionActive(String userid, String paytype, String cceftlast, String actStatus, String uniqueid) {
        this.userid = userid;
        this.paytype = paytype;
        this.cceftlast = cceftlast;
        this.actStatus = actStatus;
        this.uniqueid = uniqueid;
    }

    public PaymentOptionActive(){

    }


}
