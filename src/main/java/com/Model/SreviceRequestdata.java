/*
 * Holds eight public String fields with a getter and setter each. It declares no constructor, so
 * instances start with every field null.
 */
package com.Model;

/**
 * This class does not implement Serializable and has no WorktypeDescription or fromdevice field.
 * It cannot stand in for ServiceRequestdata where serialization or those two fields are needed.
 */
public class SreviceRequestdata {
   /**
    * Date and time values are kept as text, and nothing here checks their format or order.
    */
   public String Userid,WorktypeRequest,WorktypeMode,SecondaryPhone,Requesttimefrom,Requesttimeto,Description,
           Servicedate;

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
