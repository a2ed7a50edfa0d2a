/*
 * Builds the gateway's XML createTransactionRequest from the fields of one payment transaction.
 * createTransaction sets the merchant, type and amount, and the setters fill in the rest.
 * toAuthNetPOSTString then rebuilds the whole request. The request gets the root, then the
 * merchant's authentication, then the optional refId, then a transactionRequest element whose
 * children come from the overridable create* methods. Optional values are left out through null or
 * empty checks, mostly in addText. The order, line-item, customer, address and settings elements
 * are always written, even when they are empty. merchant and transactionType must be set before
 * any request is built, because both are dereferenced without a check.
 */
package net.gartelix.aim;

import java.io.Serializable;
import java.math.BigDecimal;

import net.gartelix.AuthNetField;
import net.gartelix.Merchant;
import net.gartelix.TransactionType;
import net.gartelix.data.Customer;
import net.gartelix.data.Order;
import net.gartelix.data.OrderItem;
import net.gartelix.data.ShippingCharges;
import net.gartelix.data.creditcard.CreditCard;
import net.gartelix.data.echeck.BankAccount;
import net.gartelix.util.BasicXmlDocument;
import net.gartelix.util.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A payment transaction (charge, authorization, capture, refund or void) and the XML request it
 * is sent as. Subclasses change the request by overriding addTransactionData and the create*Element
 * methods, which fill the element they are given and return it. Serializable so that a transaction
 * can travel as an Intent extra; the last request built is not kept across serialization.
 */
public class Transaction implements Serializable {

    /**
     * Fixed so that a serialized transaction still reads back after compatible changes to the
     * class's fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All three namespaces are declared on the root element in createTransactionRequest;
     * XML_NAMESPACE is the default namespace, so every element created under the root belongs to
     * it.
     */
    public static final String XML_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XML_XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XML_NAMESPACE = "urn:net.gartelix:api:xml:v1";

    protected Merchant merchant;
    protected TransactionType transactionType;
    /**
     * Written with toPlainString, so a value held with an exponent still prints as plain digits;
     * for example new BigDecimal("1E+1") is written as 10, not 1E+1.
     */
    protected BigDecimal totalAmount;
    protected String tipAmount;
    protected String refId;
    protected String refTransId;
    protected String splitTenderId;
    protected String authCode;
    protected String employeeId;
    protected String tableNumber;
    protected CreditCard creditCard;
    protected BankAccount bankAccount;
    protected Order order;
    protected Customer customer;
    protected ShippingCharges shippingCharges;
    /**
     * Set only as the last step of createTransactionRequest, so it holds either a fully built
     * request or the one from the call before.
     */
    protected transient BasicXmlDocument currentRequest;

    /**
     * Instances come from createTransaction or from subclasses; every field starts as null until
     * it is set.
     */
    protected Transaction() {
    }

