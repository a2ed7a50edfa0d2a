/*
 * Stores trend records and builds the app's other local tables in one SQLite file opened through
 * SQLiteOpenHelper. onCreate runs only when the file does not yet exist and creates every table.
 * addtrend inserts one trend row, getAllTrending reads them all back with the highest numeric
 * trendID first, ondelete empties the trend table and isEmpty counts its rows. addtrend and
 * getAllTrending close the database they opened, so the next call opens it again.
 */
package com.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Model.Trendingdata;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the Norraren1.db file at version 2 and creates the trend table plus several other tables
 * in it. Every column except ProfileTable's ID is declared VARCHAR, so values are stored and
 * compared as text.
 */
public class TrendingDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "Norraren1.db";
	private static final String DATABASE_TABLE = "trendingtable";
	public static final String trendTitle  = "trendTitle";
	public static final String trenddate  = "trenddate";
	public static final String trenddescription  = "trenddescription";
	public static final String trendplace = "trendplace";
	public static final String trendimage = "trendimage";
	public static final String trendID = "trendID";
	String createdates;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which is empty, so changes to the
	 * statements in onCreate only reach database files created from scratch.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String KEY_ID = "id";
	public String tableName = DATABASE_TABLE;
	public String fieldObjectId = KEY_ID;
	public String fieldObjectName = "orderid";

	public TrendingDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here is what getAllTrending relies on: SELECT * returns columns in
		// declaration order, and it reads them by position 0 to 5. Reordering or inserting a
		// column here means changing those indexes too.
		db.execSQL("create table IF NOT EXISTS  "
				+ DATABASE_TABLE
				+ " ("
				+ trendTitle
				+ " VARCHAR,"
				+ trenddate
				+ " VARCHAR,"
				+ trenddescription
				+ " VARCHAR,"
				+ trendplace
				+ " VARCHAR,"

				+ trendimage
				+ " VARCHAR, "

				+ trendID
				+ " VARCHAR);");
		// IF NOT EXISTS on each statement lets onCreate run against a file where some tables
		// already exist without throwing.
		db.execSQL("create table IF NOT EXISTS  OrderTable (orderId VARCHAR,product VARCHAR,gallons VARCHAR,orderdate VARCHAR,deliverydate VARCHAR,total VARCHAR, orderdescription VARCHAR);");
		db.execSQL("create table IF NOT EXISTS  ServiceTable(serviceNum VARCHAR,workType VARCHAR,workCompleted VARCHAR,workScheduled VARCHAR,total VARCHAR, serviceDescription VARCHAR);");
        db.execSQL("create table if not Exists PaymentTable1(invoiceno VARCHAR,uniqueid VARCHAR,accountnumber VARCHAR,description VARCHAR,billamount VARCHAR, billamounttxt VARCHAR,strstartbalnce VARCHAR,strendbalance VARCHAR,strinterst VARCHAR,strlatefee VARCHAR,date1 VARCHAR,updateDate VARCHAR,maileddate VARCHAR,delDate VARCHAR,strlatintlatfee VARCHAR,orderpayid VARCHAR,paystatus VARCHAR);");
		db.execSQL("create table IF NOT EXISTS PlaceOrderTable(prodid VARCHAR,prodrate VARCHAR,deliverydays VARCHAR,isorderscheduled VARCHAR, volumeeditable VARCHAR,volumeprefill VARCHAR,isshortfillfee VARCHAR,strprodname VARCHAR,planTypeName VARCHAR,dispPlanTypeName VARCHAR,dAddress VARCHAR,dcity VARCHAR,dstate VARCHAR,dzipcode VARCHAR,ddirection VARCHAR,accountnumber VARCHAR,dZone VARCHAR,dZoneid VARCHAR,zone VARCHAR,fullname VARCHAR,firstname VARCHAR,lastname VARCHAR,companyname VARCHAR,strcurrentactivestatus VARCHAR,phonenumber VARCHAR,mobile VARCHAR,fax VARCHAR,zipcode VARCHAR,email VARCHAR,strplantype VARCHAR,billingEmail VARCHAR,bsignupUserEmail VARCHAR,dateofestablishment VARCHAR,mainbalance VARCHAR,txtmainbalance VARCHAR,mainbalancestr VARCHAR,tanksize VARCHAR,custproduct VARCHAR,custproductname VARCHAR,nametype VARCHAR,isauto VARCHAR,orderallow VARCHAR,additivetext VARCHAR,autotoptxt VARCHAR,autofilltext VARCHAR,orderdisallowtxt VARCHAR,payoptionstxt VARCHAR,isBudget VARCHAR,mingalons VARCHAR,maxgallons VARCHAR,deliverydaysdisplay VARCHAR,isprepay VARCHAR);");
		// cardsecurityno has no declared type, so SQLite gives it no type affinity and keeps
		// whatever value type is bound, unlike the VARCHAR columns around it.
		db.execSQL("create table IF NOT EXISTS PwfCreditcards(cardtype VARCHAR,cardnumber VARCHAR,cardname VARCHAR,cardsecurityno,cardexpiremonth VARCHAR,cardexpireyear VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardzipcode VARCHAR,cardstate VARCHAR,cardid VARCHAR);");
		db.execSQL("create table IF NOT EXISTS PwfEFTcards(bankaccountName VARCHAR,bankaccountNo VARCHAR, bankName VARCHAR,bankRoutingno VARCHAR,typeaccount VARCHAR,activestatus VARCHAR,eftcardid VARCHAR);");
		// INTEGER PRIMARY KEY AUTOINCREMENT makes ID an alias of the rowid that SQLite fills in,
		// and AUTOINCREMENT keeps deleted IDs from being handed out again.
		db.execSQL("create table IF NOT EXISTS ProfileTable(ID INTEGER PRIMARY KEY AUTOINCREMENT,prodid VARCHAR "
				+ ",prodrate VARCHAR,deliverydays VARCHAR,isorderscheduled VARCHAR,strprodname VARCHAR"
				+ ",planTypeName VARCHAR,dispPlanTypeName VARCHAR,dAddress VARCHAR,dcity VARCHAR,dstate VARCHAR,dzipcode VARCHAR,ddirection VARCHAR"
				+ ",accountnumber VARCHAR,dZone VARCHAR,dZoneid VARCHAR,zonename VARCHAR, fullname VARCHAR, firstname VARCHAR"
				+ ",lastname VARCHAR,companyname VARCHAR,phonenumber VARCHAR,mobile VARCHAR,fax VARCHAR,zipcode VARCHAR,email VARCHAR,strplantype VARCHAR"
				+ ",strcurrentactivestatus VARCHAR,billingEmail VARCHAR,bsignupUserEmail VARCHAR,dateofestablishment VARCHAR"
				+ ",autodeldate VARCHAR,strcurrentheattypetext VARCHAR,mainbalance VARCHAR,txtmainbalance VARCHAR,mainbalancestr VARCHAR"
				+ ",tanksize VARCHAR,custproduct VARCHAR,custproductname VARCHAR,nametype VARCHAR,isauto VARCHAR,isBudget VARCHAR,payoptionstxt VARCHAR,isprepay VARCHAR);");
		db.execSQL("create table IF NOT EXISTS CCview(activecard VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardexpiremonth VARCHAR,cardexpirestxt VARCHAR, cardexpireyear VARCHAR,cardid VARCHAR,cardidval VARCHAR,cardname VARCHAR,cardnumber VARCHAR,cardsecurityno VARCHAR,cardstate VARCHAR,cardtype VARCHAR,cardzipcode VARCHAR);");
		// Same statement as the earlier PwfCreditcards one; because that table already exists by
		// now, IF NOT EXISTS turns this one into a no-op.
		db.execSQL("create table IF NOT EXISTS PwfCreditcards(cardtype VARCHAR,cardnumber VARCHAR,cardname VARCHAR,cardsecurityno,cardexpiremonth VARCHAR,cardexpireyear VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardzipcode VARCHAR,cardstate VARCHAR,cardid VARCHAR);");
		db.execSQL("create table IF NOT EXISTS EFTview(activestatus VARCHAR,bankaccountName VARCHAR,bankaccountNo VARCHAR,bankName VARCHAR,bankRoutingno VARCHAR, eftcardid VARCHAR,typeaccount VARCHAR);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	/**
	 * Removes every row from the trend table but keeps the table itself; the other tables are not
	 * touched. The database is left open.
	 */
	public void ondelete() {
		SQLiteDatabase db = this.getWritableDatabase();
		String str ="Delete from "+DATABASE_TABLE ;
		db.execSQL(str);
	}

	// Adding new trend
	public void addtrend(Trendingdata trend) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(trendTitle, trend.trendTitle);
		values.put(trenddate, trend.trenddate);
		values.put(trenddescription, trend.trenddescription);
		values.put(trendplace, trend.trendplace);
		values.put(trendimage, trend.trendimage);
		values.put(trendID, trend.trendID);
		db.insert(DATABASE_TABLE, null, values);
		db.close(); // Closing database connection
	}

	public List<Trendingdata> getAllTrending() {
		List<Trendingdata> trendlist = new ArrayList<Trendingdata>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Casting trendID to int makes the sort numeric: with IDs "9" and "10", a text sort
		// descending would give 9, 10, while this gives 10, 9. Text with no leading digits casts
		// to 0 and lands after all positive IDs.
		Cursor cursor = db.rawQuery("SELECT * FROM " + DATABASE_TABLE+" order by CAST(trendID as int) desc",
				null);
		// An empty table makes moveToFirst return false, so the method returns an empty list
		// rather than null.
		if (cursor.moveToFirst()) {
			do {
				Trendingdata trend = new Trendingdata();

				trend.setTrendTitle(cursor.getString(0));
				trend.setTrenddate(cursor.getString(1));
				trend.setTrenddescription(cursor.getString(2));
				trend.setTrendplace(cursor.getString(3));
				trend.setTrendimage(cursor.getString(4));
				trend.setTrendID(cursor.getString(5));

				// Adding trend to list
				trendlist.add(trend);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return trend list
		return trendlist;
	}

	public boolean isEmpty() {
		// Unlike the other methods, this one opens a readable database and does not close it.
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("SELECT count(*) FROM "+DATABASE_TABLE, null);
			// count(*) yields exactly one row, so moveToFirst only fails if the cursor cannot be
			// read; a zero count falls through to return true.
			if (cursor.moveToFirst()) {
				if (cursor.getInt(0) != 0) {
					cursor.close();
					return false;
				}
			}
			cursor.close();
			return true;
		} catch (SQLException e) {
			// a failed query is reported as not empty
		}
		return false;
	}
}
