package vallavia.cenmapsdk.android;

/**
 * A circle given by a center in E6 degrees and an integer radius.
 */
public class GeoCircle
{
	// The center position of GeoCircle
	private GeoPoint centerPos;

	// The radius of GeoCircle
	private int radius;

	/**
	 * Construct from one GeoPoint & one integer
	 * 
	 * @param inCenterPoint
	 *            center point of GeoCircle
	 * @param inRadius
	 *            radius of GeoCircle
	 */
	public GeoCircle(final GeoPoint inCenterPoint, final int inRadius)
	{
		// The caller's point is stored without a copy. A later setCenterPos writes into that same
		// object.
		centerPos = inCenterPoint;
		radius = inRadius;
	}
	
	/**
	 * Construct from three integers
	 * 
	 * @param inLatitudeE6
	 *            center latitude of GeoCircle (unit of degree * 1E6)
	 * @param inLongitudeE6
	 *            center longitude of GeoCircle (unit of degree * 1E6)
	 * @param inRadius
	 *            radius of GeoCircle
	 */
	public GeoCircle(final int inLatitudeE6, final int inLongitudeE6,
			final int inRadius)
	{
		centerPos = new GeoPoint(inLatitudeE6, inLongitudeE6);
		radius = inRadius;
	}

	/**
	 * Construct from two degree coordinates & one integer
	 * 
	 * @param inLatitudeE6
	 *            center latitude of GeoCircle (unit of degree)
	 * @param inLongtitudeE6
	 *            center longitude of GeoCircle (unit of degree)
	 * @param inRadius
	 *            radius of GeoCircle
	 */
	GeoCircle(final double inLatitudeE6, final double inLongtitudeE6,
			final int inRadius)
	{
		// Despite the parameter names, these are degrees. They are converted to E6 with
		// truncation.
		centerPos = new GeoPoint(inLatitudeE6, inLongtitudeE6);
		radius = inRadius;
	}

	/**
	 * Get the center position of GeoCircle
	 * 
	 * @return center point of GeoCircle
	 */
	public GeoPoint getCenterPos()
	{
		return centerPos;
	}

	/**
	 * Set the center position of GeoCircle
	 * 
	 * @param inNewCenterPos
	 *            the new center point of GeoCircle
	 */
	public void setCenterPos(final GeoPoint inNewCenterPos)
	{
		// Copies the coordinates into the existing center instead of replacing the reference.
		centerPos.setLongitudeE6(inNewCenterPos.getLongitudeE6());
		centerPos.setLatitudeE6(inNewCenterPos.getLatitudeE6());
	}

	/**
	 * Get the radius of GeoCircle
	 * 
	 * @return radius value
	 */
	public int getRadius()
	{
		return radius;
	}

	/**
	 * Set the radius of GeoCirlce
	 * 
	 * @param inRadius
	 *            the new radius value
	 */
	public void setRadius(final int inRadius)
	{
		radius = inRadius;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same fields that equals compares, so equal circles hash alike. Mutating a
		// circle changes its hash.
		return this.toString().hashCode();
	}

	@Override
	public String toString()
	{
		return ("GeoCircle: Latitude: " + centerPos.getLatitudeE6()
				+ ", Longitude: " + centerPos.getLongitudeE6() + ", Radius: " + radius);
	}

	@Override
	public boolean equals(Object paramObject)
	{
		if (paramObject == null)
		{
			return false;
		}

		// Subclasses never compare equal to this class.
		if (paramObject.getClass() != getClass())
		{
			return false;
		}

		return ((radius == ((GeoCircle) paramObject).radius) && (centerPos
				.equals(((GeoCircle) paramObject).centerPos)));
	}
}
