/*
 * Connects an Android game activity with native code through static methods only. initSDK stores
 * the activity and passes channel, device and phone details to native setters; after that the
 * native side calls the public pf methods for login, payment, voice recording and playback,
 * unzipping, opening URLs and numbered operations. All state is static and shared, above all the
 * activity in cpGame, which initSDK must set before any method that uses it. Recording shares one
 * MediaRecorder across several methods. Playback and unzipping run on their own threads, and their
 * results go back through native calls, unzip results on the GL thread.
 */
package com.welnoria.fire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.utils.CopyOfPhoneHelper;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.wf.sdk.User;
import com.welnoria.wf.sdk.WFCallback;
import com.welnoria.wf.sdk.WFPayData;
import com.welnoria.wf.sdk.WFSDK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyPlatform {
    /**
     * Set by initSDK. Every method that starts an activity, shows UI, reads a system service or
     * posts to the GL thread dereferences it, so initSDK has to run first.
     */
    private static Activity cpGame = null;
    private static int serverId = 0;
    /**
     * File name of the latest recording, in the form pid-seconds.amr. pfRecordsound sets it and
     * pfsendVoice posts it.
     */
    private static String sname = null;
    public static String installapkname = null;
    /**
     * Folder for voice files under the Cocos2d-x writable path. Recordings are written here, and
     * playback resolves bare file names against it. It is built once, when the class loads.
     */
    private static String rootName = Cocos2dxHelper.getCocos2dxWritablePath() + "/tmpVoice/";
    /**
     * Full path of the latest recording, rootName plus sname.
     */
    private static String NewAudioName = "";
    /**
     * Latest playback thread. pfPlaysound checks it so that a playback still running can be
     * interrupted before a new one starts.
     */
    private static Thread thread = null;
    private static MediaPlayer mPlayer = null;
    /**
     * Shared by testRecord, pfRecordsound, pfStopRecord and pfsendVoice. The stop methods set it
     * back to null after releasing it, and they skip all recorder work when it is already null.
     */
    private static MediaRecorder mRecorder = null;
    /**
     * Starts true and becomes false only when testRecord fails. isPermissionRecord reports it.
     */
    private static boolean bPermissionRecord = true;
    /**
     * Name from the most recent playback request, used to report that playback as finished when a
     * newer request interrupts it.
     */
    private static String soundfilename = "";
    /**
     * Read by pfUnZipFile when it is called, so each unzip reports with the cmd that was set
     * before it started, even if setUnZipCmd changes it later.
     */
    private static int unZipCmd = 0;

    /**
     * Has static members only; no instances are made.
     */
    private MyPlatform() {
    }

    /**
     * Stores the activity first, because the later steps read it through cpGame. Next it passes
     * fixed channel, platform and message-type values to native code, then the manifest channel
     * code, write path, package name, device id and phone info. It then runs a test recording so
     * that isPermissionRecord has an answer, and finally starts the WF SDK.
     */
    public static final void initSDK(Activity act) {
        cpGame = act;
        PhoneHelper.getAPKPath(act);
        pfSetChannelId(35002);
        pfSetPlatformId(1);
        pfSetMessageType("boostandroid");
        String csHCChannelId = "";
        try {
            // Without GET_META_DATA metaData is null. When CHANNEL_CODE is absent, csHCChannelId
            // stays empty.
            ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                csHCChannelId = appInfo.metaData.getString("CHANNEL_CODE");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        Log.i("csHCChannelId", "===>" + csHCChannelId);
        pfSetHCChannelId(csHCChannelId);
        pfSetExtWritePath(PlatformConf.extWritePath);
        pfSetPackageName(cpGame.getPackageName());
        TelephonyManager tm = (TelephonyManager) cpGame.getSystemService(Context.TELEPHONY_SERVICE);
        String dId = tm.getDeviceId();
        Log.i("welnoria", "deviceId: " + dId);
        pfSetDeviceId(dId);
        pfSetPhoneInfo(PhoneHelper.getPhoneInfo(cpGame));
        Log.i("welnoria", PhoneHelper.getPhoneInfo(cpGame));
        // Runs before InitWFSDK, so bPermissionRecord is settled by the time initSDK returns.
        testRecord();
        WFSDK.InitWFSDK(cpGame, "5");
    }

    /** Makes a short test recording to find out whether recording is permitted. */
    public static final void testRecord() {
        // Uses the seconds timestamp from getTimestamp as the file name, for example a ten-digit
        // number followed by .amr, written straight into the writable path.
        String testfile = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + getTimestamp() + ".amr";
        try {
            mRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, output file and encoder, then
            // prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(testfile);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                bPermissionRecord = false;
                Log.i("welnoria", "prepare() failed");
                mRecorder.release();
                mRecorder = null;
                return;
            }
            // If start or stop throws, the outer catch releases the recorder and marks recording
            // as not permitted, in the same way as a failed prepare.
            mRecorder.start();
            Log.i("welnoria", "prepare() failed12");
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        } catch (Exception e2) {
            mRecorder.release();
            mRecorder = null;
            bPermissionRecord = false;
            Log.i("welnoria", "prepare() failed1234");
        }
    }

    /**
     * Native methods. The library that implements them has to be loaded before any of them is
     * called, or the call throws UnsatisfiedLinkError.
     */
    public static final native void pfExit();

    public static final native int pfGetAid();

    public static final native String pfGetPatchFileName();

    public static final native long pfGetPid();

    public static final native int pfGetServerID();

    public static final native String pfGetUrl();

    public static final native void pfHandleMessageUnZipFinish(int data, int cmd);

    public static final native void pfHandleMessageUnZipProgress(int data, int cmd);

    public static final native void pfLoginRequest(String uid, String userName, String token, int loginType);

    public static final native void pfLoginResponse(String first, String second);

    public static final native void pfNoticeVoicePlayOver(String fileName);

    public static final native void pfPayResponse(String response);

    public static final native void pfPostSound(String name, String path);

    public static final native void pfSendPicPath(String path);

    public static final native void pfSetChannelId(int channelId);

    public static final native void pfSetDeviceId(String deviceId);

    public static final native void pfSetExtWritePath(String path);

    public static final native void pfSetHCChannelId(String channelId);

    public static final native void pfSetMessageType(String messageType);

    public static final native void pfSetPackageName(String packageName);

    public static final native void pfSetPhoneInfo(String phoneInfo);

    public static final native void pfSetPlatformId(int platformId);

    public static final native void pfVideoFinish();

    public static final native void pfsetsound(boolean enabled);

    /**
     * Starts a voice recording and leaves it running in mRecorder until pfStopRecord or
     * pfsendVoice ends it. The native sound flag is set first.
     */
    public static final void pfRecordsound() {
        Log.i("fire", "pfEnterstartTalk::");
        pfsetsound(true);
        // sname and NewAudioName are set before the recorder is built, so pfsendVoice posts these
        // names even if recording fails. With pid 7 the name is 7- followed by ten digits and
        // .amr.
        sname = String.valueOf(pfGetPid()) + "-" + getTimestamp() + ".amr";
        NewAudioName = rootName + sname;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(NewAudioName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                // Only logged. start on a recorder that was never prepared throws
                // IllegalStateException, and the outer catch then releases the recorder and clears
                // it.
                Log.i("welnoria", "prepare() failed");
            }
            mRecorder.start();
        } catch (Exception e2) {
            mRecorder.release();
            mRecorder = null;
            Log.i("welnoria", "prepare() failed1234");
        }
        Log.i("fire", "pfEnterstartTalk::12");
    }

    /**
     * Ends the recording and releases the recorder without telling native code about the file.
     * pfsendVoice does the same and then posts the file.
     */
    public static final void pfStopRecord() {
        Log.i("fire", "pfStoptalk::");
        pfsetsound(false);
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop throws when nothing was recorded yet; the recorder is released all the same.
                Log.i("welnoria", "stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
        Log.i("fire", "pfStoptalk13::");
    }

    public static final void pfsendVoice() {
        Log.i("fire", "pfStoptalk::");
        pfsetsound(false);
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop throws when nothing was recorded yet; the recorder is released all the same.
                Log.i("welnoria", "stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
        // Posted whether or not a recorder was active, using the names from the last pfRecordsound
        // call.
        pfPostSound(sname, NewAudioName);
        Log.i("fire", "pfStoptalk13::");
    }

    /**
     * Returns an empty string at once; the file plays on a new thread. The native sound flag goes
     * on here and is switched off by the thread when it finishes.
     */
    public static String pfPlaysound(final String soundname) {
        pfsetsound(true);
        Log.i("fire", "pfPlaysound::" + soundname);
        // The old name is reported finished here, before soundfilename is replaced below. The
        // interrupted thread may still report its own name once more from its catch block.
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            Log.i("fire", "TZpfPlaysound::1");
            if (!soundfilename.isEmpty()) {
                Log.i("fire", "TZpfPlaysound::2");
                pfNoticeVoicePlayOver(soundfilename);
                Log.i("fire", "TZpfPlaysound::3");
            }
        }
        Log.i("fire", "TZpfPlaysound::4");
        soundfilename = soundname;
        Log.i("fire", "TZpfPlaysound::5");
        // Each request gets its own thread. It waits 500 ms before loading the file and 500 ms
        // after start, then checks isPlaying every 100 ms. An interrupt during any of these sleeps
        // throws InterruptedException, which goes to the catch below and reports the playback as
        // over.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("fire", "TZpfPlaysound::6");
                // The runnable keeps its own name, path and player, so a newer playback does not
                // change what it reports and a recording keeps its NewAudioName.
                String audioName = MyPlatform.rootName + soundname;
                Log.i("fire", "TZpfPlaysound::7");
                File tempFile = new File(audioName);
                Log.i("fire", "TZpfPlaysound::8");
                // soundname is checked after the path is built, because string concatenation
                // accepts null. Both this branch and the else branch end by reporting playback
                // over and switching the sound flag off, so native code hears back whether the
                // file plays, fails or is missing.
                if (soundname != null && tempFile.exists()) {
                    Log.i("fire", "TZpfPlaysound::9");
                    MediaPlayer player = new MediaPlayer();
                    MyPlatform.mPlayer = player;
                    try {
                        Log.i("fire", "TZpfPlaysound::10");
                        Thread.sleep(500L);
                        Log.i("fire", "TZpfPlaysound::11");
                        player.setDataSource(audioName);
                        Log.i("fire", "TZpfPlaysound::12");
                        player.prepare();
                        Log.i("fire", "TZpfPlaysound::13");
                        player.start();
                        Log.i("fire", "TZpfPlaysound::14");
                        Thread.sleep(500L);
                        Log.i("fire", "TZpfPlaysound::15");
                        while (player.isPlaying()) {
                            Log.i("fire", "TZpfPlaysound::16");
                            Thread.sleep(100L);
                            Log.i("fire", "TZpfPlaysound::17");
                        }
                        Log.i("fire", "TZpfPlaysound::18");
                        MyPlatform.pfNoticeVoicePlayOver(soundname);
                        Log.i("fire", "TZpfPlaysound::19");
                        MyPlatform.pfsetsound(false);
                        Log.i("fire", "TZpfPlaysound::20");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("fire", "TZpfPlaysound::21");
                        MyPlatform.pfNoticeVoicePlayOver(soundname);
                        Log.i("fire", "TZpfPlaysound::22");
                        MyPlatform.pfsetsound(false);
                        Log.i("fire", "TZpfPlaysound::23");
                    } finally {
                        // Stops an interrupted playback and frees the player either way.
                        player.release();
                    }
                } else {
                    // Toasts must be shown on the UI thread, and this code runs on the playback
                    // thread, so the toast is posted with runOnUiThread.
                    MyPlatform.cpGame.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyPlatform.cpGame, "尚未下载到语音文件", Toast.LENGTH_LONG).show();
                        }
                    });
                    Log.i("fire", "TZpfPlaysound::24");
                    MyPlatform.pfNoticeVoicePlayOver(soundname);
                    Log.i("fire", "TZpfPlaysound::25");
                    MyPlatform.pfsetsound(false);
                    Log.i("fire", "TZpfPlaysound::26");
                }
            }
        });
        Log.i("fire", "TZpfPlaysound::27");
        thread.start();
        Log.i("fire", "TZpfPlaysound::28");
        return "";
    }

    /**
     * Only stores the name in the public installapkname field, where other code can read it.
     */
    public static String pfnoticeinstallapk(String apkname) {
        installapkname = apkname;
        return "";
    }

    public static final void destroy() {
    }

    public static void pfSetServerId(int sid) {
        serverId = sid;
    }

    /**
     * Opens the WF login screen. On success it passes uid, user name, token and login type to the
     * native overload of the same name. The error and cancel callbacks do nothing, so native code
     * gets no call in those cases.
     */
    public static final void pfLoginRequest() {
        Log.i("fire", "_________pfLoginRequest");
        WFSDK.showWFLogin(cpGame, new WFCallback() {
            @Override
            public void onSuccess(User user, int status) {
                MyPlatform.pfLoginRequest(user.getUid(), user.getUserName(), user.getToken(), user.getLoginType());
            }

            @Override
            public void onError(int errorcode) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Reads aid, server id and pid from native code. aid is used for both uid and aid. The extra
     * info joins them as server-aid-pid: server 3, aid 10 and pid 99 give 3-10-99. The amount is
     * sent as the decimal string of value. The result callbacks here do nothing.
     */
    public static final void pfPayRequest(int value) {
        WFPayData paydata = new WFPayData();
        String aid = String.valueOf(pfGetAid());
        String serverid = String.valueOf(pfGetServerID());
        String pid = String.valueOf(pfGetPid());
        String total_fee = String.valueOf(value);
        String extinfo = String.format("%s-%s-%s", serverid, aid, pid);
        paydata.setUid(aid);
        paydata.setAid(aid);
        paydata.setPid(pid);
        paydata.setServerid(serverid);
        paydata.setTotalFee(total_fee);
        paydata.setExtInfo(extinfo);
        WFSDK.showWFPay(cpGame, paydata, new WFCallback() {
            @Override
            public void onSuccess(User user, int status) {
            }

            @Override
            public void onError(int errorcode) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Maps numbered requests from native code: 1 opens the download page and exits, 2 asks for
     * confirmation before exiting, 5 uploads the log, 6 opens the download page and keeps the game
     * running, and 8, 9 and 32 go to the install helpers. Every case returns, so the default
     * placed in the middle catches only the numbers not listed.
     */
    public static final void pfOperate(int opID) {
        switch (opID) {
            case 1:
                openDownload(true);
                return;
            case 2:
                // Dialogs must be built on the UI thread, so this is posted with runOnUiThread.
                // Choosing the negative button only closes the dialog.
                cpGame.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(MyPlatform.cpGame).setTitle("确认退出吗？").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Ends the whole process at once, without going through the
                                // activity lifecycle.
                                System.exit(0);
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                });
                return;
            default:
                return;
            case 5:
                sendLog();
                return;
            case 6:
                openDownload(false);
                return;
            case 8:
                PhoneHelper.patchAndInstallAPK(cpGame);
                return;
            case 9:
                PhoneHelper.installAPKIfNeeded(cpGame);
                return;
            case 32:
                CopyOfPhoneHelper.installNamedAPK(cpGame);
                return;
        }
    }

    /**
     * new Date().getTime() gives milliseconds as a 13-digit number, and keeping the first 10
     * digits drops the last three, so 1234567890123 becomes the seconds value 1234567890.
     */
    private static String getTimestamp() {
        String timestamp = String.valueOf(new Date().getTime());
        return timestamp.substring(0, 10);
    }

    public static final String pfConvert(String toconvertname) {
        if (toconvertname == null) {
            toconvertname = "";
        }
        Log.e("welnoria", "toconvertname: " + toconvertname);
        String convertedname = toconvertname.replaceAll("\\p{Z}+", "");
        Log.e("welnoria", "convertedname: " + convertedname);
        return convertedname;
    }

    public static final void pfselectGameSever(int selectedserver) {
    }

    /**
     * The page address comes from native pfGetUrl. The game exits through pfExit only after the
     * browser has been asked to open, and only when closegame is true.
     */
    private static final void openDownload(boolean closegame) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(pfGetUrl()));
        // Pins the stock browser. Where that package is not installed, any browser opens the page.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            cpGame.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            cpGame.startActivity(intent);
        }
        if (closegame) {
            pfExit();
        }
    }

    /**
     * Sends the text from getLog to the report URL with a PUT request, reads the whole response
     * and prints it. The call blocks the calling thread for the full exchange, and any exception
     * is printed and swallowed.
     */
    private static final void sendLog() {
        try {
            URL url = new URL("http://reports.example/fire-ams/report/client/crash");
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setRequestMethod("PUT");
            OutputStreamWriter out = new OutputStreamWriter(httpCon.getOutputStream());
            out.write(getLog());
            out.flush();
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
            while (true) {
                String temp = br.readLine();
                if (temp == null) {
                    break;
                }
                sb.append(temp);
            }
            out.close();
            br.close();
            System.out.println(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is the phone info line followed by the last 500 logcat lines in threadtime format.
     * The -d option makes logcat print what it has and exit, so the read loop ends. If reading
     * fails partway, the lines read so far are kept.
     */
    private static final String getLog() {
        String phoneinfo = PhoneHelper.getPhoneInfo(cpGame);
        String logText = phoneinfo + "\n";
        try {
            Process proc = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "-v", "threadtime"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 8096);
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                logText = logText + line + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logText;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) cpGame.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is false when the device has no Wi-Fi network info.
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    /**
     * Opens an image picker. The chosen image goes to the activity's onActivityResult under
     * request code 99, not back to this method.
     */
    public static void getSendPicPath() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        cpGame.startActivityForResult(intent, 99);
    }

    public static String playVideo(String fileName) {
        // The cast requires the activity passed to initSDK to be a Fire.
        playvideo.SetActivity((Fire) cpGame);
        playvideo.playVideo(fileName);
        return "";
    }

    public static float getBatteryInfo() {
        return Fire.blevel;
    }

    public static boolean isPermissionRecord() {
        return bPermissionRecord;
    }

    public static void setUnZipCmd(int cmd) {
        unZipCmd = cmd;
    }

    /**
     * Returns an empty string at once and unzips on a new thread. Files are written next to the
     * archive. Native code gets progress reports as a whole percentage and then a finish report
     * with data 0, which is sent last even after the failure reports with data 1.
     */
    public static String pfUnZipFile(final String fileName) {
        final int cmd = unZipCmd;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                try {
                    System.out.println("unzip:===>" + fileName);
                    ZipInputStream Zin = new ZipInputStream(new FileInputStream(fileName));
                    // Everything before the last slash: for /a/b/x.zip the output goes under /a/b.
                    String Parent = fileName.substring(0, fileName.lastIndexOf('/'));
                    System.out.println("unzip to:===>" + Parent);
                    int size = 0;
                    try {
                        int nCount = 0;
                        // First pass only counts the files, for progress reporting
                        while (true) {
                            ZipEntry Entry = Zin.getNextEntry();
                            if (Entry == null) {
                                break;
                            } else if (!Entry.isDirectory()) {
                                size++;
                            }
                        }
                        // ZipInputStream reads forward only, so after counting, the archive is
                        // opened again to extract it.
                        Zin.close();
                        ZipInputStream ZinFile = new ZipInputStream(new FileInputStream(fileName));
                        // ZinFile returns -1 at the end of each entry, so Bin never holds bytes
                        // from past that point. Each byte loop below therefore copies exactly one
                        // entry, and getNextEntry then moves on.
                        BufferedInputStream Bin = new BufferedInputStream(ZinFile);
                        long endTime = System.currentTimeMillis();
                        System.out.println("读取数量耗费时间:" + (endTime - startTime) + " ms");
                        System.out.println("unzip size:===>" + size);
                        // The trailing separator matters for the prefix test below: without it,
                        // /a/bc would match /a/b.
                        String parentPath = new File(Parent).getCanonicalPath() + File.separator;
                        while (true) {
                            ZipEntry fileEntry = ZinFile.getNextEntry();
                            if (fileEntry == null) {
                                break;
                            } else if (!fileEntry.isDirectory()) {
                                File Fout = new File(Parent, fileEntry.getName());
                                // Skip entries that would land outside the target directory
                                if (!Fout.getCanonicalPath().startsWith(parentPath)) {
                                    continue;
                                }
                                // Creates any missing parent folders. An existing file is
                                // overwritten by FileOutputStream.
                                if (!Fout.exists()) {
                                    new File(Fout.getParent()).mkdirs();
                                }
                                FileOutputStream out = new FileOutputStream(Fout);
                                BufferedOutputStream Bout = new BufferedOutputStream(out);
                                while (true) {
                                    int b = Bin.read();
                                    if (b == -1) {
                                        break;
                                    }
                                    Bout.write(b);
                                }
                                Bout.close();
                                out.close();
                                System.out.println(Fout + "解压成功==>" + nCount);
                                nCount++;
                                // size counts the same non-directory entries, so it is at least 1
                                // whenever this line runs. The third of 8 files reports 3*100/8 =
                                // 37.5, cut to 37.
                                MyPlatform.runGLThread_work(1, (int) ((nCount * 100.0f) / size), cmd);
                            }
                        }
                        Bin.close();
                        ZinFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Reports a finish with data 1. The final step below still runs
                        // afterwards and reports a finish with data 0.
                        MyPlatform.runGLThread_work(0, 1, cmd);
                    }
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                    MyPlatform.runGLThread_work(0, 1, cmd);
                }
                long endTime = System.currentTimeMillis();
                System.out.println("耗费时间:" + (endTime - startTime) + " ms");
                MyPlatform.runGLThread_work(0, 0, cmd);
            }
        });
        t.start();
        return "";
    }

    /**
     * Runs the native handler on the GL thread. nType 0 means finished and 1 means progress; any
     * other value is dropped. cpGame must be a Fire.
     */
    static void runGLThread_work(final int nType, final int nData, final int cmd) {
        ((Fire) cpGame).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                switch (nType) {
                    case 0:
                        MyPlatform.pfHandleMessageUnZipFinish(nData, cmd);
                        return;
                    case 1:
                        MyPlatform.pfHandleMessageUnZipProgress(nData, cmd);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Opens any URL with an ACTION_VIEW intent. Failures, such as no app being able to handle the
     * URL, are printed and swallowed, and the method still returns an empty string.
     */
    public static String pfOpenUrl(String pszUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(pszUrl);
            intent.setData(content_url);
            cpGame.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
