/*
 * Keeps orders as rows of text in the OrderTable table of a local SQLite file. Each row holds an
 * order id, product, gallons, order and delivery dates, total and description. Ordersdata objects
 * go in one row per addorders call, and getAllOrders returns them together, reading each column by
 * its position. ondelete clears the table and isEmpty counts its rows. addorders and getAllOrders
 * close their connection before returning, so the next call opens the file again.
 */
package com.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Model.Ordersdata;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for OrderTable. It shares Norraren1.db and the whole onCreate schema with
 * EFTviewDAtabaseHelper. Whichever of the two opens the file first creates every table, so both
 * onCreate bodies must stay in step.
 */
public class OrderDatabaseHelper extends SQLiteOpenHelper {
    public String tableName = "ordertable";
    public String fieldObjectId = "id";
    String createdates;
    public String fieldObjectName = "orderid";
    /**
     * onUpgrade has an empty body, so raising this value on an existing install only records the
     * new number. No table is altered, and onCreate does not run again.
     */
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "Norraren1.db";

    // orders table name
    private static final String DATABASE_TABLE = "OrderTable";

    /**
     * These names are the ContentValues keys used in addorders. Each must match a column in the
     * OrderTable statement in onCreate, or SQLite rejects the row.
     */
    public static final String orderId = "orderId";
    public static final String product = "product";
    public static final String gallons = "gallons";
    public static final String orderdate = "orderdate";
    public static final String deliverydate = "deliverydate";
    public static final String total = "total";
    public static final String orderdescription = "orderdescription";
    private static final String KEY_ID = "id";

