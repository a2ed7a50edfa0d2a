/*
 * Holds one placed order as public String fields covering the product, totals and gallons,
 * delivery date and address, card or bank-account payment details, comments and the user id. The
 * only way to build one is the 35-argument constructor, which copies each argument into the field
 * of the same name in declaration order. Afterwards the getters and setters, or the public fields
 * themselves, read and replace single values without any checks. It implements Serializable, so
 * default Java serialization writes all 35 fields.
 */
package com.Model;

import java.io.Serializable;

/**
 * Declares the same 35 fields as the first five field lines of PlaceOrderRequestdata but none of
 * its prepaid, authorization, transaction, device, token or card-address fields, and neither class
 * extends the other.
 */
public class Placeorderdata implements Serializable {
		
		/**
		 * Numeric and date values such as Total, totalgallons, productrate and deliverydate are
		 * text, so the object keeps whatever the caller passed, including null or an empty string.
		 */
		public String Product, Orderdate,Total,productname,orderestimatetotal,totalgallons,deliverydate,productid,productrate,paymentmode,cccardtype,cccardid;
	    public String	cccardname,cccardnumber,cccardsecurity,cccardmonth,cccardyear,ccstate,cccity,cczipcode;
	    public String	Eftcardid,eftBaccountname,EftBankaccountnumber,eftbankname,EftBankroutingnumber,eftAccountType;
	    public String	strcomments,Additivetxt,strautotext,deliveryrequest,Userid;
         /**
          * Indented differently from the lines above but part of the same field list; these four
          * are also the last four constructor parameters.
          */
         public String	deladdress,delcity,delstate,delzipcode;
	
		/**
		 * Accessors start with the delivery address fields, out of declaration order; their order
		 * has no effect on behavior.
		 */
		public String getDelzipcode() {
			return delzipcode;
		}
		public void setDelzipcode(String delzipcode) {
			this.delzipcode = delzipcode;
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
		public String getProduct() {
			return Product;
		}
		/**
		 * Capitalized field with a lowercase parameter, so the assignment needs no this.;
		 * Orderdate, Total, Eftcardid, EftBankaccountnumber, EftBankroutingnumber, Additivetxt and
		 * Userid follow the same pattern.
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
		/**
		 * Setters replace a value after construction, so a field passed to the constructor can
		 * later be changed or set to null.
		 */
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
		public void setUserid(String userid) {
			Userid = userid;
		}
	
		/**
		 * Because this constructor is declared, the compiler adds no no-argument constructor, so
		 * every creation must pass all 35 values, with null for any not known. All parameters are
		 * String, so swapping two neighbors, for example productid and productrate, compiles and
		 * stores each in the other's field. The order here matches the field declarations: card
		 * fields run from cccardtype through cczipcode, then bank fields from eftcardid through
		 * eftAccountType.
		 */
		public Placeorderdata(String product, String orderdate, String total,
				String productname, String orderestimatetotal,
				String totalgallons, String deliverydate, String productid,
				String productrate, String paymentmode, String cccardtype,
				String cccardid, String cccardname, String cccardnumber,
				String cccardsecurity, String cccardmonth, String cccardyear,
				String ccstate, String cccity, String cczipcode,
				String eftcardid, String eftBaccountname,
				String eftBankaccountnumber, String eftbankname,
				String eftBankroutingnumber, String eftAccountType,
				String strcomments, String additivetxt, String strautotext,
				String deliveryrequest, String userid, String deladdress,
				String delcity, String delstate, String delzipcode) {
			// Runs Object's constructor, which would be called implicitly anyway.
			super();
			Product = product;
			Orderdate = orderdate;
			Total = total;
			this.productname = productname;
			this.orderestimatetotal = orderestimatetotal;
			this.totalgallons = totalgallons;
			this.deliverydate = deliverydate;
			this.productid = productid;
			this.productrate = productrate;
			this.paymentmode = paymentmode;
			// Card and bank values are stored together whatever paymentmode holds; choosing which
			// set applies is left to the code that reads this object.
			this.cccardtype = cccardtype;
			this.cccardid = cccardid;
			this.cccardname = cccardname;
			this.cccardnumber = cccardnumber;
			this.cccardsecurity = cccardsecurity;
			this.cccardmonth = cccardmonth;
			this.cccardyear = cccardyear;
			this.ccstate = ccstate;
			this.cccity = cccity;
			this.cczipcode = cczipcode;
			Eftcardid = eftcardid;
			this.eftBaccountname = eftBaccountname;
			EftBankaccountnumber = eftBankaccountnumber;
			this.eftbankname = eftbankname;
			EftBankroutingnumber = eftBankroutingnumber;
			this.eftAccountType = eftAccountType;
			this.strcomments = strcomments;
			Additivetxt = additivetxt;
			this.strautotext = strautotext;
			this.deliveryrequest = deliveryrequest;
			// Assigns to the capitalized field Userid, which differs from the parameter userid
			// only in case, so the parameter is not assigned to itself.
			Userid = userid;
			// The four delivery address values come last in the parameter list, after the user id,
			// so callers must pass them in that position.
			this.deladdress = deladdress;
			this.delcity = delcity;
			this.delstate = delstate;
			this.delzipcode = delzipcode;
		}
		
		
}
