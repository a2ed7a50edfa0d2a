/*
 * Holds eight public String values. An instance is built empty, or all at once through an
 * eight-argument constructor whose parameters follow the field declaration order.
 */
package com.Model;

public class TankMonitor_data {

    /**
     * tankPercent and tankgallons are Strings, each set independently, and nothing here checks
     * that they parse as numbers. isauto is likewise text rather than a boolean, so callers
     * compare its contents themselves.
     */
    public String tankdataPrev ,tankdatamiddle ,tankdatanext ,tankPercent ,tankgallons ,tankdesc ,
            tankTankdescdate ,isauto;


    public String getTankdataPrev() {
        return tankdataPrev;
    }

    public void setTankdataPrev(String tankdataPrev) {
        this.tankdataPrev = tankdataPrev;
    }

    public String getTankdatamiddle() {
        return tankdatamiddle;
    }

    public void setTankdatamiddle(String tankdatamiddle) {
        this.tankdatamiddle = tankdatamiddle;
    }

    public String getTankdatanext() {
        return tankdatanext;
    }

    public void setTankdatanext(String tankdatanext) {
        this.tankdatanext = tankdatanext;
    }

    public String getTankPercent() {
        return tankPercent;
    }

    public void setTankPercent(String tankPercent) {
        this.tankPercent = tankPercent;
    }

    public String getTankgallons() {
        return tankgallons;
    }

    public void setTankgallons(String tankgallons) {
        this.tankgallons = tankgallons;
    }

    public String getTankdesc() {
        return tankdesc;
    }

    public void setTankdesc(String tankdesc) {
        this.tankdesc = tankdesc;
    }

    public String getTankTankdescdate() {
        return tankTankdescdate;
    }

    public void setTankTankdescdate(String tankTankdescdate) {
        this.tankTankdescdate = tankTankdescdate;
    }

    public String getIsauto() {
        return isauto;
    }

    public void setIsauto(String isauto) {
        this.isauto = isauto;
    }

    /**
     * Leaves all eight fields null until they are set.
     */
    public TankMonitor_data(){

    }

    /**
     * Every parameter is a String, so two swapped arguments compile and land in the wrong fields.
     * Adding a field means extending both this list and the declaration in step, to keep the two
     * orders aligned.
     */
    public TankMonitor_data(String tankdataPrev , String tankdatamiddle , String tankdatanext , String tankPercent,
                            String tankgallons , String tankdesc , String tankTankdescdate , String isauto){
        this.tankdataPrev=tankdataPrev;
        this.tankdatamiddle=tankdatamiddle;
        this.tankdatanext=tankdatanext;
        this.tankPercent=tankPercent;
        this.tankgallons=tankgallons;
        this.tankdesc=tankdesc;
        this.tankTankdescdate=tankTankdescdate;
        this.isauto=isauto;
    }
}
