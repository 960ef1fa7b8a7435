/*
 * List adapter showing each string of a caller-supplied list as one row, caching the row's text
 * view in a holder tag so recycled rows skip the lookup. The list reference is kept, so later
 * changes to it show once the adapter is told its data changed.
 */
package com.cybetra.kaolaAnimate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.R;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;

	public StringListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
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
		// The id is just the index, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String item = items.get(position);
		ViewHolder holder;
		// Null means no row to reuse, so one is inflated with a holder; otherwise the tag set here
		// is read back, which relies on recycled views coming from this method.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_member_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_adapter_member);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(item);

		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}

}
