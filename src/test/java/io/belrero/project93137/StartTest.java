/*
 * Robolectric tests of how MainActivity and FormActivity start. They cover the first-run start
 * page and menu, starts from a notification URL including recreation, the locked menu of the form
 * screen, and calls into PushNotificationController as seen in the push log. The static helpers
 * here read the title, the fragment in the container, whether the menu frame is visible, and the
 * push log; MenuTest and WebPageTest reuse them.
 */
package io.belrero.project93137;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The start, a start from a notification, FormActivity and the push controls. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString();
	}

	static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	static boolean menuShown(MainActivity activity) {
		return activity.findViewById(R.id.menu_frame).getVisibility() == View.VISIBLE;
	}

	static String pushLog() {
		StringBuilder log = new StringBuilder();
		// Joins every message logged under the tag Pushbots in order, one per line, so tests can
		// match sequences such as "untag en" followed by "tag de".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pushbots")) log.append(item.msg).append('\n');
		return log.toString();
	}

	private ActivityController<MainActivity> startedBy(String notificationURL) {
		// Only the extra is set here, because buildActivity supplies the component.
		Intent intent = new Intent().putExtra(MainActivity.INTENT_NOTIFICATIONURL, notificationURL);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	@Test
	public void startLoadsStartPageAndOpensMenuOnFirstRun() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		WebView webView = activity.findViewById(R.id.webView);
		assertEquals("http://content.example/app_pages/show/1/start2/1", shadowOf(webView).getLastLoadedUrl());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);
		assertTrue(pushLog().contains("tag en"));
		assertEquals(View.GONE, activity.findViewById(R.id.buttonBack).getVisibility());
		assertFalse(menuShown(activity));
		// On first run the menu opens only after a delay, so it is closed right after setup and
		// open once 1 s of looper time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(menuShown(activity));
		assertTrue(AppSettings.isZoomEnabled(activity));

		// A second start neither opens the menu nor sets zoom again.
		AppSettings.toggleSetting(activity, Consts.SETTING_ZOOM);
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(menuShown(again));
		assertFalse(AppSettings.isZoomEnabled(again));
	}

	@Test
	public void notificationOpensItsPageOnceOrTheForm() {
		ActivityController<MainActivity> controller = startedBy("https://content.example/news");
		WebView webView = controller.get().findViewById(R.id.webView);
		assertEquals("https://content.example/news", shadowOf(webView).getLastLoadedUrl());
		// recreate destroys the activity and rebuilds it from its saved state with the same
		// intent. The notification page must not be pushed a second time, so the back stack holds
		// one entry.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
		// Recreation keeps the page shown, a second one too.
		controller.recreate();
		webView = controller.get().findViewById(R.id.webView);
		assertEquals("https://content.example/news", shadowOf(webView).getLastLoadedUrl());

		ActivityController<MainActivity> form = startedBy(Consts.PUSH_URI_NETWORK);
		assertTrue(shown(form.get()) instanceof FormFragment);
		assertEquals("Network", title(form.get()));
		form.recreate();
		assertTrue(shown(form.get()) instanceof FormFragment);
		assertEquals("Network", title(form.get()));

		// The read-stories push URI opens no page of its own, so the normal start page is loaded.
		WebView start = startedBy(Consts.PUSH_URI_READ_STORIES).get().findViewById(R.id.webView);
		assertEquals("http://content.example/app_pages/show/1/start2/1", shadowOf(start).getLastLoadedUrl());
	}

	@Test
	public void formActivityShowsFormWithMenuLocked() {
		FormActivity activity = Robolectric.setupActivity(FormActivity.class);
		assertTrue(shown(activity) instanceof FormFragment);
		assertEquals("Network", title(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonBack).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.buttonMenu).getVisibility());
		// FormActivity locks the menu: its button is gone and a swipe does not open it, while in
		// MainActivity the same swipe does.
		assertFalse(swipeOpensMenu(activity));
		activity.findViewById(R.id.buttonBack).performClick();
		// Back in the form finishes the whole activity.
		assertTrue(activity.isFinishing());

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(swipeOpensMenu(main));
	}

	/** A swipe from right to left across the content. */
	private static boolean swipeOpensMenu(MainActivity activity) {
		View menu = activity.getSlidingMenu();
		long t = SystemClock.uptimeMillis();
		float y = menu.getHeight() / 2f;
		// Down at x 300, then seven moves from 280 to 40 in 40 px steps with event times t+20 to
		// t+260, then up at x 20 at t+300. That is a 280 px leftward drag along the vertical
		// middle, far past any touch slop.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int x = 280; x >= 20; x -= 40)
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, y, 0));
		return menuShown(activity);
	}

	@Test
	public void pushControlsReachThePushService() {
		Context context = Robolectric.setupActivity(MainActivity.class);
		PushNotificationController.deleteOldTag("en");
		PushNotificationController.updateLangTagForPush("nl");
		PushNotificationController.togglePush(false);
		String log = pushLog();
		// The three calls must appear in this order in the log.
		assertTrue(log, log.contains("untag en\ntag nl\nnotifications off"));
		PushNotificationController.checkRegistration(context);
		// checkRegistration adds the tag for the current language, en here, as the next logged
		// change after turning notifications off.
		assertTrue(pushLog().endsWith("notifications off\ntag en\n"));
	}
}
