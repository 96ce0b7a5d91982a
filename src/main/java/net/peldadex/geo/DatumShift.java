/*
 * Shifts a position by a gridded offset table: shift reads the four table cells around the point's
 * grid coordinates, interpolates a column and row offset, and turns them back into degrees with a
 * Mercator-style projection, writing all results onto the same GeoPoint.
 */
package net.peldadex.geo;

public final class DatumShift {
	private final byte[] table;

	public DatumShift(byte[] bytes) {
		// Only this exact length is accepted; the array is kept as given.
		if (bytes.length != 892800) {
			throw new RuntimeException("data length must:" + 892800);
		}
		this.table = bytes;
	}

	private void readSample(GeoPoint point) {
		// Four bytes per cell: grid longitude 731 and latitude 181 give ((1)*360+1)*4 = 1444;
		// out-of-range cells leave column and row at zero.
		int offset = (((int) point.getGridLongitude() - 730) * 360 + ((int) point
				.getGridLatitude() - 180)) * 4;

		if (offset >= 0 && offset + 3 < table.length) {
			int i = table[offset] & 0xff;
			int j = table[offset + 1] & 0xff;
			int k = table[offset + 2] & 0xff;
			int l = table[offset + 3] & 0xff;
			// The bytes form two big-endian 16-bit values; the short cast turns values of 32768
			// and up negative.
			point.setColumn((short) ((i << 8) + (j << 0)));
			point.setRow((short) ((l << 0) + (k << 8)));
		}
	}

	public final void shift(GeoPoint point) {
		double lat = point.getGridLatitude() * 10;
		double lon = point.getGridLongitude() * 10;

		GeoPoint point00 = new GeoPoint();
		point00.setGridLongitude((int) lon);
		point00.setGridLatitude((int) lat);
		readSample(point00);

		GeoPoint point10 = new GeoPoint();
		point10.setGridLongitude((int) lon + 1);
		point10.setGridLatitude((int) lat);
		readSample(point10);

		GeoPoint point01 = new GeoPoint();
		point01.setGridLongitude((int) lon);
		point01.setGridLatitude((int) lat + 1);
		readSample(point01);

		GeoPoint point11 = new GeoPoint();
		point11.setGridLongitude((int) lon + 1);
		point11.setGridLatitude((int) lat + 1);
		readSample(point11);

		// x and q are the fractions past the lower cell; with f00=0, f10=10, f01=20, f11=30 and
		// x=q=0.5, a comes out as 15.
		double x = lon - (int) lon;
		double q = lat - (int) lat;
		double f00 = point00.getColumn();
		double f10 = point10.getColumn();
		double f01 = point01.getColumn();
		double f11 = point11.getColumn();
		// bilinear interpolation between the four samples
		double a0 = f00 + (f10 - f00) * x;
		double a = a0 + ((f11 - f01) * x + f01 - a0) * q;

		f00 = point00.getRow();
		f10 = point10.getRow();
		f01 = point01.getRow();
		f11 = point11.getRow();
		double b0 = (f10 - f00) * x + f00;
		double b = b0 + ((f11 - f01) * x + f01 - b0) * q;

		// 坐标还原
		double p = Math.sin(lat / 100 * Math.PI / 180);
		// Projects lat/100 to a y value, subtracts the row offset b, inverts through asin, and
		// keeps the difference from the input as the latitude shift.
		double c = (1 - ((1 - Math.log((1 + p) / (1 - p)) / (Math.PI * 2))
				* (32f * (1 << 20)) - b)
				/ (32f * (1 << 20)))
				* (Math.PI * 2);
		double e = Math.pow(Math.E, c);
		c = 180 * Math.asin((e - 1) / (e + 1)) / Math.PI;
		c = lat / 100 - c;
		p = lon / 100
				- (((lon / 100 + 180) * (64f * (1 << 20)) / 360 - a) * 360
						/ (64f * (1 << 20)) - 180);

		point.setLongitude(p);
		point.setLatitude(c);
		point.setColumn(a);
		point.setRow(b);
	}

}
