/*
 * Holds one payment's data as a flat, mutable set of public String fields: user, amount and mode,
 * card details, bank-account details, and authcode, transactionnumber, appMessageToken and
 * fromdevice. Card and bank fields sit side by side in the same object, and nothing here ties
 * either group to the value of Paymode or checks that one group is filled. With no declared
 * constructor, the implicit no-argument one yields an instance with every field null, which
 * callers fill through setters or direct field access.
 */
package com.Model;

public class Paybilldata {

    /**
     * Several fields start with a capital letter (Userid, Payamount, Paymode and most bank
     * fields); a serializer that takes keys from field names, as Gson does by default, emits them
     * with that exact case, for example "Userid" rather than "userid".
     */
    public String Userid;
    public String Payamount;
    public String Paymode;
    public String cardtype ;
    public String cardnumber ;
    public String cardname ;
    public String cardsecurityno ;
    public String cardexpiremonth ;
    public String cardexpireyear;
    public String cardAddress;
    public String cardcity ;
    public String cardzipcode ;
    public String cardstate ;
    public String cardid ;
    public String authcode;

    public String transactionnumber ;

    public String appMessageToken;

    public String fromdevice;

    public String getAppMessageToken() {
        return appMessageToken;
    }

    public void setAppMessageToken(String appMessageToken) {
        this.appMessageToken = appMessageToken;
    }

    /**
     * BankaccountName and BankaccountNo are declared here between methods, and BankName,
     * BankRoutingno, Typeaccount and eftid at the end of the class. Field placement inside a class
     * body does not matter in Java, so the getters written above those declarations compile and
     * read these same fields.
     */
    public String BankaccountName;
    public String BankaccountNo ;

    public String getFromdevice() {
        return fromdevice;
    }

    public void setFromdevice(String fromdevice) {
        this.fromdevice = fromdevice;
    }

    public String getTransactionnumber() {
        return transactionnumber;
    }

    public void setTransactionnumber(String transactionnumber) {
        this.transactionnumber = transactionnumber;
    }

    public String getAuthcode() {
        return authcode;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        this.Userid = userid;
    }

    public String getPayamount() {
        return Payamount;
    }

    public void setPayamount(String payamount) {
        this.Payamount = payamount;
    }

    public String getPaymode() {
        return Paymode;
    }

    public void setPaymode(String Paymode) {
        this.Paymode = Paymode;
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

    public String getBankaccountName() {
        return BankaccountName;
    }

    public void setBankaccountName(String bankaccountName) {
        // The parameter differs from the field only in the case of its first letter, so the
        // assignment reaches the field without this.; the other capitalized bank setters work the
        // same way.
        BankaccountName = bankaccountName;
    }

    public String getBankaccountNo() {
        return BankaccountNo;
    }

    public void setBankaccountNo(String bankaccountNo) {
        BankaccountNo = bankaccountNo;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankRoutingno() {
        return BankRoutingno;
    }

    public void setBankRoutingno(String bankRoutingno) {
        BankRoutingno = bankRoutingno;
    }

    public String getTypeaccount() {
        return Typeaccount;
    }

    public void setTypeaccount(String typeaccount) {
        Typeaccount = typeaccount;
    }

    public String getEftid() {
        return eftid;
    }

    public void setEftid(String eftid) {
        this.eftid = eftid;
    }

    public String BankName ;
    public String BankRoutingno ;

    public String Typeaccount ;

    public String eftid;



}
