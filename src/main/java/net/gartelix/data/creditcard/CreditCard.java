package net.gartelix.data.creditcard;

import java.io.Serializable;

/**
 * A card entered by hand: number, expiry month and year and card code. The cardholder
 * authentication indicator and value are read when a transaction is built; no caller here sets them.
 */
public class CreditCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private String creditCardNumber;
    private String expirationMonth;
    private String expirationYear;
    private String cardCode;
    private String cardholderAuthenticationIndicator;
    private String cardholderAuthenticationValue;

    private CreditCard() {
    }

    public static CreditCard createCreditCard() {
        return new CreditCard();
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    /**
     * The expiry as year-month with a two-digit month, e.g. year "2027" and month "5" give
     * "2027-05".
     */
    public String getExpirationDate() {
        String month = expirationMonth.length() == 1 ? "0" + expirationMonth : expirationMonth;
        return expirationYear + "-" + month;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardholderAuthenticationIndicator() {
        return cardholderAuthenticationIndicator;
    }

    public String getCardholderAuthenticationValue() {
        return cardholderAuthenticationValue;
    }
}
