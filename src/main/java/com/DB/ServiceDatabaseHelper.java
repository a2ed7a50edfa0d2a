/*
 * Keeps service records as rows of ServiceTable in Norraren1.db, the same file
 * ProfileDatabaseHelper opens under the same name and version. Its onCreate repeats the full set
 * of create statements, because SQLiteOpenHelper runs onCreate only for the helper that first
 * creates the file, and every table must exist whichever helper that is. addservice writes one row
 * by column name, and getAllService reads all rows back by column position. ondelete and isEmpty
 * clear and count the table.
 */
package com.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Model.Servicedata;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes service records in ServiceTable inside the shared Norraren1.db file. The
 * constants double as ContentValues keys and column names, so each must equal a ServiceTable
 * column.
 */
public class ServiceDatabaseHelper extends SQLiteOpenHelper {

    private static final String KEY_ID = "id";
    /**
     * Each key names a ServiceTable column. getAllService reads them at indices 0 to 5, following
     * the create statement, and this list happens to keep that same order.
     */
    public static final String serviceNum = "serviceNum";
    public static final String workType = "workType";
    public static final String workCompleted = "workCompleted";
    public static final String workScheduled = "workScheduled";
    public static final String total = "total";
    public static final String serviceDescription = "serviceDescription";

    /**
     * ondelete, addservice, getAllService and isEmpty all use this name, so it must match the
     * ServiceTable create statement.
     */
    private static final String DATABASE_TABLE = "ServiceTable";
    /**
     * This is the same file name ProfileDatabaseHelper uses, so both helpers share one database.
     */
    private static final String DATABASE_NAME = "Norraren1.db";

    public String tableName = "ordertable";
    public String fieldObjectId = "id";
    public String fieldObjectName = "orderid";
    /**
     * This must equal ProfileDatabaseHelper's version. Whichever helper opens first, the stored
     * version decides whether onCreate or onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 2;
    String createdates;

    /**
     * Like the profile helper, this only records the name and version; the file opens on the first
     * get-database call.
     */
    public ServiceDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Keep these statements in step with ProfileDatabaseHelper.onCreate. Whichever helper opens
     * the file first builds all its tables from its own statements.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table IF NOT EXISTS trendingtable (" +
                "trendTitle VARCHAR," +
                "trenddate VARCHAR," +
                "trenddescription VARCHAR," +
                "trendplace VARCHAR," +
                "trendimage VARCHAR, trendID VARCHAR);");


        db.execSQL("create table IF NOT EXISTS OrderTable "
                + "(orderId VARCHAR,product VARCHAR,gallons VARCHAR,orderdate VARCHAR,deliverydate VARCHAR,total VARCHAR, orderdescription VARCHAR);");

        // ServiceTable has no key column. Inserting the same serviceNum twice keeps two separate
        // rows, and nothing fixes the order rows come back in.
        db.execSQL("create table IF NOT EXISTS ServiceTable"
                + "(serviceNum VARCHAR,workType VARCHAR,workCompleted VARCHAR,workScheduled VARCHAR,total VARCHAR, serviceDescription VARCHAR);");

        db.execSQL("create table if not Exists PaymentTable1"
                + "(invoiceno VARCHAR,uniqueid VARCHAR,accountnumber VARCHAR,description VARCHAR,billamount VARCHAR, billamounttxt VARCHAR,strstartbalnce VARCHAR,strendbalance VARCHAR,strinterst VARCHAR,strlatefee VARCHAR,date1 VARCHAR,updateDate VARCHAR,maileddate VARCHAR,delDate VARCHAR,strlatintlatfee VARCHAR,orderpayid VARCHAR,paystatus VARCHAR);");

        db.execSQL("create table IF NOT EXISTS PlaceOrderTable"
                + "(prodid VARCHAR,prodrate VARCHAR,deliverydays VARCHAR,isorderscheduled VARCHAR, " +
                "volumeeditable VARCHAR,volumeprefill VARCHAR,isshortfillfee VARCHAR," +
                "strprodname VARCHAR,planTypeName VARCHAR,dispPlanTypeName VARCHAR," +
                "dAddress VARCHAR,dcity VARCHAR,dstate VARCHAR,dzipcode VARCHAR,ddirection VARCHAR,accountnumber VARCHAR,dZone VARCHAR,dZoneid VARCHAR,zone VARCHAR," +
                "fullname VARCHAR,firstname VARCHAR,lastname VARCHAR,companyname VARCHAR,strcurrentactivestatus VARCHAR,phonenumber VARCHAR,mobile VARCHAR,fax VARCHAR,zipcode VARCHAR,email VARCHAR," +
                "strplantype VARCHAR,billingEmail VARCHAR,bsignupUserEmail VARCHAR,dateofestablishment VARCHAR," +
                "mainbalance VARCHAR,txtmainbalance VARCHAR,mainbalancestr VARCHAR,tanksize VARCHAR,custproduct VARCHAR,custproductname VARCHAR,nametype VARCHAR," +
                "isauto VARCHAR,orderallow VARCHAR,additivetext VARCHAR,autotoptxt VARCHAR,autofilltext VARCHAR,orderdisallowtxt VARCHAR,payoptionstxt VARCHAR," +
                "isBudget VARCHAR,mingalons VARCHAR,maxgallons VARCHAR,deliverydaysdisplay VARCHAR,isprepay VARCHAR);");


