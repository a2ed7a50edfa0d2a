package net.gartelix.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The order a transaction pays for: invoice number, total and line items, and the purchase order
 * number (read when a transaction is built; no caller here sets it).
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    private String invoiceNumber;
    private String purchaseOrderNumber;
    private BigDecimal totalAmount;
    private final List<OrderItem> orderItems = new ArrayList<>();

    private Order() {
    }

    public static Order createOrder() {
        return new Order();
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void addOrderItem(OrderItem orderItem) {
        orderItems.add(orderItem);
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }
}
