/*
 * Robolectric tests for the WF SDK's login and pay pages as MyPlatform opens them. Login tests
 * build LoginWebActivity from the intent MyPlatform starts, then act as the page by calling its
 * jsCallAndroid interface with JSON. They check the native calls, whether the page is finishing
 * and the address loaded on the next login. Pay tests match the pay address built from the game's
 * values and the cancel reported on close.
 */
package com.welnoria.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.MyPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.NativeGame;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class WFSDKTest {
    private Fire fire;
    /** What the page told the SDK's callback, where a test puts this recorder in MyPlatform's place. */
    private final List<String> told = new ArrayList<String>();
    private final WFCallback recorder = new WFCallback() {
        @Override
        public void onSuccess(User user, int status) {
            told.add("onSuccess " + user.getUid());
        }

        @Override
        public void onCancel() {
            told.add("onCancel");
        }

        @Override
        public void onError(int code) {
            told.add("onError " + code);
        }
    };

    @Before
    public void start() {
        fire = Start.launch();
        // Launching makes startup calls of its own, which are cleared so each test sees only its
        // own calls.
        NativeGame.calls.clear();
    }

    private LoginWebActivity openLogin() {
        MyPlatform.pfLoginRequest();
        Intent intent = shadowOf(fire).getNextStartedActivity();
        assertEquals(LoginWebActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so the page has already loaded
        // its address.
        return Robolectric.buildActivity(LoginWebActivity.class, intent).setup().get();
    }

    private static String loadedUrl(LoginWebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.login_webview)).getLastLoadedUrl();
    }

    /**
     * Fetches the object registered as jsCallAndroid and hands it the JSON, as the page script
     * would.
     */
    private static void pageCalls(LoginWebActivity page, String json) {
        WebView web = page.findViewById(R.id.login_webview);
        ((LoginWebActivity.AndroidtoJs) shadowOf(web).getJavascriptInterface("jsCallAndroid")).startFunction(json);
    }

    @Test
    public void loginReachesTheNativeGameAndIsRememberedForTheNextLogin() {
        LoginWebActivity page = openLogin();
        String url = loadedUrl(page);
        assertTrue(url, url.startsWith(WFConfig.LOGIN_URL + "platform=android&appid=5&imei=" + Start.DEVICE_ID + "&"));
        // Another site's link opens in the browser, away from the page's jsCallAndroid.
        WebView web = page.findViewById(R.id.login_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/login");
        assertEquals("http://other.example/login", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(url, loadedUrl(page));

        // ext_info is split on #: user name, password, login model, phone number and binding. The
        // native call gets the uid twice, then the token and 1.
        pageCalls(page, "{\"err_code\":\"3000\",\"uid\":1001,\"token\":\"tk1\",\"ext_info\":\"alice#secret#1##0\"}");
        assertEquals(Arrays.asList("pfLoginRequest(1001, 1001, tk1, 1)"), NativeGame.calls);
        assertTrue(page.isFinishing());
        // The remembered fields come back on the next login as user_name, password, login_model,
        // phone_no, bangding and last_login_token.
        assertEquals(url + "&user_name=alice&password=secret&login_model=1&phone_no=&bangding=0&last_login_token=tk1",
                loadedUrl(openLogin()));

        // A phone login (model 2) is saved too; a model 1 without a password is not.
        pageCalls(openLogin(), "{\"err_code\":\"3302\",\"uid\":1002,\"token\":\"tk2\",\"ext_info\":\"##2#13800000000#1\"}");
        pageCalls(openLogin(), "{\"err_code\":\"3300\",\"uid\":1003,\"token\":\"tk3\",\"ext_info\":\"bob##1##0\"}");
        assertEquals(Arrays.asList("pfLoginRequest(1001, 1001, tk1, 1)", "pfLoginRequest(1002, 1002, tk2, 1)",
                "pfLoginRequest(1003, 1003, tk3, 1)"), NativeGame.calls);
        // The empty user name and password of the model-2 login come back as empty fields beside
        // its phone number and binding 1.
        assertTrue(loadedUrl(openLogin()).endsWith("&user_name=&password=&login_model=2&phone_no=13800000000"
                + "&bangding=1&last_login_token=tk2"));

        // An ext_info without phone number and binding is remembered too.
        pageCalls(openLogin(), "{\"err_code\":\"3000\",\"uid\":1005,\"token\":\"tk5\",\"ext_info\":\"carol#pw5#1\"}");
        // Missing trailing fields give empty phone_no and bangding values rather than being left
        // out.
        assertTrue(loadedUrl(openLogin()).endsWith("&user_name=carol&password=pw5&login_model=1&phone_no="
                + "&bangding=&last_login_token=tk5"));
    }

    @Test
    public void guestRegistrationLogsInAndLeavesTheAccountInTheGallery() {
        LoginWebActivity page = openLogin();
        // Code 3100 logs in like a success, and also inserts a record through the content
        // resolver, which is checked by its title.
        pageCalls(page, "{\"err_code\":\"3100\",\"uid\":1004,\"token\":\"tk4\",\"ext_info\":\"guest4#pw4#1##0\"}");
        assertEquals(Arrays.asList("pfLoginRequest(1004, 1004, tk4, 1)"), NativeGame.calls);
        assertTrue(page.isFinishing());
        assertEquals("游客登录账户名及密码", shadowOf(page.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("title"));
    }

    @Test
    public void failedLoginsAndTheBackKeyReachNoNativeCall() {
        LoginWebActivity page = openLogin();
        WFSDK.wfCallback = recorder;

        // 3001 is passed on as the error code, while a success code without a token or ext_info
        // gives error 404.
        pageCalls(page, "{\"err_code\":\"3001\",\"uid\":1001,\"token\":\"tk\",\"ext_info\":\"\"}");
        pageCalls(page, "{\"err_code\":\"3000\",\"uid\":1001}");
        // Only a key down is sent, so the cancel is reported while the page stays open.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("onError 3001", "onError 404", "onCancel"), told);
        assertEquals(Collections.emptyList(), NativeGame.calls);
        assertFalse(page.isFinishing());
    }

    @Test
    public void payOpensThePayPageWithTheGamesOrder() {
        // These fill uid, serverid, aid and pid in the pay address, and extinfo 3-1001-42 joins
        // the server ID, the account ID and the pid.
        NativeGame.aid = 1001;
        NativeGame.serverId = 3;
        NativeGame.pid = 42;

        MyPlatform.pfPayRequest(600);
        Intent intent = shadowOf(fire).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("cpPayUrl");
        // The trade number is CP plus eighteen digits and changes on every call, so only that part
        // is matched by pattern.
        assertTrue(url, Pattern.matches(Pattern.quote(WFConfig.PAY_URL
                + "appid=5&uid=1001&serverid=3&aid=1001&pid=42&total_fee=600&cp_trade_no=") + "CP\\d{18}"
                + Pattern.quote("&spbill_create_ip=" + Util.getIPAddress(fire)
                + "&extinfo=3-1001-42&isWxInstall=0&sdk_version=1.0.0"), url));

        PayWebActivity page = Robolectric.buildActivity(PayWebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.pay_webview)).getLastLoadedUrl());
        WFSDK.wfCallback = recorder;
        // Closing reports a cancel to the recorder in place and finishes the page.
        page.findViewById(R.id.pay_webview_close).performClick();
        assertEquals(Arrays.asList("onCancel"), told);
        assertTrue(page.isFinishing());

        // The game's values reach the page as they are, whatever characters they hold.
        WFPayData data = new WFPayData();
        data.setExtInfo("3-1001-42 gift&vip=#1");
        // Calling showWFPay directly with only extinfo set shows that the value is URL-encoded:
        // space, &, = and # become %20, %26, %3D and %23.
        WFSDK.showWFPay(fire, data, recorder);
        url = shadowOf(fire).getNextStartedActivity().getStringExtra("cpPayUrl");
        assertTrue(url, url.contains("&extinfo=3-1001-42%20gift%26vip%3D%231&isWxInstall="));
    }
}
