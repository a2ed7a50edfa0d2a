/*
 * Bundles three amounts that the constructor sets once and that are only read afterwards. The
 * constructor stores each one as given, null included, and does no sum or check.
 */
package net.gartelix.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Tax, duty and freight charged on top of an order.
 */
public class ShippingCharges implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are final, so changing a charge means building a new instance.
     */
    private final BigDecimal taxAmount;
    private final BigDecimal dutyAmount;
    private final BigDecimal freightAmount;

    public ShippingCharges(BigDecimal taxAmount, BigDecimal dutyAmount, BigDecimal freightAmount) {
        this.taxAmount = taxAmount;
        this.dutyAmount = dutyAmount;
        this.freightAmount = freightAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getDutyAmount() {
        return dutyAmount;
    }

    public BigDecimal getFreightAmount() {
        return freightAmount;
    }
}
