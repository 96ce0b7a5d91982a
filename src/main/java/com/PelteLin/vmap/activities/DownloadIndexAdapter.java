/*
 * List adapter for downloadable index files. The constructor wraps each entry of the given map in
 * a DownloadIndexItem and stores it twice: in a map keyed by file name and in the adapter's own
 * list. getView binds each row's title, subtitle and checkbox, and colours the title by install
 * state. Checkbox state comes from the activity's selectedDownloads and install state from
 * installedFiles. Filtering goes through a DownloadFilter created on first request.
 */
package com.PelteLin.vmap.activities;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.PelteLin.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter listing the downloadable index files
 */
public final class DownloadIndexAdapter extends ArrayAdapter
		implements Filterable {

    final DownloadIndexActivity activity;
	final Map entries;
	private DownloadFilter filter;
	
	public DownloadIndexAdapter(DownloadIndexActivity activity, Map entries) {
		super(activity, R.layout.map_download_index_list_item);
		this.activity = activity;
        // LinkedHashMap keeps the order in which the items were added to the list, so getEntries
        // iterates them in the adapter's initial order.
        this.entries = new LinkedHashMap(entries.size());
        for (Iterator iterator = 
        		entries.entrySet().iterator();
    		iterator.hasNext();) {
        	final Map.Entry entry = (Map.Entry) iterator.next();
        	DownloadIndexItem item = new DownloadIndexItem(activity, entry);
        	
        	
        	// Keys must be Strings. The source is a map, so each file name appears once.
        	this.entries.put((String) entry.getKey(), item);
        	super.add(item);
        }
	}
	
	/**
	 * Returns the entries by file name
	 */
	public final Map getEntries() {
		return entries;
	}
	
	@Override
	public final Filter getFilter() {
		// The filter is created once and reused for the adapter's lifetime.
		if (filter == null) {
			filter = new DownloadFilter(this);
		}
		return filter;
	}

	/**
	 * Returns each map item view
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View row;

		// A recycled row is reused as is, so every field below is rewritten on each bind.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.map_download_index_list_item, parent, false);
		} else {
			row = convertView;
		}

		TextView label = (TextView) row
				.findViewById(R.id.download_item);
		TextView descriptionText = (TextView) row
				.findViewById(R.id.download_descr);
		
		DownloadIndexItem entry = (DownloadIndexItem) getItem(position);
		
		label.setText(entry.getTitle());
		descriptionText.setText(entry.getSubtitle());
		
	    final CheckBox checkBox = (CheckBox) row.findViewById(R.id.check_download_item);
	    
	    // The checkbox is reset from selectedDownloads on every bind because a recycled row still
	    // holds the state of the entry it showed before.
	    checkBox.setChecked(
	    		activity.selectedDownloads.containsKey(entry.getFileName()));

        // A fresh listener carrying the current position replaces the one the recycled row had.
        checkBox.setOnClickListener(new CheckBoxClickListener(this, row, position));
        
        // White means no local file, blue means the local date differs from the entry's date, and
        // green means installed and current, or the entry has no date. If installedFiles is null,
        // the row keeps whatever colour it had.
        if (activity.installedFiles != null) {
        	String localName = DownloadIndexActivity.getLocalFileName(entry.getFileName());
        	if (!activity.installedFiles.containsKey(localName)) {
        		// not installed
        		label.setTextColor(Color.WHITE);
        	} else if (entry.getDate() != null
        			&& !entry.getDate().equals(
        					activity.installedFiles.get(localName))) {
        		// obsolete
        		label.setTextColor(Color.BLUE);
        	} else {
        		// installed
        		label.setTextColor(Color.GREEN);
        	}
        }
        
		return row;
	}
}
