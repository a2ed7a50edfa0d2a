/*
 * Holds three Strings, set through the three-argument constructor or the setters and read back
 * through the getters.
 */
package com.Model;

public class TankInfoLevel {
    /**
     * These fields have no access modifier, so outside the com.Model package they are reachable
     * only through the accessors; tankpercent is text, not a number.
     */
    String tankpercent,userid,fromdevice;

    public String getTankpercent() {
        return tankpercent;
    }

    public void setTankpercent(String tankpercent) {
        this.tankpercent = tankpercent;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFromdevice() {
        return fromdevice;
    }

    public void setFromdevice(String fromdevice) {
        this.fromdevice = fromdevice;
    }


    public TankInfoLevel(){

    }
    public TankInfoLevel(String tankpercent , String userid , String fromdevice){
        this.tankpercent=tankpercent;
        this.userid=userid;
        this.fromdevice=fromdevice;

    }
}
