package net.peldadex.geo;

/**
 * Represents a location point on Earth.
 */

public final class GeoPoint  {

    private double sample00 = 0; 
	private double sample01 = 0.0;
    private double longitude = 0;
    private double latitude = 0;
    private double column = 0.0;
    private double row = 0.0;

    public GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
	public  final double getColumn() {
		return this.column;
	}

	public final void setColumn(double mLongitude) {
		this.column = mLongitude;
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

	public final double getSample01() {
		return sample01;
	}

	public final void setSample01(double sample01) {
		this.sample01 = sample01;
	}

	public final double getSample00() {
		return sample00;
	}

	public final void setSample00(double sample00) {
		this.sample00 = sample00;
	}
	
}
