/*
 * Robolectric tests that drive MainActivity's side menu by clicking rows of MenuFragment's list.
 * They then check which fragment the container shows, the title, the row highlight colours and the
 * share intents started, and that settings rows change the language, push tags and zoom.
 * Screen-reading helpers come from StartTest, and every tap idles the main looper so the fragment
 * change a click posts has been committed before asserting.
 */
package io.belrero.project93137;

import static io.belrero.project93137.StartTest.menuShown;
import static io.belrero.project93137.StartTest.pushLog;
import static io.belrero.project93137.StartTest.shown;
import static io.belrero.project93137.StartTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu, sharing and the settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Positions of rows in the menu list, which these tests depend on; the test expects a tap on
	 * BOTTOM to leave the settings screen in place.
	 */
	private static final int NETWORK = 6, ABOUT = 7, SETTINGS = 8, SHARE = 9, BOTTOM = 10;
	private MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		// Runs work queued during setup, so the menu and the first screen exist before each test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView menuList() {
		return ((MenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
	}

	private void tap(int position) {
		// performItemClick goes through the list's item-click listener as a real tap would.
		shadowOf(menuList()).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView menuRow(int position) {
		ListView list = menuList();
		// Builds a fresh row view from the adapter, so the result reflects the adapter's current
		// state whichever rows the list has laid out.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.row_title);
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		activity.findViewById(R.id.buttonMenu).performClick();
		assertTrue(menuShown(activity));
		activity.findViewById(R.id.buttonMenu).performClick();
		assertFalse(menuShown(activity));

		activity.getSlidingMenu().showMenu();
		tap(ABOUT);
		WebView webView = activity.findViewById(R.id.webView);
		assertEquals("http://content.example/app_pages/show/1/about2/1", shadowOf(webView).getLastLoadedUrl());
		assertEquals("About", title(activity));
		// -1 is opaque white (0xFFFFFFFF) for the selected row, and -16777216 is opaque black
		// (0xFF000000) for the others.
		assertEquals(-1, menuRow(ABOUT).getCurrentTextColor());
		assertEquals(-16777216, menuRow(NETWORK).getCurrentTextColor());
		assertFalse(menuShown(activity));

		tap(NETWORK);
		assertTrue(shown(activity) instanceof FormFragment);
		assertEquals("Network", title(activity));
		tap(SETTINGS);
		assertTrue(shown(activity) instanceof SettingsFragment);
		Fragment settings = shown(activity);
		tap(BOTTOM);
		// The same SettingsFragment instance remains, so no new screen replaced it, and SETTINGS
		// stays highlighted.
		assertSame(settings, shown(activity));
		assertEquals(-1, menuRow(SETTINGS).getCurrentTextColor());
	}

	@Test
	public void menuAndBothFormsShareTheApp() {
		tap(SHARE);
		assertShared();
		tap(NETWORK);
		activity.findViewById(R.id.buttonShare).performClick();
		assertShared();
		// A stored registration email makes the Network form show its registered state, and that
		// state's share button is checked too.
		activity.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE).edit().putString(Consts.REG_EMAIL, "ann@example.com").commit();
		tap(NETWORK);
		activity.findViewById(R.id.buttonShare).performClick();
		assertShared();
	}

	private void assertShared() {
		// getNextStartedActivity removes the intent it returns, so each call checks a new share.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getResources().getStringArray(R.array.SHARE_APP_TEXT)[0], send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private SectionsCheckAdapter settingsRows() {
		return (SectionsCheckAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter();
	}

	private void tapSetting(int position) {
		ListView list = activity.findViewById(R.id.listView);
		list.getAdapter().getView(position, null, list).findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsChangeLanguageAndZoom() {
		tap(SETTINGS);
		// Row 2 picks the language with index 1, and the push tag moves from en to de; the
		// settings rows, title and menu texts switch to German at once.
		tapSetting(2);
		assertEquals(1, Lang.getCurrentLanguage(activity));
		assertTrue(pushLog().endsWith("untag en\ntag de\n"));
		assertTrue(settingsRows().isChecked(2));
		assertFalse(settingsRows().isChecked(1));
		assertEquals("Sprache", ((SectionItem) settingsRows().getItem(0)).text);
		assertEquals("Einstellungen", title(activity));
		assertEquals("Über uns", menuRow(ABOUT).getText().toString());

		assertTrue(settingsRows().isChecked(6));
		tapSetting(6);
		assertFalse(AppSettings.isZoomEnabled(activity));
		assertFalse(settingsRows().isChecked(6));
		tap(ABOUT);
		WebView webView = activity.findViewById(R.id.webView);
		// The About URL now ends in 2 where it ended in 1 before the language change, and the
		// WebView has built-in zoom controls off.
		assertEquals("http://content.example/app_pages/show/1/about2/2", shadowOf(webView).getLastLoadedUrl());
		assertFalse(webView.getSettings().getBuiltInZoomControls());
	}
}
