/*
 * Keeps a local SQLite database for an ordering app. The helper creates all ten tables the first
 * time the file is opened. Its methods write, read, clear and count rows of the order-form table
 * and the two payment tables. addplaceorders turns a PlaceOrderFormData into one PlaceOrderTable
 * row, and getAllPlaceOrders rebuilds those objects by reading each column by position. The insert
 * keys, the column order in onCreate and the read indices must therefore stay in step.
 * addplaceorders and getAllPlaceOrders close the connection they use; ondelete and the three count
 * methods leave it open.
 */
package com.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Model.PlaceOrderFormData;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens or creates the file named below and calls onCreate only when that file
 * does not yet exist, so every table here is defined in onCreate and nowhere else.
 */
public class PlaceOrderDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper passes this to onUpgrade when an existing file has a lower version; raising
     * it does not rerun onCreate on that file.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Name of the database file in the app's private database directory; a different name makes
     * the helper open a new, empty file and leave the old one as it is.
     */
    private static final String DATABASE_NAME = "Norraren1.db";
    /**
     * Table written by addplaceorders, read by getAllPlaceOrders and counted by isEmpty; it must
     * equal the name created in onCreate and the literal used in ondelete.
     */
    private static final String DATABASE_TABLE = "PlaceOrderTable";
    /**
     * Card table counted by isEmptyCC; ondelete clears it by its literal name.
     */
    private static final String DATABASE_TABLE1 = "PwfCreditcards";
    /**
     * Bank table counted by isEmptyEFT; ondelete clears it by its literal name.
     */
    private static final String DATABASE_TABLE2 = "PwfEFTcards";
    private static final String KEY_ID = "id";
    public String tableName = "PlaceOrderTable";
    public String fieldObjectId = "id";
    public String fieldObjectName = "prodid";
    /**
     * PlaceOrderTable column names, used as ContentValues keys in addplaceorders; each must match
     * a column declared in onCreate exactly, or the insert of the whole row fails.
     */
    public static final String prodid = "prodid";
    public static final String prodrate = "prodrate";
    public static final String deliverydays = "deliverydays";
    public static final String isorderscheduled = "isorderscheduled";
    public static final String volumeeditable = "volumeeditable";
    public static final String volumeprefill = "volumeprefill";
    public static final String isshortfillfee = "isshortfillfee";
    public static final String strprodname = "strprodname";
    public static final String planTypeName = "planTypeName";
    public static final String dispPlanTypeName = "dispPlanTypeName";
    public static final String dAddress = "dAddress";
    public static final String dcity = "dcity";
    public static final String dstate = "dstate";
    public static final String dzipcode = "dzipcode";
    public static final String ddirection = "ddirection";
    public static final String accountnumber = "accountnumber";
    public static final String dZone = "dZone";
    public static final String dZoneid = "dZoneid";
    /**
     * PlaceOrderTable has a zone column, but ProfileTable declares zonename instead, so this key
     * only fits PlaceOrderTable.
     */
    public static final String zone = "zone";
    public static final String fullname = "fullname";
    public static final String firstname = "firstname";
    public static final String lastname = "lastname";
    public static final String companyname = "companyname";
    public static final String strcurrentactivestatus = "strcurrentactivestatus";
    public static final String phonenumber = "phonenumber";
    public static final String mobile = "mobile";
    public static final String fax = "fax";
    public static final String zipcode = "zipcode";
    public static final String email = "email";
    public static final String strplantype = "strplantype";
    public static final String billingEmail = "billingEmail";
    public static final String bsignupUserEmail = "bsignupUserEmail";
    public static final String dateofestablishment = "dateofestablishment";
    public static final String mainbalance = "mainbalance";
    public static final String txtmainbalance = "txtmainbalance";
    public static final String mainbalancestr = "mainbalancestr";
    public static final String tanksize = "tanksize";
    public static final String custproduct = "custproduct";
    public static final String custproductname = "custproductname";
    public static final String nametype = "nametype";
    public static final String isauto = "isauto";
    public static final String orderallow = "orderallow";
    public static final String additivetext = "additivetext";
    public static final String autotoptxt = "autotoptxt";
    public static final String autofilltext = "autofilltext";
    public static final String orderdisallowtxt = "orderdisallowtxt";
    public static final String payoptionstxt = "payoptionstxt";
    public static final String isBudget = "isBudget";
    public static final String mingalons = "mingalons";
    public static final String maxgallons = "maxgallons";
    public static final String deliverydaysdisplay = "deliverydaysdisplay";
    public static final String isprepay = "isprepay";

    /**
     * Column names of PwfCreditcards, spelled as declared in onCreate.
     */
    public static final String cardtype = "cardtype";
    public static final String cardnumber = "cardnumber";
    public static final String cardname = "cardname";
    public static final String cardsecurityno = "cardsecurityno";
    public static final String cardexpiremonth = "cardexpiremonth";
    public static final String cardexpireyear = "cardexpireyear";
    public static final String cardAddress = "cardAddress";
    public static final String cardcity = "cardcity";
    public static final String cardzipcode = "cardzipcode";
    public static final String cardstate = "cardstate";
    public static final String cardid = "cardid";

    /**
     * Column names of PwfEFTcards, spelled as declared in onCreate.
     */
    public static final String bankaccountName = "bankaccountName";
    public static final String bankaccountNo = "bankaccountNo";
    public static final String bankName = "bankName";
    public static final String bankRoutingno = "bankRoutingno";
    public static final String typeaccount = "typeaccount";
    public static final String activestatus = "activestatus";
    public static final String eftcardid = "eftcardid";

    /**
     * Only records name and version; the file is opened, and onCreate run if needed, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public PlaceOrderDatabaseHelper(Context context) {
        // A null cursor factory makes queries return the platform's default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, inside a transaction that SQLiteOpenHelper opens, when the file is first created;
     * if any statement throws, the whole creation rolls back. Every column is declared VARCHAR,
     * which SQLite reads as text affinity with no length limit, so amounts, dates and flags are
     * all stored as strings. IF NOT EXISTS lets a statement meet an existing table without error.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // No primary key is declared here, so rows are told apart only by SQLite's hidden rowid
        // and identical rows may repeat.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "trendingtable" +
                " (trendTitle VARCHAR" +
                ",trenddate VARCHAR" +
                ",trenddescription VARCHAR" +
                ",trendplace VARCHAR" +
                ",trendimage VARCHAR" +
                ", trendID VARCHAR" +
                ");");

        // Dates and totals are text columns, so sorting or summing them in SQL compares strings
        // unless a query casts them.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "OrderTable" +
                " (orderId VARCHAR" +
                ",product VARCHAR" +
                ",gallons VARCHAR" +
                ",orderdate VARCHAR" +
                ",deliverydate VARCHAR" +
                ",total VARCHAR" +
                ", orderdescription VARCHAR" +
                ");");

        // Same layout rules as OrderTable: text columns only and no declared key.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "ServiceTable" +
                "(serviceNum VARCHAR" +
                ",workType VARCHAR" +
                ",workCompleted VARCHAR" +
                ",workScheduled VARCHAR" +
                ",total VARCHAR" +
                ", serviceDescription VARCHAR" +
                ");");

        // This accountnumber column has no declared link to the accountnumber column of
        // PlaceOrderTable; nothing in the schema keeps the two consistent.
        sqLiteDatabase.execSQL("create table if not Exists " + "PaymentTable1" +
                "(invoiceno VARCHAR" +
                ",uniqueid VARCHAR" +
                ",accountnumber VARCHAR" +
                ",description VARCHAR" +
                ",billamount VARCHAR" +
                ", billamounttxt VARCHAR" +
                ",strstartbalnce VARCHAR" +
                ",strendbalance VARCHAR" +
                ",strinterst VARCHAR" +
                ",strlatefee VARCHAR" +
                ",date1 VARCHAR" +
                ",updateDate VARCHAR" +
                ",maileddate VARCHAR" +
                ",delDate VARCHAR" +
                ",strlatintlatfee VARCHAR" +
                ",orderpayid VARCHAR" +
                ",paystatus VARCHAR" +
                ");");

        // This column order sets the positions that getAllPlaceOrders reads: prodid is 0,
        // strcurrentactivestatus 23 and isprepay 51, for 52 columns in all. A new column placed in
        // the middle shifts every later index. A column added at the end would be read at 52, and
        // addplaceorders needs a matching put.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "PlaceOrderTable" +
                "(prodid VARCHAR" +
                ",prodrate VARCHAR" +
                ",deliverydays VARCHAR" +
                ",isorderscheduled VARCHAR" +
                ", volumeeditable VARCHAR" +
                ",volumeprefill VARCHAR" +
                ",isshortfillfee VARCHAR" +
                ",strprodname VARCHAR" +
                ",planTypeName VARCHAR" +
                ",dispPlanTypeName VARCHAR" +
                ",dAddress VARCHAR" +
                ",dcity VARCHAR" +
                ",dstate VARCHAR" +
                ",dzipcode VARCHAR" +
                ",ddirection VARCHAR" +
                ",accountnumber VARCHAR" +
                ",dZone VARCHAR" +
                ",dZoneid VARCHAR" +
                ",zone VARCHAR" +
                ",fullname VARCHAR" +
                ",firstname VARCHAR" +
                ",lastname VARCHAR" +
                ",companyname VARCHAR" +
                ",strcurrentactivestatus VARCHAR" +
                ",phonenumber VARCHAR" +
                ",mobile VARCHAR" +
                ",fax VARCHAR" +
                ",zipcode VARCHAR" +
                ",email VARCHAR" +
                ",strplantype VARCHAR" +
                ",billingEmail VARCHAR" +
                ",bsignupUserEmail VARCHAR" +
                ",dateofestablishment VARCHAR" +
                ",mainbalance VARCHAR" +
                ",txtmainbalance VARCHAR" +
                ",mainbalancestr VARCHAR" +
                ",tanksize VARCHAR" +
                ",custproduct VARCHAR" +
                ",custproductname VARCHAR" +
                ",nametype VARCHAR" +
                ",isauto VARCHAR" +
                ",orderallow VARCHAR" +
                ",additivetext VARCHAR" +
                ",autotoptxt VARCHAR" +
                ",autofilltext VARCHAR" +
                ",orderdisallowtxt VARCHAR" +
                ",payoptionstxt VARCHAR" +
                ",isBudget VARCHAR" +
                ",mingalons VARCHAR" +
                ",maxgallons VARCHAR" +
                ",deliverydaysdisplay VARCHAR" +
                ",isprepay VARCHAR" +
                ");");

        // Card rows, cleared by ondelete and counted by isEmptyCC.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "PwfCreditcards" +
                "(cardtype VARCHAR" +
                ",cardnumber VARCHAR" +
                ",cardname VARCHAR" +
                ",cardsecurityno" +
                ",cardexpiremonth VARCHAR" +
                ",cardexpireyear VARCHAR" +
                ",cardAddress VARCHAR" +
                ",cardcity VARCHAR" +
                ",cardzipcode VARCHAR" +
                ",cardstate VARCHAR" +
                ",cardid VARCHAR" +
                ");");
        // Bank account rows, cleared by ondelete and counted by isEmptyEFT.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "PwfEFTcards" +
                "(bankaccountName VARCHAR" +
                ",bankaccountNo VARCHAR" +
                ", bankName VARCHAR" +
                ",bankRoutingno VARCHAR" +
                ",typeaccount VARCHAR" +
                ",activestatus VARCHAR" +
                ",eftcardid VARCHAR" +
                ");");
        // The only table with a declared key: ID INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite
        // assign rising ids that are not reused after deletes. Its columns overlap
        // PlaceOrderTable's but differ in order and set; it has zonename, autodeldate and
        // strcurrentheattypetext, and lacks volumeeditable and others. The positional reads in
        // getAllPlaceOrders therefore do not fit it.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "ProfileTable" +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",prodid VARCHAR " +
                ",prodrate VARCHAR" +
                ",deliverydays VARCHAR" +
                ",isorderscheduled VARCHAR" +
                ",strprodname VARCHAR" +
                ",planTypeName VARCHAR" +
                ",dispPlanTypeName VARCHAR" +
                ",dAddress VARCHAR" +
                ",dcity VARCHAR" +
                ",dstate VARCHAR" +
                ",dzipcode VARCHAR" +
                ",ddirection VARCHAR" +
                ",accountnumber VARCHAR" +
                ",dZone VARCHAR" +
                ",dZoneid VARCHAR" +
                ",zonename VARCHAR" +
                ", fullname VARCHAR" +
                ", firstname VARCHAR" +
                ",lastname VARCHAR" +
                ",companyname VARCHAR" +
                ",phonenumber VARCHAR" +
                ",mobile VARCHAR" +
                ",fax VARCHAR" +
                ",zipcode VARCHAR" +
                ",email VARCHAR" +
                ",strplantype VARCHAR" +
                ",strcurrentactivestatus VARCHAR" +
                ",billingEmail VARCHAR" +
                ",bsignupUserEmail VARCHAR" +
                ",dateofestablishment VARCHAR" +
                ",autodeldate VARCHAR" +
                ",strcurrentheattypetext VARCHAR" +
                ",mainbalance VARCHAR" +
                ",txtmainbalance VARCHAR" +
                ",mainbalancestr VARCHAR" +
                ",tanksize VARCHAR" +
                ",custproduct VARCHAR" +
                ",custproductname VARCHAR" +
                ",nametype VARCHAR" +
                ",isauto VARCHAR" +
                ",isBudget VARCHAR" +
                ",payoptionstxt VARCHAR" +
                ",isprepay VARCHAR" +
                ");");
        // Holds the card columns plus activecard, cardexpirestxt and cardidval, listed
        // alphabetically; ondelete does not clear it.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "CCview" +
                "(activecard VARCHAR" +
                ",cardAddress VARCHAR" +
                ",cardcity VARCHAR" +
                ",cardexpiremonth VARCHAR" +
                ",cardexpirestxt VARCHAR" +
                ", cardexpireyear VARCHAR" +
                ",cardid VARCHAR" +
                ",cardidval VARCHAR" +
                ",cardname VARCHAR" +
                ",cardnumber VARCHAR" +
                ",cardsecurityno VARCHAR" +
                ",cardstate VARCHAR" +
                ",cardtype VARCHAR" +
                ",cardzipcode VARCHAR" +
                ");");
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "PwfCreditcards" +
                "(cardtype VARCHAR" +
                ",cardnumber VARCHAR" +
                ",cardname VARCHAR" +
                ",cardsecurityno" +
                ",cardexpiremonth VARCHAR" +
                ",cardexpireyear VARCHAR" +
                ",cardAddress VARCHAR" +
                ",cardcity VARCHAR" +
                ",cardzipcode VARCHAR" +
                ",cardstate VARCHAR" +
                ",cardid VARCHAR" +
                ");");
        // Same seven columns as PwfEFTcards, listed alphabetically; ondelete does not clear this
        // table either.
        sqLiteDatabase.execSQL("create table IF NOT EXISTS " + "EFTview" +
                "(activestatus VARCHAR" +
                ",bankaccountName VARCHAR" +
                ",bankaccountNo VARCHAR" +
                ",bankName VARCHAR" +
                ",bankRoutingno VARCHAR" +
                ", eftcardid VARCHAR" +
                ",typeaccount VARCHAR" +
                ");");
    }

    /**
     * Empty, so when an older file is opened at a newer version its tables and rows are left as
     * they are, and onCreate is not run again; schema edits in onCreate reach only newly created
     * files.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Removes every row from PlaceOrderTable, PwfCreditcards and PwfEFTcards but keeps the tables
     * themselves. The other seven tables are untouched. The three deletes run without a
     * transaction, so if a later statement throws, the tables already emptied stay empty.
     */
    public void ondelete() {
    SQLiteDatabase db = this.getWritableDatabase();

        // No foreign keys are declared, so the order of these three deletes does not matter.
        db.execSQL("Delete from PlaceOrderTable");
        db.execSQL("Delete from PwfCreditcards");
        db.execSQL("Delete from PwfEFTcards");

    }

    /**
     * Adds one new row per call and checks for nothing existing, so calling it twice with the same
     * data stores two identical rows, and getAllPlaceOrders then returns both.
     */
    public void addplaceorders(PlaceOrderFormData OrderFormdata){
        SQLiteDatabase db = this.getWritableDatabase();
        // insert builds its column list from these keys, so only the key names matter, not the
        // order of the puts.
        ContentValues values = new ContentValues();

        // Values are read straight from the model's fields; ContentValues stores a null value as
        // SQL NULL in that column.
        values.put(prodid, OrderFormdata.prodid);
        values.put(prodrate, OrderFormdata.prodrate);
        values.put(deliverydays, OrderFormdata.deliverydays);
        values.put(isorderscheduled, OrderFormdata.isorderscheduled);
        values.put(volumeeditable, OrderFormdata.volumeeditable);

        values.put(volumeprefill, OrderFormdata.volumeprefill);
        values.put(isshortfillfee, OrderFormdata.isshortfillfee);
        values.put(strprodname, OrderFormdata.strprodname);
        values.put(planTypeName, OrderFormdata.planTypeName);
        values.put(dispPlanTypeName, OrderFormdata.dispPlanTypeName);

        values.put(dAddress, OrderFormdata.dAddress);
        values.put(dcity, OrderFormdata.dcity);
        values.put(dstate, OrderFormdata.dstate);
        values.put(dzipcode, OrderFormdata.dzipcode);
        values.put(ddirection, OrderFormdata.ddirection);

        values.put(accountnumber, OrderFormdata.accountnumber);
        values.put(dZone, OrderFormdata.dZone);
        values.put(dZoneid, OrderFormdata.dZoneid);

        values.put(zone, OrderFormdata.zone);
        values.put(fullname, OrderFormdata.fullname);
        values.put(firstname, OrderFormdata.firstname);
        values.put(lastname, OrderFormdata.lastname);
        values.put(companyname, OrderFormdata.companyname);

        values.put(phonenumber, OrderFormdata.phonenumber);
        values.put(mobile, OrderFormdata.mobile);
        values.put(fax, OrderFormdata.fax);
        values.put(zipcode, OrderFormdata.zipcode);

        values.put(email, OrderFormdata.email);
        values.put(strplantype, OrderFormdata.strplantype);
        values.put(strcurrentactivestatus, OrderFormdata.strcurrentactivestatus);
        values.put(billingEmail, OrderFormdata.billingEmail);
        values.put(bsignupUserEmail, OrderFormdata.bsignupUserEmail);

        values.put(dateofestablishment, OrderFormdata.dateofestablishment);
        values.put(mainbalance, OrderFormdata.mainbalance);
        values.put(txtmainbalance, OrderFormdata.txtmainbalance);
        values.put(mainbalancestr, OrderFormdata.mainbalancestr);
        values.put(tanksize, OrderFormdata.tanksize);

        values.put(custproduct, OrderFormdata.custproduct);
        values.put(custproductname, OrderFormdata.custproductname);
        values.put(nametype, OrderFormdata.nametype);
        values.put(isauto, OrderFormdata.isauto);

        values.put(orderallow, OrderFormdata.orderallow);
        values.put(additivetext, OrderFormdata.additivetext);
        values.put(autotoptxt, OrderFormdata.autotoptxt);

        values.put(autofilltext, OrderFormdata.autofilltext);
        values.put(orderdisallowtxt, OrderFormdata.orderdisallowtxt);
        values.put(payoptionstxt, OrderFormdata.payoptionstxt);
        values.put(isBudget, OrderFormdata.isBudget);
        values.put(mingalons, OrderFormdata.mingalons);
        values.put(maxgallons, OrderFormdata.maxgallons);
        values.put(deliverydaysdisplay, OrderFormdata.deliverydaysdisplay);
        values.put(isprepay, OrderFormdata.isprepay);
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written.
        // This method returns nothing, so a caller cannot tell whether the row was stored.
        db.insert(DATABASE_TABLE, null, values);

        // After this close, the next call through the helper reopens the database.
        db.close(); // Closing database connection
    }

    /**
     * Returns one object per PlaceOrderTable row in the order SQLite yields them; with no ORDER BY
     * that order is not fixed. An empty table gives an empty list, not null.
     */
    public List<PlaceOrderFormData> getAllPlaceOrders() {
        List<PlaceOrderFormData> placeOrderList = new ArrayList<PlaceOrderFormData>();
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns the 52 declared columns in declaration order and leaves out the hidden
        // rowid, which is what makes the fixed indices below line up.
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty result, so the do-while body never runs and the list
        // stays empty.
        if (cursor.moveToFirst()) {

            do {
                PlaceOrderFormData OrderFormdata = new PlaceOrderFormData();
                // Each index is the column's place in the CREATE statement in onCreate; getString
                // yields null for a NULL column.
                OrderFormdata.setProdid(cursor.getString(0));
                OrderFormdata.setProdrate(cursor.getString(1));
                OrderFormdata.setDeliverydays(cursor.getString(2));
                OrderFormdata.setIsorderscheduled(cursor.getString(3));
                OrderFormdata.setVolumeeditable(cursor.getString(4));

                OrderFormdata.setVolumeprefill(cursor.getString(5));
                OrderFormdata.setIsshortfillfee(cursor.getString(6));
                OrderFormdata.setStrprodname(cursor.getString(7));
                OrderFormdata.setPlanTypeName(cursor.getString(8));
                OrderFormdata.setDispPlanTypeName(cursor.getString(9));

                OrderFormdata.setdAddress(cursor.getString(10));
                OrderFormdata.setDcity(cursor.getString(11));
                OrderFormdata.setDstate(cursor.getString(12));
                OrderFormdata.setDzipcode(cursor.getString(13));
                OrderFormdata.setDdirection(cursor.getString(14));

                OrderFormdata.setAccountnumber(cursor.getString(15));
                OrderFormdata.setdZone(cursor.getString(16));
                OrderFormdata.setdZoneid(cursor.getString(17));
                OrderFormdata.setZone(cursor.getString(18));
                OrderFormdata.setFullname(cursor.getString(19));

                OrderFormdata.setFirstname(cursor.getString(20));
                OrderFormdata.setLastname(cursor.getString(21));
                OrderFormdata.setCompanyname(cursor.getString(22));
                // The read jumps from 22 to 24 because column 23, strcurrentactivestatus, is read
                // a few lines further down; the setter order differs from the column order, but
                // each index still matches its column.
                OrderFormdata.setPhonenumber(cursor.getString(24));
                OrderFormdata.setMobile(cursor.getString(25));

                OrderFormdata.setFax(cursor.getString(26));
                OrderFormdata.setZipcode(cursor.getString(27));
                OrderFormdata.setEmail(cursor.getString(28));
                OrderFormdata.setStrplantype(cursor.getString(29));
                OrderFormdata.setStrcurrentactivestatus(cursor.getString(23));

                OrderFormdata.setBillingEmail(cursor.getString(30));
                OrderFormdata.setBsignupUserEmail(cursor.getString(31));
                OrderFormdata.setDateofestablishment(cursor.getString(32));
                OrderFormdata.setMainbalance(cursor.getString(33));
                OrderFormdata.setTxtmainbalance(cursor.getString(34));

                OrderFormdata.setMainbalancestr(cursor.getString(35));
                OrderFormdata.setTanksize(cursor.getString(36));
                OrderFormdata.setCustproduct(cursor.getString(37));
                OrderFormdata.setCustproductname(cursor.getString(38));
                OrderFormdata.setNametype(cursor.getString(39));

                OrderFormdata.setIsauto(cursor.getString(40));
                OrderFormdata.setOrderallow(cursor.getString(41));
                OrderFormdata.setAdditivetext(cursor.getString(42));
                OrderFormdata.setAutotoptxt(cursor.getString(43));
                OrderFormdata.setAutofilltext(cursor.getString(44));
                OrderFormdata.setOrderdisallowtxt(cursor.getString(45));
                OrderFormdata.setPayoptionstxt(cursor.getString(46));
                OrderFormdata.setIsBudget(cursor.getString(47));
                OrderFormdata.setMingalons(cursor.getString(48));
                OrderFormdata.setMaxgallons(cursor.getString(49));
                OrderFormdata.setDeliverydaysdisplay(cursor.getString(50));
                // Index 51, isprepay, is the last of the 52 columns.
                OrderFormdata.setIsprepay(cursor.getString(51));

                placeOrderList.add(OrderFormdata);
            } while (cursor.moveToNext());
        }
        // The cursor is closed first, then the connection, before the list is returned.
        cursor.close();
        db.close();
        return placeOrderList;
    }

    /**
     * Counts rows instead of fetching them. count(*) always yields exactly one row, so moveToFirst
     * is true and the result rests on the count alone. For example, 3 rows give getInt(0) = 3 and
     * false; no rows give 0 and true.
     */
    public boolean isEmpty() {
        boolean empty = false;
        // This connection is not closed after the count.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT count(*) FROM " + DATABASE_TABLE, null);
            // A count of 1 or more sets false; a count of 0, or a cursor with no first row, sets
            // true.
            if (c.moveToFirst() == true && c.getInt(0) != 0) {
                empty = false;
            } else {
                empty = true;
            }
        } catch (SQLException e) {
        } finally {
            c.close();
        }
        return empty;
    }

    /**
     * Same count test as isEmpty, run against PwfCreditcards.
     */
    public boolean isEmptyCC() {
        boolean empty = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            // If this query throws SQLException, the catch below swallows it, and the starting
            // false is returned, so a failed query reads as not empty.
            c = db.rawQuery("SELECT count(*) FROM " + DATABASE_TABLE1, null);
            if (c.moveToFirst() == true && c.getInt(0) != 0) {
                empty = false;
            } else {
                empty = true;
            }
        } catch (SQLException e) {
        } finally {
            // c is still null when rawQuery throws, so it is checked before closing.
            if (c != null) {
                c.close();
            }
        }
        return empty;
    }

    /**
     * Same count test, run against PwfEFTcards: 0 rows give true and 2 rows give false.
     */
    public boolean isEmptyEFT() {
        boolean empty = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            // As in isEmptyCC, a SQLException here is swallowed and leaves the starting false,
            // which reads as not empty.
            c = db.rawQuery("SELECT count(*) FROM " + DATABASE_TABLE2, null);
            if (c.moveToFirst() == true && c.getInt(0) != 0) {
                empty = false;
            } else {
                empty = true;
            }
        } catch (SQLException e) {
        } finally {
            // c stays null if rawQuery threw, so close is skipped in that case.
            if (c != null) {
                c.close();
            }
        }
        return empty;
    }
}
