/*
 * Builds the XML text of a mobile device request. createTransaction fixes the merchant and the
 * request type, and setMobileDevice optionally adds a device. Each toAuthNetPOSTString call builds
 * a new document from these, so it can be called again after a change: a parsed one-element root,
 * then the merchant's authentication, then a mobileDevice element if a device is set, and finally
 * dump turns it into text.
 */
package net.gartelix.mobile;

import net.gartelix.AuthNetField;
import net.gartelix.Merchant;
import net.gartelix.data.mobile.MobileDevice;
import net.gartelix.util.BasicXmlDocument;

import org.w3c.dom.Element;

/**
 * A mobile device request (the login that gives a session token), signed with the merchant's
 * authentication and naming the device when one is set.
 */
public class Transaction {

    private Merchant merchant;
    private TransactionType transactionType;
    private MobileDevice mobileDevice;

    private Transaction() {
    }

    public static Transaction createTransaction(Merchant merchant, TransactionType transactionType) {
        Transaction transaction = new Transaction();
        transaction.merchant = merchant;
        transaction.transactionType = transactionType;
        return transaction;
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    /**
     * The request: root named by the type (with the namespaces of aim.Transaction), the
     * merchantAuthentication, then mobileDevice (mobileDeviceId, description, phoneNumber,
     * platform).
     */
    public String toAuthNetPOSTString() {
        final BasicXmlDocument document = new BasicXmlDocument();
        // Parsing a text root, rather than calling createElement, is what puts the xmlns
        // declarations on the root as attributes; with MOBILE_DEVICE_LOGIN the root is
        // mobileDeviceLoginRequest.
        document.parseString("<" + this.transactionType.getXmlValue()
                + " xmlns:xsi = \"" + net.gartelix.aim.Transaction.XML_XSI + "\" xmlns:xsd = \"" + net.gartelix.aim.Transaction.XML_XSD
                + "\" xmlns = \"" + net.gartelix.aim.Transaction.XML_NAMESPACE + "\" />");
        // Appending the authentication first keeps it ahead of mobileDevice in the request.
        this.merchant.getMerchantAuthentication().addAuthentication(document);

        if (this.mobileDevice != null) {
            final Element device = document.createElement(AuthNetField.ELEMENT_MOBILE_DEVICE.getFieldName());
            addText(document, device, AuthNetField.ELEMENT_MOBILE_DEVICE_ID, this.mobileDevice.getMobileDeviceId());
            addText(document, device, AuthNetField.ELEMENT_DESCRIPTION, this.mobileDevice.getDescription());
            addText(document, device, AuthNetField.ELEMENT_PHONE_NUMBER, this.mobileDevice.getPhoneNumber());
            addText(document, device, AuthNetField.ELEMENT_PLATFORM, this.mobileDevice.getPlatform());
            document.getDocumentElement().appendChild(device);
        }
        return document.dump();
    }

    private static void addText(BasicXmlDocument document, Element parent, AuthNetField field, String text) {
        // A null value leaves its element out rather than writing an empty one; e.g. a device with
        // no phone number gives mobileDeviceId, description and platform only.
        if (text != null) {
            final Element child = document.createElement(field.getFieldName());
            child.appendChild(document.getDocument().createTextNode(text));
            parent.appendChild(child);
        }
    }
}
