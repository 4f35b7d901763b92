package com.lannoria.common.utils;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CUidToolsTest {

    @Test
    public void uidIsMadeOnceAndKeptInPrefs() {
        // The SDK's start may already have made one in this process; each launch begins without it.
        ReflectionHelpers.setStaticField(CUidTools.class, "gccUid", null);
        Context context = RuntimeEnvironment.getApplication();
        // The first call must create the id, because the static field was cleared above.
        String uid = CUidTools.gccUid(context);

        assertTrue(uid, uid.matches("\\d{13}-[0-9a-f]{18}"));
        // The id must be in prefs file "gcc_uid" under key "id". The "" default makes a missing
        // entry fail here.
        assertEquals(uid, context.getSharedPreferences("gcc_uid", Context.MODE_PRIVATE).getString("id", ""));
        // A second call returns the kept id and does not make a new one.
        assertEquals(uid, CUidTools.gccUid(context));
    }
}
