/*
 * Holds ten String fields for one request and marks the class Serializable, so an instance can be
 * written with Java object serialization. All fields are plain Strings, which serialize without
 * extra handling.
 */
package com.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and bytes written before the change then fail to read
 * back.
 */
public class ServiceRequestdata implements Serializable {
    /**
     * Fields named for dates and times are kept as Strings, so no format check happens here and
     * nothing checks the order of the from and to values; code that sets or reads them must do
     * that.
     */
    public String Userid,WorktypeRequest,WorktypeMode,SecondaryPhone,Requesttimefrom,Requesttimeto,Description,
            Servicedate,WorktypeDescription,fromdevice;

    public String getFromdevice() {
        return fromdevice;
    }

    public void setFromdevice(String fromdevice) {
        this.fromdevice = fromdevice;
    }

    public String getWorktypeDescription() {
        return WorktypeDescription;
    }

    public void setWorktypeDescription(String worktypeDescription) {
        WorktypeDescription = worktypeDescription;
    }

    public String getServicedate() {
        return Servicedate;
    }

    public void setServicedate(String servicedate) {
        Servicedate = servicedate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getRequesttimefrom() {
        return Requesttimefrom;
    }

    public void setRequesttimefrom(String requesttimefrom) {
        Requesttimefrom = requesttimefrom;
    }

    public String getRequesttimeto() {
        return Requesttimeto;
    }

    public void setRequesttimeto(String requesttimeto) {
        Requesttimeto = requesttimeto;
    }

    public String getSecondaryPhone() {
        return SecondaryPhone;
    }

    public void setSecondaryPhone(String secondaryPhone) {
        SecondaryPhone = secondaryPhone;
    }

    public String getWorktypeRequest() {
        return WorktypeRequest;
    }

    public void setWorktypeRequest(String worktypeRequest) {
        WorktypeRequest = worktypeRequest;
    }

    public String getWorktypeMode() {
        return WorktypeMode;
    }

    public void setWorktypeMode(String worktypeMode) {
        WorktypeMode = worktypeMode;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }
}
