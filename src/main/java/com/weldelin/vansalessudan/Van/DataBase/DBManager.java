/*
 * Gives callers insert, fetch, update and delete access to the TB_FOOTWEAR table defined by
 * DataBaseHelper. open() must be called first, because it creates the helper and the writable
 * database that every other method uses. close() releases the helper and its connection.
 */
package com.weldelin.vansalessudan.Van.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
    public DataBaseHelper dataBaseHelper ;

    private Context context ;

    private SQLiteDatabase sqLiteDatabase ;

    public DBManager(Context mcontext)
    {
        context=mcontext ;
    }
    public DBManager open() throws SQLException
    {
        dataBaseHelper = new DataBaseHelper(context) ;
        // The first call creates FOOTWEAR.DB and runs DataBaseHelper.onCreate to build the table;
        // later calls reopen the existing file.
        sqLiteDatabase = dataBaseHelper.getWritableDatabase() ;
        return this ;
    }
    public void close()
    {
        // Calling this before open() throws a NullPointerException, because the helper is still
        // null.
        dataBaseHelper.close();
    }
    public void insert(String name, String price, String quantity, String code, String customerid)
    {

        ContentValues contentValue = new ContentValues();
        contentValue.put(DataBaseHelper.NAME, name);
        contentValue.put(DataBaseHelper.PRICE, price);
        contentValue.put(DataBaseHelper.QUANTITY, quantity);
        contentValue.put(DataBaseHelper.CODE, code);
        contentValue.put(DataBaseHelper.CUSTOMERID, customerid);
        // Every column is TEXT NOT NULL, so a null argument makes the insert fail. In that case
        // SQLiteDatabase.insert returns -1 and no row is written.
        sqLiteDatabase.insert(DataBaseHelper.TABLE_NAME, null, contentValue);
    }
    public Cursor fetch()
    {

        // The customer id column is written by insert but is not part of this projection.
        String[] columns = new String[]{
                DataBaseHelper.ID,
                DataBaseHelper.NAME,
                DataBaseHelper.PRICE,
                DataBaseHelper.QUANTITY,
                DataBaseHelper.CODE
        };

        Cursor cursor = sqLiteDatabase.query(DataBaseHelper.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null)
        {
            // Positions the cursor on the first row. For an empty table moveToFirst returns false,
            // so callers must check the row count or the move result before reading. Callers also
            // own the cursor and must close it.
            cursor.moveToFirst();
        }
        return cursor ;
    }
    public int update(long _id, String name, String price, String quantity, String code, String customer_id)
    {

        ContentValues contentValues = new ContentValues();
        contentValues.put(DataBaseHelper.NAME, name);
        contentValues.put(DataBaseHelper.PRICE, price);
        contentValues.put(DataBaseHelper.QUANTITY, quantity);
        contentValues.put(DataBaseHelper.CODE, code);
        // The id is concatenated into the WHERE clause. The method returns the number of rows
        // changed, which is 0 when no row has that id.
        int i = sqLiteDatabase.update(DataBaseHelper.TABLE_NAME, contentValues,
                DataBaseHelper.ID + " = " + _id, null);
        return i ;
    }
    public void delete(long _id)
    {
        // Removes the row with this id; an id with no match deletes nothing.
        sqLiteDatabase.delete(DataBaseHelper.TABLE_NAME, DataBaseHelper.ID + "=" + _id, null);
    }
}
