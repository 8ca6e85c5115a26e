package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

/**
 * 此类表示路线规划结果
 */
public class CNRoutePlanResult {
    private CNPlanNode mStartNode;
    private CNPlanNode mEndNode;
    /**
     * 多起点多终点结果
     */
    private ArrayList<CNRoutePlan> mRoutePlans;
    
    public CNRoutePlanResult() {
        // Created here so getPlanCount is 0 before any plan is added. Each plan covers one
        // start-end pair.
        mRoutePlans = new ArrayList<CNRoutePlan>();
    }
    
    /**
     * 获取起点
     * @see CNPlanNode
     * @return 起点
     */
    public CNPlanNode getStartNode() {
        return mStartNode;
    }
    
    public void setStartNode(CNPlanNode node) {
        mStartNode = node;
    }
    
    /**
     * 获取终点
     * @see CNPlanNode
     * @return 终点
     */
    public CNPlanNode getEndNode() {
        return mEndNode;
    }
    
    public void setEndNode(CNPlanNode node) {
        mEndNode = node;
    }
    
    /**
     * 获取起-终点规划结果个数
     * @return 起-终点规划结果个数
     */
    public int getPlanCount() {
        return mRoutePlans.size();
    }
    
    /**
     * 起-终点规划结果
     * @param idx 索引值
     * @see CNRoutePlan
     * @see #getPlanCount()
     * @return 起-终点规划结果
     */
    public CNRoutePlan getPlan(int idx) {
        // idx must be in 0..getPlanCount()-1.
        return mRoutePlans.get(idx);
    }
    
    public void addPlan(CNRoutePlan plan) {
        // Appends in call order, and index order follows insertion.
        mRoutePlans.add(plan);
    }
 
}
