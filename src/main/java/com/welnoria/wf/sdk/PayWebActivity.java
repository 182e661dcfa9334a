/*
 * Shows a full-screen page with no title bar for payment. It loads the address passed in the
 * cpPayUrl extra, with JavaScript on and link handling kept inside the WebView. The close button
 * and the back key both report a cancel to WFSDK.wfCallback, and the close button also finishes
 * the activity.
 */
package com.welnoria.wf.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PayWebActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_payweb);
		webView = (WebView) findViewById(R.id.pay_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		findViewById(R.id.pay_webview_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WFSDK.wfCallback.onCancel();
						finish();
					}
				});
		webView.loadUrl(getIntent().getStringExtra("cpPayUrl"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press reports a cancel, not the repeats of a held key; other keys
		// return false and are not handled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			WFSDK.wfCallback.onCancel();
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
