/*
 * Describes one planned route between a start node and an end node, with a description, a policy,
 * total distance and time, and an ordered list of CNStep segments. Steps are appended with addStep
 * and read by index. getShapePoints gathers each step's shape-point list, in step order, into a
 * list of lists.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;

/**
 * 路线规划方案
 */
public class CNRoute {
    /**
     * 驾车类型路劲规划
     */
    public static final int ROUTE_TYPE_DRIVING = 1;
    /**
     * 公交路线规划
     */
    public static final int ROUTE_TYPE_TRANSIT = 2; 
    
    private CNPlanNode mStartNode;
    private CNPlanNode mEndNode;
    private String mContent;
    /**
     * For driving routes this holds one of CNSearch's ECAR_ constants. The default 0 equals
     * ECAR_TIME_FIRST.
     */
    private int mPolicy = 0;
    private int mDistance = 0;
    private int mTime = 0;
    /**
     * Created up front so that getStepCount returns 0 and getShapePoints returns an empty list
     * before any step is added.
     */
    private ArrayList<CNStep> mSteps = new ArrayList<CNStep>();
    
    /**
     * 获取起点
     * @see CNPlanNode
     * @return 起点
     */
    public CNPlanNode getStartNode() {
        return mStartNode;
    }
    
    public void setStartNode(CNPlanNode startNode) {
        mStartNode = startNode;
    }
    
    /**
     * 获取终点
     * @see CNPlanNode
     * @return 终点
     */
    public CNPlanNode getEndNode() {
        return mEndNode;
    }
    
    public void setEndNode(CNPlanNode endNode) {
        mEndNode = endNode;
    }
    
    /**
     * 获取方案描述 
     * @return 方案描述
     */
    public String getContent() {
        return mContent;
    }
    
    public void setContent(String content) {
        mContent = content;
    }
    
    /**
     * 获取线路规划策略,若为驾车规划类型，则返回其路劲规划方案
     * @see CNSearch#ECAR_TIME_FIRST
     * @see CNSearch#ECAR_DIS_FIRST
     * @see CNSearch#ECAR_FEE_FIRST
     * @return 规划策略
     */
    public int getPolicy() {
        return mPolicy;
    }
    
    public void setPolicy(int policy) {
        mPolicy = policy;
    }
    
    /**
     * 获取线路规划总路程
     * @return 总路程
     */
    public int getDistance() {
        return mDistance;
    }
    
    public void setDistance(int distance) {
        mDistance = distance;
    }
    
    /**
     * 获取线路规划总路程时长
     * @return 时长
     */
    public int getTime() {
        return mTime;
    }
    
    public void setTime(int time) {
        mTime = time;
    }
    
    /**
     * 获取路线段个数 
     * @return 路线段的个数
     */
    public int getStepCount() {
        return mSteps.size();
    }
    
    /**
     * 获取子路线段
     * @param idx 索引值
     * @see CNDrivingStep
     * @see CNTransitStep
     * @see #getStepCount()
     * @return 路线段
     */
    public CNStep getStep(int idx) {
        return mSteps.get(idx);
    }
    
    public void addStep(CNStep step) {
        // Null and duplicate steps are not rejected. Insertion order is the order used by getStep
        // and getShapePoints.
        mSteps.add(step);
    }
    
    /**
     * 获取所有段的路线点集合
     * @return 路线点集合
     */
    public ArrayList<ArrayList<GeoPoint>> getShapePoints() {
        ArrayList<ArrayList<GeoPoint>>list = new ArrayList<ArrayList<GeoPoint>>();
        for (int i = 0; i < mSteps.size(); i++) {
            // Adds the step's own list reference, which is null for a step whose points were never
            // set. For example, three steps always give three inner entries, even if one of them
            // is null.
            list.add(mSteps.get(i).getShapePoints());
        }
        return list;
    }
}
