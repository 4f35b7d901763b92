package com.melrevo.download;

import android.app.Application;
import android.os.Looper;

import com.zenrevia.stubs.server.PublicCallEndpoints;
import com.zenrevia.stubs.server.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZGDownLoadUtilsTest {
    /**
     * Robolectric's application for this test. Its assets hold the settings file, and downloads
     * land in its files dir.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private String mHost;

    @Before
    public void setUp() throws Exception {
        Properties settings = new Properties();
        settings.load(mApp.getAssets().open("build_app.properties"));
        mHost = settings.getProperty("host");
        SdkServer.start(mHost);
        ZGDownLoadUtils.initApp(mApp);
    }

    @Test
    public void fileIsDownloadedWithProgressAndFound() throws Exception {
        // 100000 bytes, so the download is expected to report progress more than once. Each byte
        // is i * 31 truncated: byte 9 is 279 & 0xFF = 23. A lost or reordered chunk therefore
        // fails the array compare.
        byte[] data = new byte[100000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        PublicCallEndpoints.FILES.put("res_1.zip", data);
        String url = "http://" + mHost + "/dl/res_1.zip";
        File target = new File(mApp.getFilesDir(), "dl/res_1.zip");
        Events events = new Events();

        String id = ZGDownLoadUtils.startDownload(url, target.getPath(), "{}", events);
        events.await();

        assertEquals("add", events.names.get(0));
        assertEquals("success", events.names.get(events.names.size() - 1));
        assertTrue(events.progress.size() > 1);
        // The last progress report must equal the full length, 100000.
        assertEquals(Long.valueOf(data.length), events.progress.get(events.progress.size() - 1));
        assertEquals(ZGDownloadCode.FINISH, ZGDownLoadUtils.getDownloadInfo(id).getState());
        // A finished download is looked up by its URL and answers with the target path.
        assertEquals(target.getPath(), ZGDownLoadUtils.getDownloadFile(url));
        assertArrayEquals(data, read(target));
    }

    @Test
    public void missingFileEndsInFailure() throws Exception {
        String url = "http://" + mHost + "/dl/none.zip";
        Events events = new Events();

        ZGDownLoadUtils.startDownload(url, new File(mApp.getFilesDir(), "none.zip").getPath(), "{}", events);
        events.await();

        assertEquals(Arrays.asList("add", "failed 404"), events.names);
        // A failed download leaves no file registered for its URL.
        assertNull(ZGDownLoadUtils.getDownloadFile(url));
    }

    private static byte[] read(File file) throws Exception {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) in.length()];
        in.readFully(bytes);
        in.close();
        return bytes;
    }

    /**
     * Records callback names in order. onRunning adds only sizes, so no progress entries appear in
     * the name list.
     */
    private static class Events implements IDownloadListener {
        final List<String> names = new ArrayList<>();
        final List<Long> progress = new ArrayList<>();
        /**
         * Written by whichever thread runs the final callback and read by the waiting test thread.
         */
        volatile boolean done;

        /**
         * Idling the main looper runs callbacks posted there. After 10 s the wait gives up and the
         * test fails.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("download did not end", done);
        }

        @Override
        public void onAdd(ZGDownloadInfo downloadInfo) {
            names.add("add");
        }

        @Override
        public void onRemove(ZGDownloadInfo downloadInfo) {
            names.add("remove");
        }

        /**
         * Records nothing, so a pending report does not change the expected name lists.
         */
        @Override
        public void onPending() {
        }

        @Override
        public void onRunning(ZGDownloadInfo downloadInfo) {
            progress.add(downloadInfo.getCurrentSize());
        }

        @Override
        public void onSuccessful(ZGDownloadInfo downloadInfo) {
            names.add("success");
            done = true;
        }

        @Override
        public void onFailed(ZGDownloadInfo downloadInfo, int errorCode, String errorMsg, Exception exception) {
            names.add("failed " + errorCode);
            done = true;
        }

        /**
         * Also ends the wait, so a download that never starts fails on the name asserts instead of
         * timing out.
         */
        @Override
        public void onNotYetStart() {
            names.add("not started");
            done = true;
        }

        @Override
        public void onPaused(ZGDownloadInfo downloadInfo) {
            names.add("paused");
        }
    }
}