    /**
     * amount may be null, which leaves the amount element out of the request, as a void needs;
     * merchant must not be null.
     */
    public static Transaction createTransaction(Merchant merchant, TransactionType transactionType, BigDecimal amount) {
        Transaction transaction = new Transaction();
        transaction.merchant = merchant;
        transaction.transactionType = transactionType;
        transaction.totalAmount = amount;
        return transaction;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     * The id of the earlier transaction that a void, prior-auth capture or refund refers to.
     */
    public void setRefTransId(String refTransId) {
        this.refTransId = refTransId;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public BankAccount getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(BankAccount bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Builds the request anew and returns its XML text.
     */
    public String toAuthNetPOSTString() {
        // Each call rebuilds from the current fields, so changes made with setters since the last
        // call always show up, and currentRequest is replaced.
        this.createTransactionRequest();
        return this.currentRequest.dump();
    }

    /**
     * createTransactionRequest root with its namespaces, then authentication, refId and the
     * transaction data, in that order.
     */
    protected void createTransactionRequest() {
        // A fresh document each time keeps elements from an earlier build from piling up in the
        // new request.
        final BasicXmlDocument document = new BasicXmlDocument();
        // The root is made by parsing text so that its namespace declarations sit on it from the
        // start; every later element is appended under this root.
        document.parseString("<" + AuthNetField.ELEMENT_CREATE_TRANSACTION_REQUEST.getFieldName()
                + " xmlns:xsi = \"" + XML_XSI + "\" xmlns:xsd = \"" + XML_XSD + "\" xmlns = \"" + XML_NAMESPACE + "\" />");
        // Children appear in the order they are appended, so reordering these three calls changes
        // the element order of the request that is sent.
        addAuthentication(document);

        addRefId(document);

        addTransactionData(document);
        currentRequest = document;
    }

    protected void addAuthentication(final BasicXmlDocument document) {
        // The merchant's authentication object appends its own element to the document; a null
        // merchant fails here.
        this.merchant.getMerchantAuthentication().addAuthentication(document);
    }

    /**
     * The merchant's own reference, echoed in the reply; written only when set.
     */
    protected void addRefId(final BasicXmlDocument document) {
        // isNotEmpty skips both null and the empty string, so an unset refId writes nothing.
        if (StringUtils.isNotEmpty(this.refId)) {
            final Element refId = document.createElement(AuthNetField.ELEMENT_REF_ID.getFieldName());
            refId.appendChild(document.getDocument().createTextNode(this.refId));
            document.getDocumentElement().appendChild(refId);
        }
    }

    /**
     * transactionRequest: type, amount, payment (card), auth code, referenced transaction, order
     * and its line items, customer, bill-to, ship-to, retail details and settings.
     */
    protected void addTransactionData(final BasicXmlDocument document) {
        final Element transactionRequest = document.createElement(AuthNetField.ELEMENT_TRANSACTION_REQUEST.getFieldName());
        final Element transactionType = document.createElement(AuthNetField.ELEMENT_TRANSACTION_TYPE.getFieldName());
        // transactionType must be set; its XML value becomes the element text.
        transactionType.appendChild(document.getDocument().createTextNode(this.transactionType.getXmlValue()));
        transactionRequest.appendChild(transactionType);

        // Only the amount is optional here; a null total drops the element rather than writing an
        // empty one.
        if (this.totalAmount != null) {
            final Element amount = document.createElement(AuthNetField.ELEMENT_AMOUNT.getFieldName());
            amount.appendChild(document.getDocument().createTextNode(this.totalAmount.toPlainString()));
            transactionRequest.appendChild(amount);
        }

        // Either payment source is enough to add the payment element; createPaymentElement decides
        // what goes inside it.
        if (this.creditCard != null || this.bankAccount != null) {
            transactionRequest.appendChild(createPaymentElement(document.createElement(AuthNetField.ELEMENT_PAYMENT.getFieldName())));
        }

        if (StringUtils.isNotEmpty(this.authCode)) {
            final Element authCode = document.createElement(AuthNetField.ELEMENT_AUTH_CODE.getFieldName());
            authCode.appendChild(document.getDocument().createTextNode(this.authCode));
            transactionRequest.appendChild(authCode);
        }

        // Only null is checked here, unlike authCode's isNotEmpty, so an empty string still writes
        // an empty refTransId element.
        if (this.refTransId != null) {
            final Element orig = document.createElement(AuthNetField.ELEMENT_REF_TRANS_ID.getFieldName());
            orig.appendChild(document.getDocument().createTextNode(this.refTransId));
            transactionRequest.appendChild(orig);
        }

        // This element and the next four are appended whatever they contain; with no order and no
        // customer, each of the five goes out empty.
        transactionRequest.appendChild(createOrderElement(document.createElement(AuthNetField.ELEMENT_ORDER.getFieldName())));

        transactionRequest.appendChild(createLineItemsElement(document.createElement(AuthNetField.ELEMENT_LINE_ITEMS.getFieldName())));

        transactionRequest.appendChild(createCustomerElement(document.createElement(AuthNetField.ELEMENT_CUSTOMER.getFieldName())));

        transactionRequest.appendChild(createBillToElement(document.createElement(AuthNetField.ELEMENT_BILL_TO.getFieldName())));

        transactionRequest.appendChild(createShipToElement(document.createElement(AuthNetField.ELEMENT_SHIP_TO.getFieldName())));

        // retail is built first and attached only if it gained a child, so a merchant with neither
        // market type nor device type sends no retail element.
        final Element retail = document.createElement(AuthNetField.ELEMENT_RETAIL.getFieldName());
        if (this.merchant.getMarketType() != null) {
            addText(retail, AuthNetField.ELEMENT_MARKET_TYPE, this.merchant.getMarketType().getValue());
        }
        if (this.merchant.getDeviceType() != null) {
            addText(retail, AuthNetField.ELEMENT_DEVICE_TYPE, this.merchant.getDeviceType().getValue());
        }
        if (retail.hasChildNodes()) {
            transactionRequest.appendChild(retail);
        }

        // Always appended and always carries the one allowPartialAuth setting.
        transactionRequest.appendChild(createTransactionSettingsElement(document.createElement(AuthNetField.ELEMENT_TRANSACTION_SETTINGS.getFieldName())));

        // transactionRequest is attached to the root only after all its children are in place.
        document.getDocumentElement().appendChild(transactionRequest);
    }

    /**
     * creditCard with cardNumber, expirationDate (year-month) and cardCode. A bank account
     * carries no details that could be written.
     */
    protected Element createPaymentElement(Element payment) {
        if (this.creditCard != null) {
            // Children are created through the payment element's owner document so they belong to
            // the same document they are appended to.
            final Element card = payment.getOwnerDocument().createElement(AuthNetField.ELEMENT_CREDIT_CARD.getFieldName());
            addText(card, AuthNetField.ELEMENT_CARD_NUMBER, this.creditCard.getCreditCardNumber());
            addText(card, AuthNetField.ELEMENT_EXPIRATION_DATE, this.creditCard.getExpirationDate());
            addText(card, AuthNetField.ELEMENT_CARD_CODE, this.creditCard.getCardCode());
            payment.appendChild(card);
        }
        return payment;
    }

    protected Element createOrderElement(Element order) {
        if (this.order != null) {
            // addText skips a null invoice number, leaving an empty order element.
            addText(order, AuthNetField.ELEMENT_INVOICE_NUMBER, this.order.getInvoiceNumber());
        }
        return order;
    }

    /**
     * One lineItem per order item: itemId, name, description, quantity, unitPrice, taxable.
     */
    protected Element createLineItemsElement(Element lineItems) {
        if (this.order != null) {
            // Items are written in the order the list returns them; an empty list gives an empty
            // lineItems element, and the list itself must not be null.
            for (OrderItem item : this.order.getOrderItems()) {
                final Element lineItem = lineItems.getOwnerDocument().createElement(AuthNetField.ELEMENT_LINE_ITEM.getFieldName());
                addText(lineItem, AuthNetField.ELEMENT_ITEM_ID, item.getItemId());
                addText(lineItem, AuthNetField.ELEMENT_NAME, item.getItemName());
                addText(lineItem, AuthNetField.ELEMENT_DESCRIPTION, item.getItemDescription());
                addText(lineItem, AuthNetField.ELEMENT_QUANTITY, item.getItemQuantity());
                // A null price leaves unitPrice out; any other price is written as plain digits,
                // for example 2.50 stays 2.50.
                addText(lineItem, AuthNetField.ELEMENT_UNIT_PRICE, item.getItemPrice() == null ? null : item.getItemPrice().toPlainString());
                // taxable is always written, as the text true or false.
                addText(lineItem, AuthNetField.ELEMENT_TAXABLE, String.valueOf(item.isItemTaxable()));
                lineItems.appendChild(lineItem);
            }
        }
        return lineItems;
    }

    protected Element createTaxElement(Element tax) {
        // This method and the two below read shippingCharges, which must be non-null; a null
        // amount leaves the element without children.
        return addAmount(tax, this.shippingCharges.getTaxAmount());
    }

    protected Element createDutyElement(Element duty) {
        return addAmount(duty, this.shippingCharges.getDutyAmount());
    }

    protected Element createShippingElement(Element shipping) {
        return addAmount(shipping, this.shippingCharges.getFreightAmount());
    }

    /**
     * Customer keeps no id or e-mail for this element; its name goes in billTo and shipTo.
     */
    protected Element createCustomerElement(Element customer) {
        return customer;
    }

    protected Element createBillToElement(Element billTo) {
        return addCustomerName(billTo);
    }

    protected Element createShipToElement(Element shipTo) {
        return addCustomerName(shipTo);
    }

    /**
     * The merchant's partial-authorization setting.
     */
    protected Element createTransactionSettingsElement(Element transactionSettings) {
        final Element setting = transactionSettings.getOwnerDocument().createElement(AuthNetField.ELEMENT_SETTING.getFieldName());
        addText(setting, AuthNetField.ELEMENT_SETTING_NAME, "allowPartialAuth");
        // String.valueOf of the boolean gives the text true or false.
        addText(setting, AuthNetField.ELEMENT_SETTING_VALUE, String.valueOf(this.merchant.isAllowPartialAuth()));
        transactionSettings.appendChild(setting);
        return transactionSettings;
    }

    /**
     * The merchant defines no user fields, so the element goes out empty.
     */
    protected Element createUserFieldsElement(Element userFields) {
        return userFields;
    }

    /**
     * Only the first name is written; with no customer, the element is returned unchanged and so
     * stays empty.
     */
    private Element addCustomerName(Element element) {
        if (this.customer != null) {
            addText(element, AuthNetField.ELEMENT_FIRST_NAME, this.customer.getFirstName());
        }
        return element;
    }

    private static Element addAmount(Element element, BigDecimal amount) {
        // The amount goes in as an amount child of the given element, in plain digits, or not at
        // all when it is null.
        addText(element, AuthNetField.ELEMENT_AMOUNT, amount == null ? null : amount.toPlainString());
        return element;
    }

    /**
     * Appends a child element holding text; nothing when text is null.
     */
    private static void addText(Element parent, AuthNetField field, String text) {
        // Only null is skipped; an empty string still produces an element with empty text.
        if (text == null) {
            return;
        }
        final Document document = parent.getOwnerDocument();
        final Element child = document.createElement(field.getFieldName());
        child.appendChild(document.createTextNode(text));
        parent.appendChild(child);
    }
}
