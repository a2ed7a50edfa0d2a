/*
 * Android SQLite helper for a local database file. onCreate builds every app table the first time
 * the file is opened, but the methods here only touch the CCview table: ondelete empties it,
 * addcards inserts one row from a CustcarddetailsView, getAllCards reads every row back into a
 * list by column position, and isEmpty counts rows. Each method obtains its own database handle
 * from the helper; addcards and getAllCards close it before returning.
 */
package com.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Model.CustcarddetailsView;

import java.util.ArrayList;
import java.util.List;

public class CreditCardviewDatabaseHelper extends SQLiteOpenHelper{
	// Database Version
	
	private static final int DATABASE_VERSION = 2;
	// Database Name
	private static final String DATABASE_NAME = "Norraren1.db";
	/**
	 * Holds the same name as tableName, but the queries below use the literal "CCview" instead of
	 * either field.
	 */
	private static final String DATABASE_TABLE = "CCview";

	// These are the columns that we need in table
	private static final String KEY_ID = "id";
	String createdates;
	/**
	 * These names match CCview's columns; addcards passes the same names as literals, so a renamed
	 * column must be changed in both places.
	 */
	public static final String activecard = "activecard";
	public static final String cardAddress = "cardAddress";
	public static final String cardcity = "cardcity";
	public static final String cardexpiremonth = "cardexpiremonth";
	public static final String cardexpirestxt = "cardexpirestxt";
	public static final String cardexpireyear = "cardexpireyear";
	public static final String cardid = "cardid";
	public static final String cardidval = "cardidval";
	public static final String cardname = "cardname";
	public static final String cardnumber = "cardnumber";
	public static final String cardsecurityno = "cardsecurityno";
	public static final String cardstate = "cardstate";
	public static final String cardzipcode = "cardzipcode";

	public String tableName = "CCview";

	public String fieldObjectId = "id";
	public String fieldObjectName = "orderid";
	/**
	 * An instance field rather than a constant; addcards uses its value as the insert key, so
	 * changing it changes the target column.
	 */
	public String cardtype = "cardtype";

