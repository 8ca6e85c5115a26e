package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

/**
 * 该类对应一个起点-终点对的路线规划结果
 */
public class CNRoutePlan {
    
    private CNPlanNode mStartNode;
    private CNPlanNode mEndNode;
    private ArrayList<CNRoute> mRoutes;
    
    public CNRoutePlan() {
        // Created here so getRouteCount is 0 before any route is added.
        mRoutes = new ArrayList<CNRoute>();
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
     * 返回路线规划方案个数
     * @return 路线规划方案个数
     */
    public int getRouteCount() {
        return mRoutes.size();
    }
    
    /**
     * 路线规划方案
     * @param idx 索引值
     * @see CNRoute
     * @see #getRouteCount()
     * @return 路线规划方案
     */
    public CNRoute getRoute(int idx) {
        // idx must be in 0..getRouteCount()-1.
        return mRoutes.get(idx);
    }
    
    public void addRoute(CNRoute route) {
        // Appends in call order, and index order follows insertion.
        mRoutes.add(route);
    }
}
