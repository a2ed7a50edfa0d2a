/*
 * Keeps the account profile as rows of ProfileTable in Norraren1.db, a SQLite file that
 * ServiceDatabaseHelper also opens under the same name and version. onCreate builds every table
 * the file holds, not just ProfileTable, because SQLiteOpenHelper runs it once per file for
 * whichever helper opens the file first. addprofile maps a ProfileMyAccount onto one new row by
 * column name, and getprofie reads rows back by column position, newest first. ondelete and
 * isEmpty clear and count the table. The string constants name the insert keys, while the read
 * indices follow the same columns in create-statement order, so both must change together.
 */
package com.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Model.ProfileMyAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the account profile in ProfileTable inside the shared Norraren1.db file. Each public
 * constant below is used both as a ContentValues key in addprofile and as a column name. Each one
 * must match a column in the ProfileTable create statement, or SQLite rejects the insert.
 */
public class ProfileDatabaseHelper extends SQLiteOpenHelper {

    private static final String KEY_ID = "id";

    /**
     * Its place in this list differs from its place in the table: getprofie reads
     * dateofestablishment at index 30, after bsignupUserEmail, because reads follow the create
     * statement and not these declarations.
     */
    public static final String Dateofestablishment = "dateofestablishment";

    /**
     * Each key from here down to isprepay names a ProfileTable column. getprofie reads the columns
     * by position in the create statement, so a new column appended to that statement also needs a
     * read at the next index, 44.
     */
    public static final String prodid = "prodid";
    public static final String prodrate = "prodrate";
    public static final String deliverydays = "deliverydays";
    public static final String isorderscheduled = "isorderscheduled";
    public static final String strprodname = "strprodname";
    public static final String PlanTypeName = "planTypeName";
    public static final String DispPlanTypeName = "dispPlanTypeName";
    public static final String DAddress = "dAddress";
    public static final String Dcity = "dcity";
    public static final String Dstate = "dstate";
    public static final String Dzipcode = "dzipcode";
    public static final String Ddirection = "ddirection";
    public static final String Accountnumber = "accountnumber";
    public static final String DZone = "dZone";
    public static final String DZoneid = "dZoneid";
    /**
     * ProfileTable calls this column zonename, while PlaceOrderTable uses zone for the same kind
     * of value; this constant must match the ProfileTable name.
     */
    public static final String Zonename = "zonename";
    public static final String Fullname = "fullname";
    public static final String Firstname = "firstname";
    public static final String Lastname = "lastname";
    public static final String Companyname = "companyname";
    public static final String phonenumber = "phonenumber";
    public static final String Mobile = "mobile";
    public static final String Fax = "fax";
    public static final String zipcode = "zipcode";
    public static final String Email = "email";
    public static final String strplantype = "strplantype";
    public static final String strcurrentactivestatus = "strcurrentactivestatus";
    public static final String BillingEmail = "billingEmail";
    public static final String BsignupUserEmail = "bsignupUserEmail";
    public static final String Autodeldate = "autodeldate";
    public static final String strcurrentheattypetext = "strcurrentheattypetext";
    public static final String mainbalance = "mainbalance";
    public static final String txtmainbalance = "txtmainbalance";
    public static final String mainbalancestr = "mainbalancestr";
    public static final String tanksize = "tanksize";
    public static final String custproduct = "custproduct";
    public static final String custproductname = "custproductname";
    public static final String Nametype = "nametype";
    public static final String isauto = "isauto";
    public static final String isBudget = "isBudget";
    public static final String payoptionstxt = "payoptionstxt";
    public static final String isprepay = "isprepay";
    /**
     * ServiceDatabaseHelper opens this same file name, so both helpers read and write one database
     * and share its tables.
     */
    private static final String DATABASE_NAME = "Norraren1.db";
    /**
     * Both helpers pass this same number. SQLiteOpenHelper compares it with the version stored in
     * the file to decide whether onCreate, onUpgrade or neither runs on open.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * These per-instance names are public, but the statements below spell out ProfileTable and its
     * columns directly instead of reading these fields.
     */
    public String tableName = "ProfileTable";
    public String fieldObjectId = "id";
    public String fieldObjectName = "prodid";

    /**
     * The constructor only records the name and version. The file is created or opened on the
     * first getWritableDatabase or getReadableDatabase call.
     */
    public ProfileDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * This runs only when Norraren1.db does not yet exist. IF NOT EXISTS on each statement leaves
     * an already present table untouched instead of failing the whole create.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table IF NOT EXISTS trendingtable (trendTitle VARCHAR,trenddate VARCHAR,trenddescription VARCHAR,trendplace VARCHAR,trendimage VARCHAR, trendID VARCHAR);");


