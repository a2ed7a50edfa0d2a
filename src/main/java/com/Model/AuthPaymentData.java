/*
 * Carries the values for a card payment request as plain String fields: card holder, number,
 * expiry month and year, security code, account number, an item value and authentication values.
 * The fields are public and each has a getter and setter over the same storage, so both access
 * styles see the same value. There is no declared constructor; a new instance starts with every
 * field null.
 */
package com.Model;

public class AuthPaymentData {
    public  String cardnamesend;
    public String accno;
    public String appMessageToken;
    public String authidauth;
    public String testenv;
    public String authpassauth;
    public String cardnumber;
    public String expmonth;
    public String expyear;
    public String cvcode;
    public String itemvalue;

    /**
     * None of the accessors check, trim or format their input. Any empty or malformed value is
     * passed on exactly as it was set.
     */
    public String getCardnamesend() {
        return cardnamesend;
    }

    public void setCardnamesend(String cardnamesend) {
        this.cardnamesend = cardnamesend;
    }

    public String getAccno() {
        return accno;
    }

    public void setAccno(String accno) {
        this.accno = accno;
    }

    public String getAppMessageToken() {
        return appMessageToken;
    }

    public void setAppMessageToken(String appMessageToken) {
        this.appMessageToken = appMessageToken;
    }

    public String getAuthidauth() {
        return authidauth;
    }

    public void setAuthidauth(String authidauth) {
        this.authidauth = authidauth;
    }

    public String getTestenv() {
        return testenv;
    }

    public void setTestenv(String testenv) {
        this.testenv = testenv;
    }

    public String getAuthpassauth() {
        return authpassauth;
    }

    public void setAuthpassauth(String authpassauth) {
        this.authpassauth = authpassauth;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public String getExpmonth() {
        return expmonth;
    }

    public void setExpmonth(String expmonth) {
        this.expmonth = expmonth;
    }

    public String getExpyear() {
        return expyear;
    }

    public void setExpyear(String expyear) {
        this.expyear = expyear;
    }

    public String getCvcode() {
        return cvcode;
    }

    public void setCvcode(String cvcode) {
        this.cvcode = cvcode;
    }

    public String getItemvalue() {
        return itemvalue;
    }

    public void setItemvalue(String itemvalue) {
        this.itemvalue = itemvalue;
    }
}
