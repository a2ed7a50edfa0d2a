/*
 * Holds one recent-order row as seven public strings, filled either all at once through the
 * seven-argument constructor or field by field through the setters after the empty constructor.
 * Nothing is parsed or checked, so numbers and dates stay text and unset fields stay null.
 */
package com.Model;

/**
 * One row of the recent orders list (GetUserOrderIbox), as cached in OrderTable. Gallons, total
 * and the dates are kept as the text the server sends.
 */
public class Ordersdata {
    public String orderId, product, gallons, orderdate, deliverydate, total, orderdescription;

    public Ordersdata() {
    }

    /**
     * Arguments are positional strings in field order, so swapping two, such as the two dates,
     * still compiles and goes unnoticed.
     */
    public Ordersdata(String orderId, String product, String gallons, String orderdate,
                      String deliverydate, String total, String orderdescription) {
        this.orderId = orderId;
        this.product = product;
        this.gallons = gallons;
        this.orderdate = orderdate;
        this.deliverydate = deliverydate;
        this.total = total;
        this.orderdescription = orderdescription;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setGallons(String gallons) {
        this.gallons = gallons;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public void setDeliverydate(String deliverydate) {
        this.deliverydate = deliverydate;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setOrderdescription(String orderdescription) {
        this.orderdescription = orderdescription;
    }
}
