/*
 * A SQLite helper for database "LATLON.db", version 1. It holds one table of latitude, longitude
 * and number values, all stored as text.
 */
package com.evtero.wep.evtero;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LatLong extends SQLiteOpenHelper {

    public LatLong(Context context){
        super(context,"LATLON.db",null,1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table LATLON_DETAILS(LATITUDE TEXT,LONGITUDE TEXT,MEI_NUMBER TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so stored rows are lost.
        db.execSQL("DROP TABLE IF EXISTS LATLON_DETAILS");

        onCreate(db);
    }


}
