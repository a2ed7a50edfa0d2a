/*
 * Carries one bill record as seventeen public String fields: invoice and unique ids, account
 * number, description, the amount in two fields, start and end balances, interest and fee figures,
 * four dates, an order-payment id and a payment status. No value is parsed, computed or validated;
 * balances, fees and dates stay as the text they were given, so any arithmetic or date comparison
 * must parse them first. Instances come either empty from the no-argument constructor or fully
 * filled from the seventeen-argument one.
 */
package com.Model;

public class Paymentdata {


    public String paystatus;

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getInvoiceno() {
        return invoiceno;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }

    public String invoiceno;

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBillamount() {
        return billamount;
    }

    public void setBillamount(String billamount) {
        this.billamount = billamount;
    }

    public String getBillamounttxt() {
        return billamounttxt;
    }

    public void setBillamounttxt(String billamounttxt) {
        this.billamounttxt = billamounttxt;
    }

    public String getStrstartbalnce() {
        return strstartbalnce;
    }

    public void setStrstartbalnce(String strstartbalnce) {
        this.strstartbalnce = strstartbalnce;
    }

    public String getStrendbalance() {
        return strendbalance;
    }

    public void setStrendbalance(String strendbalance) {
        this.strendbalance = strendbalance;
    }

    public String getStrinterst() {
        return strinterst;
    }

    public void setStrinterst(String strinterst) {
        this.strinterst = strinterst;
    }

    public String getStrlatefee() {
        return strlatefee;
    }

    public void setStrlatefee(String strlatefee) {
        this.strlatefee = strlatefee;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getMaileddate() {
        return maileddate;
    }

    public void setMaileddate(String maileddate) {
        this.maileddate = maileddate;
    }

    public String getDelDate() {
        return delDate;
    }

    public void setDelDate(String delDate) {
        this.delDate = delDate;
    }

    public String getStrlatintlatfee() {
        return strlatintlatfee;
    }

    public void setStrlatintlatfee(String strlatintlatfee) {
        this.strlatintlatfee = strlatintlatfee;
    }

    public String getOrderpayid() {
        return orderpayid;
    }

    public void setOrderpayid(String orderpayid) {
        this.orderpayid = orderpayid;
    }

    public String uniqueid;
    public String accountnumber;
    public String description;
    /**
     * billamount and billamounttxt are two independent fields; the class never derives one from
     * the other, so both must be set for them to agree.
     */
    public String billamount;
    public String billamounttxt;
    public String strstartbalnce;
    public String strendbalance;
    public String strinterst;
    public String strlatefee;
    /**
     * The four date fields are free text with no assumed format; string comparison orders them
     * correctly only if every caller writes one sortable format.
     */
    public String date;
    public  String updateDate;


    public  String maileddate;
    public String delDate;

    public String strlatintlatfee;

    public String orderpayid;

    /**
     * Leaves all seventeen fields null until setters or direct assignment fill them.
     */
    public Paymentdata() {
    }

    /**
     * Parameter order differs from declaration order: invoiceno comes first and paystatus last,
     * though paystatus is declared first in the class. Every parameter is a String, so passing
     * values in field order compiles and silently misplaces them, for example putting a status
     * into invoiceno.
     */
    public Paymentdata(String invoiceno,String uniqueid, String accountnumber, String description, String billamount
            , String billamounttxt, String strstartbalnce, String strendbalance, String strinterst, String strlatefee
            , String date, String updateDate, String maileddate, String delDate ,String strlatintlatfee,String orderpayid,
            String paystatus) {
        this.invoiceno = invoiceno;
        this.uniqueid = uniqueid;
        this.accountnumber = accountnumber;
        this.description = description;
        this.billamount = billamount;
        this.billamounttxt = billamounttxt;
        this.strstartbalnce = strstartbalnce;
        this.strendbalance = strendbalance;
        this.strinterst = strinterst;
        this.strlatefee = strlatefee;
        this.date = date;
        this.updateDate = updateDate;
        this.maileddate = maileddate;
        this.delDate = delDate;
        this.strlatintlatfee = strlatintlatfee;
        this.orderpayid = orderpayid;
        this.paystatus = paystatus;

    }
}
