/*
 * Gives a session token as the credential, so the inherited addAuthentication writes it in the
 * sessionToken element instead of password. The private constructor leaves the static factory as
 * the only way to build one.
 */
package net.gartelix.auth;

import net.gartelix.AuthNetField;

/**
 * Merchant login name and the session token that a mobile device login returned.
 */
public class SessionTokenAuthentication extends MerchantAuthentication {

    private static final long serialVersionUID = 1L;

    private String sessionToken;

    private SessionTokenAuthentication() {
    }

    /**
     * The token to pass is the one Result.getSessionToken returns for a login whose Result.isOk is
     * true.
     */
    public static SessionTokenAuthentication createMerchantAuthentication(String name, String sessionToken, String mobileDeviceId) {
        SessionTokenAuthentication authentication = new SessionTokenAuthentication();
        authentication.name = name;
        authentication.sessionToken = sessionToken;
        authentication.mobileDeviceId = mobileDeviceId;
        return authentication;
    }

    @Override
    protected AuthNetField getCredentialField() {
        return AuthNetField.ELEMENT_SESSION_TOKEN;
    }

    @Override
    protected String getCredential() {
        return sessionToken;
    }
}
