/*
 * Robolectric tests that call MainActivity's WebViewClient directly, as a WebView would while
 * loading. They check the title bar, progress bar, back button, analytics hits and link handling.
 * Robolectric's WebView loads nothing, so page start, finish and errors happen only through these
 * calls, and history is built with pushEntryToHistory.
 */
package io.belrero.project93137;

import static io.belrero.project93137.StartTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The web page screen, driven through its WebViewClient as the WebView would. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	private static final String START = "http://content.example/app_pages/show/1/start2/1";
	private MainActivity activity;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		webView = activity.findViewById(R.id.webView);
		// The client is the one the activity installed on its WebView during setup.
		client = shadowOf(webView).getWebViewClient();
	}

	@Test
	public void finishedPageShowsItsTitleAndIsCounted() {
		client.onPageStarted(webView, START, null);
		// While a page loads, the title is cleared and the progress bar shown; on finish the title
		// becomes the page title.
		assertEquals("", title(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		client.onPageFinished(webView, START);
		assertEquals(webView.getTitle(), title(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.buttonBack).getVisibility());
		// The newest message under Analytics is the hit sent for this page, and its screen-name
		// field &cd holds the page title after a fixed prefix.
		String lastHit = ShadowLog.getLogsForTag("Analytics").get(ShadowLog.getLogsForTag("Analytics").size() - 1).msg;
		assertTrue(lastHit, lastHit.contains("&cd=Care Pages - " + webView.getTitle()));
	}

	@Test
	public void backGoesBackInThePageFirst() {
		shadowOf(webView).pushEntryToHistory(START);
		shadowOf(webView).pushEntryToHistory(START.replace("start2", "about2"));
		// With two history entries the page can go back, so finishing it shows the back button.
		client.onPageFinished(webView, START.replace("start2", "about2"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonBack).getVisibility());
		activity.findViewById(R.id.buttonBack).performClick();
		// The first press is spent on the WebView's history, and the second, with none left,
		// finishes the activity.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.buttonBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksOpenTheFormOtherAppsOrStay() {
		// true means the app handled the link itself. The app's own scheme starts FormActivity,
		// and a foreign host opens in another app through ACTION_VIEW. A content page returns
		// false so the WebView loads it, and nothing is started.
		assertTrue(client.shouldOverrideUrlLoading(webView, "carepages://network"));
		assertEquals(FormActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://elsewhere.example/page", view.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://content.example/app_pages/show/1/about2/1"));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loadErrorHidesPageAndOffersRetry() {
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", START);
		// An error followed by the finish of the same page hides the WebView and offers a retry
		// dialog.
		client.onPageFinished(webView, START);
		assertEquals(View.GONE, webView.getVisibility());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("The page could not be loaded", shadowOf(dialog).getTitle().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Retry reloads the page, and a finish with no new error shows the WebView again.
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		client.onPageFinished(webView, START);
		assertEquals(View.VISIBLE, webView.getVisibility());

		// Cancel leaves the error, so a later load of the page shows it again.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", START);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		client.onPageFinished(webView, START);
		assertEquals(View.VISIBLE, webView.getVisibility());
	}
}
