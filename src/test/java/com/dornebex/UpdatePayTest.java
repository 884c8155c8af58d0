/*
 * Robolectric tests for the update, hot-fix, pay-result and red-packet code. They cover FileUtils'
 * listing, reading, hashing, version comparison, unzipping and deletion, VersionChecker's apk
 * check, and Downloader's start. They also cover the UpdateManager and HotFixManager constructors,
 * PayResultHandler's parameter parsing, and FloatingRedPacket's icon and singleton. Many of these
 * jobs stop partway at a hidden string, and the tests pin down where they stop and what has not
 * happened by then: no server hit, no callback, no file left open. isOpen checks that last point
 * through the process's open file descriptors.
 */
package com.dornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.dornebex.redPacket.FloatingRedPacket;
import com.dornebex.stringfrog.StringDecryptor;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Update, hot fix, pay result and red packet: each job runs until its first hidden string stops it. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePayTest {

    /**
     * JUnit builds a new test instance per test, so each test gets a freshly created activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fileHelpersAsHotFixUsesThem() throws Exception {
        File dir = Files.createTempDirectory("patch").toFile();
        Files.write(new File(dir, "a.dex").toPath(), new byte[]{1});
        Files.write(new File(dir, "a.md5").toPath(), "ab\ncd\n".getBytes());
        // Only entries ending in the given suffix are listed, and they are given as bare file
        // names.
        assertEquals(Arrays.asList("a.md5"), FileUtils.GetFiles(dir.getPath(), ".md5"));
        assertEquals("a", FileUtils.getFileNameNoEx("a.dex"));
        // Lines are joined without their line breaks: "ab\ncd\n" becomes "abcd".
        assertEquals("abcd", FileUtils.readFileContent(new File(dir, "a.md5")));
        // the digest's name is hidden: no file md5 on this build, and the file is left closed
        assertNull(FileUtils.getFileMD5s(new File(dir, "a.dex")));
        // Even when hashing gives no result, the dex file must be closed again.
        assertFalse(isOpen(new File(dir, "a.dex")));
        assertTrue(FileUtils.compareVersions("2", "1"));
        assertFalse(FileUtils.compareVersions("1", "2"));
        // An empty version never counts as newer.
        assertFalse(FileUtils.compareVersions("", "1"));
        // the separator is hidden: this build splits between digits, so "11" reads as 1.1 and "120" as 1.2.0
        assertTrue(FileUtils.compareVersions("11", "1"));
        assertFalse(FileUtils.compareVersions("120", "12"));
        // The directory still holds two files here, so true means its contents were removed before
        // the directory itself.
        assertTrue(FileUtils.deleteDirectory(dir.getPath()));
        assertFalse(dir.exists());
    }

    @Test
    public void unzipStopsAtHiddenCharsetWithIOExceptionThatHotFixRetries() throws Exception {
        File zip = File.createTempFile("patch", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.dex"));
            out.write(1);
        }
        // The unique suffix keeps repeated runs from finding an earlier output directory.
        File dest = new File(zip.getParent(), "unzipped" + System.nanoTime());
        // The IOException comes before any entry is written, and the zip must not be left open
        // afterwards.
        assertThrows(java.io.IOException.class, () -> FileUtils.upZipFile(zip, dest.getPath()));
        assertFalse(new File(dest, "a.dex").exists());
        assertFalse(isOpen(zip));
    }

    /** Whether this process still holds the file open (Linux lists its open files under /proc/self/fd). */
    private static boolean isOpen(File file) throws IOException {
        // Each entry is a link to an open file. Resolving both paths with toRealPath makes the
        // comparison immune to aliases such as a linked temp directory.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (fd.toPath().toRealPath().equals(file.toPath().toRealPath())) return true;
            } catch (IOException gone) {
                // a socket, a pipe, or the listing's own descriptor, closed by now
            }
        }
        return false;
    }

    @Test
    public void versionCheckerInstallsMissingApkAndRedownloadsOnMd5Mismatch() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        VersionChecker checker = new VersionChecker();
        // An existing file that does not match the expected md5 "0123" needs a new download. Once
        // the file is deleted, the result becomes APK_UNDOWNLOAD_OR_APKVALID.
        assertEquals(VersionChecker.Result.NEED_REDOWNLOAD, checker.compare(activity, apk.getPath(), "0123"));
        apk.delete();
        assertEquals(VersionChecker.Result.APK_UNDOWNLOAD_OR_APKVALID, checker.compare(activity, apk.getPath(), "0123"));
    }

    @Test
    public void downloaderStopsAtHiddenFileModeBeforeAskingTheServer() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // An in-process HTTP server counts its requests, so the test can prove that the downloader
        // never reached it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        AtomicReference<Throwable> died = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The download runs on another thread. Its uncaught exception is captured here, and
        // capturing it releases the latch.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { died.set(e); latch.countDown(); });
        List<String> results = new ArrayList<>();
        try {
            File dir = new File(Files.createTempDirectory("apk").toFile(), "update");
            DownloadTask task = new DownloadTask("game.apk", dir.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
            new Downloader().downLoad(task, false, new DownloadCallback() {
                public void onDownloadResult(boolean ok) { results.add("result " + ok); }
                public void onProgress(int progress) { results.add("progress " + progress); }
            });
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            // The thread dies with IllegalArgumentException after it creates the target directory,
            // but before any request, progress or result.
            assertTrue(died.get() instanceof IllegalArgumentException);
            assertTrue(dir.isDirectory());
            assertEquals(0, hits.get());
            assertTrue(results.isEmpty());
        } finally {
            // Restores the global handler and stops the server even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(old);
            server.stop(0);
        }
    }

    @Test
    public void updateManagerStopsAtHiddenDialogText() {
        // The constructor throws while it builds the update dialog's text.
        assertThrows(Resources.NotFoundException.class, () -> new UpdateManager(activity, new UpdateInfo("http://127.0.0.1/game.apk", "0123")));
    }

    @Test
    public void hotFixStopsAtHiddenMessageBeforeAskingForThePatchVersion() {
        // The lookup throws before any patch version request is made.
        assertThrows(Resources.NotFoundException.class, () -> new HotFixManager(activity).hotFixRequest());
    }

    /**
     * Counts getSharedPreferences calls, so a test can tell which activity HotFixManager reads its
     * preferences through.
     */
    static class PrefsActivity extends Activity {
        int prefsAsked;

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            prefsAsked++;
            return super.getSharedPreferences(name, mode);
        }
    }

    @Test
    public void hotFixSingletonWorksWithTheActivityThatAsksForIt() {
        ActivityController<Activity> old = Robolectric.buildActivity(Activity.class).setup();
        HotFixManager.getInstance(old.get());
        old.destroy();
        PrefsActivity next = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        int asked = next.prefsAsked;
        assertThrows(Resources.NotFoundException.class, () -> HotFixManager.getInstance(next).hotFixRequest());
        // A singleton first made with the destroyed activity must read preferences through the
        // newer one once getInstance is given it.
        assertTrue(next.prefsAsked > asked);
    }

    @Test
    public void payResultReadsItsUrlKeyAsTheRetryCount() {
        List<String> answers = new ArrayList<>();
        third.sdk.ThirdSDK.getInstance().setSdkCallback((ok, msg) -> answers.add(ok + msg));
        HashMap<String, String> params = new HashMap<>();
        // The map's only entry, under the decrypted key, holds a URL.
        params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "http://127.0.0.1:1/pay");
        Message msg = new Message();
        msg.obj = params;
        // handleMessage reads that entry as the retry count, and the URL text fails integer
        // parsing before any answer reaches the SDK callback.
        assertThrows(NumberFormatException.class, () -> new PayResultHandler().handleMessage(msg));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void redPacketIconOpensTheDialogThatStopsAtItsHiddenLayout() {
        FloatingRedPacket packet = new FloatingRedPacket(activity);
        packet.init();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        ImageView icon = null;
        // The floating icon is the ImageView among the views added to the activity's window
        // manager.
        for (android.view.View view : windows.getViews()) {
            if (view instanceof ImageView) icon = (ImageView) view;
        }
        // Advancing the main looper three seconds lets delayed work scheduled by init run before
        // the click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        ImageView clicked = icon;
        // The click opens the red-packet dialog, whose layout lookup throws NotFoundException.
        assertThrows(Resources.NotFoundException.class, clicked::performClick);
        packet.removeAllWindow();
    }

    @Test
    public void redPacketSingletonShowsOnTheNextActivityAfterItsWindowsAreRemoved() {
        ActivityController<Activity> old = Robolectric.buildActivity(Activity.class).setup();
        FloatingRedPacket.getSdkInstance(old.get()).init();
        // The windows are removed before the old activity is destroyed, so the next init starts
        // with none on screen.
        FloatingRedPacket.getSdkInstance(old.get()).removeAllWindow();
        old.destroy();
        FloatingRedPacket.getSdkInstance(activity).init();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Only an ImageView whose context is the new activity counts. This proves the singleton
        // moved to it rather than reusing the destroyed activity.
        boolean shown = windows.getViews().stream().anyMatch(view -> view instanceof ImageView && view.getContext() == activity);
        // Removal runs before assertTrue, so the windows are cleared even when the check fails.
        FloatingRedPacket.getSdkInstance(activity).removeAllWindow();
        assertTrue(shown);
    }
}
