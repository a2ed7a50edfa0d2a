/*
 * Carries one bill-payment request as a Serializable set of String fields, plus two lists of
 * stored payment methods: card entries and bank-account entries. It holds credentials, environment
 * and auth values, the payer's email, the account number and the amount. Nothing here validates,
 * parses or formats, so every value, the amount included, stays exactly as set. An instance is
 * built either with the five-argument constructor, which covers the payment core, or with the
 * no-argument constructor followed by setters. Gson reads and writes the public fields, mapping
 * the two lists to the JSON keys named in their annotations.
 */
package com.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so a whole Paybill, lists included, can go through Java serialization;
 * that holds only while the list elements are Serializable too, which both nested classes declare.
 */
public class Paybill implements Serializable {

    /**
     * apiloginid, apitransactionkey and the other fields the five-argument constructor skips stay
     * null until their setters run or a deserializer fills them.
     */
    public String apiloginid;

    public String apitransactionkey;

    public String custphone;

    public String appMessageToken;

    /**
     * Held as text rather than a boolean, so any test of its value happens outside this class on
     * the raw String.
     */
    public String testenv;

    public String authid;

    public String authpass;

    public String payemail;

    /**
     * As a String, an account number keeps any leading zeros exactly as given, so "0042" stays
     * "0042" instead of becoming 42.
     */
    public String straccountno;

    /**
     * The amount is text, not a number: nothing rounds or parses it here, so "10.50" and "10.5"
     * remain different values and any arithmetic must parse it first.
     */
    public String payamount;



    @SerializedName("custccdetails")
    public List<Custccdetails>pwflistcc;

    /**
     * Same mapping for bank entries: Gson reads and writes this list under the key custeftdetails,
     * not pwflisteft.
     */
    @SerializedName("custeftdetails")
    public List<Custeftdetails>pwflisteft;


    public String getApiloginid() {
        return apiloginid;
    }

    public void setApiloginid(String apiloginid) {
        this.apiloginid = apiloginid;
    }

    public String getApitransactionkey() {
        return apitransactionkey;
    }


    public void setApitransactionkey(String apitransactionkey) {
        this.apitransactionkey = apitransactionkey;
    }

    public String getCustphone() {
        return custphone;
    }

    public void setCustphone(String custphone) {
        this.custphone = custphone;
    }



    public String getAppMessageToken() {
        return appMessageToken;
    }

    public void setAppMessageToken(String appMessageToken) {
        this.appMessageToken = appMessageToken;
    }


    public String getTestenv() {
        return testenv;
    }

    public void setTestenv(String testenv) {
        this.testenv = testenv;
    }

    public String getAuthid() {
        return authid;
    }

    public void setAuthid(String authid) {
        this.authid = authid;
    }

    public String getAuthpass() {
        return authpass;
    }

    public void setAuthpass(String authpass) {
        this.authpass = authpass;
    }

    public String getPayemail() {
        return payemail;
    }

    public void setPayemail(String payemail) {
        this.payemail = payemail;
    }

    public String getStraccountno() {
        return straccountno;
    }

