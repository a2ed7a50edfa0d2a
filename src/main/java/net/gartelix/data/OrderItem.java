/*
 * Holds one order line as plain settable fields: createOrderItem gives an empty item, the caller
 * fills it through the setters and hands it to Order.addOrderItem, which keeps items in the order
 * they were added.
 */
package net.gartelix.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line item of an order.
 */
public class OrderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemId;
    private String itemName;
    private String itemDescription;
    /**
     * The quantity is kept as text, so nothing here checks that it is a number.
     */
    private String itemQuantity;
    /**
     * BigDecimal keeps the price exact in decimal, e.g. 19.99 stays 19.99 rather than becoming a
     * binary approximation.
     */
    private BigDecimal itemPrice;
    /**
     * False until set, so an item is untaxed unless setItemTaxable(true) is called.
     */
    private boolean itemTaxable;

    private OrderItem() {
    }

    public static OrderItem createOrderItem() {
        return new OrderItem();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(String itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public BigDecimal getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(BigDecimal itemPrice) {
        this.itemPrice = itemPrice;
    }

    public boolean isItemTaxable() {
        return itemTaxable;
    }

    public void setItemTaxable(boolean itemTaxable) {
        this.itemTaxable = itemTaxable;
    }
}
