/*
 * Holds six public String fields with getters and setters. An instance is built either empty or
 * through a four-argument constructor that fills supportfirstname, supportlastname, supportemail
 * and supportphone.
 */
package com.Model;

public class Supportdata  {
    public String supportaccount,supportuserid,supportfirstname,supportlastname,supportemail,supportphone;

    public String getSupportaccount() {
        return supportaccount;
    }

    public void setSupportaccount(String supportaccount) {
        this.supportaccount = supportaccount;
    }

    public String getSupportuserid() {
        return supportuserid;
    }

    public void setSupportuserid(String supportuserid) {
        this.supportuserid = supportuserid;
    }

    public String getSupportfirstname() {
        return supportfirstname;
    }

    public void setSupportfirstname(String supportfirstname) {
        this.supportfirstname = supportfirstname;
    }

    public String getSupportlastname() {
        return supportlastname;
    }

    public void setSupportlastname(String supportlastname) {
        this.supportlastname = supportlastname;
    }

    public String getSupportemail() {
        return supportemail;
    }

    public void setSupportemail(String supportemail) {
        this.supportemail = supportemail;
    }

    public String getSupportphone() {
        return supportphone;
    }

    public void setSupportphone(String supportphone) {
        this.supportphone = supportphone;
    }


    public Supportdata(){

    }
    /**
     * supportaccount and supportuserid stay null after this constructor, so code that reads them
     * must set them separately or handle null. The parameter order (first name, last name, email,
     * phone) differs from the field declaration order, and because all four are Strings,
     * misordered arguments compile silently.
     */
    public Supportdata(String supportfirstname ,String supportlastname,String supportemail ,String supportphone){
        this.supportfirstname=supportfirstname;
        this.supportlastname=supportlastname;
        this.supportemail=supportemail;
        this.supportphone=supportphone;
    }
}
