package net.gartelix.data;

import java.io.Serializable;

/**
 * The customer who pays: the name the bill and the shipment go to, and the customer's IP address
 * (read when a transaction is built; no caller here sets it).
 */
public class Customer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstName;
    private String customerIP;

    private Customer() {
    }

    public static Customer createCustomer() {
        return new Customer();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getCustomerIP() {
        return customerIP;
    }
}
