/*
 * Hosts one WebView that loads the base URL taken from string resources. A BelbetraWebViewClient
 * handles navigation and back presses, and the activity's default back behavior runs only when
 * that client reports it did not handle the press.
 */
package com.belbetra;

import android.app.Activity;
import android.os.Bundle;

import com.belbetra.databinding.ActivityMainBinding;

public class MainActivity extends Activity {

	private BelbetraWebViewClient webViewClient;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		String applicationBaseUrl = getString(R.string.application_base_url);
		// The client receives the same base URL the WebView loads, plus the WebView itself.
		webViewClient = new BelbetraWebViewClient(applicationBaseUrl, binding.webview);
		binding.webview.setWebViewClient(webViewClient);
		binding.webview.loadUrl(applicationBaseUrl);
	}

	@Override
	public void onBackPressed(){
		if(!webViewClient.handleBackPress()){
			super.onBackPressed();
		}
	}
}
