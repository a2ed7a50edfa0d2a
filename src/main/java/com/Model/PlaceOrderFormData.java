/*
 * Carries the place-order form as plain text values with one setter per field, plus a list of
 * saved cards; nothing is parsed, checked or derived, so setters store whatever they get, null and
 * empty strings included. Implementing Serializable lets an instance be passed whole, and every
 * nested type it can hold implements it too, since a non-serializable element in pwfarr would make
 * serialization throw. The two card classes mirror those of DeliveryRequestData but are separate
 * types, so moving a card between them means copying it field by field.
 */
package com.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The place-order form data as PlaceOrderTable keeps it: the customer's product, delivery address,
 * plan and order rules, one text value each, plus the saved cards read with them (pwfarr).
 */
public class PlaceOrderFormData implements Serializable {
    /**
     * Numeric values such as prodrate, volumeprefill, mingalons and maxgallons are kept as text,
     * so any code doing arithmetic must parse them and deal with null or non-numeric strings
     * itself.
     */
    public String prodid, prodrate, deliverydays, isorderscheduled, volumeeditable, volumeprefill;
    public String isshortfillfee, strprodname, planTypeName, dispPlanTypeName, dAddress, dcity;
    public String dstate, dzipcode, ddirection, accountnumber, dZone, dZoneid;
    /**
     * Identity and contact fields are independent; fullname is not built from firstname and
     * lastname here.
     */
    public String zone, fullname, firstname, lastname, companyname, phonenumber;
    public String mobile, fax, zipcode, email, strplantype, strcurrentactivestatus;
    /**
     * The three balance fields are separate strings with no link kept between them; setting one
     * leaves the others as they were.
     */
    public String billingEmail, bsignupUserEmail, dateofestablishment, mainbalance, txtmainbalance, mainbalancestr;
    public String tanksize, custproduct, custproductname, nametype, isauto, orderallow;
    /**
     * The text fields hold text as given, and the flag fields such as isauto, orderallow, isBudget
     * and isprepay are strings too, so they are compared as text rather than as booleans.
     */
    public String additivetext, autotoptxt, autofilltext, orderdisallowtxt, payoptionstxt, isBudget;
    public String mingalons, maxgallons, deliverydaysdisplay, isprepay;

    /**
     * Starts as an empty list, so a form without cards reads as empty rather than null; the field
     * is public and has no setter, so callers add to it or replace it directly.
     */
    public List<PwfCustomerCreditcards> pwfarr = new ArrayList<>();

    /**
     * Each setter only assigns its field; none returns this or notifies anything, so calls can
     * come in any order and the last one for a field wins.
     */
    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public void setProdrate(String prodrate) {
        this.prodrate = prodrate;
    }

    public void setDeliverydays(String deliverydays) {
        this.deliverydays = deliverydays;
    }

    public void setIsorderscheduled(String isorderscheduled) {
        this.isorderscheduled = isorderscheduled;
    }

    public void setVolumeeditable(String volumeeditable) {
        this.volumeeditable = volumeeditable;
    }

    public void setVolumeprefill(String volumeprefill) {
        this.volumeprefill = volumeprefill;
    }

    public void setIsshortfillfee(String isshortfillfee) {
        this.isshortfillfee = isshortfillfee;
    }

    public void setStrprodname(String strprodname) {
        this.strprodname = strprodname;
    }

    public void setPlanTypeName(String planTypeName) {
        this.planTypeName = planTypeName;
    }

    public void setDispPlanTypeName(String dispPlanTypeName) {
        this.dispPlanTypeName = dispPlanTypeName;
    }

    /**
     * The name keeps the field's lower-case d after set, as do setdZone and setdZoneid; code that
     * looks these setters up by name must use that spelling.
     */
    public void setdAddress(String dAddress) {
        this.dAddress = dAddress;
    }

    public void setDcity(String dcity) {
        this.dcity = dcity;
    }

    public void setDstate(String dstate) {
        this.dstate = dstate;
    }

    public void setDzipcode(String dzipcode) {
        this.dzipcode = dzipcode;
    }

