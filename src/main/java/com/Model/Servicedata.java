/*
 * Holds six String values for one entry. They are filled through setters after the no-arg
 * constructor, or at once by the six-argument constructor, whose parameters follow the field
 * declaration order.
 */
package com.Model;

public class Servicedata {
    /**
     * total is a String like the rest, so any sum or comparison must parse it first, and nothing
     * here links it to the other fields.
     */
    public String serviceNum, workType, workCompleted, workScheduled, total, serviceDescription;

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkCompleted() {
        return workCompleted;
    }

    public void setWorkCompleted(String workCompleted) {
        this.workCompleted = workCompleted;
    }

    public String getWorkScheduled() {
        return workScheduled;
    }

    public void setWorkScheduled(String workScheduled) {
        this.workScheduled = workScheduled;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public Servicedata(){

    }
    /**
     * All six parameters are Strings, so swapping two arguments compiles and stores text in the
     * wrong field.
     */
    public Servicedata(String serviceNum,String  workType , String workCompleted , String workScheduled , String total , String serviceDescription ){
        this.serviceNum=serviceNum;
        this.workType=workType;
        this.workCompleted= workCompleted;
        this.workScheduled=workScheduled;
        this.total=total;
        this.serviceDescription=serviceDescription;
    }
}
