package com.PelteLin.app;

public final class TrainEntry
{
	private TrainActivity activity;
	public Object data;
	public int code, selected;
	int state;

	public TrainEntry(TrainActivity activity, Object data, int code)
	{
		this.activity = activity;
		this.data = data;
		this.code = code;
		this.selected = -1;
		this.state = 0;
	}
}
