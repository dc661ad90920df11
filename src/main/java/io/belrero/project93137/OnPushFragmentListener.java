package io.belrero.project93137;

import android.support.v4.app.Fragment;

/**
 * Interface for opening a new fragment on top
 *
 */
public interface OnPushFragmentListener {
	/**
	 * text is the title for the pushed fragment.
	 */
	public void onPush(String text, Fragment fragment, boolean hidePush);
}
