/*
 * Holds one page of a POI search result together with the query behind it: search id and type,
 * city, name keyword, type code and a rectangle or circle boundary. It also holds the paging
 * counters. Both boundary objects are created in the constructor and the setters copy values into
 * them, so the getters never return null and callers receive these internal instances. The string
 * setters copy non-null values and ignore null, which keeps the previous value.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoCircle;
import vallavia.cenmapsdk.android.GeoRect;

import java.util.ArrayList;

public class CNPoiResult {

	private int mSearchID;
	private int mSearchType;
	private String mCityCode;
	private String mName;
	private String mTypeCode;
	private GeoRect mRectBoundary;
	private GeoCircle mCircleBoundary;

	private ArrayList<CNPoiInfo> mPois;
	private int mTotalNumPois = 0;
	private int mCurrentNumPois = 0;
	private int mPageCount = 0;
	private int mPageIdx = 0;
	/**
	 * Defaults to 20 items per page until setPageSize is called.
	 */
	private int mSizePrePage = 20;

	public CNPoiResult() {
	    mRectBoundary = new GeoRect(0, 0, 0, 0);
	    mCircleBoundary = new GeoCircle(0, 0, 0);
	}
	
	public void setSearchID(int id) {
	    mSearchID = id;
	}
	
	public int getSearchID() {
	    return mSearchID;
	}
	
	public void setSearchType(int type) {
	    mSearchType = type;
	}
	
	public int getSearchType() {
	    return mSearchType;
	}
	
	public void setPageSize(int size) {
	    mSizePrePage = size;
	}
	
	public int getPageSize() {
	    return mSizePrePage;
	}
	
	public void setCityCode(String cityid) {
		if (cityid != null) {
			mCityCode = new String(cityid);
		}
	}

	public String getCityCode() {
		return mCityCode;
	}
	
	public void setName(String name) {
		if (null != name) {
			mName = new String(name);
		}
	}

	public String getName() {
		return mName;
	}
	
	public void setTypeCode(String code) {
		if (code != null) {
			mTypeCode = new String(code);
		}
	}
	
	public String getTypeCode() {
		return mTypeCode;
	}

	public void setRectBoundary(GeoRect rect) {
		if (rect != null) {
			// Copies each edge into the existing rectangle instead of storing rect, so later
			// changes to the caller's rect do not alter this result.
			mRectBoundary.setLeftLongitudeE6(rect.getLeftLongitudeE6());
			mRectBoundary.setRightLongitudeE6(rect.getRightLongitudeE6());
			mRectBoundary.setTopLatitudeE6(rect.getTopLatitudeE6());
			mRectBoundary.setBottomLatitudeE6(rect.getBottomLatitudeE6());
		}
	}

	public GeoRect getRectBoundary() {
		return mRectBoundary;
	}

	public void setCircleBoundary(GeoCircle circle) {
		if (circle != null) {
			mCircleBoundary.setRadius(circle.getRadius());
			mCircleBoundary.setCenterPos(circle.getCenterPos());
		}
	}
	
	public GeoCircle getCircleBoundary() {
		return mCircleBoundary;
	}
	
    public ArrayList<CNPoiInfo> getPois() {
        return mPois;
    }
	
	public void setPois(ArrayList<CNPoiInfo> pois) {
		mPois = pois;
	}
	
	public CNPoiInfo getPoi(int index){
	    // Returns null when no list was set, but an out-of-range index on a set list still throws
	    // IndexOutOfBoundsException.
	    return mPois != null ? mPois.get(index) : null;
	}
	
	public int getPoiCount(){
	    // Reports 0 rather than failing when setPois was never called.
	    return mPois != null ? mPois.size() : 0;
	}
	
	public void setCurrentNumPois(int num) {
		// Stored separately from mPois, and nothing here keeps it equal to getPoiCount.
		mCurrentNumPois = num;
	}
	
	public int getCurrentNumPois() {
		return mCurrentNumPois;
	}
	
	public void setNumPois(int num) {
		mTotalNumPois = num;
	}
	
	public int getNumPois() {
		return mTotalNumPois;
	}
	
	public void setNumPages(int num) {
		mPageCount = num;
	}
	
	public int getNumPages() {
		return mPageCount;
	}
	
	public void setPageIndex(int idx) {
		mPageIdx = idx;
	}
	
	public int getPageIndex() {
		return mPageIdx;
	}

}