        db.execSQL("create table IF NOT EXISTS OrderTable " + "(orderId VARCHAR,product VARCHAR,gallons VARCHAR,orderdate VARCHAR,deliverydate VARCHAR,total VARCHAR, orderdescription VARCHAR);");

        db.execSQL("create table IF NOT EXISTS ServiceTable"
                + "(serviceNum VARCHAR,workType VARCHAR,workCompleted VARCHAR,workScheduled VARCHAR,total VARCHAR, serviceDescription VARCHAR);");

        db.execSQL("create table if not Exists PaymentTable1"
                + "(invoiceno VARCHAR,uniqueid VARCHAR,accountnumber VARCHAR,description VARCHAR,billamount VARCHAR, billamounttxt VARCHAR,strstartbalnce VARCHAR,strendbalance VARCHAR,strinterst VARCHAR,strlatefee VARCHAR,date1 VARCHAR,updateDate VARCHAR,maileddate VARCHAR,delDate VARCHAR,strlatintlatfee VARCHAR,orderpayid VARCHAR,paystatus VARCHAR);");

        db.execSQL("create table IF NOT EXISTS PlaceOrderTable"
                + "(prodid VARCHAR,prodrate VARCHAR,deliverydays VARCHAR,isorderscheduled VARCHAR, volumeeditable VARCHAR,volumeprefill VARCHAR,isshortfillfee VARCHAR,strprodname VARCHAR,planTypeName VARCHAR,dispPlanTypeName VARCHAR,dAddress VARCHAR,dcity VARCHAR,dstate VARCHAR,dzipcode VARCHAR,ddirection VARCHAR,accountnumber VARCHAR,dZone VARCHAR,dZoneid VARCHAR,zone VARCHAR,fullname VARCHAR,firstname VARCHAR,lastname VARCHAR,companyname VARCHAR,strcurrentactivestatus VARCHAR,phonenumber VARCHAR,mobile VARCHAR,fax VARCHAR,zipcode VARCHAR,email VARCHAR,strplantype VARCHAR,billingEmail VARCHAR,bsignupUserEmail VARCHAR,dateofestablishment VARCHAR,mainbalance VARCHAR,txtmainbalance VARCHAR,mainbalancestr VARCHAR,tanksize VARCHAR,custproduct VARCHAR,custproductname VARCHAR,nametype VARCHAR,isauto VARCHAR,orderallow VARCHAR,additivetext VARCHAR,autotoptxt VARCHAR,autofilltext VARCHAR,orderdisallowtxt VARCHAR,payoptionstxt VARCHAR,isBudget VARCHAR,mingalons VARCHAR,maxgallons VARCHAR,deliverydaysdisplay VARCHAR,isprepay VARCHAR);");

        db.execSQL("create table IF NOT EXISTS PwfCreditcards"
                + "(cardtype VARCHAR,cardnumber VARCHAR,cardname VARCHAR,cardsecurityno,cardexpiremonth VARCHAR,cardexpireyear VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardzipcode VARCHAR,cardstate VARCHAR,cardid VARCHAR);");

        db.execSQL("create table IF NOT EXISTS PwfEFTcards"
                + "(bankaccountName VARCHAR,bankaccountNo VARCHAR, bankName VARCHAR,bankRoutingno VARCHAR,typeaccount VARCHAR,activestatus VARCHAR,eftcardid VARCHAR);");


        // ID is the only typed column and the only key. SQLite fills it on each insert, which
        // gives getprofie an order to sort by and puts ID at index 0 of SELECT *.
        db.execSQL("create table IF NOT EXISTS ProfileTable" + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,prodid VARCHAR ,prodrate VARCHAR,deliverydays VARCHAR,isorderscheduled VARCHAR,strprodname VARCHAR,planTypeName VARCHAR,dispPlanTypeName VARCHAR,dAddress VARCHAR,dcity VARCHAR,dstate VARCHAR,dzipcode VARCHAR,ddirection VARCHAR,accountnumber VARCHAR,dZone VARCHAR,dZoneid VARCHAR,zonename VARCHAR, fullname VARCHAR, firstname VARCHAR,lastname VARCHAR,companyname VARCHAR,phonenumber VARCHAR,mobile VARCHAR,fax VARCHAR,zipcode VARCHAR,email VARCHAR,strplantype VARCHAR,strcurrentactivestatus VARCHAR,billingEmail VARCHAR,bsignupUserEmail VARCHAR,dateofestablishment VARCHAR,autodeldate VARCHAR,strcurrentheattypetext VARCHAR,mainbalance VARCHAR,txtmainbalance VARCHAR,mainbalancestr VARCHAR,tanksize VARCHAR,custproduct VARCHAR,custproductname VARCHAR,nametype VARCHAR,isauto VARCHAR,isBudget VARCHAR,payoptionstxt VARCHAR,isprepay VARCHAR);");

