package vallavia.cenmapsdk.android.search;

/**
 * 搜索结果监听接口
 */
public interface ICNSearchListener {
	/**
	 * 兴趣点搜索结果回调
	 * @param result 兴趣点搜索的结果。
	 * @param id 查询请求ID */
	void onGetPoiResult(CNPoiResult result, int id, boolean error, String errorContent);
	
	/**
	 * 线路规划结果回调。
	 * @param result 线路规划的结果。
	 * @param id 查询请求ID */
	void onGetRouteResult(CNRoutePlanResult result, int id, boolean error, String errorContent);

	/**
	 * 兴趣点类别查询结果回调。
	 * @param result 兴趣点分类查询结果。
	 * @param id 查询请求ID */
	void onGetPoiTypeResult(CNPoiTypeResult result, int id, boolean error, String errorContent);
	
	/**
	 * 城市查询结果回调
	 * @param result 城市列表查询结果。
	 * @param id 查询请求ID */
    void onGetCityResult(CNCityResult result, int id, boolean error, String errorContent);
	
	/**
	 * 公交城市查询结果回调
     * @param result 公交城市列表查询结果。
     * @param id 查询请求ID */
    void onGetTransitCityResult(CNCityResult result, int id, boolean error, String errorContent);
}
