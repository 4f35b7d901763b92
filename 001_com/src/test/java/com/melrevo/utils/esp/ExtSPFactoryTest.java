package com.melrevo.utils.esp;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtSPFactoryTest {

    @Test
    public void savedValuesLandInThePackagePrefsFileAndReadBack() throws Exception {
        // Set before init, so the factory finds external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExtSPFactory factory = ExtSPFactory.getInstance();
        factory.init(RuntimeEnvironment.getApplication());

        SharedPreferences sp = factory.getExtSharedPreferences("365youGame", "365you_sdk");
        // commit, not apply, so the file is written before it is read back below.
        assertTrue(sp.edit().putString("accounts", "guest1").putBoolean("auto", true).commit());

        assertTrue(factory.isSharedPrefsFileExists("365youGame", "365you_sdk"));
        File file = factory.getSharedPrefsFile("365youGame", "365you_sdk");
        // Reading the raw file shows the value reached disk, not only memory.
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("guest1"));
        // A second lookup for the same package and name must see the committed values.
        SharedPreferences again = factory.getExtSharedPreferences("365youGame", "365you_sdk");
        assertEquals("guest1", again.getString("accounts", ""));
        assertTrue(again.getBoolean("auto", false));
    }

    @Test
    public void eachPackageHasItsOwnPrefsFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The factory is one instance shared by both tests, and init runs again here.
        ExtSPFactory factory = ExtSPFactory.getInstance();
        factory.init(RuntimeEnvironment.getApplication());

        assertTrue(factory.getExtSharedPreferences("firstGame", "first_sdk").edit().putString("accounts", "a1").commit());
        assertTrue(factory.getExtSharedPreferences("secondGame", "second_sdk").edit().putString("accounts", "b1").commit());
        String path = factory.getSharedPrefsFile("secondGame", "second_sdk").getPath();
        // The package name is a whole path segment of the prefs file, so packages do not share a
        // file.
        assertTrue(path, path.contains(File.separator + "secondGame" + File.separator));
        assertTrue(factory.isSharedPrefsFileExists("secondGame", "second_sdk"));
    }
}
