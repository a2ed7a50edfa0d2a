/*
 * Holds one bank account (EFT) record as seven String fields. The names and order match the
 * EFTview table columns that TrendingDatabaseHelper creates. It can be filled through the
 * all-fields constructor or the no-arg constructor plus setters. The fields are public, so direct
 * access and the accessors read and write the same values.
 */
package com.Model;

public class CustEFTdetailsView {

    public String activestatus;
    public String bankaccountName;
    public String bankaccountNo;
    public String bankName;
    public String bankRoutingno;
    public String eftcardid;
    public String typeaccount;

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

    /**
     * The parameter order follows EFTview's column order (activestatus through typeaccount).
     * Passing values positionally in a different order silently stores them in the wrong fields,
     * since every parameter is a String.
     */
    public CustEFTdetailsView(String activestatus, String bankaccountName, String bankaccountNo, String bankName, String bankRoutingno, String eftcardid, String typeaccount) {
        this.activestatus = activestatus;
        this.bankaccountName = bankaccountName;
        this.bankaccountNo = bankaccountNo;
        this.bankName = bankName;
        this.bankRoutingno = bankRoutingno;
        this.eftcardid = eftcardid;
        this.typeaccount = typeaccount;
    }
    /**
     * Leaves all seven fields null until setters or direct assignment fill them.
     */
    public CustEFTdetailsView(){}
}
