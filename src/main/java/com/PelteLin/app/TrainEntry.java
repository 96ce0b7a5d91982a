/*
 * Holds one item and its width for the train activity; height starts at -1 and kind at 0.
 */
package com.PelteLin.app;

public final class TrainEntry
{
	private TrainActivity activity;
	public Object data;
	public int width, height;
	int kind;

	public TrainEntry(TrainActivity activity, Object data, int width)
	{
		this.activity = activity;
		this.data = data;
		this.width = width;
		this.height = -1;
		this.kind = 0;
	}
}
