package net.gartelix.auth;

import java.io.Serializable;

import net.gartelix.AuthNetField;
import net.gartelix.util.BasicXmlDocument;

import org.w3c.dom.Element;

/**
 * How a merchant signs its requests: the login name, one credential (a password, or the session
 * token a mobile device login gave) and the id of the mobile device that sends them.
 */
public abstract class MerchantAuthentication implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String name;
    protected String mobileDeviceId;

    public String getName() {
        return name;
    }

    /**
     * The element that carries the credential, and the credential.
     */
    protected abstract AuthNetField getCredentialField();

    protected abstract String getCredential();

    /**
     * Appends the merchantAuthentication element (name, credential, mobileDeviceId) to the root
     * of the request.
     */
    public void addAuthentication(BasicXmlDocument document) {
        final Element auth = document.createElement(AuthNetField.ELEMENT_MERCHANT_AUTHENTICATION.getFieldName());

        final Element name = document.createElement(AuthNetField.ELEMENT_NAME.getFieldName());
        name.appendChild(document.getDocument().createTextNode(this.name));
        auth.appendChild(name);

        final Element credential = document.createElement(getCredentialField().getFieldName());
        credential.appendChild(document.getDocument().createTextNode(getCredential()));
        auth.appendChild(credential);

        if (this.mobileDeviceId != null) {
            final Element deviceId = document.createElement(AuthNetField.ELEMENT_MOBILE_DEVICE_ID.getFieldName());
            deviceId.appendChild(document.getDocument().createTextNode(this.mobileDeviceId));
            auth.appendChild(deviceId);
        }

        document.getDocumentElement().appendChild(auth);
    }
}
