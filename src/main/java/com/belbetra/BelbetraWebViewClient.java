/*
 * Routes WebView navigation: links whose host matches the host of the application base URL load in
 * the WebView, and all others are handed to an ACTION_VIEW intent. While routing, it tracks login
 * state from the URL path. The login path marks the user as logged out and sets a flag that
 * onPageFinished uses to clear history once the next page has loaded. Paths starting with the
 * mobile base mark the user as logged in. handleBackPress uses that state to stop back navigation
 * onto the login page.
 */
package com.belbetra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BelbetraWebViewClient extends WebViewClient {

	private static final String TAG = "BelbetraWebViewClient";

	private static final String LOGIN_PATH = "/login/auth";
	private static final String LOGGED_IN_BASE_PATH = "/mobile";

	private final WebView webview;
	private final String applicationBaseUrl;
	private boolean clearHistory = false;
	private boolean loggedIn = false;

	public BelbetraWebViewClient(String applicationBaseUrl, WebView webview){
		this.applicationBaseUrl = applicationBaseUrl;
		this.webview = webview;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		return handleUri(Uri.parse(url), view);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return handleUri(request.getUrl(), view);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(clearHistory){
			Log.d(TAG, "Clearing WebView history");
			// The flag is reset before clearing, so one login navigation clears history only once.
			clearHistory = false;
			webview.clearHistory();
		}
		super.onPageFinished(view, url);
	}

	/**
	 * Returns true when it handled the press by going back. Returns false so the caller can handle
	 * it when there is no history, or when a logged-in user's previous entry is the login page.
	 */
	public boolean handleBackPress(){
		if(!webview.canGoBack()){
			return false;
		}

		WebBackForwardList history = webview.copyBackForwardList();
		int currentIndex = history.getCurrentIndex();

		if(currentIndex <= 0) {
			webview.goBack();
			return true;
		}

		WebHistoryItem prevItem = history.getItemAtIndex(currentIndex - 1);
		if(isLoggedIn() && prevItem.getUrl().endsWith(LOGIN_PATH)){
			// a logged in user is not sent back to the login page
			return false;
		} else {
			webview.goBack();
			return true;
		}

	}

	private boolean handleUri(final Uri uri, WebView view) {
		Log.d(TAG, "Uri =" + uri);
		final String host = uri.getHost();
		final String path = uri.getEncodedPath();
		if(LOGIN_PATH.equals(path)){
			// on the login page the user is logged out and the history is cleared
			loggedIn = false;
			setClearHistoryFlag();
		}

		// A plain prefix check, so both "/mobile/home" and "/mobilefoo" set loggedIn.
		if(path != null && path.startsWith(LOGGED_IN_BASE_PATH)){
			loggedIn = true;
		}

		if (isApplicationHost(host)) {
			// False lets the WebView load the URL itself.
			return false;
		}

		// Otherwise, the link is not for the home website, so let the user open it in the appropriate application / website
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			view.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "No application opens " + uri, e);
		}
		// Returns true even when no app handles the intent, so other hosts never load inside the
		// WebView.
		return true;
	}

	private boolean isApplicationHost(final String host) {
		if (host == null || applicationBaseUrl == null) {
			return false;
		}
		// A base URL without a scheme, such as "example.org", parses with no host, so the whole
		// string is compared instead.
		String baseHost = Uri.parse(applicationBaseUrl).getHost();
		if (baseHost == null) {
			baseHost = applicationBaseUrl;
		}
		return host.equalsIgnoreCase(baseHost);
	}

	public void setClearHistoryFlag(){
		this.clearHistory = true;
	}

	public boolean isLoggedIn(){
		return loggedIn;
	}
}
