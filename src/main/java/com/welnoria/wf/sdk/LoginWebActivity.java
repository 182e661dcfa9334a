/*
 * Hosts the SDK's web login page in a full-screen WebView and passes its result back to the host
 * app. onCreate takes the login URL from the "cpLoginUrl" extra set by WFSDK.showWFLogin, adds any
 * saved login from the private file wfuserdata.txt, and loads it. The page replies through
 * AndroidtoJs.startFunction, which builds a User, calls the shared static WFSDK.wfCallback, may
 * rewrite wfuserdata.txt, and closes the activity. The Back key reports onCancel instead.
 * WFSDK.wfCallback must therefore be set before this activity starts.
 */
package com.welnoria.wf.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebActivity extends Activity {

	/**
	 * Holds the intent's login URL, plus any saved-login query parameters added in onCreate;
	 * initView loads whatever it holds.
	 */
	private String url = "";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loginweb);
		url = getIntent().getStringExtra("cpLoginUrl");
		// loadDataFromFile returns "" when the file does not exist yet, so a first login sends no
		// saved fields.
		String userdata = loadDataFromFile(this, "wfuserdata.txt");
		if (!userdata.isEmpty()) {
			// ext_info's fields, of which the phone number and binding may be
			// missing, then the token last.
			String[] logindata = userdata.split("#");
			// Trace: "alice#pw#1#tok" gives n=4, so phone_no and bangding are empty and
			// last_login_token is "tok"; "a#p#2#138#b#tok" gives n=6 and fills both. startFunction
			// only writes records of at least four fields.
			int n = logindata.length;
			url = url + "&user_name=" + logindata[0] + "&password="
					+ logindata[1] + "&login_model=" + logindata[2]
					+ "&phone_no=" + (n > 4 ? logindata[3] : "") + "&bangding="
					+ (n > 5 ? logindata[4] : "") + "&last_login_token=" + logindata[n - 1];
		}
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.login_webview);
		WebSettings settings = webView.getSettings();
		// JavaScript is needed because the page both renders and reports its result through the
		// jsCallAndroid bridge added below.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(false);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		webView.setScrollContainer(false);
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null)
					return false;
				// Only the SDK's own pages, which may call jsCallAndroid, load in
				// place; another site opens in the browser.
				if (!Uri.parse(WFConfig.LOGIN_URL).getHost().equals(Uri.parse(url).getHost())) {
					// Returning true after handing the URL to another app keeps the WebView on its
					// current page.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Loading same-host URLs here and returning true keeps that navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alerts and confirms become toasts and are confirmed at once, so a page's
				// confirm() always gets true and never waits for a dialog.
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG).show();
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG).show();
				result.confirm();
				return true;
			}

		});

		// Page scripts reach startFunction under this name; the object is added before loadUrl so
		// the first page already sees it.
		webView.addJavascriptInterface(new AndroidtoJs(), "jsCallAndroid");
		webView.loadUrl(url);
	}

	/**
	 * Trace: {"err_code":"3000","uid":42,"token":"t","ext_info":""} calls onSuccess with uid "42"
	 * and status 0, then closes the page. "3100" also saves a screenshot first. Any other code
	 * goes to onError as its integer. A missing key gives onError(404). Malformed JSON is only
	 * logged, and the page stays open.
	 */
	public class AndroidtoJs {
		@JavascriptInterface
		public void startFunction(String jsonData) {
			try {
				JSONObject obj = new JSONObject(jsonData);
				if (obj.has("err_code") && obj.has("uid") && obj.has("token")
						&& obj.has("ext_info")) {
					String errCode = obj.getString("err_code");
					if (errCode.equals("3000") || errCode.equals("3300")
							|| errCode.equals("3302") || errCode.equals("3100")) {
						// 登录成功或注册成功
						String uid = String.valueOf(obj.getLong("uid"));
						String token = obj.getString("token");
						// The uid is read with getLong and rendered in decimal, and it also serves
						// as the user name. onSuccess fires before the saved-login file is
						// touched.
						User user = new User();
						user.setUid(uid);
						user.setUserName(uid);
						user.setToken(token);
						user.setLoginType(1);
						WFSDK.wfCallback.onSuccess(user, 0);
						// 处理扩展信息
						String extinfo = obj.getString("ext_info");
						if (!extinfo.isEmpty()) {
							// ext_info is '#'-separated: user name, password, login model, then an
							// optional phone number.
							String[] paramsStr = extinfo.split("#");
							String paramUserName = paramsStr[0];
							String paramUserPassWord = paramsStr[1];
							String paramloginModel = paramsStr[2];
							String paramPhoneNo = paramsStr.length > 3 ? paramsStr[3]
									: "";
							// Only a model "1" record with a name and password, or a model "2"
							// record with a phone number, is saved. Anything else leaves the
							// earlier file as it was.
							if ((paramloginModel.equals("1")
									&& !paramUserName.isEmpty() && !paramUserPassWord
										.isEmpty())
									|| (paramloginModel.equals("2") && !paramPhoneNo
											.isEmpty())) {
								// The token is appended as the last field, which is where onCreate
								// reads it from.
								saveDataToFile(webView.getContext(), extinfo
										+ "#" + token, "wfuserdata.txt");

							}

						}
						// jsCallAndroid runs on the WebView's bridge thread; the view is
						// drawn and the page closed on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// "3100" is the only code that captures the screen, while the page
								// is still shown and before finish closes it.
								if (errCode.equals("3100")) {
									// 截屏
									screenshot();
								}
								finish();
							}
						});
					} else {
						// 登录或注册失败
						WFSDK.wfCallback.onError(Integer.parseInt(errCode));
					}
				} else {
					WFSDK.wfCallback.onError(404);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated Back press reports onCancel and lets the default handling
		// close the activity. Every other key returns false without reaching super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			WFSDK.wfCallback.onCancel();
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * MODE_PRIVATE replaces any earlier content, so the file always holds a single record. Write
	 * errors are only printed.
	 */
	private void saveDataToFile(Context context, String saveContent,
			String fileName) {
		BufferedWriter writer = null;
		try {
			FileOutputStream out = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			writer.write(saveContent);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lines are joined with no separator. A missing file ends in the IOException catch, so the
	 * result is "".
	 */
	private String loadDataFromFile(Context context, String filename) {

		FileInputStream in;
		BufferedReader reader = null;
		StringBuilder content = new StringBuilder();
		try {
			in = context.openFileInput(filename);
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null) {
				content.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content.toString();
	}

	/**
	 * Draws the decor view at its current size into an ARGB_8888 bitmap and stores it as a PNG in
	 * the shared image collection. The media row is inserted first; if any later step throws, the
	 * catch deletes that row so no empty entry remains.
	 */
	private void screenshot() {
		View rootView = this.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);
		// 插入到相册
		ContentResolver contentResolver = getContentResolver();
		ContentValues values = new ContentValues(4);
		values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(Images.Media.MIME_TYPE, "image/png");
		values.put(Images.Media.ORIENTATION, 0);
		values.put(Images.Media.TITLE, "游客登录账户名及密码");
		values.put(Images.Media.DESCRIPTION, "用于用户留存账户名及密码");
		Uri url = null;
		try {
			url = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI,
					values);

			if (bitmap != null) {
				OutputStream imageOut = contentResolver.openOutputStream(url);
				try {
					// PNG is lossless, so the quality of 100 does not change the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
				} finally {
					imageOut.close();
				}

				// parseId reads the numeric row id at the end of the returned content URI.
				long id = ContentUris.parseId(url);
				// Wait until MINI_KIND thumbnail is generated.
				Images.Thumbnails.getThumbnail(
						contentResolver, id, Images.Thumbnails.MINI_KIND, null);
			} else {
				Log.e("SAVE", "Failed to create thumbnail, removing original");
				contentResolver.delete(url, null, null);
			}
		} catch (Exception e) {
			Log.e("SAVE", "Failed to insert image", e);
			if (url != null) {
				contentResolver.delete(url, null, null);
			}
		}

	}

}
