/*
 * Robolectric tests for MyPlatform, driving each entry point the native side calls. They read back
 * what reaches NativeGame.calls, started activities, dialogs, toasts and files. Before each test
 * the app is launched, recorded calls are cleared and the game folder under the external storage
 * root is created, so the download, patch and unzip tests can write there. Several entry points
 * work on other threads, so tests either poll for a started activity, idle the main looper, join
 * MyPlatform's private thread found by reflection, or use NativeGame.await.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.dalvevan.clzt.cps0005.R;
import com.welnoria.dragon.test.Fire;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.CrashReportServer;
import stubs.NativeGame;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class MyPlatformTest {
    private Fire fire;
    /** Where the native game keeps this app's downloads: extWritePath/<package>/. */
    private File gameFolder;

    @Before
    public void start() {
        fire = Start.launch();
        // Launching makes startup calls of its own, which are cleared so each test sees only its
        // own calls.
        NativeGame.calls.clear();
        gameFolder = new File(PlatformConf.extWritePath + fire.getPackageName());
        gameFolder.mkdirs();
    }

    private static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started, waiting up to ten seconds for one started from another thread. */
    private Intent awaitStarted() throws InterruptedException {
        // 1000 tries of 10 ms give the ten seconds. Peeking leaves the intent queued, so the final
        // get still returns it, or returns null on timeout.
        for (int i = 0; i < 1000 && shadowOf(fire).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
        }
        return shadowOf(fire).getNextStartedActivity();
    }

    private static void assertInstallerOn(File apk, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file://" + apk.getPath(), intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void recordThenSendPostsTheVoiceFileAndStopPostsNothing() throws Exception {
        NativeGame.pid = 42;
        MyPlatform.pfRecordsound();
        MyPlatform.pfsendVoice();
        String root = voiceFolder();
        // The expected call is pfPostSound(name, folder + name), where the name is the pid 42, a
        // dash, ten digits and .amr. The backreference forces the same name to appear twice, and
        // the dots in the folder are escaped for the regex.
        String sent = "pfPostSound\\((42-\\d{10}\\.amr), " + root.replace(".", "\\.") + "\\1\\)";
        String post = NativeGame.calls.get(NativeGame.calls.size() - 1);
        assertTrue(post, post.matches(sent));
        assertTrue(root.endsWith("/tmpVoice/"));

        // A voice played while recording leaves the recorded path as it is.
        MyPlatform.pfRecordsound();
        // pfPlaysound starts MyPlatform's worker thread, which is joined so that its effect is
        // settled before sending.
        MyPlatform.pfPlaysound("absent.amr");
        ((Thread) staticField("thread")).join(5000);
        MyPlatform.pfsendVoice();
        post = NativeGame.calls.get(NativeGame.calls.size() - 1);
        assertTrue(post, post.matches(sent));

        MyPlatform.pfRecordsound();
        MyPlatform.pfStopRecord();
        // Stopping instead of sending adds no third post and ends with the sound flag set back to
        // false.
        assertEquals(2, NativeGame.calls.stream().filter(call -> call.startsWith("pfPostSound")).count());
        assertEquals("pfsetsound(false)", NativeGame.calls.get(NativeGame.calls.size() - 1));
    }

    /**
     * Reads a private static field of MyPlatform by reflection, used to reach its voice folder,
     * its worker thread and its player.
     */
    private static Object staticField(String name) throws Exception {
        Field field = MyPlatform.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static String voiceFolder() throws Exception {
        return (String) staticField("rootName");
    }

    @Test
    public void playingAVoiceReportsThePlayOverAndAMissingOneShowsAToast() throws Exception {
        // The name keeps the pid, dash and ten-digit form that recorded voices get.
        File voice = new File(voiceFolder() + "7-1700000000.amr");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), new byte[] {1, 2, 3});
        // The shadow player needs media info for this path before it can prepare it; duration 0
        // and no preparation delay let it complete at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(0, 0));
        MyPlatform.pfPlaysound(voice.getName());
        // The player runs on the main looper, which this test's thread drives.
        for (int i = 0; i < 500 && !NativeGame.calls.contains("pfNoticeVoicePlayOver(7-1700000000.amr)"); i++) {
            idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(NativeGame.calls.contains("pfNoticeVoicePlayOver(7-1700000000.amr)"));

        MyPlatform.pfPlaysound("absent.amr");
        // An absent file still reports play over, so the native side is told even when nothing
        // plays.
        assertTrue(NativeGame.await("pfNoticeVoicePlayOver(absent.amr)"));
        idleMainLooper();
        // The toast is posted to the main looper, so it is read only after the looper idles.
        assertEquals("尚未下载到语音文件", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        // The pause lets the worker thread finish; its last call turns the sound flag off.
        assertEquals("pfsetsound(false)", NativeGame.calls.get(NativeGame.calls.size() - 1));

        // A newer voice stops the one that plays, which reports its own name and not the newer one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        NativeGame.calls.clear();
        MyPlatform.pfPlaysound(voice.getName());
        Thread first = (Thread) staticField("thread");
        // The sleep gives the first thread time to create and start its player, which is then read
        // from mPlayer.
        Thread.sleep(1500);
        MediaPlayer playing = (MediaPlayer) staticField("mPlayer");
        MyPlatform.pfPlaysound("absent.amr");
        first.join(5000);
        ((Thread) staticField("thread")).join(5000);
        // The older player ends in END, so it was released, and absent.amr is reported exactly
        // once.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertEquals(1, Collections.frequency(NativeGame.calls, "pfNoticeVoicePlayOver(absent.amr)"));
    }

    @Test
    public void downloadPageOpensInTheBrowserAndOnlyOperationOneExits() {
        // NativeGame.url is the page MyPlatform reads as the address to open.
        NativeGame.url = "http://example.org/download";

        MyPlatform.pfOperate(6);
        Intent intent = shadowOf(fire).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.org/download", intent.getDataString());
        assertEquals("com.android.browser.BrowserActivity", intent.getComponent().getClassName());
        assertEquals(Arrays.asList(), NativeGame.calls);

        // Operation 1 opens the same page and then makes the pfExit call, while operation 6 made
        // no native call.
        MyPlatform.pfOperate(1);
        assertEquals("http://example.org/download", shadowOf(fire).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("pfExit()"), NativeGame.calls);

        // Without the stock browser, another browser opens the page.
        shadowOf(fire.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(fire.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/download")), browser);
        MyPlatform.pfOperate(6);
        intent = shadowOf(fire).getNextStartedActivity();
        assertEquals("http://example.org/download", intent.getDataString());
        // A null component leaves the choice of handler to the system.
        assertNull(intent.getComponent());
    }

    @Test
    public void exitDialogsBackButtonKeepsTheGame() {
        MyPlatform.pfOperate(2);
        idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认退出吗？", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void crashLogReachesTheReportServer() throws Exception {
        // The server listens on the port named by the http.proxyPort system property, the proxy
        // port for HTTP requests in this run.
        CrashReportServer server = new CrashReportServer(Integer.getInteger("http.proxyPort"));
        try {
            MyPlatform.pfOperate(5);
        } finally {
            // Stopping in finally frees the port even if the operation throws; the reports are
            // checked afterwards.
            server.stop();
        }
        assertEquals(1, server.reports.size());
        // The uploaded body begins like the getPhoneInfo text, with the model and the available
        // memory.
        assertTrue(server.reports.get(0).startsWith("model=" + android.os.Build.MODEL + "&availmemory="));
    }

    @Test
    public void patchBuildsTheNewApkRemovesTheOldOneAndStartsTheInstaller() throws Exception {
        byte[] oldBytes = "the installed game, version 1".getBytes(StandardCharsets.UTF_8);
        byte[] newBytes = "the installed game, version 2 with more".getBytes(StandardCharsets.UTF_8);
        File oldApk = new File(gameFolder, "installed.apk");
        Files.write(oldApk.toPath(), oldBytes);
        // MyPlatform finds the installed file through publicSourceDir, so this points it at the
        // old file written above.
        shadowOf(fire.getPackageManager()).getInternalMutablePackageInfo(fire.getPackageName())
                .applicationInfo.publicSourceDir = oldApk.getPath();
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // jbsdiff writes a bsdiff patch from old to new, which is saved under the name that
        // NativeGame.patchFileName reports.
        Diff.diff(oldBytes, newBytes, patch);
        Files.write(new File(gameFolder, "v2.patch").toPath(), patch.toByteArray());
        NativeGame.patchFileName = "v2.patch";

        // Operation 8 works off the test thread, hence awaitStarted. It must write new.apk, delete
        // the installed file and open the installer.
        MyPlatform.pfOperate(8);
        File newApk = new File(gameFolder, "new.apk");
        assertInstallerOn(newApk, awaitStarted());
        assertArrayEquals(newBytes, Files.readAllBytes(newApk.toPath()));
        assertFalse(oldApk.exists());
    }

    @Test
    public void installIfNeededInstallsAPresentNewApk() throws Exception {
        File newApk = new File(gameFolder, "new.apk");
        // Deleting first makes the no-file case hold even if another test left new.apk behind.
        newApk.delete();
        MyPlatform.pfOperate(9);
        assertNull(shadowOf(fire).getNextStartedActivity());

        Files.write(newApk.toPath(), new byte[] {1});
        MyPlatform.pfOperate(9);
        assertInstallerOn(newApk, shadowOf(fire).getNextStartedActivity());
    }

    @Test
    public void noticedApkIsInstalledByOperation32() throws Exception {
        // A null name, and then a name whose file does not yet exist, both start nothing within
        // the 200 ms pause.
        MyPlatform.pfnoticeinstallapk(null);
        MyPlatform.pfOperate(32);
        Thread.sleep(200);
        assertNull(shadowOf(fire).getNextStartedActivity());
        File apk = new File(gameFolder, "full-2.apk");
        Files.write(apk.toPath(), new byte[] {1});
        // The noticed name is looked up inside the game folder and installed once the file exists
        // there.
        MyPlatform.pfnoticeinstallapk("full-2.apk");
        MyPlatform.pfOperate(32);
        assertInstallerOn(apk, awaitStarted());
    }

    @Test
    public void convertStripsSeparators() {
        // The ideographic space, the non-breaking space, plain spaces and the line separator are
        // dropped, while letters and the dash stay; null gives an empty string.
        assertEquals("龙A-b", MyPlatform.pfConvert("龙\u3000A - \u00a0b\u2028"));
        assertEquals("", MyPlatform.pfConvert(null));
    }

    @Test
    public void unzipExtractsBesideTheArchiveAndReportsOnTheGlThread() throws Exception {
        File zip = new File(gameFolder, "res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Five entries, one of them a directory. The ../ entry would land outside the folder
            // and must not be written there.
            for (String name : new String[] {"a.txt", "ui/", "ui/b.txt", "../climbs.txt", "c.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : name.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The command number in force when pfUnZipFile is called, 7 here, tags every report, even
        // though it is changed to 8 right after.
        MyPlatform.setUnZipCmd(7);
        MyPlatform.pfUnZipFile(zip.getPath());
        MyPlatform.setUnZipCmd(8);
        assertTrue(NativeGame.await("pfHandleMessageUnZipFinish(0, 7)"));
        // Progress comes in quarter steps, 25, 50 and 75, with no 100, and the finish call then
        // carries status 0 and command 7.
        assertEquals(Arrays.asList("pfHandleMessageUnZipProgress(25, 7)", "pfHandleMessageUnZipProgress(50, 7)",
                "pfHandleMessageUnZipProgress(75, 7)", "pfHandleMessageUnZipFinish(0, 7)"), NativeGame.calls);
        assertEquals("ui/b.txt", new String(Files.readAllBytes(new File(gameFolder, "ui/b.txt").toPath()),
                StandardCharsets.UTF_8));
        assertTrue(new File(gameFolder, "a.txt").exists() && new File(gameFolder, "c.txt").exists());
        assertFalse(new File(gameFolder.getParentFile(), "climbs.txt").exists());

        NativeGame.calls.clear();
        // A missing archive reports status 1 and then still a final status 0, both tagged with the
        // current command 8.
        MyPlatform.pfUnZipFile(gameFolder + "/absent.zip");
        assertTrue(NativeGame.await("pfHandleMessageUnZipFinish(0, 8)"));
        assertEquals(Arrays.asList("pfHandleMessageUnZipFinish(1, 8)", "pfHandleMessageUnZipFinish(0, 8)"),
                NativeGame.calls);
    }

    @Test
    public void wifiConnectedFollowsTheWifiNetwork() {
        ConnectivityManager connectivity = fire.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MyPlatform.isWifiConnected());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(MyPlatform.isWifiConnected());
    }

    /**
     * Starts a video, idles so the UI-thread work runs, and returns the skip button, or null if no
     * overlay is shown.
     */
    private View playVideo(String file) {
        MyPlatform.playVideo(file);
        idleMainLooper();
        return fire.findViewById(R.id.skipbutton);
    }

    @Test
    public void videoEndOrSkipEachTellTheNativeGameOnce() throws Exception {
        View skip = playVideo("/sdcard/intro.mp4");
        assertEquals(fire.getString(R.string.video_skip), ((Button) skip).getText().toString());
        VideoView video = (VideoView) ((ViewGroup) fire.findViewById(R.id.adViewLayout)).getChildAt(0);
        assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
        // Calling the stored completion listener directly acts as the end of playback.
        shadowOf(video).getOnCompletionListener().onCompletion((MediaPlayer) null);
        assertTrue(NativeGame.await("pfVideoFinish()"));
        assertEquals(Arrays.asList("pfVideoFinish()"), NativeGame.calls);
        // The overlay is gone once finish has run, so the skip button can no longer be found.
        assertNull(fire.findViewById(R.id.skipbutton));

        NativeGame.calls.clear();
        playVideo("/sdcard/next.mp4").performClick();
        assertTrue(NativeGame.await("pfVideoFinish()"));
        assertEquals(Arrays.asList("pfVideoFinish()"), NativeGame.calls);
        assertNull(fire.findViewById(R.id.skipbutton));
    }

    @Test
    public void openUrlOpensIt() {
        MyPlatform.pfOpenUrl("http://example.org/notice");
        Intent intent = shadowOf(fire).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.org/notice", intent.getDataString());
    }
}
