/*
 * Robolectric tests for the launcher activity and its helpers, each launching the app through
 * Start.launch. They check the settings the native game receives on start, the gallery round trip
 * behind request 99 and the battery fraction. They also cover the order number format from TestNum
 * and what PhoneHelper reads from the shadowed phone. NativeGame.calls holds each native call as
 * text, such as pfSetChannelId(35002), so the tests compare those strings.
 */
package com.welnoria.dragon.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.PlatformConf;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.wf.sdk.Util;
import com.welnoria.wf.sdk.WFConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.NativeGame;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class FireTest {

    @Test
    public void startHandsTheNativeGameItsSettingsAndInitialisesTheWfSdk() {
        Fire fire = Start.launch();

        // The list is compared as a whole, so a new or reordered startup call fails this test.
        assertEquals(Arrays.asList("pfSetChannelId(35002)", "pfSetPlatformId(1)", "pfSetMessageType(boostandroid)",
                "pfSetHCChannelId(official)", "pfSetExtWritePath(" + PlatformConf.extWritePath + ")",
                "pfSetPackageName(com.dalvevan.clzt.cps0005)", "pfSetDeviceId(" + Start.DEVICE_ID + ")",
                "pfSetPhoneInfo(" + PhoneHelper.getPhoneInfo(fire) + ")"), NativeGame.calls);
        assertTrue(PlatformConf.extWritePath.endsWith("/"));
        assertTrue(MyPlatform.isPermissionRecord());
        // The WF SDK's data shows in the login page's address.
        MyPlatform.pfLoginRequest();
        // The fields follow the configured login address in this fixed order, with appid 5 and
        // sdk_version 1.0.0, which shows the SDK was set up during launch.
        assertEquals(WFConfig.LOGIN_URL + "platform=android&appid=5&imei=" + Start.DEVICE_ID + "&spbill_create_ip="
                + Util.getIPAddress(fire) + "&os_version=" + Build.VERSION.RELEASE + "&address_mac="
                + Util.getAddressMAC(fire) + "&sdk_version=1.0.0",
                shadowOf(fire).getNextStartedActivity().getStringExtra("cpLoginUrl"));
    }

    /** The gallery's part: it answers the DATA column of a picked picture. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, and its one row builds a path
            // from the URI's last segment, so a URI ending in media/7 answers /sdcard/DCIM/7.jpg.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPictureReachesTheNativeGame() throws Exception {
        Fire fire = Start.launch();
        // Registering under the media authority makes the content URI below resolve to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");

        MyPlatform.getSendPicPath();
        ShadowActivity.IntentForResult pick = shadowOf(fire).getNextStartedActivityForResult();
        assertEquals(99, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The cancelled result must make no native call; the count of one further down checks that
        // only the OK result got through.
        shadowOf(fire).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(fire).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // await is used because the path is delivered on the GL thread, not on this test thread.
        assertTrue(NativeGame.await("pfSendPicPath(/sdcard/DCIM/7.jpg)"));
        assertEquals(1, NativeGame.calls.stream().filter(call -> call.startsWith("pfSendPicPath")).count());
    }

    @Test
    public void batteryLevelFollowsTheBroadcasts() {
        Fire fire = Start.launch();

        // Level 30 of scale 120 should read back as 30/120 = 0.25.
        fire.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 120));
        // The receiver runs on the main looper, so the looper must idle before the level changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.25f, MyPlatform.getBatteryInfo(), 0f);
    }

    @Test
    public void orderNumberIsTheDateThenSixDigits() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm");
        // Formatting the minute both before and after the run lets the check pass even when the
        // minute turns during it.
        String before = minute.format(new Date());
        // TestNum.main prints the number, so standard output is swapped for a buffer and restored
        // in finally, even if main throws.
        System.setOut(new PrintStream(printed));
        try {
            TestNum.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String after = minute.format(new Date());
        String number = printed.toString().trim();
        // Eighteen digits are the twelve-digit minute stamp followed by six more; getCPOrderNo
        // puts its prefix in front of the same form.
        assertTrue(number, number.matches("\\d{18}"));
        assertTrue(number, number.startsWith(before) || number.startsWith(after));
        assertTrue(TestNum.getCPOrderNo("CP").matches("CP\\d{18}"));
    }

    @Test
    public void phoneHelperReadsThePhone() {
        Fire fire = Start.launch();
        TelephonyManager phone = (TelephonyManager) fire.getSystemService(Context.TELEPHONY_SERVICE);

        assertEquals(false, PhoneHelper.isEmulator(fire));
        // Both device IDs set below make isEmulator true, while the launched default does not.
        shadowOf(phone).setDeviceId("000000000000000");
        assertEquals(true, PhoneHelper.isEmulator(fire));
        shadowOf(phone).setDeviceId(null);
        assertEquals(true, PhoneHelper.isEmulator(fire));

        // CHANNEL_CODE is text, so its number reads as 0; no key gives null.
        assertEquals("0", PhoneHelper.getMetaValue(fire, "CHANNEL_CODE"));
        assertNull(PhoneHelper.getMetaValue(fire, null));

        // Only stable parts of the phone info are checked, since free memory changes between runs.
        String info = PhoneHelper.getPhoneInfo(fire);
        assertTrue(info, info.startsWith("model=" + Build.MODEL + "&availmemory="));
        assertTrue(info, info.contains("&versionName=1.0&versionCode=1&"));
        assertTrue(info, info.contains("&MANUFACTURER=" + Build.MANUFACTURER + "&"));

        assertEquals(fire.getApplicationInfo().publicSourceDir, PhoneHelper.getAPKPath(fire));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1500000;
        shadowOf((ActivityManager) fire.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 1500000 bytes shows as 1.50 MB, so the helper divides by 1000000 and keeps two decimals.
        assertEquals("1.50 MB", PhoneHelper.getAvailMemory(fire));
    }
}
