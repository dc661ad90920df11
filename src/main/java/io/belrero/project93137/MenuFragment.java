/*
 * Builds and runs the app's side menu as a list. onActivityCreated fills a MenuAdapter with a
 * fixed set of MenuItem entries. The first and last entries render as a top banner and a bottom
 * block, not as menu rows. A click on any row but the last records that row as selected. It then
 * either opens the system share chooser or hands a new fragment to the attached
 * OnPushFragmentListener: a WebFragment for items with a page, otherwise a form, settings or basic
 * fragment. selectedPosition is shared between the click path and the adapter's row drawing, which
 * highlights that row.
 */
package io.belrero.project93137;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Represents the menu of the app
 */
public class MenuFragment extends ListFragment {
	/**
	 * Row index drawn as selected. It starts at 1, the first real menu row, because row 0 is the
	 * top banner and setSelectedPosition never stores 0.
	 */
	private int selectedPosition = 1;
	private MenuAdapter adapter;
	/**
	 * Set in onAttach only when the activity implements OnPushFragmentListener, and cleared in
	 * onDetach. onListItemClick calls it for every item except SHARE.
	 */
	private OnPushFragmentListener listener;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		activity.getSharedPreferences(Consts.PREFS, Context.MODE_PRIVATE);
		Log.d(Consts.TAG, "menu onActivityCreated");
		adapter = new MenuAdapter(activity); 
		// The first entry is drawn only as the top banner, since getView hides its row at position
		// 0. A click on it still pushes the start page, and setSelectedPosition turns its 0 into
		// 1.
		adapter.add(new MenuItem(R.array.START, R.drawable.home, R.drawable.home_s,"start2"));
		adapter.add(new MenuItem(R.array.START, R.drawable.home, R.drawable.home_s,"start2"));
		adapter.add(new MenuItem(R.array.INSPIRATION, R.drawable.inspiration, R.drawable.inspiration_s,"inspiration2"));
		adapter.add(new MenuItem(R.array.FORRELATIVES, R.drawable.family, R.drawable.family_s,"forrelatives2"));
		adapter.add(new MenuItem(R.array.SUPPORT, R.drawable.support, R.drawable.support_s,"support2"));
		adapter.add(new MenuItem(R.array.DEMENTIA, R.drawable.headquestion, R.drawable.headquestion_s,"dementia2"));
		// NETWORK and SETTINGS have no page, so a click builds a FormFragment or a
		// SettingsFragment instead of a WebFragment.
		adapter.add(new MenuItem(R.array.NETWORK, R.drawable.network, R.drawable.network_s));
		adapter.add(new MenuItem(R.array.ABOUT, R.drawable.info, R.drawable.info_s,"about2"));
		adapter.add(new MenuItem(R.array.SETTINGS,R.drawable.settings, R.drawable.settings_s));
		adapter.add(new MenuItem(R.array.SHARE,R.drawable.share, R.drawable.share_white));
		// The final entry is drawn as the bottom block and its clicks are ignored, so only the
		// SHARE entry above it starts a share.
		adapter.add(new MenuItem(R.array.SHARE,R.drawable.share, R.drawable.share_white));


