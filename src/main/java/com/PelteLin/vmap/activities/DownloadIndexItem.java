/*
 * Turns one index entry into the title, subtitle and date that a download list shows; the key is
 * the file name and the value is the description. All three are built together on the first
 * request and cached, since loadInfo does its work only while title is still null.
 */
package com.PelteLin.vmap.activities;

import com.PelteLin.R;

import java.util.Map;

public final class DownloadIndexItem
{

	private String title;
	private String subtitle;
	private String date;
	private final Map.Entry entry;
	private DownloadIndexActivity activity;

	public DownloadIndexItem(DownloadIndexActivity activity, Map.Entry entry)
	{
		super();
		this.activity = activity;
		this.entry = entry;
	}

	private void loadInfo()
	{
		if (title == null)
		{
			// The name part ends at the last underscore; if there is none, the whole key,
			// extension included, becomes the name.
			int i = ((String)entry.getKey()).lastIndexOf('_');
			String type = "";
			if (((String)entry.getKey()).endsWith(".poi.odb") || ((String)entry.getKey()).endsWith(".poi.zip"))
				type = activity.getString(R.string.poi);
			else
			if (((String)entry.getKey()).endsWith(".addr.odb") || ((String)entry.getKey()).endsWith(".addr.zip"))
				type = activity.getString(R.string.address);
			else
			if (((String)entry.getKey()).endsWith(".trans.odb") || ((String)entry.getKey()).endsWith(".trans.zip"))
				type = activity.getString(R.string.transport);
			else
			if (((String)entry.getKey()).endsWith(".obf") || ((String)entry.getKey()).endsWith(".obf.zip"))
			{
				boolean empty;
				String prefix;
				// empty stays true while nothing has been written, so the first part gets no
				// leading comma. For example, a value mentioning map and address yields the map
				// label, a comma, then the address label.
				String content = ((String)entry.getValue()).toLowerCase();
				if (content.contains("map"))
				{
					type = activity.getString(R.string.map_index);
					empty = false;
				} else
				{
					type = "";
					empty = true;
				}
				if (content.contains("transport"))
				{
					if (!empty)
					{
						prefix = type + ", ";
					} else
					{
						prefix = type;
						empty = false;
					}
					type = prefix + activity.getString(R.string.transport);
				}
				if (content.contains("address"))
				{
					if (!empty)
					{
						prefix = type + ", ";
					} else
					{
						prefix = type;
					}
					type = prefix + activity.getString(R.string.address);
				}
			} else
			if (((String)entry.getKey()).endsWith(".voice.zip"))
				type = activity.getString(R.string.voice);
			// Example: the key france_2.obf.zip gives the name france, then france (zip). The
			// title is the trimmed type text, a newline, then the name.
			String name = ((String)entry.getKey()).substring(0, i < 0 ? ((String)entry.getKey()).length() : i).replace('_', ' ');
			if (((String)entry.getKey()).endsWith(".zip"))
			{
				name = name + " (zip)";
			}
			title = type.trim() + "\n" + name;
			subtitle = DownloadIndexActivity.formatInfo((String)entry.getValue()).replace(':', '\n').trim();
			// The date is subtitle characters 1 to 10, skipping the first character, and stays
			// null when the subtitle has ten characters or fewer.
			if (subtitle.length() > 10)
				date = subtitle.substring(1, 11);
			else
				date = null;
		}
	}

	public final String getFileName()
	{
		return (String)entry.getKey();
	}

	public final Map.Entry getEntry()
	{
		return entry;
	}

	public final String getTitle()
	{
		loadInfo();
		return title;
	}

	public final String getSubtitle()
	{
		loadInfo();
		return subtitle;
	}

	public final Object getDate()
	{
		loadInfo();
		return date;
	}
}
