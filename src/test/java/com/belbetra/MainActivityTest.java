/*
 * Runs MainActivity under Robolectric and reaches its WebView and installed client through
 * shadows. It then checks link routing, login-state tracking, delayed history clearing and
 * back-press outcomes. Each test starts from a freshly set-up activity.
 */
package com.belbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belbetra.databinding.ActivityMainBinding;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Must equal the application_base_url resource, since the first test compares it with the URL
	 * the activity loaded.
	 */
	private static final String BASE_URL = "http://localhost:8080/";

	private MainActivity activity;
	private WebView webview;
	private BelbetraWebViewClient client;

	@Before
	public void start(){
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webview = activity.findViewById(R.id.webview);
		// The cast holds because onCreate installs a BelbetraWebViewClient on this WebView.
		client = (BelbetraWebViewClient) shadowOf(webview).getWebViewClient();
	}

	@Test
	public void startShowsWebViewWithClientLoadingBaseUrl(){
		assertTrue(webview.isShown());
		assertNotNull(client);
		assertEquals(BASE_URL, shadowOf(webview).getLastLoadedUrl());
	}

	@Test
	public void applicationHostLinksStayAndOthersOpenExternally(){
		// The host match is expected to ignore case. A subdomain, another host or a mailto link is
		// expected to open externally instead.
		assertLink(false, "http://LocalHost:8080/page");
		assertLink(true, "https://example.com/");
		assertLink(true, "http://sub.localhost:8080/");
		assertLink(true, "mailto:a@example.com");
		// With checkActivities(true), starting an intent that nothing resolves throws. The call is
		// still expected to return true, not propagate the error.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(webview, "unknown:link"));
	}

	@Test
	public void loginPageLogsOutAndClearsHistoryOnceFinished(){
		shadowOf(webview).performSuccessfulPageLoadClientCallbacks();
		client.shouldOverrideUrlLoading(webview, BASE_URL + "mobile/home");
		assertTrue(client.isLoggedIn());
		client.shouldOverrideUrlLoading(webview, BASE_URL + "login/auth");
		assertFalse(client.isLoggedIn());
		webview.loadUrl(BASE_URL + "login/auth");
		assertFalse(shadowOf(webview).wasClearHistoryCalled());
		// History is expected to clear only after the main looper runs its queued work, not during
		// loadUrl itself.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(webview).wasClearHistoryCalled());
	}

	@Test
	public void backGoesBackInWebView(){
		// Two entries give the WebView somewhere to go back to, so the press should step back once
		// and leave the activity open.
		shadowOf(webview).pushEntryToHistory(BASE_URL + "login/auth");
		shadowOf(webview).pushEntryToHistory(BASE_URL + "page");
		activity.onBackPressed();
		assertEquals(1, shadowOf(webview).getGoBackInvocations());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backFinishesWhenLoggedInAfterLoginPage(){
		shadowOf(webview).pushEntryToHistory(BASE_URL + "login/auth");
		shadowOf(webview).pushEntryToHistory(BASE_URL + "mobile/home");
		// Logged in with the login page just behind, back should finish rather than return to
		// login.
		client.shouldOverrideUrlLoading(webview, BASE_URL + "mobile/home");
		activity.onBackPressed();
		assertEquals(0, shadowOf(webview).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFinishesWithoutHistory(){
		activity.onBackPressed();
		assertEquals(0, shadowOf(webview).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bindingNamesMissingWebView(){
		// Binding a container that lacks R.id.webview should throw an exception naming the missing
		// ID.
		NullPointerException error = assertThrows(NullPointerException.class, () -> ActivityMainBinding.bind(new FrameLayout(activity)));
		assertEquals("Missing required view with ID: com.belbetra:id/webview", error.getMessage());
	}

	private void assertLink(boolean external, String url){
		// Every method of this proxy returns the parsed Uri, so getUrl() yields the link under
		// test.
		WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
		assertEquals(external, client.shouldOverrideUrlLoading(webview, request));
		assertStarted(external, url);
		// The same link goes through the String overload, which must agree with the request
		// overload.
		assertEquals(external, client.shouldOverrideUrlLoading(webview, url));
		assertStarted(external, url);
	}

	private void assertStarted(boolean external, String url){
		// getNextStartedActivity consumes the intent, so each check sees only the launch from the
		// call just before it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(external, intent != null);
		// filterEquals compares action and data, so the intent must be ACTION_VIEW on exactly this
		// URL.
		assertTrue(intent == null || new Intent(Intent.ACTION_VIEW, Uri.parse(url)).filterEquals(intent));
	}
}