	/**
	 * The database is not opened here; the first getWritableDatabase or getReadableDatabase call
	 * opens it and triggers onCreate if the file is new.
	 */
	public CreditCardviewDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, so a repeated statement such as the second
		// PwfCreditcards one has no effect.
		db.execSQL("create table IF NOT EXISTS trendingtable (trendTitle VARCHAR,trenddate VARCHAR,trenddescription VARCHAR,trendplace VARCHAR,trendimage VARCHAR, trendID VARCHAR);");
		db.execSQL("create table IF NOT EXISTS OrderTable (orderId VARCHAR,product VARCHAR,gallons VARCHAR,orderdate VARCHAR,deliverydate VARCHAR,total VARCHAR, orderdescription VARCHAR);");
		db.execSQL("create table IF NOT EXISTS ServiceTable(serviceNum VARCHAR,workType VARCHAR,workCompleted VARCHAR,workScheduled VARCHAR,total VARCHAR, serviceDescription VARCHAR);");
		db.execSQL("create table if not Exists PaymentTable1(invoiceno VARCHAR,uniqueid VARCHAR,accountnumber VARCHAR,description VARCHAR,billamount VARCHAR, billamounttxt VARCHAR,strstartbalnce VARCHAR,strendbalance VARCHAR,strinterst VARCHAR,strlatefee VARCHAR,date1 VARCHAR,updateDate VARCHAR,maileddate VARCHAR,delDate VARCHAR,strlatintlatfee VARCHAR,orderpayid VARCHAR,paystatus VARCHAR);");
		db.execSQL("create table IF NOT EXISTS PlaceOrderTable(prodid VARCHAR,prodrate VARCHAR,deliverydays VARCHAR,isorderscheduled VARCHAR, volumeeditable VARCHAR,volumeprefill VARCHAR,isshortfillfee VARCHAR,strprodname VARCHAR,planTypeName VARCHAR,dispPlanTypeName VARCHAR,dAddress VARCHAR,dcity VARCHAR,dstate VARCHAR,dzipcode VARCHAR,ddirection VARCHAR,accountnumber VARCHAR,dZone VARCHAR,dZoneid VARCHAR,zone VARCHAR,fullname VARCHAR,firstname VARCHAR,lastname VARCHAR,companyname VARCHAR,strcurrentactivestatus VARCHAR,phonenumber VARCHAR,mobile VARCHAR,fax VARCHAR,zipcode VARCHAR,email VARCHAR,strplantype VARCHAR,billingEmail VARCHAR,bsignupUserEmail VARCHAR,dateofestablishment VARCHAR,mainbalance VARCHAR,txtmainbalance VARCHAR,mainbalancestr VARCHAR,tanksize VARCHAR,custproduct VARCHAR,custproductname VARCHAR,nametype VARCHAR,isauto VARCHAR,orderallow VARCHAR,additivetext VARCHAR,autotoptxt VARCHAR,autofilltext VARCHAR,orderdisallowtxt VARCHAR,payoptionstxt VARCHAR,isBudget VARCHAR,mingalons VARCHAR,maxgallons VARCHAR,deliverydaysdisplay VARCHAR,isprepay VARCHAR);");
		db.execSQL("create table IF NOT EXISTS PwfCreditcards(cardtype VARCHAR,cardnumber VARCHAR,cardname VARCHAR,cardsecurityno,cardexpiremonth VARCHAR,cardexpireyear VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardzipcode VARCHAR,cardstate VARCHAR,cardid VARCHAR);");
		db.execSQL("create table IF NOT EXISTS PwfEFTcards(bankaccountName VARCHAR,bankaccountNo VARCHAR, bankName VARCHAR,bankRoutingno VARCHAR,typeaccount VARCHAR,activestatus VARCHAR,eftcardid VARCHAR);");
		db.execSQL("create table IF NOT EXISTS ProfileTable(ID INTEGER PRIMARY KEY AUTOINCREMENT,prodid VARCHAR ,prodrate VARCHAR,deliverydays VARCHAR,isorderscheduled VARCHAR,strprodname VARCHAR,planTypeName VARCHAR,dispPlanTypeName VARCHAR,dAddress VARCHAR,dcity VARCHAR,dstate VARCHAR,dzipcode VARCHAR,ddirection VARCHAR,accountnumber VARCHAR,dZone VARCHAR,dZoneid VARCHAR,zonename VARCHAR, fullname VARCHAR, firstname VARCHAR,lastname VARCHAR,companyname VARCHAR,phonenumber VARCHAR,mobile VARCHAR,fax VARCHAR,zipcode VARCHAR,email VARCHAR,strplantype VARCHAR,strcurrentactivestatus VARCHAR,billingEmail VARCHAR,bsignupUserEmail VARCHAR,dateofestablishment VARCHAR,autodeldate VARCHAR,strcurrentheattypetext VARCHAR,mainbalance VARCHAR,txtmainbalance VARCHAR,mainbalancestr VARCHAR,tanksize VARCHAR,custproduct VARCHAR,custproductname VARCHAR,nametype VARCHAR,isauto VARCHAR,isBudget VARCHAR,payoptionstxt VARCHAR,isprepay VARCHAR);");
		// Column order matters: getAllCards reads by index, so index 0 is activecard and index 12
		// is cardtype, and reordering or inserting columns here shifts those indexes.
		db.execSQL("create table IF NOT EXISTS CCview(activecard VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardexpiremonth VARCHAR,cardexpirestxt VARCHAR, cardexpireyear VARCHAR,cardid VARCHAR,cardidval VARCHAR,cardname VARCHAR,cardnumber VARCHAR,cardsecurityno VARCHAR,cardstate VARCHAR,cardtype VARCHAR,cardzipcode VARCHAR);");
		db.execSQL("create table IF NOT EXISTS PwfCreditcards(cardtype VARCHAR,cardnumber VARCHAR,cardname VARCHAR,cardsecurityno,cardexpiremonth VARCHAR,cardexpireyear VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardzipcode VARCHAR,cardstate VARCHAR,cardid VARCHAR);");
		db.execSQL("create table IF NOT EXISTS EFTview(activestatus VARCHAR,bankaccountName VARCHAR,bankaccountNo VARCHAR,bankName VARCHAR,bankRoutingno VARCHAR, eftcardid VARCHAR,typeaccount VARCHAR);");
	}

	/**
	 * Runs when the stored version is lower than DATABASE_VERSION; being empty, it leaves existing
	 * tables unchanged, and onCreate is not rerun for an existing file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Removes every CCview row but keeps the table, so a later addcards still works.
	 */
	public void ondelete() {
		SQLiteDatabase db1 = this.getWritableDatabase();
		db1.execSQL("Delete from CCview");
	}

	/**
	 * Copies each card field into one row; the row id or -1 returned by insert is discarded, and
	 * the handle is closed afterwards.
	 */
	public void addcards(CustcarddetailsView ccdetails) {
		SQLiteDatabase db1 = this.getWritableDatabase();
		ContentValues values2 = new ContentValues();
		values2.put("activecard", ccdetails.activecard);
		values2.put("cardAddress", ccdetails.cardAddress);
		values2.put("cardcity", ccdetails.cardcity);
		values2.put("cardexpiremonth", ccdetails.cardexpiremonth);
		values2.put("cardexpirestxt", ccdetails.cardexpirestxt);
		values2.put("cardexpireyear", ccdetails.cardexpireyear);
		values2.put("cardid", ccdetails.cardid);
		values2.put("cardidval", ccdetails.cardidval);
		values2.put("cardname", ccdetails.cardname);
		values2.put("cardnumber", ccdetails.cardnumber);
		values2.put("cardsecurityno", ccdetails.cardsecurityno);
		values2.put("cardstate", ccdetails.cardstate);
		values2.put(cardtype, ccdetails.cardtype);
		values2.put("cardzipcode", ccdetails.cardzipcode);
		db1.insert("CCview", null, values2);
		db1.close();
	}

	/**
	 * An empty table gives an empty list because moveToFirst returns false and the loop never
	 * runs.
	 */
	public List<CustcarddetailsView> getAllCards() {
		List<CustcarddetailsView> ccdetails = new ArrayList<CustcarddetailsView>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM CCview";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				CustcarddetailsView ccd = new CustcarddetailsView();
				// Indexes follow the SELECT * column order of the CCview create statement.
				ccd.setActivecard(cursor.getString(0));
				ccd.setCardAddress(cursor.getString(1));
				ccd.setCardcity(cursor.getString(2));
				ccd.setCardexpiremonth(cursor.getString(3));
				ccd.setCardexpirestxt(cursor.getString(4));
				ccd.setCardexpireyear(cursor.getString(5));
				ccd.setCardid(cursor.getString(6));
				ccd.setCardidval(cursor.getString(7));
				ccd.setCardname(cursor.getString(8));
				ccd.setCardnumber(cursor.getString(9));
				ccd.setCardsecurityno(cursor.getString(10));
				ccd.setCardstate(cursor.getString(11));
				ccd.setCardtype(cursor.getString(12));
				ccd.setCardzipcode(cursor.getString(13));
				ccdetails.add(ccd);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return ccdetails;
	}

	/**
	 * Returns true only when the count is zero; if the query throws SQLException, sts is still
	 * false and the table is reported as not empty.
	 */
	public boolean isEmpty() {
		boolean sts = false;
		Cursor c = null;

		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String sql = "SELECT count(*) FROM CCview";
			c = db.rawQuery(sql, null);
			// count(*) always yields one row, e.g. with 3 rows getInt(0) is 3 and false is
			// returned at once.
			if (c.moveToFirst() && c.getInt(0) != 0) {
				return sts;
			}
			// Reached only when the count is 0.
			sts = true;
		} catch (SQLException e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return sts;
	}
}
