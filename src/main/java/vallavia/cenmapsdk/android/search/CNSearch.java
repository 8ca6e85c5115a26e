package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoCircle;
import vallavia.cenmapsdk.android.GeoRect;
import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.control.CNSearchMgr;

import java.util.ArrayList;

/**
 * Front end over the shared search manager from CNManager. Each search returns a request ID, and
 * its result later reaches every registered listener with that same ID.
 */
public class CNSearch {
    /**
     * 驾乘策略--时间优先
     */
    public static final int ECAR_TIME_FIRST = 0;
    /**
     * 驾乘策略--距离优先
     */
    public static final int ECAR_DIS_FIRST = 1;
    /**
     * 驾乘策略--费用优先
     */
    public static final int ECAR_FEE_FIRST = 2;
    
    /**
     * 换乘策略--时间优先
     */
    public static final int EBUS_TIME_FIRST = 0;
    /**
     * 换乘策略--少换乘优先
     */
    public static final int EBUS_TRANSFER_FIRST = 1;
    /**
     * 换乘策略--只走地铁
     */
    public static final int EBUS_SUBWAY = 2;
    /**
     * 换乘策略--减少步行
     */
    public static final int EBUS_WALK_FIRST = 3;
    
    /**
     * Listeners are notified in registration order.
     */
    private ArrayList<ICNSearchListener> mListeners = new ArrayList<ICNSearchListener>();
    private MySearchWatcher mSearchWatcher = null;
    
    /**
     * 设置单次搜索时的最大页容量
     * @param capacity 页容量大小
     */
    public static void setPoiPageCapacity(int capacity){
        // Static, so it sets the manager's page capacity for every CNSearch, not only this one.
        CNSearchMgr.setPoiPageCapacity(capacity);
    }
    
    /**
     * 获取当前单次搜索时的最大页容量
     * @return 返回当前最大页容量
     */
    public static int getPoiPageCapacity(){
        return CNSearchMgr.getPoiPageCapacity();
    }
    
    /**
     * 初始化搜索
     */
    public void init() {
        // Results reach the listeners only after this call, through the watcher handed to the
        // search manager. Calling it again installs a new watcher.
        mSearchWatcher = new MySearchWatcher();
        CNManager.getMgr().getSearchMgr().setSearchListener(mSearchWatcher);
    }
    
    /**
     * 注销搜索
     */
    public void destory() {
        // Passes null to the manager's listener setter. The registered listeners stay in the list
        // and receive results again after a later init.
        CNManager.getMgr().getSearchMgr().setSearchListener(null);
    }
    
    /**
     * 注册监听器
     * @see ICNSearchListener
     */
    public void regListener(ICNSearchListener listener) {
        // Compares by identity, so registering the same object twice keeps it only once.
        for (int i = 0; i < mListeners.size(); i++) {
            if (listener == mListeners.get(i)) {
                return;
            }
        }
        mListeners.add(listener);
    }
    
    /**
     * 注销监听器
     */
    public void unregListener(ICNSearchListener listener) {
        // Removes the first identical entry. An unknown listener is ignored.
        for (int i = 0; i < mListeners.size(); i++) {
            if (listener == mListeners.get(i)) {
                mListeners.remove(i);
                break;
            }
        }
    }
    
    /**
     * 启动目前已开通城市列表查询
     * @see ICNSearchListener#onGetCityResult(CNCityResult, int, boolean, String)
     * @return 返回查询请求ID
     */
    public int cityListSearch() {
        return CNManager.getMgr().getSearchMgr().cityListSearch();
    }
    
    /**
     * 城市子列表查询
     * @param citycode 待查询的市级别的城市编号
     * @see ICNSearchListener#onGetCityResult(CNCityResult, int, boolean, String)
     * @return 返回查询请求ID
     */
    public int subCityListSearch(String citycode) {
        return CNManager.getMgr().getSearchMgr().subCityListSearch(citycode);
    }
    
    /**
     * 启动目前已开通公交城市列表查询
     * @see ICNSearchListener#onGetTransitCityResult(CNCityResult, int, boolean, String)
     * @return 返回查询请求ID
     */
    public int transitCityListSearch() {
        return CNManager.getMgr().getSearchMgr().transitCityListSearch();
    }
    
    /**
     * 启动目前已支持的兴趣点分类查询
     * @see ICNSearchListener#onGetPoiTypeResult(CNPoiTypeResult, int, boolean, String)
     * @return 返回查询请求ID
     */
    public int poiTypesSearch() {
        return CNManager.getMgr().getSearchMgr().poiTypesSearch();
    }
    
    /**
     * 启动公交多方案查询
     * @param startNode 起点
     * @param endNode 终点
     * @param cityCode 城市编号
     * @param policy 换乘策略，参考{@link #EBUS_TIME_FIRST}, {@link #EBUS_TRANSFER_FIRST}, {@link #EBUS_SUBWAY}, {@link #EBUS_WALK_FIRST}
     * @see CNPlanNode
     * @see ICNSearchListener#onGetRouteResult(CNRoutePlanResult, int, boolean, String)
     * @return 返回查询请求ID
     */
    public int transitSearch(CNPlanNode startNode, CNPlanNode endNode, String cityCode, int policy) {
        // The returned ID matches the id passed to onGetRouteResult. policy takes the EBUS_
        // constants, not the ECAR_ ones.
        return CNManager.getMgr().getSearchMgr()
                .transitSearch(startNode, endNode, cityCode, policy);
    }
    
