package vallavia.cenmapsdk.android;

public class GeoPoint
{
	/**
	 * Public and mutable. Changing them changes hashCode, so a point inside a hash set must not be
	 * modified.
	 */
	public int lat, lon;

	/**
	 * Construct from two integers
	 * 
	 * @param inLatitudeE6
	 *            the latitude (unit of degree * 1E6)
	 * @param inLongitudeE6
	 *            the longitude (unit of degree * 1E6)
	 */
	public GeoPoint(final int inLatitudeE6, final int inLongitudeE6)
	{
		lat = inLatitudeE6;
		lon = inLongitudeE6;
	}

	/**
	 * Construct from two double value
	 * 
	 * @param inLatitude
	 *            the latitude (unit of degree)
	 * @param inLongtitude
	 *            the longitude (unit of degree)
	 */
	public GeoPoint(final double inLatitude, final double inLongtitude)
	{
		// Truncates toward zero when converting degrees to E6.
		this((int) (inLatitude * 1E06), (int) (1E06 * inLongtitude));
	}
	
	public int getLatitudeE6()
	{
		return lat;
	}

	public int getLongitudeE6()
	{
		return lon;
	}
	
	public void setLatitudeE6(final int inLatitude)
	{
		lat = inLatitude;
	}

	public void setLongitudeE6(final int inLongitude)
	{
		lon = inLongitude;
	}

	@Override
	public int hashCode()
	{
		return this.toString().hashCode();
	}

	@Override
	public String toString()
	{
		return ("GeoPoint: Latitude: " + lat + ", Longitude: " + lon);
	}

	@Override
	public boolean equals(Object paramObject)
	{
		if (paramObject == null)
		{
			return false;
		}

		if (paramObject.getClass() != getClass())
		{
			return false;
		}

		return (lat == ((GeoPoint) paramObject).lat)
				&& (lon == ((GeoPoint) paramObject).lon);
	}
}
