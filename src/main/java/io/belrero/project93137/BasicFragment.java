/*
 * Gives the screens in the main container two helpers that hide or force-show the soft keyboard
 * for an EditText through the system InputMethodManager.
 */
package io.belrero.project93137;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Base of the screens shown in the main container.
 */
public class BasicFragment extends Fragment {

	public void forceHideKeyboardFromEditText(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token ties the request to the field's window, and flag 0 hides even a
		// keyboard opened with SHOW_FORCED.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void forceShowKeyboardForEditText(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
}
