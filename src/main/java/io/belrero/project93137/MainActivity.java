/*
 * Hosts one content area and a right-side sliding menu, swapping page fragments into the content
 * area and keeping the title bar in step. On creation it registers for push notifications, builds
 * the menu, wires the title-bar buttons, then shows the page named by a launching notification or
 * the start page. As a listener it takes new pages through onPush, back-button state through
 * onWebCanGoBack, titles through onPageLoaded, and language changes through onChange, which
 * rebuilds the menu. Back presses step through the current web page's history before the usual
 * back handling.
 */
package io.belrero.project93137;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pushbots.push.Pushbots;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class MainActivity extends SlidingFragmentActivity implements OnPushFragmentListener, WebFragmentListener,
		OnLanguageChangedListener {

	/**
	 * Menu fragment in the menu frame; setupMenu creates it anew or takes the restored one.
	 */
	private MenuFragment mFrag;
	private TextView textViewTitle;
	private ImageButton buttonBack;
    private ImageButton buttonMenu;
    
    public static final String INTENT_NOTIFICATION = "com.sci.dementiasupport";
    /**
     * Intent extra key whose value, an https URL or a Consts push URI, selects the page to open at
     * launch.
     */
    public static final String INTENT_NOTIFICATIONURL = "notificationURL";
    
    /**
     * System property names read through getSystemPropertyValue.
     */
    private static final String SYS_LANG = "persist.sys.language";
    private static final String SYS_COUNTRY = "persist.sys.country";
	
	/**
	 * Without saved state it places a new MenuFragment, so onChange passing null rebuilds the
	 * menu. With saved state it takes the fragment the manager restored, which avoids a duplicate.
	 * The sliding-menu settings are applied in both cases.
	 */
	protected void setupMenu(Bundle savedInstanceState){
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new MenuFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (MenuFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow2);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setMode(SlidingMenu.RIGHT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Pushbots.sharedInstance().registerForRemoteNotifications();
		PushNotificationController.checkRegistration(this.getApplicationContext());
		
		AQuery aQuery = new AQuery(this);
		aQuery.hardwareAccelerated11();
		
		// Instantiate a WebView early
		preloadWebView();
		
		// set the Behind and Above Views
		setBehindContentView(R.layout.menu_frame);
		setContentView(R.layout.activity_main);

		// setupMenu's transaction targets R.id.menu_frame, so the behind layout is set before it
		// runs.
		setupMenu(savedInstanceState);
		
		// customize the TitleBar
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		buttonBack = (ImageButton) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Hidden until a page reports history to go back to, or a subclass shows it.
		buttonBack.setVisibility(View.GONE);

		buttonMenu = (ImageButton) findViewById(R.id.buttonMenu);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuButtonClicked();
			}
		});
		
		// A handled notification replaces the start page; otherwise the default page loads. A
		// recreated activity keeps the pages that the fragment manager restored.
		if(savedInstanceState == null && !checkIfStartedByNotification())
			showStartFragment();
		
		checkFirstTimeApp();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * True only when the launch intent carries a notification URL that maps to a page. An https
	 * URL opens in a WebFragment with an empty title, and the network value opens the registration
	 * form. Any other value is dropped, and the start page shows.
	 */
	private boolean checkIfStartedByNotification(){
		 
		boolean startedByNotification = false;
		try{
			// getExtras() is null when the intent has no extras; the catch turns that into false.
			startedByNotification = getIntent().getExtras().containsKey(INTENT_NOTIFICATIONURL);
		} catch (Exception e) {
			startedByNotification = false;
		}
		
		boolean handled = false;
		if (startedByNotification){
			String uri = getIntent().getExtras().getString(INTENT_NOTIFICATIONURL);
			Fragment fr = null;
			String title = "";
			if (uri.startsWith("https")){
				WebFragment webFragment = new WebFragment();
				webFragment.setUrl(uri);
				fr = webFragment;
			} else if (uri.equals(Consts.PUSH_URI_NETWORK)){
				title = Lang.w(this, R.array.NETWORK);
				fr = new FormFragment();
			}
			// Removes the extra read above, so a recreated activity does not handle it again.
			getIntent().removeExtra(INTENT_NOTIFICATIONURL);
			if (fr != null){
				onPush(title, fr, false);
				handled = true;
			}
		}
		return handled;
	}
	
	/**
	 * Runs only on the first launch, when the absent flag reads as true. It opens the menu one
	 * second later and, in one commit, clears the flag and turns zoom on.
	 */
	protected void checkFirstTimeApp(){
		SharedPreferences sp = getSharedPreferences(Consts.PREFS, MODE_PRIVATE);
		if (sp.getBoolean(Consts.FIRST_TIME_APP, true)){
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					getSlidingMenu().showMenu();
				}
			}, 1000);
			sp.edit().putBoolean(Consts.FIRST_TIME_APP, false).putInt(Consts.SETTING_ZOOM, 1).commit();
		}
	}
	
	@SuppressWarnings("unused")
	private void setDefaultLanguage(){
		Locale loc = new Locale(getSystemPropertyValue(SYS_LANG), getSystemPropertyValue(SYS_COUNTRY));
		String lang = loc.getLanguage();
		Log.d("Robin Lang", lang);
	}
	
	/**
	 * Calls the hidden android.os.SystemProperties.get(key, "") through reflection, so an unset
	 * property gives "". get is static, so the Class passed as receiver is ignored. Each
	 * reflection failure returns a descriptive message string as the result.
	 */
	private String getSystemPropertyValue(String propertyName) {
	    String propertyValue = "";

	    try {
	        Class<?> systemProperties = Class.forName("android.os.SystemProperties");
	        Method get;

	        try {
	            get = systemProperties.getMethod("get", String.class, String.class);
	            if (get == null) {
	                propertyValue = "Failure!?";
	            } else {
	                try {
	                    propertyValue = (String) (get.invoke(systemProperties, propertyName, ""));
	                } catch (IllegalAccessException e) {
	                    propertyValue = "IllegalAccessException";
	                } catch (IllegalArgumentException e) {
	                    propertyValue = "IllegalArgumentException";
	                } catch (InvocationTargetException e) {
	                    propertyValue = "InvocationTargetException";
	                }
	            }
	        } catch (NoSuchMethodException e) {
	            propertyValue = "SystemProperties.get(String key, String def) method is not found";
	        }
	    } catch (ClassNotFoundException e) {
	        propertyValue = "SystemProperties class is not found";
	    }
	    return propertyValue;
	}
	
	/**
	 * The instance is dropped at once; only its creation matters.
	 */
	private void preloadWebView(){
		new WebView(this);
	}

	/**
	 * Replaces the content without using the back stack, and the URL ends with the language id
	 * from Lang. Subclasses override this to start on another page.
	 */
	public void showStartFragment(){
		WebFragment webFragment = new WebFragment();
		webFragment.setUrl("http://content.example/app_pages/show/1/start2/" + Lang.getCurrentLanguageForUrl(this));
		getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
				.replace(R.id.fragment_container, webFragment, webFragment.toString()).commit();
	}

	protected void menuButtonClicked() {
		SlidingMenu sm = getSlidingMenu();
		sm.toggle();
	}

	/**
	 * Sets the title, then replaces the content and pushes it on the back stack, using the
	 * fragment's toString as both tag and entry name.
	 */
	protected void setFragmentAndTitle(Fragment fragment, String title) {
		textViewTitle.setText(title);
		getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.fragment_container, fragment, fragment.toString()).addToBackStack(fragment.toString())
				.commit();
	}

	/**
	 * Finds the web page by the tag that a new WebFragment's toString yields, so it matches only
	 * if that string is the same for every instance. If the page has history, back steps within
	 * it; otherwise the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		Fragment check = getSupportFragmentManager().findFragmentByTag(new WebFragment().toString());
		// The exact class comparison excludes subclasses of WebFragment.
		if (check != null && check.getClass() == WebFragment.class) {
			WebFragment wc = (WebFragment) check;
			if (wc.canGoBack()) {
				wc.onBackPressed();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPush(String name, Fragment fragment, boolean addToBackStack) {
		setFragmentAndTitle(fragment, name);
		getSlidingMenu().showContent();
	}

	public void showBackButton(boolean visible) {
		if (visible)
			buttonBack.setVisibility(View.VISIBLE);
		else
			buttonBack.setVisibility(View.GONE);
	}

    public void showMenuButton(boolean visible) {
        if (visible)
            buttonMenu.setVisibility(View.VISIBLE);
        else
            buttonMenu.setVisibility(View.GONE);
    }

	@Override
	public void onWebCanGoBack(boolean canGoBack) {
		showBackButton(canGoBack);
	}

	@Override
	public void onPageLoaded(String title) {
		sendAnalyticsScreen(title);
		textViewTitle.setText(title);
	}
	
    /**
     * The screen name is the app name plus the page title, for example "App - Start". It is set on
     * the tracker and then sent as an app view.
     */
    public void sendAnalyticsScreen(String name) {
        Tracker t = EasyTracker.getInstance(this);
        if (t != null) {
            t.set(Fields.SCREEN_NAME, getString(R.string.app_name) + " - " + name);
            t.send(MapBuilder.createAppView().build());
        }
    }

	@Override
	public void onChange() {
		setupMenu(null);
		textViewTitle.setText(Lang.w(this, R.array.SETTINGS));
	}
}
