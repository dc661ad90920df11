/*
 * Reuses MainActivity but opens straight onto the registration form, with the back button shown,
 * the menu button hidden, menu swiping disabled, and back closing the activity.
 */
package io.belrero.project93137;

import com.slidingmenu.lib.SlidingMenu;

public class FormActivity extends MainActivity {

	public FormActivity() {
		super();
	}
	
	@Override
	public void showStartFragment(){
		setFragmentAndTitle(new FormFragment(), Lang.w(this, R.array.NETWORK));
		showBackButton(true);
		showMenuButton(false);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	@Override
	public void onBackPressed(){
		finish();
	}
}