    /**
     * The constructor does no disk work. The file is opened or created on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public OrderDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * SQLiteOpenHelper runs this once for a new file, inside a single transaction. A failing
     * statement therefore leaves no tables and no stored version. Every statement uses IF NOT
     * EXISTS, so tables already present are kept as they are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_PRODUCTS_TABLE = "create table IF NOT EXISTS " +"trendingtable"+" ("+
                "trendTitle"+" VARCHAR,"+
                "trenddate"+" VARCHAR,"+
                "trenddescription"+" VARCHAR,"+
                "trendplace"+" VARCHAR,"+
                "trendimage"+" VARCHAR,"+
                "trendID"+" VARCHAR);";
        db.execSQL(CREATE_PRODUCTS_TABLE);
        // getAllOrders reads positions 0 to 6 in this column order, so reordering or inserting
        // columns here changes which value each setter receives.
        String CREATE_PRODUCTS_TABLE1 = "create table IF NOT EXISTS " +"OrderTable"+" ("+
                "orderId"+" VARCHAR,"+
                "product"+" VARCHAR,"+
                "gallons"+" VARCHAR,"+
                "orderdate"+" VARCHAR,"+
                "deliverydate"+" VARCHAR,"+
                "total"+" VARCHAR,"+
                "orderdescription"+" VARCHAR);";
        db.execSQL(CREATE_PRODUCTS_TABLE1);
        String CREATE_PRODUCTS_TABLESR ="create table IF NOT EXISTS "+"ServiceTable"+"("+
                "serviceNum"+" VARCHAR,"+
                "workType"+" VARCHAR,"+
                "workCompleted"+" VARCHAR,"+
                "workScheduled"+" VARCHAR,"+
                "total"+" VARCHAR,"+
                "serviceDescription"+" VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLESR);

        // Amounts and dates in this table are VARCHAR like everything else, so SQLite stores them
        // as text and compares or sorts them as strings. For example, '10' sorts before '9'.
        String CREATE_PRODUCTS_TABLE2 = "create table if not Exists " +"PaymentTable1"+" ("+
                "invoiceno"+" VARCHAR,"+
                "uniqueid"+" VARCHAR,"+
                "accountnumber"+" VARCHAR,"+
                "description"+" VARCHAR,"+
                "billamount"+" VARCHAR,"+
                "billamounttxt"+" VARCHAR,"+
                "strstartbalnce"+" VARCHAR,"+
                "strendbalance"+" VARCHAR,"+
                "strinterst"+" VARCHAR,"+
                "strlatefee"+" VARCHAR,"+
                "date1"+" VARCHAR,"+
                "updateDate"+" VARCHAR,"+
                "maileddate"+" VARCHAR,"+
                "delDate"+" VARCHAR,"+
                "strlatintlatfee"+" VARCHAR,"+
                "orderpayid"+" VARCHAR,"+
                "paystatus"+" VARCHAR);";
        db.execSQL(CREATE_PRODUCTS_TABLE2);
        String CREATE_PRODUCTS_TABLE3 = "create table IF NOT EXISTS " +"PlaceOrderTable"+" ("+
                "prodid"+" VARCHAR,"+
                "prodrate"+" VARCHAR,"+
                "deliverydays"+" VARCHAR,"+
                "isorderscheduled"+" VARCHAR,"+
                "volumeeditable"+" VARCHAR,"+
                "volumeprefill"+" VARCHAR,"+
                "isshortfillfee"+" VARCHAR,"+
                "strprodname"+" VARCHAR,"+
                "planTypeName"+" VARCHAR,"+
                "dispPlanTypeName"+" VARCHAR,"+
                "dAddress"+" VARCHAR,"+
                "dcity"+" VARCHAR,"+
                "dstate"+" VARCHAR,"+
                "dzipcode"+" VARCHAR,"+
                "ddirection"+" VARCHAR,"+
                "accountnumber"+" VARCHAR,"+
                "dZone"+" VARCHAR,"+
                "dZoneid"+" VARCHAR,"+
                "zone"+" VARCHAR,"+
                "fullname"+" VARCHAR,"+
                "firstname"+" VARCHAR,"+
                "lastname"+" VARCHAR,"+
                "companyname"+" VARCHAR,"+
                "strcurrentactivestatus"+" VARCHAR,"+
                "phonenumber"+" VARCHAR,"+
                "mobile"+" VARCHAR,"+
                "fax"+" VARCHAR,"+
                "zipcode"+" VARCHAR,"+
                "email"+" VARCHAR,"+
                "strplantype"+" VARCHAR,"+
                "billingEmail"+" VARCHAR,"+
                "bsignupUserEmail"+" VARCHAR,"+
                "dateofestablishment"+" VARCHAR,"+
                "mainbalance"+" VARCHAR,"+
                "txtmainbalance"+" VARCHAR,"+
                "mainbalancestr"+" VARCHAR,"+
                "tanksize"+" VARCHAR,"+
                "custproduct"+" VARCHAR,"+
                "custproductname"+" VARCHAR,"+
                "nametype"+" VARCHAR,"+
                "isauto"+" VARCHAR,"+
                "orderallow"+" VARCHAR,"+
                "additivetext"+" VARCHAR,"+
                "autotoptxt"+" VARCHAR,"+
                "autofilltext"+" VARCHAR,"+
                "orderdisallowtxt"+" VARCHAR,"+
                "payoptionstxt"+" VARCHAR,"+
                "isBudget"+" VARCHAR,"+
                "mingalons"+" VARCHAR,"+
                "maxgallons"+" VARCHAR,"+
                "deliverydaysdisplay"+" VARCHAR,"+
                "isprepay"+" VARCHAR);";
        db.execSQL(CREATE_PRODUCTS_TABLE3);
        // cardsecurityno has no type after its name, so the column has no affinity and keeps each
        // value in the type it was bound with.
        String CREATE_PRODUCTS_TABLE4 = "create table IF NOT EXISTS " +"PwfCreditcards"+"("+
                "cardtype"+" VARCHAR,"+
                "cardnumber"+" VARCHAR,"+
                "cardname"+" VARCHAR,"+
                "cardsecurityno"+","+
                "cardexpiremonth"+" VARCHAR,"+
                "cardexpireyear"+" VARCHAR,"+
                "cardAddress"+" VARCHAR,"+
                "cardcity"+" VARCHAR,"+
                "cardzipcode"+" VARCHAR,"+
                "cardstate"+" VARCHAR,"+
                "cardid"+" VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE4);
        String CREATE_PRODUCTS_TABLE15 = "create table IF NOT EXISTS " +"PwfEFTcards"+" ("+
                "bankaccountName"+" VARCHAR,"+
                "bankaccountNo"+" VARCHAR,"+
                "bankName"+" VARCHAR,"+
                "bankRoutingno"+" VARCHAR,"+
                "typeaccount"+" VARCHAR,"+
                "activestatus"+" VARCHAR,"+
                "eftcardid"+" VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE15);
        // ID is the only declared key in this schema. AUTOINCREMENT makes SQLite fill it with a
        // rising integer and not reuse a number after its row is deleted.
        String CREATE_PRODUCTS_TABLE5 = "create table IF NOT EXISTS " +"ProfileTable"+" ("+
                "ID"+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "prodid"+" VARCHAR ,"+
                "prodrate"+" VARCHAR,"+
                "deliverydays"+" VARCHAR,"+
                "isorderscheduled"+" VARCHAR,"+
                "strprodname"+" VARCHAR,"+
                "planTypeName"+" VARCHAR,"+
                "dispPlanTypeName"+" VARCHAR,"+
                "dAddress"+" VARCHAR,"+
                "dcity"+" VARCHAR,"+
                "dstate"+" VARCHAR,"+
                "dzipcode"+" VARCHAR,"+
                "ddirection"+" VARCHAR,"+
                "accountnumber"+" VARCHAR,"+
                "dZone"+" VARCHAR,"+
                "dZoneid"+" VARCHAR,"+
                "zonename"+" VARCHAR,"+
                "fullname"+" VARCHAR,"+
                "firstname"+" VARCHAR,"+
                "lastname"+" VARCHAR,"+
                "companyname"+" VARCHAR,"+
                "phonenumber"+" VARCHAR,"+
                "mobile"+" VARCHAR,"+
                "fax"+" VARCHAR,"+
                "zipcode"+" VARCHAR,"+
                "email"+" VARCHAR,"+
                "strplantype"+" VARCHAR,"+
                "strcurrentactivestatus"+" VARCHAR,"+
                "billingEmail"+" VARCHAR,"+
                "bsignupUserEmail"+" VARCHAR,"+
                "dateofestablishment"+" VARCHAR,"+
                "autodeldate"+" VARCHAR,"+
                "strcurrentheattypetext"+" VARCHAR,"+
                "mainbalance"+" VARCHAR,"+
                "txtmainbalance"+" VARCHAR,"+
                "mainbalancestr"+" VARCHAR,"+
                "tanksize"+" VARCHAR,"+
                "custproduct"+" VARCHAR,"+
                "custproductname"+" VARCHAR,"+
                "nametype"+" VARCHAR,"+
                "isauto"+" VARCHAR,"+
                "isBudget"+" VARCHAR,"+
                "payoptionstxt"+" VARCHAR,"+
                "isprepay"+" VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE5);
       String CREATE_PRODUCTS_TABLE7 = "create table IF NOT EXISTS " +"CCview"+" ("+
               "activecard"+" VARCHAR,"+
               "cardAddress"+" VARCHAR,"+
               "cardcity"+" VARCHAR,"+
               "cardexpiremonth"+" VARCHAR,"+
               "cardexpirestxt"+" VARCHAR,"+
               "cardexpireyear"+" VARCHAR,"+
               "cardid"+" VARCHAR,"+
               "cardidval"+" VARCHAR,"+
               "cardname"+" VARCHAR,"+
               "cardnumber"+" VARCHAR,"+
               "cardsecurityno"+" VARCHAR,"+
               "cardstate"+" VARCHAR,"+
               "cardtype"+" VARCHAR,"+
               "cardzipcode"+" VARCHAR);";
       db.execSQL(CREATE_PRODUCTS_TABLE7);
        // This statement names PwfCreditcards again. Because that table was created by an earlier
        // statement in this method, IF NOT EXISTS makes this one a no-op.
        String CREATE_PRODUCTS_TABLE45 = "create table IF NOT EXISTS " +"PwfCreditcards"+"("+
                "cardtype"+" VARCHAR,"+
                "cardnumber"+" VARCHAR,"+
                "cardname"+" VARCHAR,"+
                "cardsecurityno"+","+
                "cardexpiremonth"+" VARCHAR,"+
                "cardexpireyear"+" VARCHAR,"+
                "cardAddress"+" VARCHAR,"+
                "cardcity"+" VARCHAR,"+
                "cardzipcode"+" VARCHAR,"+
                "cardstate"+" VARCHAR,"+
                "cardid"+" VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE45);

        // The order of these columns is the order in which EFTviewDAtabaseHelper.getAllCeftards
        // reads them by index, so it must stay the same in both onCreate bodies.
        String CREATE_PRODUCTS_TABLE25 = "create table IF NOT EXISTS " +"EFTview"+" ("+
                "activestatus"+" VARCHAR,"+
                "bankaccountName"+" VARCHAR,"+
                "bankaccountNo"+" VARCHAR,"+
                "bankName"+" VARCHAR,"+
                "bankRoutingno"+" VARCHAR,"+
                "eftcardid"+" VARCHAR,"+
                "typeaccount"+" VARCHAR);";

        db.execSQL(CREATE_PRODUCTS_TABLE25);


    }
    /**
     * SQLiteOpenHelper calls this when the stored version is lower than DATABASE_VERSION and then
     * saves the new version. With nothing in the body, existing tables keep their original
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes every OrderTable row, because there is no WHERE clause. The connection stays open,
     * and the helper's next getWritableDatabase call reuses it.
     */
    public void ondelete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("Delete from " + DATABASE_TABLE);


    }

    /**
     * Stores one Ordersdata as a new row. OrderTable has no key or unique constraint, so the same
     * order added twice appears twice in getAllOrders.
     */
    public void addorders(Ordersdata usersdata) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Each field is copied under its column name. A null value is written as SQL NULL and
        // later read back as null.
        ContentValues values = new ContentValues();
        values.put(orderId, usersdata.orderId);
        values.put(product, usersdata.product);
        values.put(gallons, usersdata.gallons);
        values.put(orderdate, usersdata.orderdate);
        values.put(deliverydate, usersdata.deliverydate);
        values.put(total, usersdata.total);
        values.put(orderdescription, usersdata.orderdescription);

        // insert returns -1 on failure rather than throwing, and the result is not returned to the
        // caller, so a row that was not stored looks the same as one that was.
        db.insert(DATABASE_TABLE, null, values);
        // Closing drops the helper's cached connection, so the next database call reopens the
        // file.
        db.close();


    }


    /**
     * Builds a new list with one Ordersdata per row, in the order SQLite returns them. An empty
     * table gives an empty list, not null.
     */
    public List<Ordersdata> getAllOrders() {
        List<Ordersdata> usersList = new ArrayList<Ordersdata>();

        String selectQuery = "SELECT * FROM " + DATABASE_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false when there are no rows, which skips the loop entirely. The do-while
        // then walks each remaining row until moveToNext reports the end.
        if (cursor.moveToFirst()) {
            do {
                Ordersdata usersdata = new Ordersdata();
                // Positions map to the OrderTable CREATE order: 0 is orderId, 2 is gallons and 6
                // is orderdescription.
                usersdata.setOrderId(cursor.getString(0));
                usersdata.setProduct(cursor.getString(1));
                usersdata.setGallons(cursor.getString(2));
                usersdata.setOrderdate(cursor.getString(3));
                usersdata.setDeliverydate(cursor.getString(4));
                usersdata.setTotal(cursor.getString(5));
                usersdata.setOrderdescription(cursor.getString(6));

                usersList.add(usersdata);
            } while (cursor.moveToNext());
        }
        // Both the cursor and the connection are closed before the list is returned, so the
        // caller's objects do not depend on an open database.
        cursor.close();
        db.close();
        return usersList;
    }

    /**
     * Returns true only when OrderTable has no rows. count(*) always returns one row, so a count
     * of 0 gives true and a count of 5 gives false.
     */
    public boolean isEmpty() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c=null;
        boolean correct=false;
        // A SQLException thrown by the query is caught and dropped, so correct keeps its initial
        // false and the method reports the table as not empty.
        try{
        String sql = "SELECT count(*) FROM " + DATABASE_TABLE;
        c = db.rawQuery(sql, null);
        correct = !c.moveToFirst() || c.getInt(0) == 0;

    }
    catch(SQLException e)
    {

    }
    finally {
        // Only the cursor is released; the connection obtained by getReadableDatabase remains
        // open.
        if (c != null) {
            c.close();
        }
    }
        return correct;
    }

}