    public void setDdirection(String ddirection) {
        this.ddirection = ddirection;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    /**
     * dZone, dZoneid and zone are three separate fields; setting one does not change the others.
     */
    public void setdZone(String dZone) {
        this.dZone = dZone;
    }

    public void setdZoneid(String dZoneid) {
        this.dZoneid = dZoneid;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStrplantype(String strplantype) {
        this.strplantype = strplantype;
    }

    public void setStrcurrentactivestatus(String strcurrentactivestatus) {
        this.strcurrentactivestatus = strcurrentactivestatus;
    }

    public void setBillingEmail(String billingEmail) {
        this.billingEmail = billingEmail;
    }

    public void setBsignupUserEmail(String bsignupUserEmail) {
        this.bsignupUserEmail = bsignupUserEmail;
    }

    public void setDateofestablishment(String dateofestablishment) {
        this.dateofestablishment = dateofestablishment;
    }

    /**
     * Balance setters store text exactly as given; no formatting or currency handling happens
     * here.
     */
    public void setMainbalance(String mainbalance) {
        this.mainbalance = mainbalance;
    }

    public void setTxtmainbalance(String txtmainbalance) {
        this.txtmainbalance = txtmainbalance;
    }

    public void setMainbalancestr(String mainbalancestr) {
        this.mainbalancestr = mainbalancestr;
    }

    public void setTanksize(String tanksize) {
        this.tanksize = tanksize;
    }

    public void setCustproduct(String custproduct) {
        this.custproduct = custproduct;
    }

    public void setCustproductname(String custproductname) {
        this.custproductname = custproductname;
    }

    public void setNametype(String nametype) {
        this.nametype = nametype;
    }

    public void setIsauto(String isauto) {
        this.isauto = isauto;
    }

    public void setOrderallow(String orderallow) {
        this.orderallow = orderallow;
    }

    public void setAdditivetext(String additivetext) {
        this.additivetext = additivetext;
    }

    public void setAutotoptxt(String autotoptxt) {
        this.autotoptxt = autotoptxt;
    }

    public void setAutofilltext(String autofilltext) {
        this.autofilltext = autofilltext;
    }

    public void setOrderdisallowtxt(String orderdisallowtxt) {
        this.orderdisallowtxt = orderdisallowtxt;
    }

    public void setPayoptionstxt(String payoptionstxt) {
        this.payoptionstxt = payoptionstxt;
    }

    public void setIsBudget(String isBudget) {
        this.isBudget = isBudget;
    }

    public void setMingalons(String mingalons) {
        this.mingalons = mingalons;
    }

    public void setMaxgallons(String maxgallons) {
        this.maxgallons = maxgallons;
    }

    public void setDeliverydaysdisplay(String deliverydaysdisplay) {
        this.deliverydaysdisplay = deliverydaysdisplay;
    }

    /**
     * A new form value needs its own field and setter here, since this class maps no values
     * generically.
     */
    public void setIsprepay(String isprepay) {
        this.isprepay = isprepay;
    }

    /**
     * Static, so it can be made without a form instance, unlike PwfCustomerEFTcards. It has no
     * cardidval field, so unlike the card of DeliveryRequestData it cannot carry the Base64 full
     * number.
     */
    public static class PwfCustomerCreditcards implements Serializable {

        public String cardtype, cardnumber, cardname, cardsecurityno, cardexpiremonth, cardexpireyear;
        public String cardAddress, cardcity, cardzipcode, cardstate, cardid;

        /**
         * Leaves every field null for filling through the setters.
         */
        public PwfCustomerCreditcards() {
        }

        /**
         * Eleven positional strings in field order; a swapped pair such as expire month and year
         * still compiles, so callers must keep the order.
         */
        public PwfCustomerCreditcards(String cardtype, String cardnumber, String cardname,
                                      String cardsecurityno, String cardexpiremonth, String cardexpireyear,
                                      String cardAddress, String cardcity, String cardzipcode,
                                      String cardstate, String cardid) {
            this.cardtype = cardtype;
            this.cardnumber = cardnumber;
            this.cardname = cardname;
            this.cardsecurityno = cardsecurityno;
            this.cardexpiremonth = cardexpiremonth;
            this.cardexpireyear = cardexpireyear;
            this.cardAddress = cardAddress;
            this.cardcity = cardcity;
            this.cardzipcode = cardzipcode;
            this.cardstate = cardstate;
            this.cardid = cardid;
        }

        public void setCardtype(String cardtype) {
            this.cardtype = cardtype;
        }

        public void setCardnumber(String cardnumber) {
            this.cardnumber = cardnumber;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public void setCardsecurityno(String cardsecurityno) {
            this.cardsecurityno = cardsecurityno;
        }

        public void setCardexpiremonth(String cardexpiremonth) {
            this.cardexpiremonth = cardexpiremonth;
        }

        public void setCardexpireyear(String cardexpireyear) {
            this.cardexpireyear = cardexpireyear;
        }

        public void setCardAddress(String cardAddress) {
            this.cardAddress = cardAddress;
        }

        public void setCardcity(String cardcity) {
            this.cardcity = cardcity;
        }

        public void setCardzipcode(String cardzipcode) {
            this.cardzipcode = cardzipcode;
        }

        public void setCardstate(String cardstate) {
            this.cardstate = cardstate;
        }

        /**
         * Nothing here checks cardid or keeps it unique, so pwfarr can hold two cards with the
         * same id.
         */
        public void setCardid(String cardid) {
            this.cardid = cardid;
        }
    }

    /**
     * Not static: an instance is made from a form, as post.new PwfCustomerEFTcards().
     */
    public class PwfCustomerEFTcards implements Serializable {

        /**
         * As an inner class, each instance keeps a reference to the form that made it, so
         * serializing the card writes that whole form along with it.
         */
        public String bankaccountName, bankaccountNo, bankName, bankRoutingno, typeaccount, eftcardid;

        /**
         * These setters, like those of the outer class, only assign; eftcardid is whatever text
         * the caller gives.
         */
        public void setBankaccountName(String bankaccountName) {
            this.bankaccountName = bankaccountName;
        }

        public void setBankaccountNo(String bankaccountNo) {
            this.bankaccountNo = bankaccountNo;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setBankRoutingno(String bankRoutingno) {
            this.bankRoutingno = bankRoutingno;
        }

        public void setTypeaccount(String typeaccount) {
            this.typeaccount = typeaccount;
        }

        public void setEftcardid(String eftcardid) {
            this.eftcardid = eftcardid;
        }
    }

    /**
     * A payment option of the form; OrderRecent makes one but sets nothing on it.
     */
    public static class Payoptions implements Serializable {
    }
}
