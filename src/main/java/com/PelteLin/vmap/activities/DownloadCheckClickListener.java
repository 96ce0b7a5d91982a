/*
 * Dialog click handler that marks one index entry for download. It stores the entry's download
 * details in the activity's selectedDownloads map, keyed by the entry's file name, reveals the
 * download button and flips the row's checkbox. The activity, entry, details and checkbox are
 * fixed at construction, so each listener serves exactly one row.
 */
package com.PelteLin.vmap.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.PelteLin.R;

/**
 * Checkbox item click listener.
 */
final class DownloadCheckClickListener implements
        DialogInterface.OnClickListener {
    private DownloadIndexActivity activity;
	private final CheckBox checkBox;

	private final DownloadIndexItem entry;

	private final DownloadItemInfo downloadInfo;
    

    /**
     * @param activity DownloadIndexActivity, the parent activity
     * @param entry Index entry to download
     * @param downloadInfo Download details of the entry
     * @param checkBox CheckBox Indicating download status
     */
    DownloadCheckClickListener(final DownloadIndexActivity activity,
    		final DownloadIndexItem entry,
    		final DownloadItemInfo downloadInfo,
            final CheckBox checkBox) {
    	this.activity = activity;
        this.entry = entry;
        this.downloadInfo = downloadInfo;
    	this.checkBox = checkBox;
    }

    /**
     * Process click event.
     * @param dialog Dialog 
     * @param item Item index in context collection
     */
    @Override
    public final void onClick(final DialogInterface dialog, int item) {
        // Mark for download and show the download button
        
        activity.selectedDownloads.put(entry.getFileName(), downloadInfo);
        
        // The list's scroll offset is read before the button becomes visible and written back
        // afterwards. This keeps the list where the user left it across the layout change caused
        // by showing the button.
        final int scrollX = activity.getListView().getScrollX();
        final int scrollY = activity.getListView().getScrollY();
        
        activity.findViewById(R.id.DownloadButton).setVisibility(View.VISIBLE);
        
        activity.getListView().scrollTo(scrollX, scrollY);

        // Toggle the checkbox
        checkBox.setChecked(!checkBox.isChecked());
    }
}
