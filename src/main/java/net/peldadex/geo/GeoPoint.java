/*
 * Mutable holder passed through DatumShift: grid longitude and latitude are its input, and shift
 * writes the corrected longitude and latitude plus the interpolated column and row back onto it.
 */
package net.peldadex.geo;

/**
 * Represents a location point on Earth.
 */

public final class GeoPoint  {

    /**
     * Grid coordinates read by DatumShift.shift and readSample; shift scales them by ten before
     * picking cells.
     */
    private double gridLongitude = 0; 
	private double gridLatitude = 0.0;
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Column and row first hold one table sample, then the interpolated offsets after shift.
     */
    private double column = 0.0;
    private double row = 0.0;

    public GeoPoint() {
    }

    /**
     * Latitude comes first; grid fields, column and row stay zero.
     */
    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
	public  final double getColumn() {
		return this.column;
	}

	public final void setColumn(double mColumn) {
		this.column = mColumn;
	}
    
    
	public  final double getRow() {
		return this.row;
	}

	public final void setRow(double mRow) {
		this.row = mRow;
	}
	
	/**
	 * @return the longitude
	 */
	public  final double getLongitude() {
		return this.longitude;
	}

	/**
	 * @param mLongitude the longitude to set
	 */
	public final void setLongitude(double mLongitude) {
		this.longitude = mLongitude;
	}
	
	/**
	 * @return the latitude
	 */
	public  final double getLatitude() {
		return latitude;
	}

	/**
	 * @param mLatitude the latitude to set
	 */
	public final void setLatitude(double mLatitude) {
		this.latitude = mLatitude;
	}

	public final double getGridLatitude() {
		return gridLatitude;
	}

	public final void setGridLatitude(double gridLatitude) {
		this.gridLatitude = gridLatitude;
	}

	public final double getGridLongitude() {
		return gridLongitude;
	}

	public final void setGridLongitude(double gridLongitude) {
		this.gridLongitude = gridLongitude;
	}
	
}
