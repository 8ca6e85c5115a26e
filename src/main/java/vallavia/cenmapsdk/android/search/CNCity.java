package vallavia.cenmapsdk.android.search;

/**
 * 此类表示城市信息
 */
public class CNCity {
    /**
     * Plain public fields that stay null until the search code fills them.
     */
    public String name; //城市名称
    public String code; //城市行政编码
}