        db.execSQL("create table IF NOT EXISTS PwfCreditcards"
                + "(cardtype VARCHAR,cardnumber VARCHAR,cardname VARCHAR,cardsecurityno,cardexpiremonth VARCHAR,cardexpireyear VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardzipcode VARCHAR,cardstate VARCHAR,cardid VARCHAR);");

        db.execSQL("create table IF NOT EXISTS PwfEFTcards"
                + "(bankaccountName VARCHAR,bankaccountNo VARCHAR, bankName VARCHAR,bankRoutingno VARCHAR,typeaccount VARCHAR,activestatus VARCHAR,eftcardid VARCHAR);");


        db.execSQL("create table IF NOT EXISTS ProfileTable"
                + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,prodid VARCHAR ,prodrate VARCHAR,deliverydays VARCHAR,isorderscheduled VARCHAR,strprodname VARCHAR,planTypeName VARCHAR,dispPlanTypeName VARCHAR,dAddress VARCHAR,dcity VARCHAR,dstate VARCHAR,dzipcode VARCHAR,ddirection VARCHAR,accountnumber VARCHAR,dZone VARCHAR,dZoneid VARCHAR,zonename VARCHAR, fullname VARCHAR, firstname VARCHAR,lastname VARCHAR,companyname VARCHAR,phonenumber VARCHAR,mobile VARCHAR,fax VARCHAR,zipcode VARCHAR,email VARCHAR,strplantype VARCHAR,strcurrentactivestatus VARCHAR,billingEmail VARCHAR,bsignupUserEmail VARCHAR,dateofestablishment VARCHAR,autodeldate VARCHAR,strcurrentheattypetext VARCHAR," +
                "mainbalance VARCHAR,txtmainbalance VARCHAR,mainbalancestr VARCHAR,tanksize VARCHAR,custproduct VARCHAR,custproductname VARCHAR,nametype VARCHAR,isauto VARCHAR,isBudget VARCHAR,payoptionstxt VARCHAR,isprepay VARCHAR);");

        db.execSQL("create table IF NOT EXISTS CCview" +
                "(activecard VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardexpiremonth VARCHAR,cardexpirestxt VARCHAR, cardexpireyear VARCHAR,cardid VARCHAR,cardidval VARCHAR,cardname VARCHAR,cardnumber VARCHAR,cardsecurityno VARCHAR,cardstate VARCHAR,cardtype VARCHAR,cardzipcode VARCHAR);");

        db.execSQL("create table IF NOT EXISTS PwfCreditcards"
                + "(cardtype VARCHAR,cardnumber VARCHAR,cardname VARCHAR,cardsecurityno,cardexpiremonth VARCHAR,cardexpireyear VARCHAR,cardAddress VARCHAR,cardcity VARCHAR,cardzipcode VARCHAR,cardstate VARCHAR,cardid VARCHAR);");

        db.execSQL("create table IF NOT EXISTS EFTview" +
                "(activestatus VARCHAR,bankaccountName VARCHAR,bankaccountNo VARCHAR,bankName VARCHAR,bankRoutingno VARCHAR, eftcardid VARCHAR,typeaccount VARCHAR);");

    }

    /**
     * With an empty body, an existing file at an older version keeps its tables as they are.
     * Changes to the statements above reach only newly created files.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Empties ServiceTable only. Every other table in the shared file keeps its rows.
     */
    public void ondelete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + DATABASE_TABLE);
    }

    /**
     * Adds one service row from the model's six fields. Earlier rows are kept, so repeated calls
     * add rows.
     */
    public void addservice(Servicedata servicedata) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(serviceNum, servicedata.serviceNum);
        values.put(workType, servicedata.workType);
        values.put(workCompleted, servicedata.workCompleted);
        values.put(workScheduled, servicedata.workScheduled);
        values.put(total, servicedata.total);
        values.put(serviceDescription, servicedata.serviceDescription);

        // If any key does not name a ServiceTable column, the row is rejected; insert then returns
        // -1 instead of throwing.
        db.insert(DATABASE_TABLE, null, values);

        db.close();
    }

    /**
     * Returns all service rows, or an empty list when there are none. With no ORDER BY and no key,
     * the order is whatever SQLite returns.
     */
    public List<Servicedata> getAllService() {
        List<Servicedata> ServicedataList = new ArrayList<Servicedata>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DATABASE_TABLE, null);

        if (cursor.moveToFirst()) {
            do {
                Servicedata Servicedata = new Servicedata();
                // Reads start at index 0 because ServiceTable has no ID column ahead of
                // serviceNum, unlike ProfileTable, where reads start at 1.
                Servicedata.setServiceNum(cursor.getString(0));
                Servicedata.setWorkType(cursor.getString(1));
                Servicedata.setWorkCompleted(cursor.getString(2));
                Servicedata.setWorkScheduled(cursor.getString(3));
                Servicedata.setTotal(cursor.getString(4));
                Servicedata.setServiceDescription(cursor.getString(5));

                ServicedataList.add(Servicedata);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ServicedataList;
    }

    /**
     * Returns true only when the count query succeeds and reports zero rows. A nonzero count
     * returns false at once. An SQLException is caught and leaves empty at false.
     */
    public boolean isEmpty() {
        SQLiteDatabase db = this.getReadableDatabase();
        boolean empty = false;
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT count(*) FROM " + DATABASE_TABLE, null);
            if (c.moveToFirst() && c.getInt(0) != 0) {
                return empty;
            }
            empty = true;
        } catch (SQLException e) {
        } finally {
            // The finally block closes the cursor on both the early return and the normal path;
            // the database stays open.
            if (c != null) {
                c.close();
            }
        }
        return empty;
    }

}