        db.execSQL("create table IF NOT EXISTS CCview" + "(activecard VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardexpiremonth VARCHAR,cardexpirestxt VARCHAR, cardexpireyear VARCHAR,cardid VARCHAR,cardidval VARCHAR,cardname VARCHAR,cardnumber VARCHAR,cardsecurityno VARCHAR,cardstate VARCHAR,cardtype VARCHAR,cardzipcode VARCHAR);");

        db.execSQL("create table IF NOT EXISTS PwfCreditcards"
                + "(cardtype VARCHAR,cardnumber VARCHAR,cardname VARCHAR,cardsecurityno,cardexpiremonth VARCHAR,cardexpireyear VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardzipcode VARCHAR,cardstate VARCHAR,cardid VARCHAR);");

        db.execSQL("create table IF NOT EXISTS EFTview" + "(activestatus VARCHAR,bankaccountName VARCHAR,bankaccountNo VARCHAR,bankName VARCHAR,bankRoutingno VARCHAR, eftcardid VARCHAR,typeaccount VARCHAR);");

    }

    /**
     * With an empty body, a file stored at an older version keeps its existing tables and columns.
     * A column added to onCreate reaches only files created after the change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Removes every profile row but keeps the table. Its AUTOINCREMENT counter also stays, so
     * later rows get IDs above any used before and still sort newest first.
     */
    public void ondelete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + "ProfileTable");
    }

    /**
     * Inserts one new row from the model's fields. Earlier rows are not replaced, so each call
     * adds a row. ID is left out so SQLite assigns it.
     */
    public void addprofile(ProfileMyAccount profile) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(prodid, profile.prodid);
        values.put(prodid, profile.prodid);
        values.put(prodrate, profile.prodrate);
        values.put(deliverydays, profile.deliverydays);
        values.put(isorderscheduled, profile.isorderscheduled);
        values.put(strprodname, profile.strprodname);
        values.put(PlanTypeName, profile.PlanTypeName);
        values.put(DispPlanTypeName, profile.DispPlanTypeName);
        values.put(DAddress, profile.DAddress);
        values.put(Dcity, profile.Dcity);
        values.put(Dstate, profile.Dstate);
        values.put(Dzipcode, profile.Dzipcode);
        values.put(Ddirection, profile.Ddirection);
        values.put(Accountnumber, profile.Accountnumber);
        values.put(DZone, profile.DZone);
        values.put(DZoneid, profile.DZoneid);
        values.put(Zonename, profile.Zonename);
        values.put(Fullname, profile.Fullname);
        values.put(Firstname, profile.Firstname);
        values.put(Lastname, profile.Lastname);
        values.put(Companyname, profile.Companyname);
        values.put(phonenumber, profile.phonenumber);
        values.put(Mobile, profile.Mobile);
        values.put(Fax, profile.Fax);
        values.put(zipcode, profile.zipcode);
        values.put(Email, profile.Email);
        values.put(strplantype, profile.strplantype);
        values.put(strcurrentactivestatus, profile.strcurrentactivestatus);
        values.put(BillingEmail, profile.BillingEmail);
        values.put(BsignupUserEmail, profile.BsignupUserEmail);
        values.put(Dateofestablishment, profile.Dateofestablishment);
        values.put(Autodeldate, profile.Autodeldate);
        values.put(strcurrentheattypetext, profile.strcurrentheattypetext);
        values.put(mainbalance, profile.mainbalance);
        values.put(txtmainbalance, profile.txtmainbalance);
        values.put(mainbalancestr, profile.mainbalancestr);
        values.put(tanksize, profile.tanksize);
        values.put(custproduct, profile.custproduct);
        values.put(custproductname, profile.custproductname);
        values.put(Nametype, profile.Nametype);
        values.put(isauto, profile.isauto);
        values.put(isBudget, profile.isBudget);
        values.put(payoptionstxt, profile.payoptionstxt);
        values.put(isprepay, profile.isprepay);

        // Every key must name an existing ProfileTable column, or the whole row is rejected;
        // SQLiteDatabase.insert reports that by returning -1 rather than by throwing.
        db.insert("ProfileTable", null, values);

        // Closing ends this helper's connection. The next getWritableDatabase or
        // getReadableDatabase call opens the file again.
        db.close();
    }

    /**
     * Returns every stored row as a ProfileMyAccount, newest first because of the descending ID
     * sort. An empty table gives an empty list rather than null.
     */
    public List<ProfileMyAccount> getprofie() {
        List<ProfileMyAccount> profileList = new ArrayList<ProfileMyAccount>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM ProfileTable order by ID desc", null);

        // moveToFirst returns false when there are no rows, which skips the loop entirely.
        if (cursor.moveToFirst()) {
            do {
                // column 0 holds the auto-increment ID
                ProfileMyAccount profile = new ProfileMyAccount();
                // Each index is a position in the ProfileTable create statement: 1 is prodid, 13
                // is accountnumber, 30 is dateofestablishment, and 43 is isprepay, the last
                // column. Inserting a column anywhere but the end shifts every index after it.
                profile.setProdid(cursor.getString(1));
                profile.setProdrate(cursor.getString(2));
                profile.setDeliverydays(cursor.getString(3));
                profile.setIsorderscheduled(cursor.getString(4));
                profile.setStrprodname(cursor.getString(5));
                profile.setPlanTypeName(cursor.getString(6));
                profile.setDispPlanTypeName(cursor.getString(7));
                profile.setDAddress(cursor.getString(8));
                profile.setDcity(cursor.getString(9));
                profile.setDstate(cursor.getString(10));
                profile.setDzipcode(cursor.getString(11));
                profile.setDdirection(cursor.getString(12));
                profile.setAccountnumber(cursor.getString(13));
                profile.setDZone(cursor.getString(14));
                profile.setDZoneid(cursor.getString(15));
                profile.setZonename(cursor.getString(16));
                profile.setFullname(cursor.getString(17));
                profile.setFirstname(cursor.getString(18));
                profile.setLastname(cursor.getString(19));
                profile.setCompanyname(cursor.getString(20));
                profile.setPhonenumber(cursor.getString(21));
                profile.setMobile(cursor.getString(22));
                profile.setFax(cursor.getString(23));
                profile.setZipcode(cursor.getString(24));
                profile.setEmail(cursor.getString(25));
                profile.setStrplantype(cursor.getString(26));
                profile.setStrcurrentactivestatus(cursor.getString(27));
                profile.setBillingEmail(cursor.getString(28));
                profile.setBsignupUserEmail(cursor.getString(29));
                profile.setDateofestablishment(cursor.getString(30));
                profile.setAutodeldate(cursor.getString(31));
                profile.setStrcurrentheattypetext(cursor.getString(32));
                profile.setMainbalance(cursor.getString(33));
                profile.setTxtmainbalance(cursor.getString(34));
                profile.setMainbalancestr(cursor.getString(35));
                profile.setTanksize(cursor.getString(36));
                profile.setCustproduct(cursor.getString(37));
                profile.setCustproductname(cursor.getString(38));
                profile.setNametype(cursor.getString(39));
                profile.setIsauto(cursor.getString(40));
                profile.setIsBudget(cursor.getString(41));
                profile.setPayoptionstxt(cursor.getString(42));
                profile.setIsprepay(cursor.getString(43));


                profileList.add(profile);
            } while (cursor.moveToNext());
        }
        // Both the cursor and the database are closed before returning, so the returned objects
        // carry only the strings already read.
        cursor.close();
        db.close();
        return profileList;
    }

    /**
     * Returns true only when the count query succeeds and reports zero rows. A nonzero count
     * returns false at once. An SQLException is caught and leaves empty at false, so a failed
     * query reads as not empty.
     */
    public boolean isEmpty() {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean empty = false;
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT count(*) FROM ProfileTable", null);
            if (c.moveToFirst() && c.getInt(0) != 0) {
                return empty;
            }
            empty = true;
        } catch (SQLException e) {
        } finally {
            // The finally block closes the cursor on every path, including the early return inside
            // the try. The database connection stays open.
            if (c != null) {
                c.close();
            }
        }
        return empty;
    }
}
