/*
 * Renders a list of SectionItem rows. Header entries show a grey title; other entries show text
 * with an icon chosen by getImageResource. Each row's button forwards clicks to the item's own
 * listener through itemClicked. itemClicked then redraws every row while keeping the list's scroll
 * offset, so state that subclasses show, such as check marks, refreshes after a click.
 */
package io.belrero.project93137;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SectionsAdapter extends BaseAdapter {

	Context context;
	ArrayList<SectionItem> items;
	static class ViewHolder {
		TextView text;
		TextView title;
		ImageView img;
		Button button;
		View view;
	}
	/**
	 * itemClicked needs this to save and restore the scroll position. The single-argument
	 * constructor leaves it null, so only the three-argument one suits rows with listeners.
	 */
	ListView lv;

	public SectionsAdapter(Context context, ArrayList<SectionItem> items, ListView listView) {
		this.context = context;
		this.items = items;
		this.lv = listView;
	}
	
	public SectionsAdapter(Context context) {
		this.context = context;
		items = new ArrayList<SectionItem>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
        if (rowView == null) {
            rowView = LinearLayout.inflate(context, R.layout.list_item_section, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.view = rowView;
            viewHolder.text = (TextView) rowView.findViewById(R.id.text);
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.button = (Button) rowView.findViewById(R.id.button1);
            viewHolder.img = (ImageView) rowView.findViewById(R.id.img);
            rowView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder)rowView.getTag();
        final SectionItem item = (SectionItem) getItem(position);
        if (item.sectionHeader) {
        	holder.text.setVisibility(View.GONE);
        	holder.img.setVisibility(View.GONE);
        	holder.title.setVisibility(View.VISIBLE);
        	holder.title.setTextColor(Color.GRAY);
        	holder.title.setText(item.text);
        }
        else {
        	holder.text.setVisibility(View.VISIBLE);
        	holder.img.setVisibility(View.VISIBLE);
        	holder.title.setVisibility(View.GONE);
        	holder.text.setText(item.text);
        	holder.img.setImageResource(this.getImageResource(position));
        }
        // The button's listener is set on every bind, so a recycled row never keeps the click
        // handler of an item it showed earlier.
        if (item.onClickListener != null) {
        	holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClicked(item, v);
				}
			});
        }
        else {
        	holder.button.setOnClickListener(null);
        }

        return rowView;
	}


	/**
	 * Saves the first visible row and its pixel offset, for example index 3 at top -12. It then
	 * invalidates the data so getView reruns for each row, and restores that exact position with
	 * setSelectionFromTop.
	 */
	protected void itemClicked(SectionItem item, View v) {
		item.onClickListener.onClick(v);
        int index = lv.getFirstVisiblePosition();
        View v2 = lv.getChildAt(0);
        int top = (v2 == null) ? 0 : v2.getTop();
        notifyDataSetInvalidated();
        lv.setSelectionFromTop(index, top);
	}

	/**
	 * Subclasses override this to pick the icon of a non-header row; the base returns the blank
	 * drawable.
	 */
	protected int getImageResource(int position) {
		return R.drawable.none;
	}
}
