/*
 * Gives each constant the exact, case-sensitive element name used when building request XML or
 * reading replies; getFieldName returns that string. Constants before the replies marker name
 * request elements, and those after it name reply elements. Result reads the reply names and also
 * uses ELEMENT_DESCRIPTION from the request group, so the grouping is not strict.
 */
package net.gartelix;

/**
 * Names of the XML elements of the gateway's requests and replies.
 */
public enum AuthNetField {
    // requests
    ELEMENT_CREATE_TRANSACTION_REQUEST("createTransactionRequest"),
    ELEMENT_MERCHANT_AUTHENTICATION("merchantAuthentication"),
    ELEMENT_NAME("name"),
    ELEMENT_PASSWORD("password"),
    ELEMENT_SESSION_TOKEN("sessionToken"),
    ELEMENT_MOBILE_DEVICE_ID("mobileDeviceId"),
    ELEMENT_MOBILE_DEVICE("mobileDevice"),
    /**
     * Result also reads this name for the text of each transactionResponse message, so changing it
     * affects parsing as well as requests.
     */
    ELEMENT_DESCRIPTION("description"),
    ELEMENT_PHONE_NUMBER("phoneNumber"),
    ELEMENT_PLATFORM("platform"),
    ELEMENT_REF_ID("refId"),
    ELEMENT_TRANSACTION_REQUEST("transactionRequest"),
    ELEMENT_TRANSACTION_TYPE("transactionType"),
    ELEMENT_AMOUNT("amount"),
    ELEMENT_PAYMENT("payment"),
    ELEMENT_CREDIT_CARD("creditCard"),
    ELEMENT_CARD_NUMBER("cardNumber"),
    ELEMENT_EXPIRATION_DATE("expirationDate"),
    ELEMENT_CARD_CODE("cardCode"),
    ELEMENT_EMV("emv"),
    ELEMENT_EMV_DATA("emvData"),
    ELEMENT_EMV_DESCRIPTOR("emvDescriptor"),
    ELEMENT_EMV_VERSION("emvVersion"),
    ELEMENT_REF_TRANS_ID("refTransId"),
    ELEMENT_SPLIT_TENDER_ID("splitTenderId"),
    ELEMENT_AUTH_CODE("authCode"),
    ELEMENT_ORDER("order"),
    ELEMENT_INVOICE_NUMBER("invoiceNumber"),
    ELEMENT_LINE_ITEMS("lineItems"),
    ELEMENT_LINE_ITEM("lineItem"),
    ELEMENT_ITEM_ID("itemId"),
    ELEMENT_QUANTITY("quantity"),
    ELEMENT_UNIT_PRICE("unitPrice"),
    ELEMENT_TAXABLE("taxable"),
    ELEMENT_TAX("tax"),
    ELEMENT_DUTY("duty"),
    ELEMENT_SHIPPING("shipping"),
    ELEMENT_PO_NUMBER("poNumber"),
    ELEMENT_CUSTOMER("customer"),
    ELEMENT_BILL_TO("billTo"),
    ELEMENT_SHIP_TO("shipTo"),
    ELEMENT_FIRST_NAME("firstName"),
    ELEMENT_CUSTOMER_IP("customerIP"),
    ELEMENT_RETAIL("retail"),
    ELEMENT_MARKET_TYPE("marketType"),
    ELEMENT_DEVICE_TYPE("deviceType"),
    /**
     * The constant name says EMV, but the element is plain "customerSignature"; the Java names are
     * no guide to the XML.
     */
    ELEMENT_EMV_CUSTOMER_SIGNATURE("customerSignature"),
    ELEMENT_EMPLOYEE_ID("employeeId"),
    ELEMENT_TRANSACTION_SETTINGS("transactionSettings"),
    ELEMENT_SETTING("setting"),
    ELEMENT_SETTING_NAME("settingName"),
    ELEMENT_SETTING_VALUE("settingValue"),
    ELEMENT_USER_FIELDS("userFields"),
    ELEMENT_TIP_AMOUNT("tipAmount"),
    ELEMENT_TABLE_NUMBER("tableNumber"),
    // replies
    ELEMENT_MESSAGES("messages"),
    ELEMENT_RESULT_CODE("resultCode"),
    ELEMENT_MESSAGE("message"),
    /**
     * Result uses this name for the code of root messages and of transactionResponse messages.
     */
    ELEMENT_CODE("code"),
    ELEMENT_TEXT("text"),
    ELEMENT_TRANSACTION_RESPONSE("transactionResponse"),
    ELEMENT_RESPONSE_CODE("responseCode"),
    ELEMENT_TRANS_ID("transId"),
    ELEMENT_ERRORS("errors"),
    ELEMENT_ERROR("error"),
    ELEMENT_ERROR_CODE("errorCode"),
    ELEMENT_ERROR_TEXT("errorText");

    /**
     * The XML element name, kept separately from the constant's Java name.
     */
    private final String fieldName;

    AuthNetField(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Use this, not name(). For example, ELEMENT_REF_ID.name() gives "ELEMENT_REF_ID", while
     * getFieldName() gives "refId".
     */
    public String getFieldName() {
        return fieldName;
    }
}
