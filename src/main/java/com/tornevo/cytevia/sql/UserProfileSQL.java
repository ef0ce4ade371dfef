/*
 * Maps UserProfile objects to and from rows of one SQLite table for the generic SQLRxOperations
 * base. The COLUMNS enum is the only list of column names: DB_CREATE builds the schema from it,
 * getColumns hands out its names in declaration order, and parse(Cursor) reads each value by enum
 * ordinal, so the cursor has to deliver columns in that same order. parse(UserProfile) turns a
 * profile into ContentValues, and parse(Cursor) rebuilds one through UserProfile.Builder. Flags
 * are stored as integers 0 or 1, and Facebook data is stored as a serialized blob.
 */
package com.tornevo.cytevia.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tornevo.cytevia.models.FacebookInfo;
import com.tornevo.cytevia.models.RatingInfo;
import com.tornevo.cytevia.models.ReferenceInfo;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.models.UserStatus;
import com.tornevo.cytevia.utils.Functions;

public final class UserProfileSQL extends SQLRxOperations<UserProfile> {

    /**
     * Declaration order matters because parse(Cursor) uses ordinal() as the cursor index;
     * reordering constants, or inserting one in the middle, shifts every read unless the query
     * projection follows the same order.
     */
    public enum COLUMNS {
        ID, FIRST_NAME, LAST_NAME, NATIONAL_CODE, REFCODE, EMAIL, PHONE, PICTURE, RATE, RIDES_COMPLETED, STATUS, FACEBOOK_INFO,
        PENDING_UPDATE, VERIFIED, EDITABLE, HAS_PAYMENT_INFO;

        /**
         * Lists every constant in declaration order, which matches ordinal(). A new column must be
         * appended here as well as to the enum, DB_CREATE and both parse methods.
         */
        static String[] getAll() {
            return new String[]{ID.name(), FIRST_NAME.name(), LAST_NAME.name(), NATIONAL_CODE.name(), REFCODE.name(),
                    EMAIL.name(), PHONE.name(), PICTURE.name(), RATE.name(), RIDES_COMPLETED.name(), STATUS.name(), FACEBOOK_INFO.name(),
                    PENDING_UPDATE.name(), VERIFIED.name(), EDITABLE.name(), HAS_PAYMENT_INFO.name()};
        }
    }

    private static final String TABLE_USER_PROFILE = "user_profile";
    /**
     * EMAIL, not ID, is the primary key, so a second profile with the same email conflicts with
     * the existing row. The flag columns are plain integers that hold 0 or 1.
     */
    private static final String DB_CREATE = "create table "
            + TABLE_USER_PROFILE + " (" + COLUMNS.ID + " text not null, "
            + COLUMNS.FIRST_NAME + " text not null, " + COLUMNS.LAST_NAME + " text not null, "
            + COLUMNS.NATIONAL_CODE + " text, " + COLUMNS.REFCODE + " text, "
            + COLUMNS.EMAIL + " text not null primary key, " + COLUMNS.PHONE + " text not null, "
            + COLUMNS.PICTURE + " text, " + COLUMNS.RATE + " real not null, "
            + COLUMNS.RIDES_COMPLETED + " integer not null, " + COLUMNS.STATUS + " text not null, "
            + COLUMNS.FACEBOOK_INFO + " blob, " + COLUMNS.PENDING_UPDATE + " integer, "
            + COLUMNS.VERIFIED + " integer, " + COLUMNS.EDITABLE.name() + " integer, "
            + COLUMNS.HAS_PAYMENT_INFO.name() + " integer );";

    static void onCreate(SQLiteDatabase database) {
        database.execSQL(DB_CREATE);
    }

    /**
     * Any version change drops the table and recreates it empty, so a stored profile does not
     * survive an upgrade; both version numbers are ignored.
     */
    static void onUpdate(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_PROFILE);
        onCreate(database);
    }

    public UserProfileSQL(Context context) {
        super(context);
    }

    @Override
    protected final String[] getColumns() {
        return COLUMNS.getAll();
    }

    @Override
    protected final ContentValues parse(UserProfile userProfile) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS.ID.name(), userProfile.getId());
        values.put(COLUMNS.FIRST_NAME.name(), userProfile.getFirstName());
        values.put(COLUMNS.LAST_NAME.name(), userProfile.getLastName());
        values.put(COLUMNS.NATIONAL_CODE.name(), userProfile.getNationalCode());
        values.put(COLUMNS.REFCODE.name(), userProfile.getReferenceInfo().getReferralCode());
        values.put(COLUMNS.EMAIL.name(), userProfile.getEmail());
        values.put(COLUMNS.PHONE.name(), userProfile.getPhone());
        values.put(COLUMNS.PICTURE.name(), userProfile.getPicture());
        values.put(COLUMNS.RATE.name(), userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRate() : 0);
        values.put(COLUMNS.RIDES_COMPLETED.name(), userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRidesCompleted() : 0);
        values.put(COLUMNS.STATUS.name(), userProfile.getStatus() != null ? userProfile.getStatus().name() : UserStatus.IN_REVIEW.name());
        values.put(COLUMNS.FACEBOOK_INFO.name(), Functions.serializeObject(userProfile.getFacebookInfo()));
        values.put(COLUMNS.PENDING_UPDATE.name(), userProfile.hasPendingUpdate() ? 1 : 0);
        values.put(COLUMNS.VERIFIED.name(), userProfile.isVerified() ? 1 : 0);
        values.put(COLUMNS.EDITABLE.name(), userProfile.isEditable() ? 1 : 0);
        values.put(COLUMNS.HAS_PAYMENT_INFO.name(), userProfile.hasPaymentInfo() ? 1 : 0);
        return values;
    }

    @Override
    protected final UserProfile parse(Cursor cursor) {
        return new UserProfile.Builder()
                .setId(cursor.getString(COLUMNS.ID.ordinal()))
                .setFirstName(cursor.getString(COLUMNS.FIRST_NAME.ordinal()))
                .setLastName(cursor.getString(COLUMNS.LAST_NAME.ordinal()))
                .setNationalCode(cursor.getString(COLUMNS.NATIONAL_CODE.ordinal()))
                .setRefCode(new ReferenceInfo(cursor.getString(COLUMNS.REFCODE.ordinal())))
                .setEmail(cursor.getString(COLUMNS.EMAIL.ordinal()))
                .setPhone(cursor.getString(COLUMNS.PHONE.ordinal()))
                .setPicture(cursor.getString(COLUMNS.PICTURE.ordinal()))
                .setRatingInfo(new RatingInfo(cursor.getFloat(COLUMNS.RATE.ordinal()), cursor.getInt(COLUMNS.RIDES_COMPLETED.ordinal())))
                .setStatus(UserStatus.valueOf(cursor.getString(COLUMNS.STATUS.ordinal())))
                .setFacebookInfo((FacebookInfo) Functions.deserializeObject(cursor.getBlob(COLUMNS.FACEBOOK_INFO.ordinal())))
                .setPendingUpdate(cursor.getInt(COLUMNS.PENDING_UPDATE.ordinal()) == 1)
                .setVerified(cursor.getInt(COLUMNS.VERIFIED.ordinal()) == 1)
                .setEditable(cursor.getInt(COLUMNS.EDITABLE.ordinal()) == 1)
                .setHasPaymentInfo(cursor.getInt(COLUMNS.HAS_PAYMENT_INFO.ordinal()) == 1)
                .build();
    }

    @Override
    public final String getTableName() {
        return TABLE_USER_PROFILE;
    }
}
