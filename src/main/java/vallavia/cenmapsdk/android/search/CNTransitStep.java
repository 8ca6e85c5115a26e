/*
 * Represents one bus or subway leg of a transit route. It holds the boarding and alighting
 * stations as POI records, the number of stations passed, a line title and a line type. Distance,
 * time and shape points come from CNStep. The line type defaults to TRANSIT_TYPE_BUS.
 */
package vallavia.cenmapsdk.android.search;

/**
 * 公交路线中的某一段
 */
public class CNTransitStep extends CNStep {
    /**
     * 乘坐地铁
     */
    public static final int TRANSIT_TYPE_SUBWAY = 1;
    /**
     * 乘坐公交
     */
    public static final int TRANSIT_TYPE_BUS = 2;
    /**
     * 上车站点
     */
    private CNPoiInfo mOnStation;
    /**
     * 下车站点
     */
    private CNPoiInfo mOffStation;
    /**
     * 途径站点
     */
    private int mNumViaStations = 0;
    /**
     * 段类型
     */
    private int mLineType = TRANSIT_TYPE_BUS;
    /**
     * 段名称
     */
    private String mLineTitle;
    
    public CNTransitStep() {
        // Type 2 matches CNStep.STEP_TYPE_TRANSIT and tells this leg apart from driving and
        // walking steps.
        mType = 2;
    }
    
    /**
     * 获取上车站点
     * @see CNPoiInfo
     * @return 上车站点
     */
    public CNPoiInfo getOnStation() {
        return mOnStation;
    }
    
    public void setOnStation(CNPoiInfo on) {
        mOnStation = on;
    }
    
    /**
     * 获取下车站点
     * @see CNPoiInfo
     * @return 下车站点
     */
    public CNPoiInfo getOffStation() {
        return mOffStation;
    }

    public void setOffStation(CNPoiInfo off) {
        mOffStation = off;
    }
    
    /**
     * 获取途径车站数量
     * @return 途径车站数量
     */
    public int getNumViaStations() {
        return mNumViaStations;
    }
    
    public void setNumViaStations(int num) {
        mNumViaStations = num;
    }
    
    /**
     * 获取该段名称
     * @return 该段名称
     */
    public String getTitle() {
        return mLineTitle;
    }
    
    public void setTitle(String title) {
        mLineTitle = title;
    }
    
    /**
     * 获取段类型
     * @see #TRANSIT_TYPE_BUS
     * @see #TRANSIT_TYPE_SUBWAY
     * @return 段类型
     */
    public int getTransitType() {
        return mLineType;
    }
    
    public void setTransitType(int type) {
        // Any int is accepted, although only 1 and 2 have named constants here.
        mLineType = type;
    }
}
