/*
 * Base SQLite helper for one shared database file; subclasses supply the version and a single
 * onUpdate that handles both upgrades and downgrades.
 */
package com.tornevo.cytevia.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AbstractDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "nekso.db";

    public AbstractDB(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onUpdate(sqLiteDatabase, oldVersion, newVersion);
    }

    /**
     * Routing downgrades to onUpdate replaces the SQLiteOpenHelper default, which throws when the
     * stored version is newer.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onUpdate(sqLiteDatabase, oldVersion, newVersion);
    }

    public abstract void onUpdate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);

    /**
     * Builds an operator through its constructor that takes a Context; any reflection failure,
     * such as a missing constructor, is rethrown unchecked.
     */
    public static <T extends SQLRxOperations<?>> T getSQLOperator(Context context, Class<T> tClass){
        try {
            return tClass.getDeclaredConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
