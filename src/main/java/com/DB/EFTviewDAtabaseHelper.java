/*
 * Keeps bank-account (EFT) records as rows of text in the EFTview table of a local SQLite file.
 * CustEFTdetailsView objects go in one row per addeftcards call and come back together from
 * getAllCeftards, which reads each column by its position in the table definition rather than by
 * name. ondelete empties the table, and isEmpty reports whether any rows remain. Each method gets
 * its connection from the helper. addeftcards and getAllCeftards close that connection before
 * returning, so the next call opens the file again.
 */
package com.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Model.CustEFTdetailsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for the EFTview table. It opens Norraren1.db, the same file OrderDatabaseHelper opens.
 * SQLiteOpenHelper calls onCreate only when that file doesn't exist yet. So whichever helper opens
 * it first must create every table either helper reads, which is why onCreate builds all of them.
 */
public class EFTviewDAtabaseHelper extends SQLiteOpenHelper {
    public String tableName = "EFTview";
    public String fieldObjectId = "id";
    String createdates;
    public String fieldObjectName = "orderid";
    /**
     * This value goes to SQLiteOpenHelper. onUpgrade has an empty body, so raising this number on
     * a device that already has the file records the new version and changes no table. onCreate
     * does not run again either, because the file already exists.
     */
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "Norraren1.db";

    // EFT view table name
    private static final String DATABASE_TABLE = "EFTview";

    /**
     * These constants are the ContentValues keys used by addeftcards. Each must match a column
     * name in the EFTview statement in onCreate, or SQLite rejects the whole row.
     */
    public static final String activestatus = "activestatus";
    public static final String bankaccountName = "bankaccountName";
    public static final String bankaccountNo = "bankaccountNo";
    public static final String bankName = "bankName";
    public static final String bankRoutingno = "bankRoutingno";
    public static final String eftcardid = "eftcardid";
    public static final String typeaccount = "typeaccount";
    private static final String KEY_ID = "id";

    /**
     * Each instance names the same file and version. Building one does no disk work; the file is
     * opened, or created through onCreate, on the first getReadableDatabase or getWritableDatabase
     * call.
     */
    public EFTviewDAtabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * SQLiteOpenHelper runs this inside one transaction, so if any statement throws, none of the
     * tables are kept and the file is not marked with a version. IF NOT EXISTS on every statement
     * leaves any table already present untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_PRODUCTS_TABLE = "create table IF NOT EXISTS " + "trendingtable" + " (" +
                "trendTitle" + " VARCHAR," +
                "trenddate" + " VARCHAR," +
                "trenddescription" + " VARCHAR," +
                "trendplace" + " VARCHAR," +
                "trendimage" + " VARCHAR," +
                "trendID" + " VARCHAR);";
        db.execSQL(CREATE_PRODUCTS_TABLE);
        String CREATE_PRODUCTS_TABLE1 = "create table IF NOT EXISTS " + "OrderTable" + " (" +
                "orderId" + " VARCHAR," +
                "product" + " VARCHAR," +
                "gallons" + " VARCHAR," +
                "orderdate" + " VARCHAR," +
                "deliverydate" + " VARCHAR," +
                "total" + " VARCHAR," +
                "orderdescription" + " VARCHAR);";
        db.execSQL(CREATE_PRODUCTS_TABLE1);
        String CREATE_PRODUCTS_TABLESR = "create table IF NOT EXISTS " + "ServiceTable" + "(" +
                "serviceNum" + " VARCHAR," +
                "workType" + " VARCHAR," +
                "workCompleted" + " VARCHAR," +
                "workScheduled" + " VARCHAR," +
                "total" + " VARCHAR," +
                "serviceDescription" + " VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLESR);

