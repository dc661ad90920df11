/*
 * Static helpers around the Pushbots client that keep the device's push tag equal to the app's
 * language ISO code and switch notifications on or off. checkRegistration installs a callback that
 * tags the current language once a registration id is delivered. Language changes in
 * SettingsFragment call deleteOldTag before updateLangTagForPush.
 */
package io.belrero.project93137;

import android.content.Context;
import android.util.Log;

import com.pushbots.push.Pushbots;

public class PushNotificationController {

	private static String TAG="PushController";
	@SuppressWarnings("unused")
	private final Context context;


    public PushNotificationController(Context context) {
        this.context = context;
    }
    
    public static void checkRegistration(final Context context) {
    		try {

				Pushbots.sharedInstance().registered(new Pushbots.registeredHandler() {
	    			
					@Override
					public void registered(String userId, String registrationId) {
						if (registrationId != null) {
							updateLangTagForPush(Lang.getLangISO(context));
						}
					}
				});

			} catch (Exception e) {
				Log.e(TAG, e.toString());
	    	}

    }
    public static void updateLangTagForPush(String tag) {
		try {
			
			Pushbots.sharedInstance();
			
			Pushbots.tag(tag);

		} catch (Exception e) {
		    e.printStackTrace();
		}

	}
    
    /**
     * Unlike the other helpers, this one lets exceptions from the client reach the caller.
     */
    public static void togglePush(Boolean enabled) {
    	Pushbots.sharedInstance().toggleNotifications(enabled);
    }
    
    public static void deleteOldTag(String tag) {
		try {
			
			Pushbots.sharedInstance();
			
			Pushbots.untag(tag);

		} catch (Exception e) {
		    e.printStackTrace();
		}
	}


}
