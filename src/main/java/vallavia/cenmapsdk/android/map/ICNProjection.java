package vallavia.cenmapsdk.android.map;

import android.graphics.Point;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * A ICNProjection contains methods to convert between distances and locations
 * on the screen and GeoPoint locations on the earth's surface.
 * 
 * A {@link ICNProjection} isn't fixed. If you need to easily convert between
 * screen pixels and GeoPoints in the long term, you must re-obtain the current
 * instance of ICNProjection.
 */
public interface ICNProjection {

    /**
     * Converts distances on the ground to distances on the screen.
     * 
     * @param meters
     *            meters to convert
     * @return conversion results
     */
     float metersToEquatorPixels(float meters);

    /**
     * Converts pixel coordinates on the screen to its corresponding GeoPoint of
     * the map.
     * 
     * @param x
     *            pixel for x axis
     * @param y
     *            pixel for y axis
     * @return Corresponding GeoPoint of the map.
     */
     GeoPoint fromPixels(int x, int y);

    /**
     * Converts from coordinates of the map to pixel coordinates on the screen.
     * 
     * @param in
     *            coordinates on the map
     * @param out
     *            pixel of screen
     * @return reference of screen pixel
     */
     Point toPixels(GeoPoint in, Point out);

}