        String CREATE_PRODUCTS_TABLE2 = "create table if not Exists " + "PaymentTable1" + " (" +
                "invoiceno" + " VARCHAR," +
                "uniqueid" + " VARCHAR," +
                "accountnumber" + " VARCHAR," +
                "description" + " VARCHAR," +
                "billamount" + " VARCHAR," +
                "billamounttxt" + " VARCHAR," +
                "strstartbalnce" + " VARCHAR," +
                "strendbalance" + " VARCHAR," +
                "strinterst" + " VARCHAR," +
                "strlatefee" + " VARCHAR," +
                "date1" + " VARCHAR," +
                "updateDate" + " VARCHAR," +
                "maileddate" + " VARCHAR," +
                "delDate" + " VARCHAR," +
                "strlatintlatfee" + " VARCHAR," +
                "orderpayid" + " VARCHAR," +
                "paystatus" + " VARCHAR);";
        db.execSQL(CREATE_PRODUCTS_TABLE2);
        String CREATE_PRODUCTS_TABLE3 = "create table IF NOT EXISTS " + "PlaceOrderTable" + " (" +
                "prodid" + " VARCHAR," +
                "prodrate" + " VARCHAR," +
                "deliverydays" + " VARCHAR," +
                "isorderscheduled" + " VARCHAR," +
                "volumeeditable" + " VARCHAR," +
                "volumeprefill" + " VARCHAR," +
                "isshortfillfee" + " VARCHAR," +
                "strprodname" + " VARCHAR," +
                "planTypeName" + " VARCHAR," +
                "dispPlanTypeName" + " VARCHAR," +
                "dAddress" + " VARCHAR," +
                "dcity" + " VARCHAR," +
                "dstate" + " VARCHAR," +
                "dzipcode" + " VARCHAR," +
                "ddirection" + " VARCHAR," +
                "accountnumber" + " VARCHAR," +
                "dZone" + " VARCHAR," +
                "dZoneid" + " VARCHAR," +
                "zone" + " VARCHAR," +
                "fullname" + " VARCHAR," +
                "firstname" + " VARCHAR," +
                "lastname" + " VARCHAR," +
                "companyname" + " VARCHAR," +
                "strcurrentactivestatus" + " VARCHAR," +
                "phonenumber" + " VARCHAR," +
                "mobile" + " VARCHAR," +
                "fax" + " VARCHAR," +
                "zipcode" + " VARCHAR," +
                "email" + " VARCHAR," +
                "strplantype" + " VARCHAR," +
                "billingEmail" + " VARCHAR," +
                "bsignupUserEmail" + " VARCHAR," +
                "dateofestablishment" + " VARCHAR," +
                "mainbalance" + " VARCHAR," +
                "txtmainbalance" + " VARCHAR," +
                "mainbalancestr" + " VARCHAR," +
                "tanksize" + " VARCHAR," +
                "custproduct" + " VARCHAR," +
                "custproductname" + " VARCHAR," +
                "nametype" + " VARCHAR," +
                "isauto" + " VARCHAR," +
                "orderallow" + " VARCHAR," +
                "additivetext" + " VARCHAR," +
                "autotoptxt" + " VARCHAR," +
                "autofilltext" + " VARCHAR," +
                "orderdisallowtxt" + " VARCHAR," +
                "payoptionstxt" + " VARCHAR," +
                "isBudget" + " VARCHAR," +
                "mingalons" + " VARCHAR," +
                "maxgallons" + " VARCHAR," +
                "deliverydaysdisplay" + " VARCHAR," +
                "isprepay" + " VARCHAR);";
        db.execSQL(CREATE_PRODUCTS_TABLE3);
        // cardsecurityno has no declared type, so SQLite gives it no type affinity. Each value
        // keeps whatever type it was bound with instead of being turned into text.
        String CREATE_PRODUCTS_TABLE4 = "create table IF NOT EXISTS " + "PwfCreditcards" + "(" +
                "cardtype" + " VARCHAR," +
                "cardnumber" + " VARCHAR," +
                "cardname" + " VARCHAR," +
                "cardsecurityno" + "," +
                "cardexpiremonth" + " VARCHAR," +
                "cardexpireyear" + " VARCHAR," +
                "cardAddress" + " VARCHAR," +
                "cardcity" + " VARCHAR," +
                "cardzipcode" + " VARCHAR," +
                "cardstate" + " VARCHAR," +
                "cardid" + " VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE4);
        String CREATE_PRODUCTS_TABLE15 = "create table IF NOT EXISTS " + "PwfEFTcards" + " (" +
                "bankaccountName" + " VARCHAR," +
                "bankaccountNo" + " VARCHAR," +
                "bankName" + " VARCHAR," +
                "bankRoutingno" + " VARCHAR," +
                "typeaccount" + " VARCHAR," +
                "activestatus" + " VARCHAR," +
                "eftcardid" + " VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE15);
        // ProfileTable is the only table in this schema with a key. Because of AUTOINCREMENT,
        // SQLite fills ID with a rising integer and does not hand out a number again after its row
        // is deleted.
        String CREATE_PRODUCTS_TABLE5 = "create table IF NOT EXISTS " + "ProfileTable" + " (" +
                "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "prodid" + " VARCHAR ," +
                "prodrate" + " VARCHAR," +
                "deliverydays" + " VARCHAR," +
                "isorderscheduled" + " VARCHAR," +
                "strprodname" + " VARCHAR," +
                "planTypeName" + " VARCHAR," +
                "dispPlanTypeName" + " VARCHAR," +
                "dAddress" + " VARCHAR," +
                "dcity" + " VARCHAR," +
                "dstate" + " VARCHAR," +
                "dzipcode" + " VARCHAR," +
                "ddirection" + " VARCHAR," +
                "accountnumber" + " VARCHAR," +
                "dZone" + " VARCHAR," +
                "dZoneid" + " VARCHAR," +
                "zonename" + " VARCHAR," +
                "fullname" + " VARCHAR," +
                "firstname" + " VARCHAR," +
                "lastname" + " VARCHAR," +
                "companyname" + " VARCHAR," +
                "phonenumber" + " VARCHAR," +
                "mobile" + " VARCHAR," +
                "fax" + " VARCHAR," +
                "zipcode" + " VARCHAR," +
                "email" + " VARCHAR," +
                "strplantype" + " VARCHAR," +
                "strcurrentactivestatus" + " VARCHAR," +
                "billingEmail" + " VARCHAR," +
                "bsignupUserEmail" + " VARCHAR," +
                "dateofestablishment" + " VARCHAR," +
                "autodeldate" + " VARCHAR," +
                "strcurrentheattypetext" + " VARCHAR," +
                "mainbalance" + " VARCHAR," +
                "txtmainbalance" + " VARCHAR," +
                "mainbalancestr" + " VARCHAR," +
                "tanksize" + " VARCHAR," +
                "custproduct" + " VARCHAR," +
                "custproductname" + " VARCHAR," +
                "nametype" + " VARCHAR," +
                "isauto" + " VARCHAR," +
                "isBudget" + " VARCHAR," +
                "payoptionstxt" + " VARCHAR," +
                "isprepay" + " VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE5);
        String CREATE_PRODUCTS_TABLE7 = "create table IF NOT EXISTS " + "CCview" + " (" +
                "activecard" + " VARCHAR," +
                "cardAddress" + " VARCHAR," +
                "cardcity" + " VARCHAR," +
                "cardexpiremonth" + " VARCHAR," +
                "cardexpirestxt" + " VARCHAR," +
                "cardexpireyear" + " VARCHAR," +
                "cardid" + " VARCHAR," +
                "cardidval" + " VARCHAR," +
                "cardname" + " VARCHAR," +
                "cardnumber" + " VARCHAR," +
                "cardsecurityno" + " VARCHAR," +
                "cardstate" + " VARCHAR," +
                "cardtype" + " VARCHAR," +
                "cardzipcode" + " VARCHAR);";
        db.execSQL(CREATE_PRODUCTS_TABLE7);
        // This statement uses the same table name as the PwfCreditcards statement earlier in this
        // method. By the time it runs that table exists, so IF NOT EXISTS makes it change nothing.
        String CREATE_PRODUCTS_TABLE45 = "create table IF NOT EXISTS " + "PwfCreditcards" + "(" +
                "cardtype" + " VARCHAR," +
                "cardnumber" + " VARCHAR," +
                "cardname" + " VARCHAR," +
                "cardsecurityno" + "," +
                "cardexpiremonth" + " VARCHAR," +
                "cardexpireyear" + " VARCHAR," +
                "cardAddress" + " VARCHAR," +
                "cardcity" + " VARCHAR," +
                "cardzipcode" + " VARCHAR," +
                "cardstate" + " VARCHAR," +
                "cardid" + " VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE45);

