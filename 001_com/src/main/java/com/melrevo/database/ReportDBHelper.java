/*
 * Creates the report.db SQLite file at version 1 with the two tables DBManager uses, report_msg
 * and new_form_report_msg. Each table has an AUTOINCREMENT _id, integer event fields and a text
 * bills column.
 */
package com.melrevo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_REPORT_MSG = "report_msg";
    public static final String TABLE_NEW_FORM_REPORT_MSG = "new_form_report_msg";

    public ReportDBHelper(Context context) {
        super(context, "report.db", null, 1);
    }

    private void createTable(SQLiteDatabase db) {
        // "if not exists" lets createTable run again without error when the tables are already
        // present.
        String reportTable = "create table if not exists report_msg (_id integer primary key autoincrement, eventId integer, subEventId integer, bills text);";
        String CREATE_NEW_FORM_REPORT_MSG_TABLE = "create table if not exists new_form_report_msg (_id integer primary key autoincrement, " +
                "eventId integer, subEventId integer, gameId integer," +
                "time integer," +
                "bills text);";
        db.execSQL(reportTable);
        db.execSQL(CREATE_NEW_FORM_REPORT_MSG_TABLE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored rows, because both tables are dropped and
        // recreated empty.
        dropTable(db);
        createTable(db);
    }

    public void dropTable(SQLiteDatabase db) {
        // Drop failures are printed and ignored, so onUpgrade still goes on to createTable.
        try {
            String dropReportTable = "drop table if exists  report_msg";
            String dropNewFormReport_msg = "drop table if exists  new_form_report_msg";
            db.execSQL(dropReportTable);
            db.execSQL(dropNewFormReport_msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
