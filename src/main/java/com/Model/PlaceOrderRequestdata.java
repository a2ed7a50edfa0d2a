/*
 * Carries one order request as plain public String fields: product, quantity and total details, a
 * delivery address, card and bank-account payment details, comments, the user id, prepaid and
 * authorization results, a device value and a message token. Every getter returns its field and
 * every setter stores its argument unchanged, so values pass through with no parsing, trimming or
 * null checks. The public fields can also be read or written directly, with the same effect. The
 * class implements Serializable, so default Java serialization writes every one of these fields.
 */
package com.Model;

import java.io.Serializable;

/**
 * Has no declared constructor, so the compiler supplies a public no-argument one and every field
 * starts as null until it is set.
 */
public class PlaceOrderRequestdata implements Serializable {
	
	/**
	 * Amounts, gallons, rate and dates are kept as text and nothing here checks their format, so a
	 * value such as "12.50" or an empty string is stored as given, and any arithmetic on Total or
	 * productrate must parse it first.
	 */
	public String Product, Orderdate,Total,productname,orderestimatetotal,totalgallons,deliverydate,productid,productrate,paymentmode,cccardtype,cccardid;
	public String	cccardname,cccardnumber,cccardsecurity,cccardmonth,cccardyear,ccstate,cccity,cczipcode;
	/**
	 * Bank-transfer fields sit beside the card fields in the same object; nothing here makes only
	 * one of the two sets get filled, or ties either set to paymentmode.
	 */
	public String	Eftcardid,eftBaccountname,EftBankaccountnumber,eftbankname,EftBankroutingnumber,eftAccountType;
	public String	strcomments,Additivetxt,strautotext,deliveryrequest,Userid;
	public String	deladdress,delcity,delstate,delzipcode;
	/**
	 * These three, plus fromdevice, appMessageToken and ccaddress, are the fields this class has
	 * beyond those Placeorderdata declares.
	 */
	public String isprepaid, authcode, transactionnumber;

	public String fromdevice;
	public String appMessageToken;

	public String getAppMessageToken() {
		return appMessageToken;
	}

	public void setAppMessageToken(String appMessageToken) {
		this.appMessageToken = appMessageToken;
	}

	public String getFromdevice() {
		return fromdevice;
	}

	public void setFromdevice(String fromdevice) {
		this.fromdevice = fromdevice;
	}

	public String getTransactionnumber() {
		return transactionnumber;
	}

