/*
 * Stand-in for the ksoap2 library (not served here): the SOAP envelope, with the version
 * constant the app passes. Only the members the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    /** The element child of the reply's Body, set by the transport. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
