/*
 * Defines the SQLite schema for FOOTWEAR.DB: one TB_FOOTWEAR table with an autoincrement integer
 * id and five TEXT NOT NULL columns for name, price, quantity, code and customer id.
 * SQLiteOpenHelper calls onCreate when the file does not exist yet, and calls onUpgrade when
 * DB_VERSION is higher than the stored version.
 */
package com.weldelin.vansalessudan.Van.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper  extends SQLiteOpenHelper {


    // Table Name
    public static final String TABLE_NAME = "TB_FOOTWEAR";


    // Table columns
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String PRICE = "price";
    public static final String QUANTITY = "quantity";
    public static final String CODE = "code";
    public static final String CUSTOMERID = "customerid";

    // Database Information
    static final String DB_NAME = "FOOTWEAR.DB";

    // database version
    static final int DB_VERSION = 1;

    // Creating table query
    private static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " TEXT NOT NULL, "
            + PRICE + " TEXT NOT NULL, "  + QUANTITY + " TEXT NOT NULL, "
            + CODE + " TEXT NOT NULL, " + CUSTOMERID + " TEXT NOT NULL);";

    public DataBaseHelper(Context context)
    {
        // No CursorFactory is supplied, so the default cursors are used. Raising DB_VERSION makes
        // the next open run onUpgrade.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row: the table is dropped and then recreated empty
        // through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
