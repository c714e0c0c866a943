/*
 * Declares the database file name and version, alongside what Schema provides.
 */
package com.garriza.sqlite;

public class DBSchema extends Schema {
    static final String DATABASE_NAME = "bluepanda.db";
    static final int DATABASE_VERSION = 6;
}
