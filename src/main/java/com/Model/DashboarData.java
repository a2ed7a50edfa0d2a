/*
 * Holds the values shown on a dashboard summary as nine String fields: recent delivery, service
 * and payment figures, tank level, account balance and its type, and an isauto flag. Every value,
 * including the numeric ones, is kept as text, so any arithmetic or comparison needs parsing by
 * the caller. An instance comes either from the all-fields constructor or from the no-arg
 * constructor followed by setters.
 */
package com.Model;

public class DashboarData {

    public String deliverymonthyear;
    public String recentgallons;
    public String recentserviceamt;
    public String recentpaid;
    public String tankpercentage;
    public String tankgallons;
    public String accountbalance;
    public String balancetype;
    public String isauto;

    /**
     * Leaves all nine fields null, so a getter returns null for any field that was never set.
     */
    public DashboarData() {
    }

    public String getDeliverymonthyear() {
        return deliverymonthyear;
    }

    public void setDeliverymonthyear(String deliverymonthyear) {
        this.deliverymonthyear = deliverymonthyear;
    }

    public String getRecentgallons() {
        return recentgallons;
    }

    public void setRecentgallons(String recentgallons) {
        this.recentgallons = recentgallons;
    }

    /**
     * The parameter order runs from deliverymonthyear to isauto, the same as the field
     * declarations. Since all nine are Strings, the compiler cannot catch swapped arguments.
     */
    public DashboarData(String deliverymonthyear, String recentgallons, String recentserviceamt, String recentpaid, String tankpercentage, String tankgallons, String accountbalance, String balancetype, String isauto) {
        this.deliverymonthyear = deliverymonthyear;
        this.recentgallons = recentgallons;
        this.recentserviceamt = recentserviceamt;
        this.recentpaid = recentpaid;
        this.tankpercentage = tankpercentage;
        this.tankgallons = tankgallons;
        this.accountbalance = accountbalance;
        this.balancetype = balancetype;
        this.isauto = isauto;
    }

    public String getRecentserviceamt() {
        return recentserviceamt;
    }

    public void setRecentserviceamt(String recentserviceamt) {
        this.recentserviceamt = recentserviceamt;
    }

    public String getRecentpaid() {
        return recentpaid;
    }

    public void setRecentpaid(String recentpaid) {
        this.recentpaid = recentpaid;
    }

    /**
     * tankpercentage and tankgallons are stored independently. Nothing here computes one from the
     * other or checks that they agree.
     */
    public String getTankpercentage() {
        return tankpercentage;
    }

    public void setTankpercentage(String tankpercentage) {
        this.tankpercentage = tankpercentage;
    }

    public String getTankgallons() {
        return tankgallons;
    }

    public void setTankgallons(String tankgallons) {
        this.tankgallons = tankgallons;
    }

    public String getAccountbalance() {
        return accountbalance;
    }

    public void setAccountbalance(String accountbalance) {
        this.accountbalance = accountbalance;
    }

    public String getBalancetype() {
        return balancetype;
    }

    public void setBalancetype(String balancetype) {
        this.balancetype = balancetype;
    }

    /**
     * isauto is a String rather than a boolean, so the accessors accept any text, and callers
     * decide what counts as set.
     */
    public String getIsauto() {
        return isauto;
    }

    public void setIsauto(String isauto) {
        this.isauto = isauto;
    }
}
