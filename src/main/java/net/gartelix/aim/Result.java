/*
 * Turns a raw reply string into fields. createResult calls the constructor, which stores the
 * string and runs importResponse once. importResponse finds elements with BasicXmlDocument
 * helpers, using the names from AuthNetField. It reads the root messages block first and then the
 * optional transactionResponse. The getters return what was parsed, and isApproved is derived from
 * the parsed response code.
 */
package net.gartelix.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.gartelix.AuthNetField;
import net.gartelix.ResponseCode;
import net.gartelix.ResponseReasonCode;
import net.gartelix.util.BasicXmlDocument;
import net.gartelix.xml.MessageType;

import org.w3c.dom.Element;

/**
 * The gateway's reply to a payment transaction: the request's result code ("Ok" or "Error") and
 * messages, and from the transactionResponse the response code, auth code, transaction id and the
 * reasons given (its messages, then its errors). A reply that cannot be read gives result code
 * "Error" with one message saying so.
 *
 * @param <T> the transaction answered
 */
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String xmlResponse;
    protected String resultCode;
    /**
     * Both lists start empty, so getters give an empty list, not null, when the reply has no
     * messages.
     */
    protected List<MessageType> messages = new ArrayList<>();
    protected ResponseCode responseCode;
    protected String authCode;
    protected String transId;
    protected List<ResponseReasonCode> transactionResponseMessages = new ArrayList<>();

    /**
     * For subclasses that set the fields themselves; nothing is parsed.
     */
    protected Result() {
    }

    protected Result(String xmlResponse) {
        this.xmlResponse = xmlResponse;
        // Parsing happens inside construction, so every field is already set when createResult
        // returns.
        importResponse();
    }

    public static <T> Result<T> createResult(String xmlResponse) {
        return new Result<>(xmlResponse);
    }

    private void importResponse() {
        final BasicXmlDocument document = new BasicXmlDocument();
        // When parseString reports failure, only the result code and one message with a null code
        // are set. The response code stays null, so isApproved is false.
        if (!document.parseString(this.xmlResponse)) {
            this.resultCode = "Error";
            this.messages.add(new MessageType(null, "No readable reply from the payment gateway."));
            return;
        }
        final Element root = document.getDocumentElement();
        final Element replyMessages = BasicXmlDocument.getChildElement(root, AuthNetField.ELEMENT_MESSAGES.getFieldName());
        this.resultCode = BasicXmlDocument.getChildText(replyMessages, AuthNetField.ELEMENT_RESULT_CODE.getFieldName());
        for (Element message : BasicXmlDocument.getChildElements(replyMessages, AuthNetField.ELEMENT_MESSAGE.getFieldName())) {
            this.messages.add(new MessageType(
                    BasicXmlDocument.getChildText(message, AuthNetField.ELEMENT_CODE.getFieldName()),
                    BasicXmlDocument.getChildText(message, AuthNetField.ELEMENT_TEXT.getFieldName())));
        }

        final Element response = BasicXmlDocument.getChildElement(root, AuthNetField.ELEMENT_TRANSACTION_RESPONSE.getFieldName());
        // A reply without transactionResponse stops here: responseCode, authCode and transId stay
        // null, and the reason list stays empty.
        if (response == null) {
            return;
        }
        // Example: "1" gives APPROVED and "4" gives REVIEW; any other text gives null.
        this.responseCode = ResponseCode.findByResponseCode(
                BasicXmlDocument.getChildText(response, AuthNetField.ELEMENT_RESPONSE_CODE.getFieldName()));
        this.authCode = BasicXmlDocument.getChildText(response, AuthNetField.ELEMENT_AUTH_CODE.getFieldName());
        this.transId = BasicXmlDocument.getChildText(response, AuthNetField.ELEMENT_TRANS_ID.getFieldName());
        final Element responseMessages = BasicXmlDocument.getChildElement(response, AuthNetField.ELEMENT_MESSAGES.getFieldName());
        // Transaction messages pair code with description, while root messages use text.
        for (Element message : BasicXmlDocument.getChildElements(responseMessages, AuthNetField.ELEMENT_MESSAGE.getFieldName())) {
            this.transactionResponseMessages.add(new ResponseReasonCode(
                    BasicXmlDocument.getChildText(message, AuthNetField.ELEMENT_CODE.getFieldName()),
                    BasicXmlDocument.getChildText(message, AuthNetField.ELEMENT_DESCRIPTION.getFieldName())));
        }
        final Element errors = BasicXmlDocument.getChildElement(response, AuthNetField.ELEMENT_ERRORS.getFieldName());
        // Errors are added after messages, so the list holds all messages first and then all
        // errors.
        for (Element error : BasicXmlDocument.getChildElements(errors, AuthNetField.ELEMENT_ERROR.getFieldName())) {
            this.transactionResponseMessages.add(new ResponseReasonCode(
                    BasicXmlDocument.getChildText(error, AuthNetField.ELEMENT_ERROR_CODE.getFieldName()),
                    BasicXmlDocument.getChildText(error, AuthNetField.ELEMENT_ERROR_TEXT.getFieldName())));
        }
    }

    /**
     * The reply as the gateway sent it (null when none came).
     */
    public String getXmlResponse() {
        return xmlResponse;
    }

    /**
     * "Ok" or "Error".
     */
    public String getResultCode() {
        return resultCode;
    }

    public List<MessageType> getMessages() {
        return messages;
    }

    /**
     * Null when the reply holds no transactionResponse (e.g. a refused login).
     */
    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public boolean isApproved() {
        // True only for APPROVED. DECLINED, ERROR, REVIEW and a missing response code all give
        // false.
        return responseCode == ResponseCode.APPROVED;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getTransId() {
        return transId;
    }

    public List<ResponseReasonCode> getTransactionResponseMessages() {
        // Returns the field itself, so changes made by the caller show up in this result.
        return transactionResponseMessages;
    }
}
