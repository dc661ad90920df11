/*
 * A settings row that adds a shared-preferences int key and the value that marks the row checked.
 * Headers use the two-argument constructor, leaving the key null and the value 0.
 */
package io.belrero.project93137;

import android.view.View;

public class SectionCheckItem extends SectionItem {

	public String sharedPrefsKey;
	public int sharedPrefsValue;

	public SectionCheckItem(String text, boolean header,
			String sharedPrefsKey, int sharedPrefsValue,
			View.OnClickListener onClickListener) {
		super(text, header, onClickListener);
		this.sharedPrefsKey = sharedPrefsKey;
		this.sharedPrefsValue = sharedPrefsValue;
	}

	public SectionCheckItem(String text, boolean header) {
		super(text, header);
	}

}
