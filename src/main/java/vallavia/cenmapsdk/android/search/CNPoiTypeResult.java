/*
 * Wraps the list of POI categories returned by a type query. getTypeCount and getType throw
 * NullPointerException until setTypes has supplied a list.
 */
package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

public class CNPoiTypeResult {
    /**
     * 兴趣点类别数组
     */
    ArrayList<CNPoiType> mPoiTypes;
    
    public void setTypes(ArrayList<CNPoiType> result) {
        mPoiTypes = result;
    }
    
    /**
     * 获取兴趣点类别个数
     * @return 返回兴趣点类别个数
     */
    public int getTypeCount() {
        return mPoiTypes.size();
    }
    
    /**
     * 基于位置获取指定索引的兴趣点类别的引用
     * @param idx 索引值
     * @return 指定索引的兴趣点类别，需要引用的，确保索引值有效
     */
    public CNPoiType getType(int idx) {
        return mPoiTypes.get(idx);
    }
}
