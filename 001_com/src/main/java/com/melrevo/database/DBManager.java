/*
 * Stores report records in two SQLite tables and reads them back as delimited strings, all through
 * one shared connection. Each public operation brackets its work with openDatabase and
 * closeDatabase, which count opens, so nested calls reuse the same connection and only the last
 * close shuts it. For example, getDBReportMsg deletes rows through deleteDataByIdNew inside its
 * own open. The report_msg table is filled by addData and exported by getAllData, which records
 * the exported id range in shared preferences; queryData and the delete methods then read from or
 * clear it. The new_form_report_msg table is filled by addDataNew from the same pipe layout that
 * getDBReportMsg emits.
 */
package com.melrevo.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {

    /**
     * getAllData writes the keys report_first, report_end and report_mount into this preferences
     * file, and queryData reads report_end back from it.
     */
    public static final String SP_NAME = "report_msg";// 保存上报数据用的文件名
    /**
     * Created once by getInstance; onDestroy clears it, so the next getInstance builds a new
     * manager and a new helper.
     */
    private static DBManager instance;
    private static ReportDBHelper sDatabaseHelper;
    private static Context sContext;
    private SQLiteDatabase mDatabase;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; mDatabase is opened when the
     * count goes from 0 to 1 and closed when it returns to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Synchronized so concurrent first calls create only one manager; later calls ignore their
     * context, and sContext keeps the first caller's context for preference access.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager();
            sDatabaseHelper = new ReportDBHelper(context.getApplicationContext());
            sContext = context;
        }
        return instance;
    }

    /**
     * 获取所有上报消息，返回字符串
     */
    public String getAllData() {
        // Builds "eventId=..&subEventId=..&bills=.." entries joined by "@@@" without deleting any
        // rows, and stores the _id of the first and last exported rows in preferences.
        SharedPreferences sp = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        StringBuilder sb = new StringBuilder();
        try {
            SQLiteDatabase database = openDatabase();
            Cursor cursor = database.query(ReportDBHelper.TABLE_REPORT_MSG, new String[]{"_id", "eventId", "subEventId", "bills"}, null, null, null, null, null);
            boolean isFirst = true;
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                int eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
                int subEventId = cursor.getInt(cursor.getColumnIndex("subEventId"));
                String bills = cursor.getString(cursor.getColumnIndex("bills"));
                if (!TextUtils.isEmpty(bills)) {
                    // Halves bills at a separator until it is at most 102400 characters. With 7
                    // '|' characters, (7+1)/2 = 4, so the text is cut just before the 4th '|',
                    // keeping about the first half of the fields; each pass rescans the shortened
                    // text.
                    while (bills.length() > 102400) {
                        Map<Integer, Integer> dataMap = getDataMap(bills, '|');
                        int length = (dataMap.size() + 1) / 2;
                        int end = dataMap.get(length);
                        bills = bills.substring(0, end);
                    }
                }

                if (isFirst) {
                    // commit writes synchronously, so the ids are persisted as each row is
                    // appended.
                    edit.putInt("report_first", _id).commit();
                    isFirst = false;
                }
                if (sb.length() != 0) {// 不是第一条记录
                    sb.append("@@@");
                }
                // Overwritten on every appended row, so after the loop it holds the _id of the
                // last row included in the result; queryData compares row ids against this value.
                edit.putInt("report_end", _id).commit();
                sb.append("eventId=").append(eventId).append("&").append("subEventId=").append(subEventId).append(
                        "&").append("bills=").append(bills);
                // The length is checked after appending, so the row that crosses 102400 is still
                // included and the result can exceed that length by up to one entry.
                if (sb.length() > 102400) {
                    break;
                }
            }

            // moveToLast reads the final row of the whole query even when the loop stopped early,
            // so report_mount can differ from report_end.
            if (cursor.moveToLast()) {
                //获取最大id
                int last_id = cursor.getInt(cursor.getColumnIndex("_id"));
                edit.putInt("report_mount", last_id).commit();
            }
            cursor.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * 获取上报消息（长度超过 msgLen 时停止），已取出的记录从表中删除，返回字符串
     */
    public String getDBReportMsg(int msgLen) {
        StringBuilder sb = new StringBuilder();
        try {
            SQLiteDatabase database = openDatabase();
            Cursor cursor = database.query(ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG, new String[]{"_id", "eventId", "subEventId", "gameId", "time", "bills"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                int eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
                int subEventId = cursor.getInt(cursor.getColumnIndex("subEventId"));
                int gameId = cursor.getInt(cursor.getColumnIndex("gameId"));
                int time = cursor.getInt(cursor.getColumnIndex("time"));
                String bills = cursor.getString(cursor.getColumnIndex("bills"));

                if (sb.length() != 0) {// 不是第一条记录
                    sb.append("@@@");
                }

                // Example: eventId 3, subEventId 1, gameId 7, time 100 and bills "x" give
                // "3|1|7|100|x", the same five-field layout that addDataNew parses.
                sb.append(eventId).append("|").append(subEventId).append("|").append(gameId).append("|").append(time).append("|").append(bills);

                // Rows are deleted one by one as they are read, so anything appended before an
                // exception is already gone from the table; the record that pushes the length
                // past msgLen is the last one returned.
                deleteDataByIdNew(_id, _id);
                if (sb.length() > msgLen) {
                    break;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the open count drops even when the query or a delete throws;
            // the open/close pairs inside deleteDataByIdNew have already balanced by then.
            closeDatabase();
        }

        return sb.toString();
    }


    /**
     * 根据 eventId、subEventId删除数据
     */
    public void deleteData(int eventId, int subEventId) {
        try {
            SQLiteDatabase database = openDatabase();
            // Removes every row that matches both ids, however many there are.
            database.delete(ReportDBHelper.TABLE_REPORT_MSG, "eventId=? AND subEventId=?", new String[]{
                    String.valueOf(eventId), String.valueOf(subEventId)});
            // Removing this table's sqlite_sequence row makes AUTOINCREMENT continue from the
            // largest remaining _id plus one, so the ids of deleted rows can be handed out again.
            database.execSQL("DELETE FROM sqlite_sequence WHERE name='report_msg'");
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 id 范围删除数据
     */
    public void deleteDataById(int start_id, int end_id) {
        try {
            SQLiteDatabase database = openDatabase();
            // Strict bounds give an inclusive range: start_id 3 and end_id 5 become "_id>2 AND
            // _id<6", deleting ids 3, 4 and 5. Equal arguments delete a single row.
            database.delete(ReportDBHelper.TABLE_REPORT_MSG, "_id>? AND _id<?", new String[]{
                    String.valueOf(start_id - 1), String.valueOf(end_id + 1)});
            database.execSQL("DELETE FROM sqlite_sequence WHERE name='report_msg'");
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 id 范围删除数据 new_form_report_msg
     */
    public void deleteDataByIdNew(int start_id, int end_id) {
        // Runs inside callers' open/close pairs, so its own close only releases its open.
        try {
            SQLiteDatabase database = openDatabase();
            database.delete(ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG, "_id>? AND _id<?", new String[]{
                    String.valueOf(start_id - 1), String.valueOf(end_id + 1)});
            database.execSQL("DELETE FROM sqlite_sequence WHERE name='new_form_report_msg'");
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增一条数据，同时截取差额一半的数据删除
     */
    public void addData(int eventId, int subEventId, String bills) {
        try {
            // Same halving as in getAllData, applied before storing, so the loop only exits once
            // bills is at most 102400 characters.
            while (bills.length() > 102400) {
                Map<Integer, Integer> dataMap = getDataMap(bills, '|');
                int length = (dataMap.size() + 1) / 2;
                int end = dataMap.get(length);
                bills = bills.substring(0, end);
            }
            SQLiteDatabase database = openDatabase();
            // Resetting the sequence before the insert gives the new row the largest existing _id
            // plus one, or 1 in an empty table.
            database.execSQL("DELETE FROM sqlite_sequence WHERE name='report_msg'");
            ContentValues values = new ContentValues();
            values.put("eventId", eventId);
            values.put("subEventId", subEventId);
            values.put("bills", bills);
            database.insert(ReportDBHelper.TABLE_REPORT_MSG, null, values);
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析以 "@@@" 分隔的多条记录并新增，bills 超过 2560 的记录跳过
     */
    public void addDataNew(String bills) {
        // Null or empty input returns before the database is opened.
        if (TextUtils.isEmpty(bills))
            return;

        try {
            SQLiteDatabase database = openDatabase();
            database.execSQL("DELETE FROM sqlite_sequence WHERE name='new_form_report_msg'");
            // Records are split on "@@@" and fields on "|". The -1 limit keeps trailing empty
            // fields, so "1|2|3|4|" yields five fields with an empty bills. A bills value that
            // contains "|" yields more than five fields, and that record is dropped.
            String[] eventStr = bills.split("@@@");
            for (String str : eventStr) {
                String[] substr = str.split("\\|", -1);
                if (substr.length == 5) {
                    int eventId = Integer.parseInt(substr[0]);
                    int subEventId = Integer.parseInt(substr[1]);
                    int gameId = Integer.parseInt(substr[2]);
                    // parseInt throws on a non-numeric field, which jumps to the catch and ends
                    // the loop. Records inserted before that point stay, because no transaction
                    // wraps the inserts.
                    int time = Integer.parseInt(substr[3]);
                    String record = substr[4];

                    // A record whose bills exceeds 2560 characters is skipped, and the rest of the
                    // batch continues.
                    if (record.length() <= 2560) {
                        ContentValues values = new ContentValues();
                        values.put("eventId", eventId);
                        values.put("subEventId", subEventId);
                        values.put("gameId", gameId);
                        values.put("time", time);
                        values.put("bills", record);
                        database.insert(ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG, null, values);
                    }
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            // Runs on both the normal path and the early return from the catch, balancing the
            // open.
            closeDatabase();
        }
    }

    // 查找符合条件的分隔符位置
    private Map<Integer, Integer> getDataMap(String bills, char separator) {
        // Maps the 1-based ordinal of each separator to its index, so "a|b|c" gives {1=1, 2=3}. A
        // string without the separator gives an empty map.
        Map<Integer, Integer> map = new HashMap<>();
        int length = bills.length();
        for (int i = 0, j = 1; i != length; i++) {
            if (separator == bills.charAt(i)) {
                map.put(j, i);
                j++;
            }
        }
        return map;
    }

    /**
     * Only resets report_msg's AUTOINCREMENT counter; no rows are touched.
     */
    public void primaryKeyTo0() {
        try {
            SQLiteDatabase database = openDatabase();
            database.execSQL("DELETE FROM sqlite_sequence WHERE name='report_msg'");
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows with the given ids and an _id at or below the stored report_end each add "hasrecord"
     * and are kept. Later rows contribute their bills, joined by "|", and are deleted one by one.
     * An empty bills in the first row taken becomes a single space.
     */
    public String queryData(int eventId, int subEventId) {
        StringBuilder sb = new StringBuilder();
        try {
            SQLiteDatabase database = openDatabase();
            Cursor cursor = database.query(ReportDBHelper.TABLE_REPORT_MSG, new String[]{"_id", "eventId", "subEventId", "bills"}, "eventId=? AND subEventId=?", new String[]{String.valueOf(eventId), String.valueOf(subEventId)}, null, null, null);
            boolean isFirst = true;
            while (cursor.moveToNext()) {
                // Resets on each row until a row's bills are taken, so "hasrecord" stands alone
                // and the bills of all later rows are joined.
                if (isFirst) {
                    sb = new StringBuilder();
                }
                String bills = cursor.getString(cursor.getColumnIndex("bills"));
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                // Read from preferences again on every row. It is 0 if getAllData has never stored
                // it, and then every matching row is taken and deleted.
                int end_id = sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("report_end", 0);
                if (_id <= end_id) {
                    sb.append("hasrecord");
                } else {
                    if (isFirst) {
                        if (TextUtils.isEmpty(bills)) {
                            sb.append(" ");
                        } else {
                            sb.append(bills);
                        }

                        isFirst = false;
                    } else {
                        sb.append("|").append(bills);
                    }
                    // The delete opens and closes inside the caller's open reference, so the
                    // connection the cursor uses stays open.
                    deleteDataById(_id, _id);
                }
            }
            cursor.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * open,保证只有一个实例,避免处于多线程中
     */
    public synchronized SQLiteDatabase openDatabase() {

        // Only the first outstanding open acquires the connection; nested opens return the same
        // mDatabase.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = sDatabaseHelper.getWritableDatabase();
        }
        // If the connection has been closed, closeDatabase is called until the count reaches zero,
        // releasing every outstanding reference. One new open is then counted and the database
        // reopened.
        if (!mDatabase.isOpen()) {
            while (!closeDatabase()) {
            }
            if (mOpenCounter.incrementAndGet() == 1) {
                mDatabase = sDatabaseHelper.getWritableDatabase();
            }
        }
        return mDatabase;
    }

    /**
     * close，计数归零时返回 true
     */
    public synchronized boolean closeDatabase() {
        boolean isClose = false;
        // The connection closes only when the last open is released. A count that drops below zero
        // returns false and leaves the connection alone.
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null && mDatabase.isOpen()) {
                mDatabase.close();
            }
            isClose = true;
        }
        return isClose;
    }

    /**
     * Releases one open reference and drops both singletons; mDatabase stays open if other
     * references remain.
     */
    public void onDestroy() {
        closeDatabase();
        sDatabaseHelper = null;
        instance = null;
    }
}
