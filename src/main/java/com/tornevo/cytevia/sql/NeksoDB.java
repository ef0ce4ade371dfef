/*
 * Concrete database at version 5 that delegates table creation and migration to UserProfileSQL and
 * offers static shortcuts to clear or check the user profile table.
 */
package com.tornevo.cytevia.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import rx.Observable;

public final class NeksoDB extends AbstractDB {

    private static final int DB_VERSION = 5;

    public NeksoDB(Context context) {
        super(context, DB_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        UserProfileSQL.onCreate(sqLiteDatabase);
    }

    @Override
    public final void onUpdate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        UserProfileSQL.onUpdate(sqLiteDatabase, oldVersion, newVersion);
    }

    /**
     * Deletes every row, since delete() passes no where clause.
     */
    public static Observable<Boolean> clear(Context context){
        return getSQLOperator(context, UserProfileSQL.class).delete();
    }

    public static Observable<Boolean> isUserProfileEmpty(Context context){
        return getSQLOperator(context, UserProfileSQL.class).isEmpty();
    }

}
