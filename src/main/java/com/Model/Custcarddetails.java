/*
 * Holds one payment card record as String fields. The first fourteen match the CCview table
 * columns in TrendingDatabaseHelper, in the same order, and userid and fromdevice are added on
 * top. It is a plain getter/setter class with public fields, and both access styles share the same
 * storage. With no constructor declared, every field starts null and is filled field by field.
 */
package com.Model;

public class Custcarddetails {
    public String activecard;
    public String cardAddress;
    public String cardcity;
    public String cardexpiremonth;
    public String cardexpirestxt;
    /**
     * cardexpirestxt is a separate field from cardexpiremonth and cardexpireyear. Nothing here
     * derives it from them or keeps the three in step, so changing the month or year leaves this
     * text as it was.
     */
    public String cardexpireyear;
    public String cardid;
    /**
     * cardidval sits beside cardid as an independent value. Neither setter updates the other.
     */
    public String cardidval;
    public String cardname;
    public String cardnumber;
    public String cardsecurityno;
    public String cardstate;
    public String cardtype;
    public String cardzipcode;
    /**
     * userid and fromdevice do not appear in CCview or PwfCreditcards. A record rebuilt only from
     * those tables therefore has them null.
     */
    public String userid;
    public String fromdevice;

    public String getFromdevice() {
        return fromdevice;
    }

    public void setFromdevice(String fromdevice) {
        this.fromdevice = fromdevice;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getActivecard() {
        return activecard;
    }

    public void setActivecard(String activecard) {
        this.activecard = activecard;
    }

    public String getCardAddress() {
        return cardAddress;
    }

    public void setCardAddress(String cardAddress) {
        this.cardAddress = cardAddress;
    }

    public String getCardcity() {
        return cardcity;
    }

    public void setCardcity(String cardcity) {
        this.cardcity = cardcity;
    }

    public String getCardexpiremonth() {
        return cardexpiremonth;
    }

    public void setCardexpiremonth(String cardexpiremonth) {
        this.cardexpiremonth = cardexpiremonth;
    }

    public String getCardexpirestxt() {
        return cardexpirestxt;
    }

    public void setCardexpirestxt(String cardexpirestxt) {
        this.cardexpirestxt = cardexpirestxt;
    }

    public String getCardexpireyear() {
        return cardexpireyear;
    }

    public void setCardexpireyear(String cardexpireyear) {
        this.cardexpireyear = cardexpireyear;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getCardidval() {
        return cardidval;
    }

    public void setCardidval(String cardidval) {
        this.cardidval = cardidval;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public String getCardsecurityno() {
        return cardsecurityno;
    }

    public void setCardsecurityno(String cardsecurityno) {
        this.cardsecurityno = cardsecurityno;
    }

    public String getCardstate() {
        return cardstate;
    }

    public void setCardstate(String cardstate) {
        this.cardstate = cardstate;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardzipcode() {
        return cardzipcode;
    }

    public void setCardzipcode(String cardzipcode) {
        this.cardzipcode = cardzipcode;
    }
}