        // This column order decides the order that SELECT * returns, and getAllCeftards reads
        // positions 0 to 6 by that order. Adding, removing or moving a column here shifts those
        // indexes, and already installed files keep the old layout.
        String CREATE_PRODUCTS_TABLE25 = "create table IF NOT EXISTS " + "EFTview" + " (" +
                "activestatus" + " VARCHAR," +
                "bankaccountName" + " VARCHAR," +
                "bankaccountNo" + " VARCHAR," +
                "bankName" + " VARCHAR," +
                "bankRoutingno" + " VARCHAR," +
                "eftcardid" + " VARCHAR," +
                "typeaccount" + " VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE25);


    }

    /**
     * When the stored version is below DATABASE_VERSION, SQLiteOpenHelper calls this method and
     * then saves the new version. With an empty body, every existing table keeps the layout it was
     * created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Removes every EFTview row, since the statement has no WHERE clause. The connection is not
     * closed here, so a following getWritableDatabase call on this helper reuses it.
     */
    public void ondelete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + DATABASE_TABLE);


    }

    /**
     * Adds one new row per call. EFTview has no key or unique column, so passing the same record
     * twice stores two identical rows.
     */
    public void addeftcards(CustEFTdetailsView usersdata) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Values are taken straight from the object's fields. A null value is written as SQL NULL
        // and comes back as null from getAllCeftards.
        ContentValues values = new ContentValues();
        values.put(activestatus, usersdata.activestatus);
        values.put(bankaccountName, usersdata.bankaccountName);
        values.put(bankaccountNo, usersdata.bankaccountNo);
        values.put(bankName, usersdata.bankName);
        values.put(bankRoutingno, usersdata.bankRoutingno);
        values.put(eftcardid, usersdata.eftcardid);
        values.put(typeaccount, usersdata.typeaccount);

        // SQLiteDatabase.insert signals failure by returning -1 instead of throwing. That row id
        // is not passed on, so a caller cannot tell whether the row was stored.
        db.insert(DATABASE_TABLE, null, values);
        // Closing releases the connection that the helper caches. The next getWritableDatabase or
        // getReadableDatabase call opens the file again.
        db.close();


    }


    /**
     * Returns one new CustEFTdetailsView per EFTview row, in the order SQLite yields them. An
     * empty table gives an empty list, never null.
     */
    public List<CustEFTdetailsView> getAllCeftards() {
        List<CustEFTdetailsView> usersList = new ArrayList<CustEFTdetailsView>();

        String selectQuery = "SELECT * FROM " + DATABASE_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // On an empty result moveToFirst returns false and the loop is skipped. Otherwise the
        // do-while handles the first row and then each later row until moveToNext returns false.
        if (cursor.moveToFirst()) {
            do {
                CustEFTdetailsView usersdata = new CustEFTdetailsView();
                // Indexes follow the EFTview CREATE order, not the order of the constants above.
                // For example, index 5 is eftcardid and index 6 is typeaccount.
                usersdata.setActivestatus(cursor.getString(0));
                usersdata.setBankaccountName(cursor.getString(1));
                usersdata.setBankaccountNo(cursor.getString(2));
                usersdata.setBankName(cursor.getString(3));
                usersdata.setBankRoutingno(cursor.getString(4));
                usersdata.setEftcardid(cursor.getString(5));
                usersdata.setTypeaccount(cursor.getString(6));

                usersList.add(usersdata);
            } while (cursor.moveToNext());
        }
        // The cursor and the connection are both closed before returning, so the list can be used
        // after this method with no database open.
        cursor.close();
        db.close();
        return usersList;
    }

    /**
     * Returns true when EFTview has no rows. count(*) yields a single row even for an empty table,
     * so the answer normally comes from the count: 0 gives true and 3 gives false.
     */
    public boolean isEmpty() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        boolean correct = false;
        // If the query throws SQLException, the catch leaves correct at its starting value of
        // false, so the error is reported as a table that is not empty.
        try {
            String sql = "SELECT count(*) FROM " + DATABASE_TABLE;
            c = db.rawQuery(sql, null);
            correct = !c.moveToFirst() || c.getInt(0) == 0;

        } catch (SQLException e) {

        } finally {
            // Only the cursor is closed here; the connection from getReadableDatabase stays open
            // for this helper's next call.
            if (c != null) {
                c.close();
            }
        }
        return correct;
    }

}
