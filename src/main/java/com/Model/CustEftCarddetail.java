/*
 * Holds a bank account (EFT) record made of the seven fields of CustEFTdetailsView plus userid and
 * fromdevice. It is a plain getter/setter class with public fields. Having no constructor of its
 * own, it starts with every field null.
 */
package com.Model;

public class CustEftCarddetail {

    public String activestatus;
    public String bankaccountName;
    public String bankaccountNo;
    public String bankName;
    public String bankRoutingno;
    public String eftcardid;
    public String typeaccount;
    /**
     * userid and fromdevice have no matching column in any table TrendingDatabaseHelper creates.
     * Values for them have to come from somewhere other than those tables.
     */
    public String userid;
    public String fromdevice;

    public String getFromdevice() {
        return fromdevice;
    }

    public void setFromdevice(String fromdevice) {
        this.fromdevice = fromdevice;
    }

    public String getActivestatus() {
        return activestatus;
    }

    public void setActivestatus(String activestatus) {
        this.activestatus = activestatus;
    }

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

    public String getEftcardid() {
        return eftcardid;
    }

    public void setEftcardid(String eftcardid) {
        this.eftcardid = eftcardid;
    }

    public String getTypeaccount() {
        return typeaccount;
    }

    public void setTypeaccount(String typeaccount) {
        this.typeaccount = typeaccount;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
