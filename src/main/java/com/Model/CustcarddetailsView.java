/*
 * Holds one payment card record as fourteen String fields whose names and order match the CCview
 * table columns in TrendingDatabaseHelper. It has the same fields as Custcarddetails except userid
 * and fromdevice. The two classes share no supertype, so converting one into the other means
 * copying each field by hand. Fields are public and also reachable through getters and setters
 * over the same storage. Instances come from the all-fields constructor or from the no-arg
 * constructor followed by setters.
 */
package com.Model;

public class CustcarddetailsView {
    public String activecard;
    public String cardAddress;
    public String cardcity;
    public String cardexpiremonth;
    /**
     * As in Custcarddetails, this expiry text is stored independently of the month and year fields
     * and is never recomputed from them.
     */
    public String cardexpirestxt;
    public String cardexpireyear;
    public String cardid;
    public String cardidval;
    public String cardname;
    public String cardnumber;
    public String cardsecurityno;
    public String cardstate;
    public String cardtype;
    public String cardzipcode;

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

    /**
     * The parameters follow CCview's column order, activecard first and cardzipcode last. All
     * fourteen are Strings, so a positional mix-up such as swapping cardnumber and cardsecurityno
     * compiles and silently stores the values in the wrong fields.
     */
    public CustcarddetailsView(String activecard, String cardAddress, String cardcity, String cardexpiremonth, String cardexpirestxt, String cardexpireyear, String cardid, String cardidval, String cardname, String cardnumber, String cardsecurityno, String cardstate, String cardtype, String cardzipcode) {
        this.activecard = activecard;
        this.cardAddress = cardAddress;
        this.cardcity = cardcity;
        this.cardexpiremonth = cardexpiremonth;
        this.cardexpirestxt = cardexpirestxt;
        this.cardexpireyear = cardexpireyear;
        this.cardid = cardid;
        this.cardidval = cardidval;
        this.cardname = cardname;
        this.cardnumber = cardnumber;
        this.cardsecurityno = cardsecurityno;
        this.cardstate = cardstate;
        this.cardtype = cardtype;
        this.cardzipcode = cardzipcode;
    }
    /**
     * Leaves all fourteen fields null. Callers using this form must set the fields they later
     * read.
     */
    public CustcarddetailsView(){}
}
