/*
 * Opens the database named and versioned by DBSchema. A new database runs each statement of
 * DBSchema.CREATE_TABLES. Any version change drops every table listed in DBSchema.TABLES and
 * builds them again, so rows stored before an upgrade are lost.
 */
package com.garriza.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public MySQLiteHelper(Context context) {
        // A null cursor factory means queries return the platform's default cursor.
        super(context, DBSchema.DATABASE_NAME, null, DBSchema.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : DBSchema.CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade run even when a listed table was never created, so one
        // missing table does not stop the others from being dropped.
        for (String table : DBSchema.TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // The tables are rebuilt from scratch with the same statements a fresh install runs.
        onCreate(db);
    }
}