    /**
     * 启动驾车多方案查询
     * @param startNode 起点
     * @param endNode 终点
     * @param policy 驾乘策略，参考{@link #ECAR_TIME_FIRST}, {@link #ECAR_DIS_FIRST},{@link #ECAR_FEE_FIRST}
     * @see CNPlanNode
     * @return 返回查询请求ID
     */
    public int drivingSearch(CNPlanNode startNode, CNPlanNode endNode, int policy) {
        // policy takes the ECAR_ constants. They share values 0..2 with the EBUS_ constants, so
        // passing the wrong set is not detected.
        return CNManager.getMgr().getSearchMgr().drivingSearch(startNode, endNode, policy);
    }
    
    /**
     * 兴趣点结果页到指定页
     * @see CNPoiResult
     * @param result 兴趣点搜索结果
     * @param pageid 待查询的页ID
     * @return 返回查询请求ID
     */
    public int goToPoiPage(CNPoiResult result, int pageid) {
        // result should be a CNPoiResult from an earlier search, because it carries the query
        // parameters for the new page.
        return CNManager.getMgr().getSearchMgr().goToPoiPage(result, pageid);
    }
    
    /**
     * 指定区域和关键字搜索兴趣点
     * @param citycode 城市编号
     * @param rect 兴趣点搜索区域
     * @param poiname 兴趣点名称关键字
     * @see CNPoiResult
     * @return 返回查询请求ID
     */
    public int poiSearchInRectBoundaryAndName(String citycode, GeoRect rect, String poiname) {
        // The rect, circle and city searches below all return their POI page through
        // onGetPoiResult.
        return CNManager.getMgr().getSearchMgr()
                .poiSearchInRectBoundaryAndName(citycode, rect, poiname);
    }
    
    /**
     * 指定区域和分类搜索兴趣点
     * @param citycode 城市编号
     * @param rect 兴趣点搜索区域
     * @param poitypecode 兴趣点类型编码
     * @see CNPoiResult
     * @return 返回查询请求ID
     */
    public int poiSearchInRectBoundaryAndType(String citycode, GeoRect rect, String poitypecode) {
        return CNManager.getMgr().getSearchMgr()
                .poiSearchInRectBoundaryAndType(citycode, rect, poitypecode);
    }
    
    /**
     * 指定区域和关键字搜索兴趣点
     * @param citycode 城市编号
     * @param circle 兴趣点搜索区域
     * @param poiname 兴趣点名称关键字
     * @see CNPoiResult
     * @return 返回查询请求ID
     */
    public int poiSearchInCircleBoundaryAndName(String citycode, GeoCircle circle, String poiname) {
        return CNManager.getMgr().getSearchMgr()
                .poiSearchInCircleBoundaryAndName(citycode, circle, poiname);
    }
    
    /**
     * 指定区域和分类搜索兴趣点
     * @param citycode 城市编号
     * @param circle 兴趣点搜索区域
     * @param poitypecode 兴趣点类型编码
     * @see CNPoiResult
     * @return 返回查询请求ID
     */
    public int poiSearchInCircleBoundaryAndType(String citycode, GeoCircle circle, String poitypecode) {
        return CNManager.getMgr().getSearchMgr()
                .poiSearchInCircleBoundaryAndType(citycode, circle, poitypecode);
    }
    
    /**
     * 城市区域和关键字搜索兴趣点
     * @param citycode 城市编号
     * @param poiname 兴趣点名称关键字
     * @see CNPoiResult
     * @return 返回查询请求ID
     */
    public int poiSearchInCityBoundaryAndName(String citycode, String poiname) {
        return CNManager.getMgr().getSearchMgr()
                .poiSearchInCityBoundaryAndName(citycode, poiname);
    }
    
    /**
     * 城市区域和分类搜索兴趣点
     * @param citycode 城市编号
     * @param poitypecode 兴趣点类型编码
     * @see CNPoiResult
     * @return 返回查询请求ID
     */
    public int poiSearchInCityBoundaryAndType(String citycode, String poitypecode) {
        return CNManager.getMgr().getSearchMgr()
                .poiSearchInCityBoundaryAndType(citycode, poitypecode);
    }
 
    /**
     * 将搜索结果转发给所有已注册的监听器
     */
    private class MySearchWatcher implements ICNSearchListener {

        @Override
        public void onGetPoiResult(CNPoiResult result, int id, boolean error, String errorContent) {
            for(int i = 0; i < mListeners.size(); i++){
                mListeners.get(i).onGetPoiResult(result, id, error, errorContent);
            }
        }

        @Override
        public void onGetRouteResult(CNRoutePlanResult result, int id, boolean error, String errorContent) {
            for(int i = 0; i < mListeners.size(); i++){
                mListeners.get(i).onGetRouteResult(result, id, error, errorContent);
            }
        }

        @Override
        public void onGetPoiTypeResult(CNPoiTypeResult result,
                int id, boolean error, String errorContent) {
            for(int i = 0; i < mListeners.size(); i++){
                mListeners.get(i).onGetPoiTypeResult(result, id, error, errorContent);
            }
        }

        @Override
        public void onGetCityResult(CNCityResult result, int id, boolean error, String errorContent) {
            for(int i = 0; i < mListeners.size(); i++){
                mListeners.get(i).onGetCityResult(result, id, error, errorContent);
            }
        }

        @Override
        public void onGetTransitCityResult(CNCityResult result, int id, boolean error, String errorContent) {
            for(int i = 0; i < mListeners.size(); i++){
                mListeners.get(i).onGetTransitCityResult(result, id, error, errorContent);
            }
        }
    }
    
}
