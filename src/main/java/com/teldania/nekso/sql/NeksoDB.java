/*
 * Keeps the app's SQLite schema at version 5 and hands table creation and upgrades to
 * UserProfileSQL. The static helpers clear the user profile data or check whether it is empty
 * through an operator obtained for UserProfileSQL, each answering with an Observable of Boolean.
 */
package com.teldania.nekso.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import rx.Observable;

public final class NeksoDB extends AbstractDB {

    private static final int DB_VERSION = 5;

    public NeksoDB(Context context) {
        super(context, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        UserProfileSQL.onCreate(db);
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        UserProfileSQL.onUpdate(db, oldVersion, newVersion);
    }

    /**
     * Only UserProfileSQL is cleared.
     */
    public static Observable<Boolean> clear(@NonNull Context context) {
        return getSQLOperator(context, UserProfileSQL.class).delete();

    }

    public static Observable<Boolean> isEmpty(@NonNull Context context) {
        return getSQLOperator(context, UserProfileSQL.class).isEmpty();
    }
}
