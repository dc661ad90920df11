/*
 * Plain data for one row of a sectioned list: its text, whether it is a section header, and an
 * optional click listener that SectionsAdapter runs.
 */
package io.belrero.project93137;

import android.view.View;

public class SectionItem {

	public String text;
	public boolean sectionHeader;
	public View.OnClickListener onClickListener;

	public SectionItem(String text, boolean header) {
		this.text = text;
		this.sectionHeader = header;
	}

	public SectionItem(String text, boolean header,
			View.OnClickListener onClickListener) {
		this.text = text;
		this.sectionHeader = header;
		this.onClickListener = onClickListener;
	}


}
