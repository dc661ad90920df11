/*
 * Shows the settings screen: a language section with four choices and an extra-settings section
 * with a zoom switch. SectionsCheckAdapter checks each row from shared preferences. Picking a
 * language moves the push tag to the new language, tells the attached OnLanguageChangedListener
 * and rebuilds the list. The zoom row toggles its stored flag through AppSettings.
 */
package io.belrero.project93137;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class SettingsFragment extends BasicFragment {


	private ListView listView;
	private OnLanguageChangedListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.settings, container, false);
		listView = (ListView) layout.findViewById(R.id.listView);
		setupListViewAdapter();
		return layout;
	}

	/**
	 * Does nothing when detached. The language rows compare against indices 0 to 3 under "lang",
	 * and the zoom row reads as checked when "setting_zoom" holds 1.
	 */
	private void setupListViewAdapter() {
		Activity activity = getActivity();
		if (activity != null) {
			final ArrayList<SectionCheckItem> set = new ArrayList<SectionCheckItem>();

			set.add(new SectionCheckItem(Lang.w(activity,R.array.LANGUAGE), true));
			set.add(new SectionCheckItem("English", false, "lang", 0, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateLang(0);
				}
			}));
			set.add(new SectionCheckItem("Deutsch", false, "lang", 1, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateLang(1);
				}
			}));
			set.add(new SectionCheckItem("Nederlands", false, "lang", 2, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateLang(2);
				}
			}));
			set.add(new SectionCheckItem("Portuguese", false, "lang", 3, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateLang(3);
				}
			}));
			set.add(new SectionCheckItem(Lang.w(activity,R.array.EXTRASETTINGS), true));
			set.add(new SectionCheckItem(Lang.w(activity,R.array.ZOOMENABLED), false, "setting_zoom", 1, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleSetting("setting_zoom");
				}
			}));
			final SectionsCheckAdapter sca = new SectionsCheckAdapter(activity, set, listView);
			listView.setAdapter(sca);
			listView.setDividerHeight(0);
			sca.notifyDataSetInvalidated();

		}		
	}

	protected void toggleSetting(String setting) {
		Activity activity = getActivity();
		if (activity != null) {
			AppSettings.toggleSetting(activity, setting);
		}
	}

	/**
	 * The old tag is removed before Lang.setLang, since its ISO code is read from the current
	 * setting. The list is rebuilt afterwards so the headers come back in the new language and the
	 * check mark moves to the chosen row.
	 */
	protected void updateLang(int i) {
		PushNotificationController.deleteOldTag(Lang.getLangISO(getActivity()));
		Lang.setLang(this.getActivity(), i);
		PushNotificationController.updateLangTagForPush(Lang.getLangISO(getActivity()));
		if (listener != null) listener.onChange();
		setupListViewAdapter();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@TargetApi(23)
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity lacks the interface, the cast fails silently and language changes
			// are not reported.
			listener = (OnLanguageChangedListener)activity;
		} catch (Exception ignored) {
		}
	}
	
}
