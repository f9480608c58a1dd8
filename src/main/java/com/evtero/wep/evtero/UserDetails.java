/*
 * Opens a SQLite database with two tables that have identical columns. insertData adds a row
 * holding only a user name to DETAILS, updateData sets the coordinates on the rows with that name,
 * and getData returns every DETAILS row.
 */
package com.evtero.wep.evtero;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserDetails extends SQLiteOpenHelper {


    public UserDetails(Context context) {
        // The schema version is 1. Raising it makes onUpgrade run on existing installs.
        super(context, "USERDETAILS.db", null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + "USER_DETAILS(USER_NAME TEXT,LATITUDE TEXT,LONGITUDE TEXT,MEI_NUMBER TEXT)");
        db.execSQL("create table DETAILS(USER_NAME TEXT,LATITUDE TEXT,LONGITUDE TEXT,MEI_NUMBER TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables with all their rows and then recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS USER_DETAILS");
        db.execSQL("DROP TABLE IF EXISTS DETAILS");
        onCreate(db);
    }
    public void insertData( String username){
        SQLiteDatabase  db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        // Only USER_NAME is set, so LATITUDE, LONGITUDE and MEI_NUMBER stay NULL until updateData
        // runs.
        contentValues.put("USER_NAME",username);

        db.insert("DETAILS", null, contentValues);
        Log.d("Result is","sucess");
}

    public void updateData( String username, String latitude, String longitude){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        // The lowercase keys still match LATITUDE and LONGITUDE, because SQLite column names are
        // case-insensitive.
        contentValues.put("latitude",latitude);
        contentValues.put("longitude",longitude);

        // bound argument keeps the user name out of the SQL text
        db.update("DETAILS", contentValues, "USER_NAME=?", new String[]{username});
        Log.d("Result is","successfully updated");
    }

    public Cursor getData(){
        SQLiteDatabase db=this.getReadableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor res=db.rawQuery(  "select * from DETAILS",null);
        return res;
    }



}
