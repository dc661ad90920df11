/*
 * Robolectric tests of FormActivity's network registration against a local RegistrationServer,
 * started on port 8093 before each test and stopped after it. Requests go over real HTTP, and
 * their results arrive on the main looper, so the tests poll with waitFor. A registration email
 * stored in shared preferences signals that registering finished, and its removal signals that
 * unregistering did.
 */
package io.belrero.project93137;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import registration.RegistrationServer;

/** Registering for the network and unregistering, against the stand-in registration server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private RegistrationServer server;
	private FormActivity activity;
	private SharedPreferences prefs;

	@Before
	public void start() throws Exception {
		server = new RegistrationServer(8093, "/network").start();
		activity = Robolectric.setupActivity(FormActivity.class);
		prefs = activity.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Runs the main looper, where the responses arrive, until done or 20 s have passed. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Real time, not Robolectric's clock, bounds the wait, because the response comes from a
		// real server. Each pass runs the callbacks posted to the main looper and then sleeps 20
		// ms so the network side can progress.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checking once more after the loop makes a timeout fail with "timed out" instead of
		// letting the test go on.
		assertTrue("timed out", done.getAsBoolean());
	}

	private void fill(String name, String lastname, String email) {
		((EditText) activity.findViewById(R.id.editText1)).setText(name);
		((EditText) activity.findViewById(R.id.editText2)).setText(lastname);
		((EditText) activity.findViewById(R.id.editText3)).setText(email);
		activity.findViewById(R.id.buttonRegister).performClick();
	}

	private void registerAnn() throws InterruptedException {
		fill("Ann", "Smith", "ann@example.com");
		// Only the stored email shows that the server answered and the app saved the registration.
		waitFor(() -> prefs.getString(Consts.REG_EMAIL, null) != null);
	}

	@Test
	public void registeringReachesServerAndShowsRegisteredView() throws Exception {
		assertEquals("USA", ((TextView) activity.findViewById(R.id.buttonCountry)).getText().toString());
		assertEquals("Your first name", ((EditText) activity.findViewById(R.id.editText1)).getHint().toString());
		activity.findViewById(R.id.buttonCountry).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView countries = picker.getListView();
		int nederland = -1;
		for (int i = 0; i < countries.getCount(); i++) {
			// Each country name must sort strictly after the one before it, so the list is
			// ascending and has no duplicates.
			if (i > 0) assertTrue(countries.getItemAtPosition(i - 1).toString().compareTo(countries.getItemAtPosition(i).toString()) < 0);
			if (countries.getItemAtPosition(i).toString().equals("Nederland")) nederland = i;
		}
		shadowOf(picker).clickOnItem(nederland);

		registerAnn();
		// The server keeps each registration under a key ending in the email, and choosing
		// Nederland sends the country code NL.
		Map<String, String> fields = server.registrations.get("93137 ann@example.com");
		assertEquals("Ann", fields.get("name"));
		assertEquals("Smith", fields.get("lastname"));
		assertEquals("NL", fields.get("country"));
		assertEquals("ann@example.com", prefs.getString(Consts.REG_EMAIL, null));
		assertEquals("You are registered for the network with\n\nann@example.com",
				((TextView) activity.findViewById(R.id.textViewInfo)).getText().toString());
	}

	@Test
	public void emptyFieldOrBadEmailStopsTheRequest() throws Exception {
		fill("", "Smith", "ann@example.com");
		assertEquals("Your first name", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.editText1).hasFocus());
		fill("Ann", "Smith", "ann@");
		assertEquals("Your email address", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.findViewById(R.id.editText3).hasFocus());
		assertTrue(activity.findViewById(R.id.buttonRegister).isEnabled());
		// The pause and the idle give any request that had started time to reach the server, so an
		// empty registry shows that none was sent.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.registrations.isEmpty());
		assertNull(prefs.getString(Consts.REG_EMAIL, null));
	}

	@Test
	public void unregisteringRemovesTheRegistration() throws Exception {
		registerAnn();
		activity.findViewById(R.id.buttonUnregister).performClick();
		// Unregistering is done once the app removes the stored email. By then the server must
		// have dropped the entry, and the form must show the register button again.
		waitFor(() -> prefs.getString(Consts.REG_EMAIL, null) == null);
		assertTrue(server.registrations.isEmpty());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRegister).getVisibility());
	}

	@Test
	public void withServerDownNothingIsStoredOrLost() throws Exception {
		server.stop();
		fill("Ann", "Smith", "ann@example.com");
		// The fields are disabled while a request runs, so their becoming enabled again marks the
		// end of the failed request.
		assertFalse(activity.findViewById(R.id.editText1).isEnabled());
		waitFor(() -> activity.findViewById(R.id.editText1).isEnabled());
		assertEquals("error", ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString(Consts.REG_EMAIL, null));

		// Seeds a registration by hand, then reopens the start fragment so that the form offers
		// the unregister button.
		prefs.edit().putString(Consts.REG_EMAIL, "ann@example.com").commit();
		activity.showStartFragment();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.buttonUnregister).performClick();
		View progress = activity.findViewById(R.id.progressBar);
		// A hidden progress bar marks the end of the failed unregister, after which the stored
		// email must still be there.
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals("ann@example.com", prefs.getString(Consts.REG_EMAIL, null));
	}
}
