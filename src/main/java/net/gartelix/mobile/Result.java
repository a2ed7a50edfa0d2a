package net.gartelix.mobile;

import net.gartelix.AuthNetField;
import net.gartelix.util.BasicXmlDocument;

import org.w3c.dom.Element;

/**
 * The gateway's reply to a mobile device request: whether it went through, and the session token
 * a login gives. A reply that cannot be read is not ok.
 *
 * @param <T> the transaction answered
 */
public class Result<T> {

    private String resultCode;
    private String sessionToken;

    private Result(String xmlResponse) {
        final BasicXmlDocument document = new BasicXmlDocument();
        if (document.parseString(xmlResponse)) {
            final Element root = document.getDocumentElement();
            this.resultCode = BasicXmlDocument.getChildText(
                    BasicXmlDocument.getChildElement(root, AuthNetField.ELEMENT_MESSAGES.getFieldName()),
                    AuthNetField.ELEMENT_RESULT_CODE.getFieldName());
            this.sessionToken = BasicXmlDocument.getChildText(root, AuthNetField.ELEMENT_SESSION_TOKEN.getFieldName());
        }
    }

    public static <T> Result<T> createResult(String xmlResponse) {
        return new Result<>(xmlResponse);
    }

    /**
     * True when the reply's result code is "Ok".
     */
    public boolean isOk() {
        return "Ok".equalsIgnoreCase(resultCode);
    }

    /**
     * The session token of a successful login, else null.
     */
    public String getSessionToken() {
        return sessionToken;
    }
}
