package vallavia.cenmapsdk.android;

/**
 * A latitude/longitude box in E6 degrees. The constructor order is top, bottom, left, right.
 */
public class GeoRect {

	public int leftLon, rightLon ;
	public int topLat, bottomLat;

	/**
	 * Construct from four integers
	 * 
	 * @param inTopLat
	 *            the top latitudeE6 of the GeoRect (unit of degree * 1E6)
	 * @param inBottomLat
	 *            the bottom latitudeE6 of the GeoRect(unit of degree * 1E6)
	 * @param inLeftLon
	 *            the left longitudeE6 of the GeoRect(unit of degree * 1E6)
	 * @param inRightLon
	 *            the right longitudeE6 of the GeoRect(unit of degree * 1E6)
	 */
	public GeoRect(final int inTopLat, final int inBottomLat,
			final int inLeftLon, final int inRightLon) {
		leftLon = inLeftLon;
		rightLon = inRightLon;
		topLat = inTopLat;
		bottomLat = inBottomLat;
	}

	/**
	 * Construct from four degree coordinates
	 * 
	 * @param inTopLatDegree
	 *            the top latitude of the GeoRect (unit of degree)
	 * @param inBottomLatDegree
	 *            the bottom latitude of the GeoRect(unit of degree)
	 * @param inLeftLonDegree
	 *            the left longitude of the GeoRect(unit of degree)
	 * @param inRightLonDegree
	 *            the right longitude of the GeoRect(unit of degree)
	 */
	GeoRect(final double inTopLatDegree, final double inBottomLatDegree,
			final double inLeftLonDegree, final double inRightLonDegree) {
		// Each degree value is scaled by 1E6 and truncated toward zero.
		this((int) (inTopLatDegree * 1E06), (int) (inBottomLatDegree * 1E06),
				(int) (inLeftLonDegree * 1E06), (int) (1E06 * inRightLonDegree));
	}

	public int getTopLatitudeE6() {
		return topLat;
	}

	public int getBottomLatitudeE6() {
		return bottomLat;
	}

	public int getLeftLongitudeE6() {
		return leftLon;
	}

	public int getRightLongitudeE6() {
		return rightLon;
	}

	public void setTopLatitudeE6(final int inTopLatitude) {
		topLat = inTopLatitude;
	}

	public void setBottomLatitudeE6(final int inBottomLatitude) {
		bottomLat = inBottomLatitude;
	}

	public void setLeftLongitudeE6(final int inLeftLongitude) {
		leftLon = inLeftLongitude;
	}

	public void setRightLongitudeE6(final int inRightLongtitude) {
		rightLon = inRightLongtitude;
	}

	@Override
	public int hashCode() {
		// Built from all four edges, which matches equals.
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		return ("GeoRect: Top: " + topLat + ", Bottom: " + bottomLat
				+ ", Left: " + leftLon + ", Right: " + rightLon
				);
	}

	@Override
	public boolean equals(Object paramObject) {
		if (paramObject == null)
			return false;

		if (paramObject.getClass() != getClass())
			return false;

		return ((topLat == ((GeoRect) paramObject).topLat)
				&& (bottomLat == ((GeoRect) paramObject).bottomLat)
				&& (leftLon == ((GeoRect) paramObject).leftLon) && (rightLon == ((GeoRect) paramObject).rightLon));
	}

	// 检查矩形是否有交集
	public boolean isCrossing(GeoRect other) {
		// Touching edges count as crossing. The raw values are compared, so this assumes bottomLat
		// <= topLat and leftLon <= rightLon in both boxes.
		return other.rightLon >= leftLon && other.leftLon <= rightLon
				&& other.topLat >= bottomLat && other.bottomLat <= topLat;

	}

}
