/*
 * Stand-in for the push messaging service (Firebase is not served here): there is no push
 * service to register with, so the device has no push token and getToken gives "".
 */
package com.valdelin.norraren;

public class MyFirebaseInstanceIDService {

    public String getToken() {
        return "";
    }
}
