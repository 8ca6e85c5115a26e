/*
 * Base data for one route segment: a type code, guide text, distance, time and an ordered list of
 * shape points. The first and last shape points serve as the segment's start and end positions.
 * CNDrivingStep, CNTransitStep and CNWalkingStep overwrite mType in their constructors, and a
 * plain CNStep keeps STEP_TYPE_DRIVING.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;

/**
 * 此类为一个规划路线中的某一段基类，由子类实现
 */
public class CNStep {
    /**
     * 驾车
     */
    public static final int STEP_TYPE_DRIVING = 1;
    /**
     * 公交
     */
    public static final int STEP_TYPE_TRANSIT = 2;
    /**
     * 步行
     */
    public static final int STEP_TYPE_WALKING = 3;
    /**
     * 路径段的类型
     * @see #STEP_TYPE_DRIVING
     * @see #STEP_TYPE_TRANSIT
     * @see #STEP_TYPE_WALKING
     */
    protected int mType = STEP_TYPE_DRIVING;
    /**
     * 引导信息
     */
    protected String mGuideInfo = null;
    /**
     * 路段距离
     */
    protected int mDistance = 0;
    /**
     * 路段时间
     */
    protected int mTime = 0;
    /**
     * 路段形状点数组
     */
    protected ArrayList<GeoPoint> mShapePoints;
    
    public CNStep() {
    }
    
    /**
     * 返回路段的形状点数据
     * @return 路段的形状点
     */
    public ArrayList<GeoPoint> getShapePoints() {
        return mShapePoints;
    }
    
    public void setShapePoints(ArrayList<GeoPoint> shapePoints) {
        // Stores the caller's list itself, so later edits to that list change this step's start
        // and end positions.
        mShapePoints = shapePoints;
    }
    
    /**
     * 返回路劲段类型
     * @see #STEP_TYPE_DRIVING
     * @see #STEP_TYPE_TRANSIT
     * @see #STEP_TYPE_WALKING
     * @return 路劲段类型
     */
    public int getType() {
        return mType;
    }
    
    public void setType(int type) {
        mType = type;
    }
    
    /**
     * 返回该路段的起点GeoPoint位置
     * @return 起点GeoPoint位置
     */
    public GeoPoint getStartPos() {
        // Returns null only when no list was set. An empty list throws IndexOutOfBoundsException
        // instead.
        return mShapePoints == null ? null : mShapePoints.get(0);
    }
    
    /**
     * 返回该路段的终点GeoPoint位置
     * @return 终点GeoPoint位置
     */
    public GeoPoint getEndPos() {
        // Reads the element at size minus 1, so 5 points give index 4. An empty list throws here
        // as well.
        return mShapePoints == null ? null : mShapePoints.get(mShapePoints.size() - 1);
    }
    
    /**
     * 返回该路段的引导信息
     * @return 引导信息
     */
    public String getGuideInfo() {
        return mGuideInfo;
    }
    
    public void setGuideInfo(String guideInfo) {
        mGuideInfo = guideInfo;
    }
    
    /**
     * 返回路段距离
     * @return 路段距离
     */
    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }
    
    public void setTime(int time) {
        mTime = time;
    }
    
    /**
     * 返回路段时间
     * @return 路段时间
     */
    public int getTime() {
        return mTime;
    }
}
