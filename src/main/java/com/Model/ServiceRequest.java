/*
 * Wraps two String lists in a Serializable object; they are set together through the two-argument
 * constructor or separately through the setters.
 */
package com.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceRequest implements Serializable {
    public ArrayList<String> emergencyType,nonEmergencyType;

    public ArrayList<String> getEmergencyType() {
        return emergencyType;
    }

    /**
     * Setters and the constructor keep the caller's list reference rather than a copy, so later
     * changes to that list show through the getters.
     */
    public void setEmergencyType(ArrayList<String> emergencyType) {
        this.emergencyType = emergencyType;
    }

    public ArrayList<String> getNonEmergencyType() {
        return nonEmergencyType;
    }

    public void setNonEmergencyType(ArrayList<String> nonEmergencyType) {
        this.nonEmergencyType = nonEmergencyType;
    }


    public ServiceRequest(){

    }
    public ServiceRequest(ArrayList<String> emergencyType , ArrayList<String> nonEmergencyType){
        this.emergencyType=emergencyType;
        this.nonEmergencyType=nonEmergencyType;
    }
}
