/*
 * Manages one Android SQLite database file, creating on first open a set of text-column tables for
 * trending items, orders, services, payments, place-order data, cards, EFT accounts, the profile
 * and card and EFT views. Only the payment table is read and written here: ondelete clears it,
 * addpaymentinbox inserts one Paymentdata by column name, getAllPaymentInbox reads every row back
 * by column position, and isEmpty counts rows. Because reads go by position 0 to 16, the column
 * order in the payment CREATE statement must match the read order. An upgrade reruns creation with
 * IF NOT EXISTS, so tables that already exist keep their old columns.
 */
package com.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Model.Paymentdata;

import java.util.ArrayList;
import java.util.List;

public class PaymentDatabaseHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 2;
	/**
	 * Same table that the payment CREATE statement in onCreate makes; every payment query below
	 * names it through this constant.
	 */
	private static final String DATABASE_TABLE = "PaymentTable1";
	private static final String KEY_ID = "id";
	// Database Name
	private static final String DATABASE_NAME = "Norraren1.db";
	// Payment table column names
	public static final String invoiceno = "invoiceno";
	public static final String uniqueid = "uniqueid";
	public static final String accountnumber = "accountnumber";
	public static final String description = "description";
	public static final String billamount = "billamount";
	public static final String billamounttxt = "billamounttxt";
	public static final String strstartbalnce = "strstartbalnce";
	public static final String strendbalance = "strendbalance";
	public static final String strinterst = "strinterst";
	public static final String strlatefee = "strlatefee";
	public static final String date1 = "date1";
	public static final String updateDate = "updateDate";
	public static final String maileddate = "maileddate";
	public static final String delDate = "delDate";
	public static final String strlatintlatfee = "strlatintlatfee";
	public static final String orderpayid = "orderpayid";
	public static final String paystatus = "paystatus";
	String createdates;
	/**
	 * SQLite table names are case-insensitive, so this lowercase form refers to the same table as
	 * DATABASE_TABLE.
	 */
	public String tableName = "paymenttable1";
	public String fieldObjectId = "id";
	public String fieldObjectName = "orderid";

	/**
	 * Nothing is opened here; SQLiteOpenHelper opens the file on the first getWritableDatabase or
	 * getReadableDatabase call, running onCreate for a new file or onUpgrade when the stored
	 * version is below DATABASE_VERSION.
	 */
	public PaymentDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create Trending Table
		String CREATE_TRENDING_TABLE = "create table IF NOT EXISTS trendingtable (trendTitle VARCHAR,"
				+ "trenddate VARCHAR,"
				+ "trenddescription VARCHAR,"
				+ "trendplace VARCHAR,"
				+ "trendimage VARCHAR, trendID VARCHAR);";

		// Each table is created with IF NOT EXISTS, so running onCreate again over an existing
		// database leaves present tables and their rows untouched.
		db.execSQL(CREATE_TRENDING_TABLE);

		// Create Order Table
		String CREATE_ORDER_TABLE_PROD_IMAGE_NAME = "create table IF NOT EXISTS OrderTable (orderId VARCHAR,"
				+ "product VARCHAR,"
				+ "gallons VARCHAR,"
				+ "orderdate VARCHAR,"
				+ "deliverydate VARCHAR,"
				+ "total VARCHAR, orderdescription VARCHAR);";

		db.execSQL(CREATE_ORDER_TABLE_PROD_IMAGE_NAME);

		// Create Service Table
		String CREATE_SERVICE_TABLE = "create table IF NOT EXISTS ServiceTable(serviceNum VARCHAR,"
				+ "workType VARCHAR,"
				+ "workCompleted VARCHAR,"
				+ "workScheduled VARCHAR," + "total VARCHAR, serviceDescription VARCHAR);";

		db.execSQL(CREATE_SERVICE_TABLE);

		// Create Payment Table
		String CREATE_PAYMENT_TABLE1 =
				  "create table if not Exists PaymentTable1(invoiceno VARCHAR,uniqueid VARCHAR,accountnumber"+
				 " VARCHAR,description VARCHAR,billamount VARCHAR, billamounttxt VARCHAR,strstartbalnce VARCHAR,strendbalance VARCHAR,strinterst"+
				 " VARCHAR,strlatefee VARCHAR,date1 VARCHAR,updateDate VARCHAR,maileddate VARCHAR"+
				 ",delDate VARCHAR,strlatintlatfee VARCHAR,orderpayid VARCHAR,paystatus VARCHAR);";
				  // Column order here fixes the positions read back in getAllPaymentInbox:
				  // invoiceno is 0 and paystatus is 16, so adding or moving a column here shifts
				  // every index there.
				  db.execSQL(CREATE_PAYMENT_TABLE1);

		// Create place order table
		String CREATE_PLACEORDER_TABLE = "create table IF NOT EXISTS PlaceOrderTable(prodid VARCHAR,"
				+ "prodrate VARCHAR,"
				+ "deliverydays VARCHAR,"
				+ "isorderscheduled VARCHAR,"
				+ " volumeeditable VARCHAR,"
				+ "volumeprefill VARCHAR,"
				+ "isshortfillfee VARCHAR,"
				+ "strprodname VARCHAR,"
				+ "planTypeName VARCHAR,"
				+ "dispPlanTypeName VARCHAR,"
				+ "dAddress VARCHAR,"
				+ "dcity VARCHAR,"
				+ "dstate VARCHAR,"
				+ "dzipcode VARCHAR,"
				+ "ddirection VARCHAR,"
				+ "accountnumber VARCHAR,"
				+ "dZone VARCHAR,"
				+ "dZoneid VARCHAR,"
				+ "zone VARCHAR,"
				+ "fullname VARCHAR,"
				+ "firstname VARCHAR,"
				+ "lastname VARCHAR,"
				+ "companyname VARCHAR,"
				+ "strcurrentactivestatus VARCHAR,"
				+ "phonenumber VARCHAR,"
				+ "mobile VARCHAR,"
				+ "fax VARCHAR,"
				+ "zipcode VARCHAR,"
				+ "email VARCHAR,"
				+ "strplantype VARCHAR,"
				+ "billingEmail VARCHAR,"
				+ "bsignupUserEmail VARCHAR,"
				+ "dateofestablishment VARCHAR,"
				+ "mainbalance VARCHAR,"
				+ "txtmainbalance VARCHAR,"
				+ "mainbalancestr VARCHAR,"
				+ "tanksize VARCHAR,"
				+ "custproduct VARCHAR,"
				+ "custproductname VARCHAR,"
				+ "nametype VARCHAR,"
				+ "isauto VARCHAR,"
				+ "orderallow VARCHAR,"
				+ "additivetext VARCHAR,"
				+ "autotoptxt VARCHAR,"
				+ "autofilltext VARCHAR,"
				+ "orderdisallowtxt VARCHAR,"
				+ "payoptionstxt VARCHAR," 
				+ "isBudget VARCHAR,"
				+ "mingalons VARCHAR,"
				+ "maxgallons VARCHAR,"
				+ "deliverydaysdisplay VARCHAR,"
				+ "isprepay VARCHAR);";

		// Holds flags such as isorderscheduled and isprepay as VARCHAR text, like every other
		// column in this table.
		db.execSQL(CREATE_PLACEORDER_TABLE);

		// Create credit card details table
		String bsaecreditcard = "create table IF NOT EXISTS PwfCreditcards(cardtype VARCHAR,"
				+ "cardnumber VARCHAR,"
				+ "cardname VARCHAR,"
				+ "cardsecurityno,"
				+ "cardexpiremonth VARCHAR,"
				+ "cardexpireyear VARCHAR,"
				+ "cardAddress VARCHAR,"
				+ "cardcity VARCHAR,"
				+ "cardzipcode VARCHAR,"
				+ "cardstate VARCHAR,"
				+ "cardid VARCHAR);";
		// cardsecurityno is declared with no type, which SQLite accepts; that column keeps values
		// in whatever form they are inserted.
		db.execSQL(bsaecreditcard);

		// Create EFT cards table
		String pwfEft = "create table IF NOT EXISTS PwfEFTcards(bankaccountName VARCHAR,"
				+ "bankaccountNo VARCHAR, "
				+ "bankName VARCHAR,"
				+ "bankRoutingno VARCHAR,"
				+ "typeaccount VARCHAR,"
				+ "activestatus VARCHAR,"
				+ "eftcardid VARCHAR);";

		db.execSQL(pwfEft);

		// Create profile table
		String CREATE_PROFILE_TABLE = "create table IF NOT EXISTS ProfileTable(ID INTEGER PRIMARY KEY AUTOINCREMENT,prodid VARCHAR ,"
				+ "prodrate VARCHAR,"
				+ "deliverydays"
				+ " VARCHAR,"
				+ "isorderscheduled VARCHAR,"
				+ "strprodname VARCHAR,"
				+ "planTypeName VARCHAR,"
				+ "dispPlanTypeName VARCHAR,"
				+ "dAddress VARCHAR,"
				+ "dcity VARCHAR,"
				+ "dstate VARCHAR,"
				+ "dzipcode VARCHAR,"
				+ "ddirection VARCHAR,"
				+ "accountnumber VARCHAR,"
				+ "dZone VARCHAR,"
				+ "dZoneid VARCHAR,"
				+ "zonename VARCHAR, fullname VARCHAR,"
				+ " firstname VARCHAR," + "lastname VARCHAR,"
				+ "companyname VARCHAR," + "phonenumber VARCHAR,"
				+ "mobile VARCHAR," + "fax VARCHAR," + "zipcode VARCHAR,"
				+ "email VARCHAR,"
				+ "strplantype VARCHAR,"
				+ "strcurrentactivestatus VARCHAR,"
				+ "billingEmail VARCHAR,"
				+ "bsignupUserEmail VARCHAR,"
				+ "dateofestablishment VARCHAR,"
				+ "autodeldate VARCHAR,"
				+ "strcurrentheattypetext VARCHAR,"
				+ "mainbalance VARCHAR,"
				+ "txtmainbalance VARCHAR,"
				+ "mainbalancestr VARCHAR,"
				+ "tanksize VARCHAR,"
				+ "custproduct VARCHAR,"
				+ "custproductname VARCHAR,"
				+ "nametype VARCHAR,"
				+ "isauto VARCHAR,"
				+ "isBudget VARCHAR,"
				+ "payoptionstxt VARCHAR," 
				+ "isprepay VARCHAR);";
		db.execSQL(CREATE_PROFILE_TABLE);

		// Create credit card view table
		String CREATE_CCVIEW_TABLE = "create table IF NOT EXISTS CCview(activecard VARCHAR,cardAddress VARCHAR,"
				+ "cardcity VARCHAR,cardexpiremonth VARCHAR,cardexpirestxt"
				+ " VARCHAR, cardexpireyear VARCHAR,"
				+ "cardid VARCHAR,cardidval VARCHAR,cardname VARCHAR,"
				+ "cardnumber VARCHAR," + "cardsecurityno VARCHAR," + "cardstate VARCHAR,"
				+ "cardtype VARCHAR,"
				+ "cardzipcode VARCHAR);";
		db.execSQL(CREATE_CCVIEW_TABLE);

		String bsaecreditc = "create table IF NOT EXISTS PwfCreditcards(cardtype VARCHAR,"
				+ "cardnumber VARCHAR,"
				+ "cardname VARCHAR,"
				+ "cardsecurityno,"
				+ "cardexpiremonth VARCHAR,"
				+ "cardexpireyear VARCHAR,"
				+ "cardAddress VARCHAR,"
				+ "cardcity VARCHAR,"
				+ "cardzipcode VARCHAR,"
				+ "cardstate VARCHAR,"
				+ "cardid VARCHAR);";
		// PwfCreditcards already exists by this point, and IF NOT EXISTS makes this statement
		// leave it unchanged.
		db.execSQL(bsaecreditc);

		// Create EFT view table
		String create_EFTview_table = "create table IF NOT EXISTS EFTview(activestatus VARCHAR,"
				+ "bankaccountName VARCHAR," + "bankaccountNo VARCHAR,"
				+ "bankName VARCHAR," + "bankRoutingno VARCHAR,"
				+ " eftcardid VARCHAR," + "typeaccount VARCHAR);";
		db.execSQL(create_EFTview_table);

	}

	/**
	 * Reuses onCreate, so an upgrade only adds tables that are absent; an existing table never
	 * gets new or changed columns this way.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Create any missing tables
		onCreate(db);

	}

	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 */

	// Deleting all payment rows
	public void ondelete() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row but keeps the table, so addpaymentinbox can refill it afterwards.
		db.execSQL("Delete from PaymentTable1");
	
	}

	// Adding a payment row
	public void addpaymentinbox(Paymentdata data) {
		// The insert result is not checked; if SQLite rejects the row, nothing is reported to the
		// caller.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
	

		// Values are keyed by column name, so unlike the read path their order does not matter;
		// the date1 column receives the model's date field.
		values.put(invoiceno, data.invoiceno);
		values.put(uniqueid, data.uniqueid);
		values.put(accountnumber, data.accountnumber);
		values.put(description, data.description);
		values.put(billamount, data.billamount);
		values.put(billamounttxt, data.billamounttxt);
		values.put(strstartbalnce, data.strstartbalnce);
		values.put(strendbalance, data.strendbalance);
		values.put(strinterst, data.strinterst);
		values.put(strlatefee, data.strlatefee);
		values.put(date1, data.date);
		values.put(updateDate, data.updateDate);
		values.put(maileddate, data.maileddate);
		values.put(delDate, data.delDate);
		values.put(strlatintlatfee, data.strlatintlatfee);
		values.put(orderpayid, data.orderpayid);
		values.put(orderpayid, data.orderpayid);
		values.put(paystatus, data.paystatus);
		
		

		// Inserting Row
		db.insert(DATABASE_TABLE, null, values);
		// Closes the connection right after the single insert, so each call opens a fresh one.
		db.close(); // Closing database connection
	}

	// Getting all payment data
	public List<Paymentdata> getAllPaymentInbox() {
		List<Paymentdata> lsttrendingdata = new ArrayList<Paymentdata>();

		// Select All Query
		String selectQuery = "SELECT * FROM " + DATABASE_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Paymentdata contact = new Paymentdata();
				// Indices follow the CREATE statement's column order: 0 is invoiceno, 10 is date1,
				// 16 is paystatus; SELECT * returns columns in that declared order.
				contact.setInvoiceno(cursor.getString(0));
				contact.setUniqueid(cursor.getString(1));
				contact.setAccountnumber(cursor.getString(2));
				contact.setDescription(cursor.getString(3));
				contact.setBillamount(cursor.getString(4));
				contact.setBillamounttxt(cursor.getString(5));
				contact.setStrstartbalnce(cursor.getString(6));
				contact.setStrendbalance(cursor.getString(7));
				contact.setStrinterst(cursor.getString(8));
				contact.setStrlatefee(cursor.getString(9));
				contact.setDate(cursor.getString(10));
				contact.setUpdateDate(cursor.getString(11));
				contact.setMaileddate(cursor.getString(12));
				contact.setDelDate(cursor.getString(13));
				contact.setStrlatintlatfee(cursor.getString(14));
				contact.setOrderpayid(cursor.getString(15));
				contact.setPaystatus(cursor.getString(16));
				lsttrendingdata.add(contact);

			} while (cursor.moveToNext());
		}
		} finally {
			// The finally block closes the cursor and then the database even if a getString or
			// setter throws partway through the loop.
			cursor.close();
			db.close(); // Closing database connection
		}
		return lsttrendingdata;
	}

	// True when the payment table has no rows
	public boolean isEmpty() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		boolean isStringFieldFull = false;

		try {
			// count(*) with no WHERE always yields exactly one row holding the row count.
			cursor = db.rawQuery("SELECT count(*) FROM " + DATABASE_TABLE,
					null);
		
			// True when no row comes back or the count is 0; for a table of 3 rows getInt(0) is 3
			// and the result is false.
			isStringFieldFull = !cursor.moveToFirst() || cursor.getInt(0) == 0;
		} 	catch (SQLException e) {
		
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// If rawQuery throws an SQLException the catch leaves the flag at its initial false, so a
		// failed query reports the table as not empty.
		return isStringFieldFull;
	}

}
