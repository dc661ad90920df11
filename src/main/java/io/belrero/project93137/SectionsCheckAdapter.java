/*
 * Settings-list adapter whose rows show a check mark when shared preferences hold the row's value
 * under its key. The base list is passed as null, and getCount and getItem read checkItems
 * instead.
 */
package io.belrero.project93137;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import java.util.ArrayList;

public class SectionsCheckAdapter extends SectionsAdapter {


	protected ArrayList<SectionCheckItem> checkItems;

	public SectionsCheckAdapter(Context context,
			ArrayList<SectionCheckItem> nitems, ListView lv) {
		super(context,null,lv);
		checkItems = nitems;
	}

	/**
	 * Headers are never checked. A missing key reads as -1, so a row is checked only when its own
	 * value is stored, for example "lang" = 2.
	 */
	public boolean isChecked(int position) {
		boolean res = false;
		final SectionCheckItem item = checkItems.get(position);
		if (!item.sectionHeader) {
			final SharedPreferences sp = context.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE);
			if (sp.getInt(item.sharedPrefsKey, -1) == item.sharedPrefsValue) {
				res = true;
			}
		}
		return res;
	}

	@Override
	protected int getImageResource(int position) {
		if (isChecked(position)) return R.drawable.navigation_accept;
		else return R.drawable.none;
	}

	@Override
	public int getCount() {
		return checkItems.size();
	}

	@Override
	public Object getItem(int position) {
		return checkItems.get(position);
	}
}
