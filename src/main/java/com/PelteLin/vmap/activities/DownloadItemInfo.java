/*
 * Plain holder of one download's files, compression flag, size, name and date.
 */
package com.PelteLin.vmap.activities;

import java.io.File;

final class DownloadItemInfo
{

	public File downloadFile;
	public File targetFile;
	public boolean compressed;
	public double size;
	public String name;
	public Long date;

	DownloadItemInfo()
	{
	}

}
