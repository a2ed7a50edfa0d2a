package net.gartelix;

/**
 * The gateway a merchant posts to. The system property net.gartelix.gateway (a full URL), when
 * set, replaces the address of every environment.
 */
public enum Environment {
    SANDBOX("https://sandbox.gartelix.net/xml/v1/request.api"),
    PRODUCTION("https://api.gartelix.net/xml/v1/request.api");

    private final String xmlPostUrl;

    Environment(String xmlPostUrl) {
        this.xmlPostUrl = xmlPostUrl;
    }

    public String getXmlPostUrl() {
        String gateway = System.getProperty("net.gartelix.gateway");
        return gateway != null && gateway.length() > 0 ? gateway : xmlPostUrl;
    }
}
