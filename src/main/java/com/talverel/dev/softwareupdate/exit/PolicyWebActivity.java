/*
 * Shows the bundled policy page from the app's assets in a zoomable WebView and closes with a
 * slide animation on back.
 */
package com.talverel.dev.softwareupdate.exit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talverel.dev.softwareupdate.R;

public class PolicyWebActivity extends Activity {
	protected WebView webView;
	private static final String POLICY_URL = "file:///android_asset/Policy/policy.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.policy_web_activity);
		webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link taps loading inside this WebView rather than handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		// Wide viewport with overview mode scales the page to fit the screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		refreshWebView(webView);
	}
	
	/**
	 * The view argument is ignored; it always reloads the fixed asset page.
	 */
	public void refreshWebView(View view) {
		webView.loadUrl(POLICY_URL);
	}
	@Override
    public void onBackPressed() 
    {
		BackScreen();
    }//onBackPressed
	
	public void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}//BackScreen
}
