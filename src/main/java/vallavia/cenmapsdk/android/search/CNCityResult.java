package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

/**
 * 此类表示城市列表查询结果
 */
public class CNCityResult {
    /**
     * 城市列表
     */
    ArrayList<CNCity> mCitys;
    
    public void setCitys(ArrayList<CNCity> cities) {
        mCitys = cities;
    }
    
    /**
     * 获取城市信息个数
     * @return 返回城市信息个数
     */
    public int getCityCount() {
        // setCitys must have been given a non-null list first, because the field starts out null.
        return mCitys.size();
    }
    
    /**
     * 基于位置获取指定索引的城市信息的引用
     * @param idx 索引值
     * @return 指定索引的城市信息，需要引用的，确保索引值有效
     */
    public CNCity getCity(int idx) {
        // idx must be in 0..getCityCount()-1, or ArrayList throws.
        return mCitys.get(idx);
    }
}
