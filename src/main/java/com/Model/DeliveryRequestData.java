package com.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One element of the DeliveryRequest/ reply, read with Gson: the customer's product and rate, the
 * delivery address and rules, the order flags and the saved cards and EFT accounts. It travels to
 * the place-order pages as a Serializable argument ("Tagorder", "Tagorderform"). Every value is
 * text, as the server sends it; the JSON keys are the field names, except for the two lists.
 */
public class DeliveryRequestData implements Serializable {

    public String prodid, prodrate, strprodname, strplantype, deliverydays, deliverydaysdisplay;
    public String isorderscheduled, volumeeditable, volumeprefill, isshortfillfee, mingalons, maxgallons;
    public String dAddress, dcity, dstate, dzipcode, zipcode, accountnumber;
    public String isauto, isBudget, isprepay, orderallow, orderdisallowtxt, autotoptxt, autodeldate;
    public String additivetext;
    public String authid, authpass, testenv, appMessageToken;

    /**
     * Each entry is "label,key", for example "Credit Card,1".
     */
    public List<String> payoptions;

    /**
     * Each entry is "key,label".
     */
    public List<String> autofilloptions;

    @SerializedName("pwfCustomerCreditcards")
    public List<PwfCustomerCreditcards> pwfcc;

    @SerializedName("pwfCustomerEFTcards")
    public List<PwfCustomerEFTcards> pwfeft;

    public List<PwfCustomerCreditcards> getPwfcc() {
        return pwfcc;
    }

    public List<PwfCustomerEFTcards> getPwfeft() {
        return pwfeft;
    }

    /**
     * A saved card. The lists show cardnumber as the server sends it; cardidval holds the full card
     * number in Base64, which the prepaid order page decodes for the charge.
     */
    public static class PwfCustomerCreditcards implements Serializable {

        public String cardtype, cardnumber, cardname, cardsecurityno, cardexpiremonth, cardexpireyear;
        public String cardAddress, cardcity, cardzipcode, cardstate, cardid, cardidval;

        public String getCardtype() {
            return cardtype;
        }

        public String getCardnumber() {
            return cardnumber;
        }

        public String getCardname() {
            return cardname;
        }

        public String getCardsecurityno() {
            return cardsecurityno;
        }

        public String getCardexpiremonth() {
            return cardexpiremonth;
        }

        public String getCardexpireyear() {
            return cardexpireyear;
        }

        public String getCardAddress() {
            return cardAddress;
        }

        public String getCardcity() {
            return cardcity;
        }

        public String getCardzipcode() {
            return cardzipcode;
        }

        public String getCardstate() {
            return cardstate;
        }

        public String getCardid() {
            return cardid;
        }

        public String getCardidval() {
            return cardidval;
        }
    }

    /**
     * A saved EFT (bank) account.
     */
    public static class PwfCustomerEFTcards implements Serializable {

        public String bankaccountName, bankaccountNo, bankName, bankRoutingno, typeaccount, eftcardid;

        public String getBankaccountName() {
            return bankaccountName;
        }

        public String getBankaccountNo() {
            return bankaccountNo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankRoutingno() {
            return bankRoutingno;
        }

        public String getTypeaccount() {
            return typeaccount;
        }

        public String getEftcardid() {
            return eftcardid;
        }
    }
}
