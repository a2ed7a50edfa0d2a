/*
 * Holds one account profile as a flat set of String fields. It is filled either all at once
 * through the 43-argument constructor, or one field at a time through setters after the no-arg
 * constructor. No method reads or changes anything beyond its own field, so members share no rules
 * and need no call order, except that a value must be set before it is read. Every field is public
 * as well as having a getter and setter, so callers can bypass the accessors and any logic later
 * added to them.
 */
package com.Model;

/**
 * Declares no equals, hashCode or toString. Two instances with identical field values are
 * therefore unequal under equals and print in the default Object form. The class does not
 * implement Serializable.
 */
public class ProfileMyAccount {

    /**
     * Every value is stored as a String, including the ones whose names suggest amounts, sizes,
     * dates or yes/no flags, so any numeric comparison or flag test must parse or compare text at
     * the call site and handle null there. Capitalisation of field names is mixed, as in Fullname
     * beside phonenumber, and Java names are case-sensitive, so direct field access from other
     * code must use the exact spelling.
     */
    public String prodid,prodrate,deliverydays,isorderscheduled,strprodname,PlanTypeName,DispPlanTypeName,DAddress,Dcity,Dstate,Dzipcode,
            Ddirection,Accountnumber,DZone,DZoneid,Zonename,Fullname,Firstname,Lastname,Companyname,phonenumber,Mobile,Fax,zipcode,
            Email,strplantype,strcurrentactivestatus,BillingEmail,BsignupUserEmail,Dateofestablishment,Autodeldate,strcurrentheattypetext,
            mainbalance,txtmainbalance,mainbalancestr,tanksize,custproduct,custproductname,Nametype,isauto,isBudget,payoptionstxt,
            isprepay;

    public String getProdid() {
        return prodid;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public String getProdrate() {
        return prodrate;
    }

    public void setProdrate(String prodrate) {
        this.prodrate = prodrate;
    }

    public String getDeliverydays() {
        return deliverydays;
    }

    public void setDeliverydays(String deliverydays) {
        this.deliverydays = deliverydays;
    }

    public String getIsorderscheduled() {
        return isorderscheduled;
    }

    public void setIsorderscheduled(String isorderscheduled) {
        this.isorderscheduled = isorderscheduled;
    }

    public String getStrprodname() {
        return strprodname;
    }

    public void setStrprodname(String strprodname) {
        this.strprodname = strprodname;
    }

    public String getPlanTypeName() {
        return PlanTypeName;
    }

    /**
     * The assignment reaches the field without a this qualifier only because the parameter
     * planTypeName differs in the case of its first letter from the field PlanTypeName. If the
     * parameter were renamed to match exactly, the line would assign the parameter to itself and
     * leave the field unchanged.
     */
    public void setPlanTypeName(String planTypeName) {
        PlanTypeName = planTypeName;
    }

    /**
     * Stored independently of PlanTypeName, so setting one never updates the other.
     */
    public String getDispPlanTypeName() {
        return DispPlanTypeName;
    }

    public void setDispPlanTypeName(String dispPlanTypeName) {
        DispPlanTypeName = dispPlanTypeName;
    }

    public String getDAddress() {
        return DAddress;
    }

    /**
     * The parameter is spelled exactly like the field and shadows it, so the this qualifier is
     * what makes the store reach the object; without it the parameter would be assigned to itself.
     */
    public void setDAddress(String DAddress) {
        this.DAddress = DAddress;
    }

    public String getDcity() {
        return Dcity;
    }

    public void setDcity(String dcity) {
        Dcity = dcity;
    }

    public String getDstate() {
        return Dstate;
    }

    public void setDstate(String dstate) {
        Dstate = dstate;
    }

    public String getDzipcode() {
        return Dzipcode;
    }

    public void setDzipcode(String dzipcode) {
        Dzipcode = dzipcode;
    }

    public String getDdirection() {
        return Ddirection;
    }

    public void setDdirection(String ddirection) {
        Ddirection = ddirection;
    }

    public String getAccountnumber() {
        return Accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        Accountnumber = accountnumber;
    }

    public String getDZone() {
        return DZone;
    }

    /**
     * As in setDAddress, the parameter shadows the field, so the this qualifier here and in
     * setDZoneid is required.
     */
    public void setDZone(String DZone) {
        this.DZone = DZone;
    }

    public String getDZoneid() {
        return DZoneid;
    }

    public void setDZoneid(String DZoneid) {
        this.DZoneid = DZoneid;
    }

    public String getZonename() {
        return Zonename;
    }

    public void setZonename(String zonename) {
        Zonename = zonename;
    }

    /**
     * Fullname is its own field and is not derived from Firstname and Lastname, so updating either
     * part leaves it as it was.
     */
    public String getFullname() {
        return Fullname;
    }

    public void setFullname(String fullname) {
        Fullname = fullname;
    }

    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String firstname) {
        Firstname = firstname;
    }