		setListAdapter(adapter);
		// Zero divider height leaves row separation to each row's own divider image.
		getListView().setDividerHeight(0);
	}
	
	/**
	 * Builds a WebFragment for the item's page URL. For the page "about2" the URL is base_url +
	 * "about2/" + the current language segment from Lang.
	 */
	private WebFragment getWebFragment(MenuItem item) {
		final WebFragment webFragment = new WebFragment();
		webFragment.setUrl(item.getUrl());
		return webFragment;
	}
	
	/**
	 * Maps 0 to 1 so the banner row is never highlighted, then invalidates the list so getView
	 * repaints the highlight. Before onActivityCreated the adapter is null and only the field
	 * changes.
	 */
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
		if (selectedPosition == 0) selectedPosition = 1;
		if (adapter != null) adapter.notifyDataSetInvalidated();
	}
	

	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// With 11 entries only positions 0 to 9 react; position 10 is the bottom block.
		if (position+1 < l.getAdapter().getCount()) {
			setSelectedPosition(position);
			final MenuItem item = (MenuItem) l.getAdapter().getItem(position);
			// SHARE is checked first, then a page, then NETWORK and SETTINGS by resource id; any
			// other item without a page gets a plain BasicFragment. Each pushed fragment is titled
			// with the item's text from Lang.w and passes false as hidePush.
			if (item.langRes == R.array.SHARE) {
				createAndRunShareIntent();
			}
			else
				if (item.page != null) {
					listener.onPush(Lang.w(getActivity(),item.langRes), getWebFragment(item), false);
				}
				else 
					if (item.langRes == R.array.NETWORK) {
						listener.onPush(Lang.w(getActivity(),item.langRes), new FormFragment(), false);
					} else if (item.langRes == R.array.SETTINGS) {
						listener.onPush(Lang.w(getActivity(),item.langRes), new SettingsFragment(), false);
					} else {
						listener.onPush(Lang.w(getActivity(),item.langRes), new BasicFragment(), false);
					}
		}
	}

	/**
	 * Sends the SHARE_APP_TEXT string as plain text through the system chooser, titled with the
	 * SHARE text.
	 */
	public void createAndRunShareIntent() {
		final Activity activity = getActivity();
		final String shareBody = Lang.w(activity, R.array.SHARE_APP_TEXT);
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, Lang.w(activity, R.array.SHARE)));
	}
	
	/**
	 * Represents one menu item row
	 */
	static class ViewHolder {
		TextView text;
		ImageView image;
		ImageView divider;
		View viewRow;
		View viewTop;
		View bottom;
		View view;
	}
	
	/**
	 * Represents the data of one menu item row
	 */
	private class MenuItem {
		/**
		 * page names the web path under base_url. The three-argument constructor leaves it null,
		 * which routes clicks away from WebFragment.
		 */
		public MenuItem(int text, int icon, int selectedIcon, String page) {
			this.langRes = text;
			this.iconRes = icon;
			this.page = page;
			selectedIconRes = selectedIcon;
		}
		
		public MenuItem(int text, int icon, int selectedIcon) {
			this.langRes = text;
			this.iconRes = icon;
			selectedIconRes = selectedIcon;
		}
		public int langRes;
		public int iconRes;
		public int selectedIconRes;
		public String page;
		/**
		 * Returns "" when the fragment is detached or the item has no page. Otherwise it joins
		 * base_url, page, "/" and the language segment.
		 */
		public String getUrl() {
			final Activity activity = getActivity();
			if (activity == null || this.page == null) {
				return "";
			}
			return activity.getString(R.string.base_url)+page+"/"+Lang.getCurrentLanguageForUrl(activity);
		}
	}
	
	/**
	 * Adapter for the menu items
	 */
	public class MenuAdapter extends ArrayAdapter<MenuItem> {
	    Context context; 

	    /**
	     * Passes 0 as the layout id because getView always inflates R.layout.row itself and never
	     * uses ArrayAdapter's default view.
	     */
	    public MenuAdapter(Context context) {
	        super(context, 0);
	        this.context = context;
	    }
	    
	    @SuppressLint("InflateParams")
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			View rowView = convertView;
	        if (rowView == null) {
	            rowView = LinearLayout.inflate(context, R.layout.row, null);
	            ViewHolder viewHolder = new ViewHolder();
	            viewHolder.viewTop = rowView.findViewById(R.id.menu_top);
	            viewHolder.viewRow = rowView.findViewById(R.id.menu_item);
	            viewHolder.view = rowView;
	            viewHolder.bottom = rowView.findViewById(R.id.bottomContainer);
	            viewHolder.image = (ImageView) rowView.findViewById(R.id.row_icon);
	            viewHolder.text = (TextView) rowView.findViewById(R.id.row_title);
	            viewHolder.divider = (ImageView) rowView.findViewById(R.id.imageViewDivider);
	            rowView.setTag(viewHolder);
	        }
	        ViewHolder holder = (ViewHolder)rowView.getTag();
	        MenuItem item = getItem(position); 
	        holder.text.setText(Lang.w(context, item.langRes));
	        // Picks one of three layouts by position. The last position shows only the bottom
	        // container, position 0 shows only the top banner, and the rest show icon and text
	        // with a divider.
	        if (position+1 < this.getCount()) {
	        	holder.bottom.setVisibility(View.GONE);
	        if (position == 0) {
	        	holder.viewRow.setVisibility(View.GONE);
		        holder.viewTop.setVisibility(View.VISIBLE);
		        holder.divider.setVisibility(View.GONE);
	        }
	        else { 
	        	holder.viewRow.setVisibility(View.VISIBLE);
		        holder.viewTop.setVisibility(View.GONE);
		        if (position+1 < this.getCount()) {
		        	holder.divider.setVisibility(View.VISIBLE);
		        }
		        else holder.divider.setVisibility(View.GONE);
	        }
	        // Only rows other than the last can be highlighted, and the highlighted row drops its
	        // divider.
	        if (position == selectedPosition) {
	        	holder.view.setBackgroundResource(R.drawable.bardemen);
	        	// The selected row also swaps to its selected icon.
	        	holder.text.setTextColor(Color.WHITE);
	            holder.image.setImageResource(item.selectedIconRes);
	            holder.divider.setVisibility(View.GONE);
	        }
	        else {
	        	// Background, colour and icon are set in both branches because a recycled view
	        	// carries over whatever the row it last showed had.
	        	holder.view.setBackgroundResource(R.drawable.none);
	        	holder.text.setTextColor(Color.BLACK);
	            holder.image.setImageResource(item.iconRes);
	        }
	        }
	        else {
	        	// Footer row: everything except the bottom container is hidden and the icon is
	        	// cleared, whatever entry sits at this position.
	        	holder.divider.setVisibility(View.GONE);
	        	holder.bottom.setVisibility(View.VISIBLE);
	        	holder.view.setBackgroundResource(R.drawable.none);
	        	holder.viewRow.setVisibility(View.GONE);
	        	holder.image.setImageResource(R.drawable.none);
	        	holder.viewTop.setVisibility(View.GONE);
	        }
	        return rowView;
	    }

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
		// A cast failure is swallowed, leaving listener null.
		try {
			listener = (OnPushFragmentListener)activity;
		} catch (Exception ignored) {
		}
	}

	/**
	 * Forces every row to be redrawn, so each re-reads its text through Lang.w. It needs
	 * onActivityCreated to have built the adapter.
	 */
	public void refresh() {
		adapter.notifyDataSetInvalidated();
	}

}
