package com.melrevo.database;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The database instance is shared by all the tests. tearDown closes it after each one.
     */
    private final DBManager mDb = DBManager.getInstance(mContext);

    @After
    public void tearDown() {
        mDb.onDestroy();
    }

    @Test
    public void keptReportsAreReadBackAndDeletedByTheirIds() {
        mDb.addData(5, 5001, "a|b");
        mDb.addData(21, 21002, "");

        // Each kept report is written as a query string, and reports are joined by "@@@",
        // including an empty bills value.
        assertEquals("eventId=5&subEventId=5001&bills=a|b@@@eventId=21&subEventId=21002&bills=",
                mDb.getAllData());
        SharedPreferences sp = mContext.getSharedPreferences(DBManager.SP_NAME, Context.MODE_PRIVATE);
        // report_first and report_end in the preferences hold the id range of the kept reports.
        mDb.deleteDataById(sp.getInt("report_first", 0), sp.getInt("report_end", 0));
        assertEquals("", mDb.getAllData());
    }

    @Test
    public void queryingAnEventTakesOutAllItsReports() {
        mDb.addData(7, 7001, "a");
        mDb.addData(7, 7001, "b");
        mDb.addData(7, 7002, "c");

        // Bills of one event and sub-event are joined by "|" and removed once read, so a second
        // query gives "".
        assertEquals("a|b", mDb.queryData(7, 7001));
        assertEquals("", mDb.queryData(7, 7001));
        assertEquals("c", mDb.queryData(7, 7002));
    }

    @Test
    public void aNewFormRecordPastTheLengthIsTakenOutWithTheOthers() {
        mDb.addDataNew("5|5001|7|100|first@@@5|5002|7|101|second@@@5|5003|7|102|third");

        // Records are taken while the total is under the length, and the record that crosses it is
        // taken too. Here the first is 18 chars and the second brings the total to 40, past 20, so
        // only the third is left.
        assertEquals("5|5001|7|100|first@@@5|5002|7|101|second", mDb.getDBReportMsg(20));
        assertEquals("5|5003|7|102|third", mDb.getDBReportMsg(1000));
    }

    @Test
    public void newFormRecordsAreTakenOutOnceAndMalformedOnesDropped() {
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 2561; i++) {
            tooLong.append('x');
        }
        // A record with only three fields and one whose last field is 2561 chars long are dropped.
        // An empty last field is kept.
        mDb.addDataNew("5|5001|7|100|first@@@5|5002|7@@@5|5003|7|101|" + tooLong + "@@@13|13002|8|102|");

        assertEquals("5|5001|7|100|first@@@13|13002|8|102|", mDb.getDBReportMsg(1000));
        // Records already taken out are not returned again.
        assertEquals("", mDb.getDBReportMsg(1000));
    }
}
