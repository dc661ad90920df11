package io.belrero.project93137;

/**
 * interface for handling changes of the app language 
 *
 */
public interface OnLanguageChangedListener {
	/**
	 * Called after the app language has been changed.
	 */
	public void onChange();
}
