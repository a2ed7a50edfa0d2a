/*
 * Holds a chip-card payment and renders it as an XML transaction request whose payment block
 * carries encrypted chip data instead of card or bank details. The amount constructor fixes the
 * base amount as two-decimal text, getFinalAmount adds any tip to it, and addTransactionData
 * writes that sum along with the inherited order, customer, retail and settings data.
 * toAuthNetPOSTString rebuilds the document through createTransactionRequest on each call and
 * stores it in currentRequest before dumping it. The card and bank account setters throw, and
 * their getters return null.
 */
package net.gartelix.aim.emv;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.gartelix.AuthNetField;
import net.gartelix.Merchant;
import net.gartelix.TransactionType;
import net.gartelix.aim.Transaction;
import net.gartelix.data.creditcard.CreditCard;
import net.gartelix.data.echeck.BankAccount;
import net.gartelix.util.BasicXmlDocument;
import net.gartelix.util.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EMVTransaction extends Transaction {

    private static final long serialVersionUID = 2L;

    public static final int QUANTITY_DECIMAL_PLACES = 4;
    /**
     * Fraction digits forced on emvAmount by the amount constructor, so an amount of 5 becomes
     * "5.00".
     */
    public static final int CURRENCY_DECIMAL_PLACES = 2;
    public static final String EMPTY_STRING = "";

    /**
     * Default text written into the payment descriptor element; setEmvDescriptor replaces it for
     * one transaction.
     */
    protected String emvDescriptor = "EMV.PAYMENT.AnywhereCommerce.Walker";
    /**
     * Encrypted chip data written as text into the payment data element; for the AUTH_ONLY to VOID
     * group the payment element is sent only when this is set.
     */
    protected String emvEncryptedTLV;
    /**
     * Sent inside the retail element, and only when non-empty.
     */
    protected String customerSignature;
    protected String terminalID;
    /**
     * Base amount as fixed two-decimal text; only the three-argument constructor sets it, so it
     * stays null after the other two.
     */
    protected String emvAmount;
    protected EMVTransactionType emvTransactionType = EMVTransactionType.GOODS;
    /**
     * Package-private flag with no effect on the XML built here; set through
     * setAuthOnlyTransaction.
     */
    boolean isAuthOnlyTransaction;

    protected EMVTransaction() {
    }

    /**
     * Unlike the amount constructor, keeps a null type as null and leaves totalAmount and
     * emvAmount unset, so getFinalAmount returns null when no tip is set and addTransactionData
     * then omits the amount element.
     */
    protected EMVTransaction(Merchant merchant, TransactionType transType) {

        this.merchant = merchant;
        this.transactionType = transType;

    }

    protected EMVTransaction(Merchant merchant, TransactionType transType, BigDecimal amount) {

        this.merchant = merchant;
        // A null type defaults to AUTH_CAPTURE.
        this.transactionType = transType == null ? TransactionType.AUTH_CAPTURE : transType;
        // The amount must not be null, because setScale on the next step dereferences it.
        this.totalAmount = amount;

        // Round half up to two decimal places
        this.totalAmount = this.totalAmount.setScale(2, BigDecimal.ROUND_HALF_UP);

        // Locale.US pins the decimal separator to a dot so getFinalAmount can parse the text back
        // with new BigDecimal; for example 12.345 rounds to 12.35 and formats as "12.35", and 7
        // becomes "7.00".
        DecimalFormat df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(EMVTransaction.CURRENCY_DECIMAL_PLACES);
        df.setMinimumFractionDigits(EMVTransaction.CURRENCY_DECIMAL_PLACES);
        // Without grouping, 1234.5 formats as "1234.50" rather than "1,234.50", which BigDecimal
        // could not parse.
        df.setGroupingUsed(false);

        this.emvAmount = df.format(this.totalAmount);
    }


    /**
     * Returns the base amount text unchanged when no tip is set; otherwise it parses both strings
     * and sums them, so "12.50" plus "2.00" gives "14.50". The sum keeps the larger scale, so a
     * tip of "2" still gives "14.50", and a non-numeric tip makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public String getFinalAmount() {
        if (this.tipAmount == null) {
            return this.emvAmount;
        } else {
            BigDecimal finalAmount = new BigDecimal(this.emvAmount);

            return finalAmount.add(new BigDecimal(this.tipAmount)).toPlainString();
        }
    }

    public boolean isAuthOnlyTransaction() {
        return isAuthOnlyTransaction;
    }

    public void setAuthOnlyTransaction(boolean authOnlyTransaction) {
        isAuthOnlyTransaction = authOnlyTransaction;
    }

    public String getEmvDescriptor() {
        return emvDescriptor;
    }

    public void setCustomerSignature(String customerSignature) {
        this.customerSignature = customerSignature;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setEmvDescriptor(String emvDescriptor) {
        this.emvDescriptor = emvDescriptor;
    }

    public EMVTransactionType getEmvTransactionType() {
        return emvTransactionType;
    }

    public void setEmvTransactionType(EMVTransactionType emvTransactionType) {
        this.emvTransactionType = emvTransactionType;
    }

    protected String getEmvEncryptedTLV() {
        return emvEncryptedTLV;
    }

    protected void setEmvEncryptedTLV(String emvEncryptedTLV) {
        this.emvEncryptedTLV = emvEncryptedTLV;
    }


    /**
     * Goes through the amount constructor with zero, so emvAmount is "0.00" and the type defaults
     * to AUTH_CAPTURE if null.
     */
    public static EMVTransaction createTransaction(Merchant merchant, TransactionType transType) {
        return new EMVTransaction(merchant, transType, BigDecimal.ZERO);
    }

    @Override
    public void setCreditCard(CreditCard creditCard) {
        // Always throws; payment comes only from the encrypted chip data.
        throw new UnsupportedOperationException("Only EMV payment supported for EMVTransaction");
    }

    @Override
    public void setBankAccount(BankAccount bankAccount) {
        throw new UnsupportedOperationException("Only EMV payment supported for EMVTransaction");
    }

    /**
     * A null type is passed through, and the constructor turns it into AUTH_CAPTURE.
     */
    public static EMVTransaction createTransaction(Merchant merchant, TransactionType transType, BigDecimal amount) {
        return new EMVTransaction(merchant, transType, amount);
    }


    @Override
    public String toAuthNetPOSTString() {
        // Rebuilt on every call, so setter changes made after an earlier call appear in the next
        // dump.
        this.createTransactionRequest();
        return this.currentRequest.dump();
    }

    @Override
    protected void createTransactionRequest() {
        final BasicXmlDocument document = new BasicXmlDocument();
        // The root carries the XSI, XSD and default namespaces; authentication, reference id and
        // transaction data are then appended under it in that order.
        document.parseString("<" + AuthNetField.ELEMENT_CREATE_TRANSACTION_REQUEST.getFieldName()
                + " xmlns:xsi = \"" + XML_XSI + "\" xmlns:xsd = \"" + XML_XSD + "\" xmlns = \"" + XML_NAMESPACE + "\" />");
        addAuthentication(document);

        addRefId(document);

        addTransactionData(document);
        // Replaces any earlier request rather than merging with it.
        currentRequest = document;
    }


    @Override
    protected void addTransactionData(final BasicXmlDocument document) {
        // Children are appended in the order below, which fixes their order in the XML.
        final Element transactionRequest = document.createElement(AuthNetField.ELEMENT_TRANSACTION_REQUEST.getFieldName());
        final Element transactionType = document.createElement(AuthNetField.ELEMENT_TRANSACTION_TYPE.getFieldName());
        transactionType.appendChild(document.getDocument().createTextNode(this.transactionType.getXmlValue()));
        transactionRequest.appendChild(transactionType);

        // reference the original transaction if necessary
        Element orig = null;
        Element splitTenderId = null;
        // A reference id takes precedence over a split tender id, and the split tender id is used
        // only when no reference id exists and the merchant allows partial authorization. Either
        // element is only built here and is attached in the switch below, so the default branch
        // never sends it.
        if (this.refTransId != null) {
            orig = document.createElement(AuthNetField.ELEMENT_REF_TRANS_ID.getFieldName());
            orig.appendChild(document.getDocument().createTextNode(this.refTransId));
        } else if (this.splitTenderId != null && this.merchant.isAllowPartialAuth()) {
            splitTenderId = document.createElement(AuthNetField.ELEMENT_SPLIT_TENDER_ID.getFieldName());
            splitTenderId.appendChild(document.getDocument().createTextNode(this.splitTenderId));
        }


        // the amount sent includes the tip, if any
        if (getFinalAmount() != null) {
            // getFinalAmount is null only when emvAmount was never set and no tip exists.
            final Element amount = document.createElement(AuthNetField.ELEMENT_AMOUNT.getFieldName());
            amount.appendChild(document.getDocument().createTextNode(getFinalAmount()));
            transactionRequest.appendChild(amount);
        }


        // These five types send a payment element only when chip data is present, so a void or
        // prior-auth capture without chip data carries just the reference; CAPTURE_ONLY and every
        // other type always send a payment element, even when emvEncryptedTLV is null.
        switch (this.transactionType) {
            case AUTH_ONLY: //intentional fall through
            case AUTH_CAPTURE: //intentional fall through
            case PRIOR_AUTH_CAPTURE: //intentional fall through
            case CREDIT: //intentional fall through
            case VOID:
                if (emvEncryptedTLV != null) {
                    transactionRequest.appendChild(createPaymentElement(document.createElement(AuthNetField.ELEMENT_PAYMENT.getFieldName())));
                }
                if (orig != null) {
                    transactionRequest.appendChild(orig);
                } else if (splitTenderId != null) {
                    transactionRequest.appendChild(splitTenderId);
                }
                break;
            case CAPTURE_ONLY:
                transactionRequest.appendChild(createPaymentElement(document.createElement(AuthNetField.ELEMENT_PAYMENT.getFieldName())));
                // Placed after the payment and before the reference or split tender id.
                final Element authCode = document.createElement(AuthNetField.ELEMENT_AUTH_CODE.getFieldName());
                authCode.appendChild(document.getDocument().createTextNode(this.authCode));
                transactionRequest.appendChild(authCode);
                if (orig != null) {
                    transactionRequest.appendChild(orig);
                } else if (splitTenderId != null) {
                    transactionRequest.appendChild(splitTenderId);
                }
                break;
            default:
                transactionRequest.appendChild(createPaymentElement(document.createElement(AuthNetField.ELEMENT_PAYMENT.getFieldName())));
                break;
        }

        transactionRequest.appendChild(createOrderElement(document.createElement(AuthNetField.ELEMENT_ORDER.getFieldName())));

        transactionRequest.appendChild(createLineItemsElement(document.createElement(AuthNetField.ELEMENT_LINE_ITEMS.getFieldName())));

        // Tax, duty and shipping are sent together, and only when shipping charges exist.
        if (this.shippingCharges != null) {
            transactionRequest.appendChild(createTaxElement(document.createElement(AuthNetField.ELEMENT_TAX.getFieldName())));
            transactionRequest.appendChild(createDutyElement(document.createElement(AuthNetField.ELEMENT_DUTY.getFieldName())));
            transactionRequest.appendChild(createShippingElement(document.createElement(AuthNetField.ELEMENT_SHIPPING.getFieldName())));
        }

        // The PO number comes from the order and is skipped when the order is missing or the
        // number is empty.
        if (this.order != null && StringUtils.isNotEmpty(this.order.getPurchaseOrderNumber())) {
            final Element poNumber = document.createElement(AuthNetField.ELEMENT_PO_NUMBER.getFieldName());
            poNumber.appendChild(document.getDocument().createTextNode(this.order.getPurchaseOrderNumber()));
            transactionRequest.appendChild(poNumber);
        }

        transactionRequest.appendChild(createCustomerElement(document.createElement(AuthNetField.ELEMENT_CUSTOMER.getFieldName())));

        transactionRequest.appendChild(createBillToElement(document.createElement(AuthNetField.ELEMENT_BILL_TO.getFieldName())));

        transactionRequest.appendChild(createShipToElement(document.createElement(AuthNetField.ELEMENT_SHIP_TO.getFieldName())));

        if (this.customer != null && this.customer.getCustomerIP() != null) {
            final Element customerIP = document.createElement(AuthNetField.ELEMENT_CUSTOMER_IP.getFieldName());
            customerIP.appendChild(document.getDocument().createTextNode(this.customer.getCustomerIP()));
            transactionRequest.appendChild(customerIP);
        }

        // cardholder authentication indicator and value
        if (this.creditCard != null &&
                this.creditCard.getCardholderAuthenticationIndicator() != null &&
                this.creditCard.getCardholderAuthenticationValue() != null) {
            final Element cardCodes = document.createElement(AuthNetField.ELEMENT_CUSTOMER_IP.getFieldName());
            cardCodes.appendChild(document.getDocument().createTextNode(this.creditCard.getCardholderAuthenticationIndicator()));
            transactionRequest.appendChild(cardCodes);

            final Element authValue = document.createElement(AuthNetField.ELEMENT_CUSTOMER_IP.getFieldName());
            authValue.appendChild(document.getDocument().createTextNode(this.creditCard.getCardholderAuthenticationValue()));
            transactionRequest.appendChild(authValue);
        }
        // the retail element is only added when it has content


        final Element retail = document.createElement(AuthNetField.ELEMENT_RETAIL.getFieldName());
        // Market and device types come from the merchant, and the signature from
        // setCustomerSignature.
        if (this.merchant.getMarketType() != null) {
            Element marketType = document.createElement(AuthNetField.ELEMENT_MARKET_TYPE.getFieldName());
            marketType.appendChild(document.getDocument().createTextNode(this.merchant.getMarketType().getValue()));
            retail.appendChild(marketType);
        }
        if (this.merchant.getDeviceType() != null) {
            Element deviceType = document.createElement(AuthNetField.ELEMENT_DEVICE_TYPE.getFieldName());
            deviceType.appendChild(document.getDocument().createTextNode(this.merchant.getDeviceType().getValue()));
            retail.appendChild(deviceType);
        }
        if (StringUtils.isNotEmpty(this.customerSignature)) {
            Element signature = document.createElement(
                    AuthNetField.ELEMENT_EMV_CUSTOMER_SIGNATURE.getFieldName());
            signature.appendChild(document.getDocument().createTextNode(this.customerSignature));

            retail.appendChild(signature);
        }
        if (retail.hasChildNodes()) {
            transactionRequest.appendChild(retail);
        }

        if (StringUtils.isNotEmpty(this.employeeId)) {
            final Element employeeId = document.createElement(AuthNetField.ELEMENT_EMPLOYEE_ID.getFieldName());
            employeeId.appendChild(document.getDocument().createTextNode(this.employeeId));
            transactionRequest.appendChild(employeeId);
        }

        transactionRequest.appendChild(createTransactionSettingsElement(document.createElement(AuthNetField.ELEMENT_TRANSACTION_SETTINGS.getFieldName())));

        transactionRequest.appendChild(createUserFieldsElement(document.createElement(AuthNetField.ELEMENT_USER_FIELDS.getFieldName())));

        // The tip is sent twice: inside the amount total and as its own element.
        if (getTipAmount() != null) {
            final Element tip = document.createElement(AuthNetField.ELEMENT_TIP_AMOUNT.getFieldName());
            tip.appendChild(document.getDocument().createTextNode(getTipAmount()));
            transactionRequest.appendChild(tip);
        }

        if (StringUtils.isNotEmpty(this.tableNumber)) {
            final Element tableNumber = document.createElement(AuthNetField.ELEMENT_TABLE_NUMBER.getFieldName());
            tableNumber.appendChild(document.getDocument().createTextNode(this.tableNumber));
            transactionRequest.appendChild(tableNumber);
        }

        // The finished request is attached to the root only after all its children are added.
        document.getDocumentElement().appendChild(transactionRequest);
    }

    @Override
    protected Element createPaymentElement(Element payment) {
        final Document document = payment.getOwnerDocument();
        final Element emv = document.createElement(AuthNetField.ELEMENT_EMV.getFieldName());
        payment.appendChild(emv);

        final Element data = document.createElement(AuthNetField.ELEMENT_EMV_DATA.getFieldName());
        emv.appendChild(data);
        data.appendChild(document.createTextNode(this.emvEncryptedTLV));

        final Element descriptor = document.createElement(AuthNetField.ELEMENT_EMV_DESCRIPTOR.getFieldName());
        emv.appendChild(descriptor);
        descriptor.appendChild(document.createTextNode(
                this.emvDescriptor));

        final Element version = document.createElement(AuthNetField.ELEMENT_EMV_VERSION.getFieldName());
        emv.appendChild(version);
        version.appendChild(document.createTextNode("3.0"));


        return payment;
    }

    @Override
    public BankAccount getBankAccount() {
        // Always null, matching the setters that reject card and bank payment.
        return null;
    }

    @Override
    public CreditCard getCreditCard() {
        return null;
    }
}
