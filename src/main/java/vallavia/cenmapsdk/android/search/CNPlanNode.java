/*
 * Describes a start or end point either by its own coordinate or by a POI record. getPos chooses
 * between them from the node type.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * 该类用于位置的输入
 */
public class CNPlanNode {
    /**
     * 仅输入位置坐标.也可利用该类型通过传入POI名称的方式来传入坐标。
     */
    public static final int NODE_TYPE_SIMPLE = 0;
    /**
     * 输入具体的POI信息
     */
    public static final int NODE_TYPE_POI = 1;
    
    /**
     * Defaults to NODE_TYPE_SIMPLE, so a fresh node returns mPT from getPos.
     */
    private int mType = 0;
    private GeoPoint mPT;
    private String mName;
    
    private CNPoiInfo mPoi;
    
    /**
     * 返回名称（起点或终点）
     * @return 名称
     */
    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        mName = name;
    }
    
    /**
     * 返回位置坐标
     * @return 位置坐标
     */
    public GeoPoint getPos() {
        // Any type other than NODE_TYPE_SIMPLE reads the POI's pt. A POI node therefore needs
        // setPoi first or this throws NullPointerException, and setPos has no effect for it.
        return mType == NODE_TYPE_SIMPLE ? mPT : mPoi.pt;
    }
    
    public void setPos(GeoPoint pos) {
        mPT = pos;
    }
    
    /**
     * 返回类型
     * @see #NODE_TYPE_SIMPLE
     * @see #NODE_TYPE_POI
     * @return 类型
     */
    public int getType() {
        return mType;
    }
    
    public void setType(int type) {
        mType = type;
    }
    
    public void setPoi(CNPoiInfo poi) {
        mPoi = poi;
    }
    
    /**
     * 返回POI信息
     */
    public CNPoiInfo getPoi() {
        return mPoi;
    }
}
