package com.zenrevia.dkfs.setlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.zenrevia.dkfs.R;
import com.zenrevia.dkfs.activity.MainActivity;
import com.zenrevia.dkfs.activity.MainActivityClonesTest;
import com.zenrevia.dkfs.db.FSAppInfo;
import com.zenrevia.dkfs.wzsdk.WZConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The virtual-location screen opened from the home screen's location list, for one clone. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingsActivityTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        LitePal.deleteAll(FSAppInfo.class);
        // The row starts with a non-zero point and an address, so the tests can see them replaced
        // or cleared.
        FSAppInfo clone = new FSAppInfo();
        clone.setAppName("Notes");
        clone.setPackageName(MainActivityClonesTest.PKG);
        clone.setLatitude(30.5);
        clone.setLongitude(114.3);
        clone.setLocationInfo("Old place");
        clone.save();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This button shows the location list the tests click.
        main.findViewById(R.id.wz_main_location_but).performClick();
        list = main.findViewById(R.id.wz_main_location_recycleview);
        MainActivityClonesTest.waitUntil("the clone is listed", () -> list.getChildCount() == 1);
    }

    /** Opens the screen from the list row and returns it with the request it answers. */
    private LocationSettingsActivity open(ShadowActivity.IntentForResult[] request) {
        list.getChildAt(0).performClick();
        // The request code tells the home screen to reload the row when the result arrives.
        request[0] = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WZConstants.CHANGE_APP_LOCATION_INFO_SUC, request[0].requestCode);
        return Robolectric.buildActivity(LocationSettingsActivity.class, request[0].intent).setup().get();
    }

    private void deliver(ShadowActivity.IntentForResult request, Activity screen) {
        // The screen finishes itself after setting its result; the result is then handed to the
        // home screen by hand.
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private String listed() {
        return ((TextView) list.getChildAt(0).findViewById(R.id.all_app_location_recycle_item_locationinfo)).getText().toString();
    }

    @Test
    public void pickAPointAndSaveIt() throws Exception {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        LocationSettingsActivity screen = open(request);
        MapView map = screen.findViewById(R.id.fs_choose_location_map);
        // Moving the map's center is how a point is chosen.
        map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.2, 121.5)));
        // The user waits for the address of the new center; AMap's geocoder cannot be reached here.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.wz_choose_locaton_save_but).performClick();
        deliver(request[0], screen);

        // With no address the list shows the coordinates.
        MainActivityClonesTest.waitUntil("the list shows the new point", () -> "31.200000, 121.500000".equals(listed()));
        FSAppInfo row = LitePal.findAll(FSAppInfo.class).get(0);
        assertEquals(31.2, row.getLatitude(), 1e-4);
        assertEquals(121.5, row.getLongitude(), 1e-4);
    }

    @Test
    public void realLocationClearsTheStoredOne() throws Exception {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        LocationSettingsActivity screen = open(request);
        screen.findViewById(R.id.wz_choose_locaton_real_but).performClick();
        deliver(request[0], screen);

        MainActivityClonesTest.waitUntil("the list shows the real location", () -> "真实位置".equals(listed()));
        FSAppInfo row = LitePal.findAll(FSAppInfo.class).get(0);
        assertNull(row.getLocationInfo());
        // The real location is stored as no address and a latitude of 0.
        assertEquals(0, row.getLatitude(), 0);
    }

    @Test
    public void openingWithoutAnAppNameClosesTheScreen() {
        // Without the app-name extra the screen closes at once, and the rest of its lifecycle must
        // still run without failing.
        LocationSettingsActivity screen = Robolectric.buildActivity(LocationSettingsActivity.class, new Intent())
                .setup().pause().stop().destroy().get();
        assertTrue(screen.isFinishing());
    }
}
