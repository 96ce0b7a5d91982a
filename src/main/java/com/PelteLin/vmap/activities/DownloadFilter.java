/*
 * Narrows the download list to the entries whose title, description or file name contains the typed text.
 */
package com.PelteLin.vmap.activities;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class DownloadFilter extends Filter {
	private final DownloadIndexAdapter adapter;

	DownloadFilter(DownloadIndexAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
		List<Object> items = new ArrayList<Object>();
		for (Object value : adapter.getEntries().values()) {
			DownloadIndexItem item = (DownloadIndexItem) value;
			if ((item.getTitle() + item.getSubtitle() + item.getFileName()).toLowerCase().contains(text))
				items.add(item);
		}
		FilterResults results = new FilterResults();
		results.values = items;
		results.count = items.size();
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.clear();
		for (Object item : (List<?>) results.values)
			adapter.add(item);
		adapter.notifyDataSetChanged();
	}
}