	public void setTransactionnumber(String transactionnumber) {
		this.transactionnumber = transactionnumber;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getIsprepaid() {
		return isprepaid;
	}

	public void setIsprepaid(String isprepaid) {
		this.isprepaid = isprepaid;
	}

	/**
	 * Reads ccaddress, which is declared further down; Java lets methods refer to a field wherever
	 * in the class body it is declared.
	 */
	public String getCcaddress() {
		return ccaddress;
	}

	public void setCcaddress(String ccaddress) {
		this.ccaddress = ccaddress;
	}

	public String ccaddress;


	public String getProduct() {
		return Product;
	}

	/**
	 * The field is capitalized and the parameter is not, so the plain assignment reaches the field
	 * without this.; the same holds for the other capitalized fields such as Total, Eftcardid and
	 * Userid.
	 */
	public void setProduct(String product) {
		Product = product;
	}

	public String getOrderdate() {
		return Orderdate;
	}

	public void setOrderdate(String orderdate) {
		Orderdate = orderdate;
	}

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getOrderestimatetotal() {
		return orderestimatetotal;
	}

	public void setOrderestimatetotal(String orderestimatetotal) {
		this.orderestimatetotal = orderestimatetotal;
	}

	public String getTotalgallons() {
		return totalgallons;
	}

	public void setTotalgallons(String totalgallons) {
		this.totalgallons = totalgallons;
	}

	public String getDeliverydate() {
		return deliverydate;
	}

	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductrate() {
		return productrate;
	}

	public void setProductrate(String productrate) {
		this.productrate = productrate;
	}

	public String getPaymentmode() {
		return paymentmode;
	}

	public void setPaymentmode(String paymentmode) {
		this.paymentmode = paymentmode;
	}

	public String getCccardtype() {
		return cccardtype;
	}

	public void setCccardtype(String cccardtype) {
		this.cccardtype = cccardtype;
	}

	public String getCccardid() {
		return cccardid;
	}

	public void setCccardid(String cccardid) {
		this.cccardid = cccardid;
	}

	public String getCccardname() {
		return cccardname;
	}

	public void setCccardname(String cccardname) {
		this.cccardname = cccardname;
	}

	public String getCccardnumber() {
		return cccardnumber;
	}

	public void setCccardnumber(String cccardnumber) {
		this.cccardnumber = cccardnumber;
	}

	public String getCccardsecurity() {
		return cccardsecurity;
	}

	/**
	 * Stores the card security value as plain text like every other field, and default
	 * serialization includes it along with the rest.
	 */
	public void setCccardsecurity(String cccardsecurity) {
		this.cccardsecurity = cccardsecurity;
	}

	public String getCccardmonth() {
		return cccardmonth;
	}

	public void setCccardmonth(String cccardmonth) {
		this.cccardmonth = cccardmonth;
	}

	public String getCccardyear() {
		return cccardyear;
	}

	public void setCccardyear(String cccardyear) {
		this.cccardyear = cccardyear;
	}

	public String getCcstate() {
		return ccstate;
	}

	public void setCcstate(String ccstate) {
		this.ccstate = ccstate;
	}

	public String getCccity() {
		return cccity;
	}

	public void setCccity(String cccity) {
		this.cccity = cccity;
	}

	public String getCczipcode() {
		return cczipcode;
	}

	public void setCczipcode(String cczipcode) {
		this.cczipcode = cczipcode;
	}

	public String getEftcardid() {
		return Eftcardid;
	}

	public void setEftcardid(String eftcardid) {
		Eftcardid = eftcardid;
	}

	public String getEftBaccountname() {
		return eftBaccountname;
	}

	public void setEftBaccountname(String eftBaccountname) {
		this.eftBaccountname = eftBaccountname;
	}

	public String getEftBankaccountnumber() {
		return EftBankaccountnumber;
	}

	public void setEftBankaccountnumber(String eftBankaccountnumber) {
		EftBankaccountnumber = eftBankaccountnumber;
	}

	public String getEftbankname() {
		return eftbankname;
	}

	public void setEftbankname(String eftbankname) {
		this.eftbankname = eftbankname;
	}

	public String getEftBankroutingnumber() {
		return EftBankroutingnumber;
	}

	public void setEftBankroutingnumber(String eftBankroutingnumber) {
		EftBankroutingnumber = eftBankroutingnumber;
	}

	public String getEftAccountType() {
		return eftAccountType;
	}

	public void setEftAccountType(String eftAccountType) {
		this.eftAccountType = eftAccountType;
	}

	public String getStrcomments() {
		return strcomments;
	}

	public void setStrcomments(String strcomments) {
		this.strcomments = strcomments;
	}

	public String getAdditivetxt() {
		return Additivetxt;
	}

	public void setAdditivetxt(String additivetxt) {
		Additivetxt = additivetxt;
	}

	public String getStrautotext() {
		return strautotext;
	}

	public void setStrautotext(String strautotext) {
		this.strautotext = strautotext;
	}

	public String getDeliveryrequest() {
		return deliveryrequest;
	}

	public void setDeliveryrequest(String deliveryrequest) {
		this.deliveryrequest = deliveryrequest;
	}

	public String getUserid() {
		return Userid;
	}

	/**
	 * Userid is set by the caller like any other field; nothing in this class ties it to the card
	 * or bank holder names.
	 */
	public void setUserid(String userid) {
		Userid = userid;
	}

	public String getDeladdress() {
		return deladdress;
	}

	public void setDeladdress(String deladdress) {
		this.deladdress = deladdress;
	}

	public String getDelcity() {
		return delcity;
	}

	public void setDelcity(String delcity) {
		this.delcity = delcity;
	}

	public String getDelstate() {
		return delstate;
	}

	public void setDelstate(String delstate) {
		this.delstate = delstate;
	}

	public String getDelzipcode() {
		return delzipcode;
	}

	/**
	 * Last of the delivery address setters; the four del fields are separate from the cc billing
	 * fields, so setting a delivery address never fills in billing values here.
	 */
	public void setDelzipcode(String delzipcode) {
		this.delzipcode = delzipcode;
	}
	

}
