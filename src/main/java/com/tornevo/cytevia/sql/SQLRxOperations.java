/*
 * Generic reactive create, read, update and delete base for one table of the NeksoDB database,
 * where subclasses map rows to and from T and name the table and columns. Each public operation
 * opens a fresh NeksoDB helper and runs one statement inside Observable.create on the computation
 * scheduler. It then emits the result and closes the database, and the finally block also closes
 * it when a statement throws. Null selection arguments mean the whole table.
 */
package com.tornevo.cytevia.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class SQLRxOperations<T> {

    private Context context;

    public SQLRxOperations(Context context) {
        this.context = context;
    }

    protected abstract ContentValues parse(T type);

    protected abstract T parse(Cursor cursor);

    protected abstract String[] getColumns();

    protected abstract String getTableName();

    /**
     * Observable.just evaluates its argument right away, so the database is opened on the calling
     * thread when this method is called; subscribeOn moves only the emission.
     */
    protected Observable<SQLiteDatabase> getWritableDatabase(){
        return Observable.just(new NeksoDB(context).getWritableDatabase())
                .subscribeOn(Schedulers.computation());
    }

    protected Observable<SQLiteDatabase> getReadableDatabase(){
        return Observable.just(new NeksoDB(context).getReadableDatabase())
                .subscribeOn(Schedulers.computation());
    }

    public Observable<Boolean> create(T type){
        return getWritableDatabase()
                .flatMap(database -> Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            // CONFLICT_IGNORE skips a row that breaks a constraint without raising
                            // an error, and true is still emitted.
                            database.insertWithOnConflict(getTableName(), null, parse(type), SQLiteDatabase.CONFLICT_IGNORE);
                            database.close();
                            subscriber.onNext(Boolean.TRUE);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        } finally {
                            if (database.isOpen()) database.close();
                        }
                    }
                }).subscribeOn(Schedulers.computation()));
    }

    public Observable<T> read(){
        return read(null, null);
    }

    public Observable<T> read(String s, String[] ss){
        SQLRxOperations<T> operations = this;
        return getReadableDatabase()
                .flatMap(database -> Observable.create(new Observable.OnSubscribe<Cursor>() {
                    @Override
                    public void call(Subscriber<? super Cursor> subscriber) {
                        try {
                            Cursor cursor = database.query(getTableName(), getColumns(), s, ss, null, null, null);
                            // An empty result emits one null, which the map below passes through,
                            // so subscribers get a single null instead of no items.
                            if (cursor.getCount() == 0) {
                                subscriber.onNext(null);
                            } else {
                                // The cursor is handed on once per row and parsed synchronously by
                                // the map before moveToNext, so parse must read the current row
                                // and must not keep the cursor, which is closed after the loop.
                                while (cursor.moveToNext()) {
                                    subscriber.onNext(cursor);
                                }
                            }
                            cursor.close();
                            database.close();
                            subscriber.onCompleted();
                        } catch (Exception e){
                            subscriber.onError(e);
                        } finally {
                            if (database.isOpen()) database.close();
                        }
                    }
                }).subscribeOn(Schedulers.computation())
                        .map(cursor -> {
                            if (cursor == null){
                                return null;
                            } else {
                                return operations.parse(cursor);
                            }
                        }));
    }

    public Observable<Boolean> update(T type){
        // With no where clause, every row gets the values.
        return update(type, null, (String[]) null);
    }

    public Observable<Boolean> update(T type, String s, String[] ss){
        return update(parse(type), s, ss);
    }

    public Observable<Boolean> update(ContentValues contentValues, String s, String[] ss){
        return getWritableDatabase()
                .flatMap(database -> Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            // True only when at least one row changed; CONFLICT_IGNORE leaves a
                            // row whose update breaks a constraint unchanged without raising an
                            // error.
                            boolean update = database.updateWithOnConflict(getTableName(), contentValues, s, ss, SQLiteDatabase.CONFLICT_IGNORE) > 0;
                            database.close();
                            subscriber.onNext(update);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        } finally {
                            if (database.isOpen()) database.close();
                        }
                    }
                }).subscribeOn(Schedulers.computation()));
    }

    public Observable<Boolean> delete() {
        return delete(null, null);
    }

    public Observable<Boolean> delete(String s, String[] ss){
        return getWritableDatabase()
                .flatMap(database -> Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            // True when at least one row was deleted; a null where clause targets
                            // every row.
                            boolean delete = database.delete(getTableName(), s, ss) > 0;
                            database.close();
                            subscriber.onNext(delete);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        } finally {
                            if (database.isOpen()) database.close();
                        }
                    }
                }).subscribeOn(Schedulers.computation()));
    }

    public Observable<Boolean> isEmpty() {
        return getReadableDatabase()
                .flatMap(database -> Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            Cursor cursor = database.query(getTableName(), getColumns(), null, null, null, null, null);
                            // Counts rows over the subclass's columns, so true means the table has
                            // no rows.
                            subscriber.onNext(cursor.getCount() == 0);
                            cursor.close();
                            database.close();
                            subscriber.onCompleted();
                        } catch (Exception e){
                            subscriber.onError(e);
                        } finally {
                            if (database.isOpen()) database.close();
                        }
                    }
                }).subscribeOn(Schedulers.computation()));
    }

}
