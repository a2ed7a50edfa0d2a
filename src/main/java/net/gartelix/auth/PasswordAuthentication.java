/*
 * Gives the password as the credential, so the inherited addAuthentication writes it in the
 * password element. The private constructor leaves the static factory as the only way to build
 * one, and the factory sets name, password and device id together.
 */
package net.gartelix.auth;

import net.gartelix.AuthNetField;

/**
 * Merchant login name and password, used for the mobile device login.
 */
public class PasswordAuthentication extends MerchantAuthentication {

    private static final long serialVersionUID = 1L;

    private String password;

    private PasswordAuthentication() {
    }

    /**
     * A null mobileDeviceId drops that element from the request.
     */
    public static PasswordAuthentication createMerchantAuthentication(String name, String password, String mobileDeviceId) {
        PasswordAuthentication authentication = new PasswordAuthentication();
        authentication.name = name;
        authentication.password = password;
        authentication.mobileDeviceId = mobileDeviceId;
        return authentication;
    }

    @Override
    protected AuthNetField getCredentialField() {
        return AuthNetField.ELEMENT_PASSWORD;
    }

    @Override
    protected String getCredential() {
        return password;
    }
}
