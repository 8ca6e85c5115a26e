package vallavia.cenmapsdk.android.search;

/**
 * 此类表示兴趣点类型信息
 */
public class CNPoiType {
    /**
     * 兴趣点类型名称
     */
    public String name;
    /**
     * 兴趣点类型编码
     */
    public String code;
}
