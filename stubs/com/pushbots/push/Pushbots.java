package com.pushbots.push;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push service's client library, which no registry serves. No push server is
 * reached: the registration id, the device's tags and the on/off state are kept in memory, and
 * each change is logged under the tag "Pushbots".
 */
public class Pushbots {

	public interface registeredHandler {
		void registered(String userId, String registrationId);
	}

	private static final String TAG = "Pushbots";
	private static final Pushbots instance = new Pushbots();
	private static final Set<String> tags = new LinkedHashSet<String>();

	private String registrationId;
	private boolean enabled = true;
	private final List<registeredHandler> handlers = new ArrayList<registeredHandler>();

	public static Pushbots sharedInstance() {
		return instance;
	}

	/** Gives the device a registration id once and tells those waiting for it. */
	public synchronized void registerForRemoteNotifications() {
		if (registrationId != null) return;
		registrationId = UUID.randomUUID().toString();
		Log.i(TAG, "registered " + registrationId);
		for (registeredHandler handler : handlers) handler.registered(null, registrationId);
		handlers.clear();
	}

	/** Calls the handler now when the device is registered, otherwise once it is. */
	public synchronized void registered(registeredHandler handler) {
		if (registrationId != null) handler.registered(null, registrationId);
		else handlers.add(handler);
	}

	public static synchronized void tag(String tag) {
		tags.add(tag);
		Log.i(TAG, "tag " + tag);
	}

	public static synchronized void untag(String tag) {
		tags.remove(tag);
		Log.i(TAG, "untag " + tag);
	}

	public synchronized void toggleNotifications(Boolean enabled) {
		this.enabled = enabled;
		Log.i(TAG, "notifications " + (this.enabled ? "on" : "off"));
	}
}
