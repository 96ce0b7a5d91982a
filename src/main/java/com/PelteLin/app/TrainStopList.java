package com.PelteLin.app;

public final class TrainStopList {

	private TrainActivity activity; // 所属于哪一个 列车时刻表

	private TrainEntry[] stops; // 车站的项目的数组

	public TrainStopList(TrainActivity activity, TrainEntry[] stops) // 构造函数
	{
		this.activity = activity;

		this.stops = stops;
	}

	/**
	 * 获得大小
	 * 
	 * @return the size
	 */
	public final int getSize() {

		return this.stops.length;

	}

	/**
	 * 根据position获取单个stop
	 * 
	 * @param position
	 *            position
	 * @return stop
	 */
	public final TrainEntry getStop(int position) {

		return (position >= this.stops.length) ? null : this.stops[position];

	}

}
