/*
 * Uses DBManager on the Robolectric app's database to insert three rows, read them back, change
 * one, delete another and reopen, checking each result by column name.
 */
package com.weldelin.vansalessudan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.weldelin.vansalessudan.Van.DataBase.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local footwear table (DBManager over DataBaseHelper, FOOTWEAR.DB). */
@RunWith(RobolectricTestRunner.class)
public class FootwearTableTest {

    @Test
    public void rowsAreInsertedFetchedUpdatedAndDeleted() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        db.insert("G101", "1500", "2", "IC00001", "101");
        db.insert("L201", "1400", "1", "IC00053", "102");
        // Sent with a null price; the count of two below shows this row is not stored.
        db.insert("K301", null, "1", "IC00069", "103");

        Cursor c = db.fetch();
        assertEquals(2, c.getCount());
        // fetch hands back the cursor already on its first row, so the columns can be read without
        // moveToFirst.
        assertEquals(0, c.getPosition());
        assertEquals("G101", c.getString(c.getColumnIndexOrThrow("name")));
        long first = c.getLong(c.getColumnIndexOrThrow("id"));
        assertTrue(c.moveToNext());
        long second = c.getLong(c.getColumnIndexOrThrow("id"));
        c.close();

        // update returns the number of rows it changed: one, for the id just read.
        assertEquals(1, db.update(first, "G101", "1450", "4", "IC00002", "999"));
        db.delete(second);
        c = db.fetch();
        assertEquals(1, c.getCount());
        assertEquals("1450", c.getString(c.getColumnIndexOrThrow("price")));
        assertEquals("4", c.getString(c.getColumnIndexOrThrow("quantity")));
        assertEquals("IC00002", c.getString(c.getColumnIndexOrThrow("code")));
        c.close();
        db.close();

        // A new DBManager still finds one row, so the changes were written to the database.
        db = new DBManager(RuntimeEnvironment.getApplication()).open();
        c = db.fetch();
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }
}
