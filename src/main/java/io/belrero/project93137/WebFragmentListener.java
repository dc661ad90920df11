/*
 * Receives a WebFragment's back-navigation state and page titles, which are empty while a page
 * loads.
 */
package io.belrero.project93137;

public interface WebFragmentListener {
	public void onWebCanGoBack(boolean canGoBack);
	public void onPageLoaded(String title);

}
