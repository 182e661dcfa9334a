/*
 * Stand-in for the native game (C++ on Cocos2d-x), which is not rebuilt here: Robolectric shadows
 * answer the native methods of MyPlatform that the code calls. Each call is printed and kept in order
 * in `calls`; the getters answer the values a run has set, as the game would hold them.
 */
package stubs;

import com.welnoria.fire.MyPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MyPlatform.class)
public class NativeGame {
    /** Every call, as "name(arg, arg)", in the order they came. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static int aid;
    public static int serverId;
    public static long pid;
    public static String url = "";
    public static String patchFileName = "";

    static void called(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String text = call.append(')').toString();
        System.out.println("native " + text);
        calls.add(text);
    }

    /** Forgets the calls and the values set, for a new run in the same JVM. */
    public static void reset() {
        calls.clear();
        aid = 0;
        serverId = 0;
        pid = 0;
        url = "";
        patchFileName = "";
    }

    /** Waits up to ten seconds for the call, which may come on another thread; says whether it came. */
    public static boolean await(String call) throws InterruptedException {
        for (int i = 0; i < 1000 && !calls.contains(call); i++) {
            Thread.sleep(10);
        }
        return calls.contains(call);
    }

    @Implementation
    protected static void pfExit() {
        called("pfExit");
    }

    @Implementation
    protected static int pfGetAid() {
        // Answers whatever a run has set, 0 after reset, not state kept by a running game.
        return aid;
    }

    @Implementation
    protected static String pfGetPatchFileName() {
        return patchFileName;
    }

    @Implementation
    protected static long pfGetPid() {
        return pid;
    }

    @Implementation
    protected static int pfGetServerID() {
        return serverId;
    }

    @Implementation
    protected static String pfGetUrl() {
        return url;
    }

    @Implementation
    protected static void pfHandleMessageUnZipFinish(int data, int cmd) {
        called("pfHandleMessageUnZipFinish", data, cmd);
    }

    @Implementation
    protected static void pfHandleMessageUnZipProgress(int data, int cmd) {
        called("pfHandleMessageUnZipProgress", data, cmd);
    }

    @Implementation
    protected static void pfLoginRequest(String uid, String userName, String token, int loginType) {
        called("pfLoginRequest", uid, userName, token, loginType);
    }

    @Implementation
    protected static void pfNoticeVoicePlayOver(String fileName) {
        called("pfNoticeVoicePlayOver", fileName);
    }

    @Implementation
    protected static void pfPostSound(String name, String path) {
        called("pfPostSound", name, path);
    }

    @Implementation
    protected static void pfSendPicPath(String path) {
        called("pfSendPicPath", path);
    }

    @Implementation
    protected static void pfSetChannelId(int channelId) {
        called("pfSetChannelId", channelId);
    }

    @Implementation
    protected static void pfSetDeviceId(String deviceId) {
        called("pfSetDeviceId", deviceId);
    }

    @Implementation
    protected static void pfSetExtWritePath(String path) {
        called("pfSetExtWritePath", path);
    }

    @Implementation
    protected static void pfSetHCChannelId(String channelId) {
        called("pfSetHCChannelId", channelId);
    }

    @Implementation
    protected static void pfSetMessageType(String messageType) {
        called("pfSetMessageType", messageType);
    }

    @Implementation
    protected static void pfSetPackageName(String packageName) {
        called("pfSetPackageName", packageName);
    }

    @Implementation
    protected static void pfSetPhoneInfo(String phoneInfo) {
        called("pfSetPhoneInfo", phoneInfo);
    }

    @Implementation
    protected static void pfSetPlatformId(int platformId) {
        called("pfSetPlatformId", platformId);
    }

    @Implementation
    protected static void pfVideoFinish() {
        called("pfVideoFinish");
    }

    @Implementation
    protected static void pfsetsound(boolean enabled) {
        called("pfsetsound", enabled);
    }
}