    public String getLastname() {
        return Lastname;
    }

    public void setLastname(String lastname) {
        Lastname = lastname;
    }

    public String getCompanyname() {
        return Companyname;
    }

    public void setCompanyname(String companyname) {
        Companyname = companyname;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getFax() {
        return Fax;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getStrplantype() {
        return strplantype;
    }

    public void setStrplantype(String strplantype) {
        this.strplantype = strplantype;
    }

    public String getStrcurrentactivestatus() {
        return strcurrentactivestatus;
    }

    public void setStrcurrentactivestatus(String strcurrentactivestatus) {
        this.strcurrentactivestatus = strcurrentactivestatus;
    }

    public String getBillingEmail() {
        return BillingEmail;
    }

    public void setBillingEmail(String billingEmail) {
        BillingEmail = billingEmail;
    }

    public String getBsignupUserEmail() {
        return BsignupUserEmail;
    }

    public void setBsignupUserEmail(String bsignupUserEmail) {
        BsignupUserEmail = bsignupUserEmail;
    }

    public String getDateofestablishment() {
        return Dateofestablishment;
    }

    public void setDateofestablishment(String dateofestablishment) {
        Dateofestablishment = dateofestablishment;
    }

    public String getAutodeldate() {
        return Autodeldate;
    }

    public void setAutodeldate(String autodeldate) {
        Autodeldate = autodeldate;
    }

    public String getStrcurrentheattypetext() {
        return strcurrentheattypetext;
    }

    public void setStrcurrentheattypetext(String strcurrentheattypetext) {
        this.strcurrentheattypetext = strcurrentheattypetext;
    }

    /**
     * Returns the stored text unchanged. mainbalance, txtmainbalance and mainbalancestr are each
     * set separately, and nothing here keeps the three in agreement.
     */
    public String getMainbalance() {
        return mainbalance;
    }

    public void setMainbalance(String mainbalance) {
        this.mainbalance = mainbalance;
    }

    public String getTxtmainbalance() {
        return txtmainbalance;
    }

    public void setTxtmainbalance(String txtmainbalance) {
        this.txtmainbalance = txtmainbalance;
    }

    public String getMainbalancestr() {
        return mainbalancestr;
    }

    public void setMainbalancestr(String mainbalancestr) {
        this.mainbalancestr = mainbalancestr;
    }

    public String getTanksize() {
        return tanksize;
    }

    public void setTanksize(String tanksize) {
        this.tanksize = tanksize;
    }

    public String getCustproduct() {
        return custproduct;
    }

    public void setCustproduct(String custproduct) {
        this.custproduct = custproduct;
    }

    public String getCustproductname() {
        return custproductname;
    }

    public void setCustproductname(String custproductname) {
        this.custproductname = custproductname;
    }

    public String getNametype() {
        return Nametype;
    }

    public void setNametype(String nametype) {
        Nametype = nametype;
    }

    public String getIsauto() {
        return isauto;
    }

    /**
     * Accepts any text, with no check that it holds a particular value; isBudget and isprepay
     * behave the same way, so later tests see exactly what the caller passed.
     */
    public void setIsauto(String isauto) {
        this.isauto = isauto;
    }

    public String getIsBudget() {
        return isBudget;
    }

    public void setIsBudget(String isBudget) {
        this.isBudget = isBudget;
    }

    public String getPayoptionstxt() {
        return payoptionstxt;
    }

    public void setPayoptionstxt(String payoptionstxt) {
        this.payoptionstxt = payoptionstxt;
    }

    public String getIsprepay() {
        return isprepay;
    }

    public void setIsprepay(String isprepay) {
        this.isprepay = isprepay;
    }

    /**
     * Takes 43 Strings by position and copies each into the field declared at the same position,
     * since the parameter order matches the field declaration order. Because every parameter is a
     * String, two swapped arguments compile and silently store values in the wrong fields. Adding
     * a field means extending the declaration, this parameter list and the assignments in step.
     */
    public ProfileMyAccount(String prodid, String prodrate, String deliverydays, String isorderscheduled, String strprodname, String planTypeName, String dispPlanTypeName, String DAddress, String dcity, String dstate, String dzipcode, String ddirection, String accountnumber, String DZone, String DZoneid, String zonename, String fullname, String firstname, String lastname, String companyname, String phonenumber, String mobile, String fax, String zipcode, String email, String strplantype, String strcurrentactivestatus, String billingEmail, String bsignupUserEmail, String dateofestablishment, String autodeldate, String strcurrentheattypetext, String mainbalance, String txtmainbalance, String mainbalancestr, String tanksize, String custproduct, String custproductname, String nametype, String isauto, String isBudget, String payoptionstxt, String isprepay) {
        this.prodid = prodid;
        this.prodrate = prodrate;
        this.deliverydays = deliverydays;
        this.isorderscheduled = isorderscheduled;
        this.strprodname = strprodname;
        this.PlanTypeName = planTypeName;
        this.DispPlanTypeName = dispPlanTypeName;
        // The DAddress, DZone and DZoneid parameters share the field's exact spelling, so the this
        // qualifier on these lines is what stores them.
        this.DAddress = DAddress;
        this.Dcity = dcity;
        this.Dstate = dstate;
        this.Dzipcode = dzipcode;
        this.Ddirection = ddirection;
        this.Accountnumber = accountnumber;
        this.DZone = DZone;
        this.DZoneid = DZoneid;
        this.Zonename = zonename;
        this.Fullname = fullname;
        this.Firstname = firstname;
        this.Lastname = lastname;
        this.Companyname = companyname;
        this.phonenumber = phonenumber;
        this.Mobile = mobile;
        this.Fax = fax;
        this.zipcode = zipcode;
        this.Email = email;
        this.strplantype = strplantype;
        this.strcurrentactivestatus = strcurrentactivestatus;
        this.BillingEmail = billingEmail;
        this.BsignupUserEmail = bsignupUserEmail;
        this.Dateofestablishment = dateofestablishment;
        this.Autodeldate = autodeldate;
        this.strcurrentheattypetext = strcurrentheattypetext;
        this.mainbalance = mainbalance;
        this.txtmainbalance = txtmainbalance;
        this.mainbalancestr = mainbalancestr;
        this.tanksize = tanksize;
        this.custproduct = custproduct;
        this.custproductname = custproductname;
        this.Nametype = nametype;
        this.isauto = isauto;
        this.isBudget = isBudget;
        this.payoptionstxt = payoptionstxt;
        this.isprepay = isprepay;
    }

    /**
     * Leaves every field null. Callers building a profile this way must set each value they later
     * read, because the getters then return null rather than an empty string.
     */
    public ProfileMyAccount() {
    }
}