    public void setStraccountno(String straccountno) {
        this.straccountno = straccountno;
    }

    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }


    /**
     * Returns the stored list reference itself, so a caller that adds or removes entries changes
     * this Paybill's list directly.
     */
    public List<Custccdetails> getPwflistcc() {
        return pwflistcc;
    }

    public void setPwflistcc(List<Custccdetails> pwflistcc) {
        this.pwflistcc = pwflistcc;
    }

    public List<Custeftdetails> getPwflisteft() {
        return pwflisteft;
    }

    public void setPwflisteft(List<Custeftdetails> pwflisteft) {
        this.pwflisteft = pwflisteft;
    }



    /**
     * Sets only email, account number, amount and the two lists, storing the list references as
     * passed without copying them. Credentials, phone, token, testenv and auth fields stay null,
     * and a null argument for either list leaves that list null.
     */
    public Paybill(String payemail, String straccountno, String payamount,List<Custccdetails>pwflistcc
            ,List<Custeftdetails>pwflisteft) {

        this.payemail = payemail;
        this.straccountno = straccountno;
        this.payamount = payamount;
        this.pwflistcc = pwflistcc;
        this.pwflisteft = pwflisteft;

    }

    /**
     * Leaves every field null, so an instance can be created empty and then filled through setters
     * or field by field during deserialization.
     */
    public Paybill() {
    }
    /**
     * Static nested, so an entry needs no enclosing Paybill and can be created on its own before
     * being placed in pwflistcc. Each entry holds one card's number, name, security code, expiry,
     * billing address and ids, all as Strings with no format checks.
     */
    public static class Custccdetails implements Serializable {


        public String cardtype ;

        public String cardnumber ;

        public String cardname ;

        /**
         * Kept beside cardname as a separate field; the class never derives one from the other, so
         * callers must set both.
         */
        public String cardnameenc;

        public String cardsecurityno ;

        /**
         * Month and year are separate Strings, and nothing enforces a range or digit count, so
         * "3", "03" and "13" are all stored as given.
         */
        public String cardexpiremonth ;

        public String cardexpireyear;

        public String cardAddress;

        public String cardcity ;

        public String cardzipcode ;

        public String cardstate ;

        public String cardid ;

        /**
         * Only the thirteen-argument constructor and setCardidval fill this; the twelve-argument
         * constructor and the empty one leave it null.
         */
        public String cardidval ;

        public String getCardidval() {
            return cardidval;
        }

        public void setCardidval(String cardidval) {
            this.cardidval = cardidval;
        }




        public String getCardtype() {
            return cardtype;
        }

        public void setCardtype(String cardtype) {
            this.cardtype = cardtype;
        }

        public String getCardnumber() {
            return cardnumber;
        }

        public void setCardnumber(String cardnumber) {
            this.cardnumber = cardnumber;
        }

        public String getCardname() {
            return cardname;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public String getCardnameenc() {
            return cardnameenc;
        }

        public void setCardnameenc(String cardnameenc) {
            this.cardnameenc = cardnameenc;
        }

        public String getCardsecurityno() {
            return cardsecurityno;
        }

        public void setCardsecurityno(String cardsecurityno) {
            this.cardsecurityno = cardsecurityno;
        }

        public String getCardexpiremonth() {
            return cardexpiremonth;
        }

        public void setCardexpiremonth(String cardexpiremonth) {
            this.cardexpiremonth = cardexpiremonth;
        }

        public String getCardexpireyear() {
            return cardexpireyear;
        }

        public void setCardexpireyear(String cardexpireyear) {
            this.cardexpireyear = cardexpireyear;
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

        public String getCardzipcode() {
            return cardzipcode;
        }

        public void setCardzipcode(String cardzipcode) {
            this.cardzipcode = cardzipcode;
        }

        public String getCardstate() {
            return cardstate;
        }

        public void setCardstate(String cardstate) {
            this.cardstate = cardstate;
        }

        public String getCardid() {
            return cardid;
        }

        public void setCardid(String cardid) {
            this.cardid = cardid;
        }



        /**
         * Fills every card field, cardidval included. All parameters are Strings in one fixed
         * order, so swapping two, for example city and state, compiles and silently stores the
         * values in the wrong fields.
         */
        public Custccdetails(String cardtype, String cardnumber, String cardname, String cardnameenc
               , String cardsecurityno, String cardexpiremonth, String cardexpireyear, String cardAddress
                , String cardcity, String cardzipcode, String cardstate, String cardid, String cardidval) {
            this.cardtype = cardtype;
            this.cardnumber = cardnumber;
            this.cardname = cardname;
            this.cardnameenc = cardnameenc;

            this.cardsecurityno = cardsecurityno;
            this.cardexpiremonth = cardexpiremonth;
            this.cardexpireyear = cardexpireyear;
            this.cardAddress = cardAddress;

            this.cardcity = cardcity;
            this.cardzipcode = cardzipcode;
            this.cardstate = cardstate;
            this.cardid = cardid;
            this.cardidval = cardidval;
        }

        /**
         * Same order as the thirteen-argument form minus the last parameter, so entries made this
         * way have a null cardidval.
         */
        public Custccdetails(String cardtype, String cardnumber, String cardname, String cardnameenc
                , String cardsecurityno, String cardexpiremonth, String cardexpireyear, String cardAddress
                , String cardcity, String cardzipcode, String cardstate, String cardid) {
            this.cardtype = cardtype;
            this.cardnumber = cardnumber;
            this.cardname = cardname;
            this.cardnameenc = cardnameenc;

            this.cardsecurityno = cardsecurityno;
            this.cardexpiremonth = cardexpiremonth;
            this.cardexpireyear = cardexpireyear;
            this.cardAddress = cardAddress;

            this.cardcity = cardcity;
            this.cardzipcode = cardzipcode;
            this.cardstate = cardstate;
            this.cardid = cardid;

        }


        public Custccdetails() {
        }

    }

    /**
     * Declared without static, so this is an inner class: every instance holds a hidden reference
     * to an enclosing Paybill and must be created through one, as in paybill.new
     * Custeftdetails(...). Java serialization of an entry therefore also writes that enclosing
     * Paybill.
     */
    public class Custeftdetails implements  Serializable {

        public String bankaccountName;

        public String bankaccountNo ;

        public String bankName ;

        public String bankRoutingno ;

        public String typeaccount ;

        /**
         * Status is free text; no allowed values are defined or checked here.
         */
        public String activestatus ;

        public String eftcardid ;

        public String getBankaccountName() {
            return bankaccountName;
        }

        public void setBankaccountName(String bankaccountName) {
            this.bankaccountName = bankaccountName;
        }

        public String getBankaccountNo() {
            return bankaccountNo;
        }

        public void setBankaccountNo(String bankaccountNo) {
            this.bankaccountNo = bankaccountNo;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankRoutingno() {
            return bankRoutingno;
        }

        public void setBankRoutingno(String bankRoutingno) {
            this.bankRoutingno = bankRoutingno;
        }

        public String getTypeaccount() {
            return typeaccount;
        }

        public void setTypeaccount(String typeaccount) {
            this.typeaccount = typeaccount;
        }

        public String getActivestatus() {
            return activestatus;
        }

        public void setActivestatus(String activestatus) {
            this.activestatus = activestatus;
        }

        public String getEftcardid() {
            return eftcardid;
        }

        public void setEftcardid(String eftcardid) {
            this.eftcardid = eftcardid;
        }

        /**
         * Fills all seven bank fields in parameter order; as with the card constructors, every
         * argument is a String, so a misordered call still compiles.
         */
        public Custeftdetails(String bankaccountName, String bankaccountNo, String bankName
                , String bankRoutingno, String typeaccount, String activestatus, String eftcardid) {



            this.bankaccountName = bankaccountName;
            this.bankaccountNo = bankaccountNo;
            this.bankName = bankName;
            this.bankRoutingno = bankRoutingno;
            this.typeaccount = typeaccount;
            this.activestatus = activestatus;
            this.eftcardid = eftcardid;
        }

        public Custeftdetails() {
        }
    }

}
