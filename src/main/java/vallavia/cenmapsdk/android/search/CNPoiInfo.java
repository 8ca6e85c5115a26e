package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * 此类表示兴趣点信息
 */
public class CNPoiInfo {
    /**
     * 兴趣点唯一ID
     */
    public String pid;
    /**
     * 兴趣点名称
     */
    public String name;
    /**
     * 兴趣点的位置地址描述
     */
    public String address;
    /**
     * 兴趣点位置归属的城市级别的编码
     */
    public String cityCode;
    /**
     * 兴趣点对应的电话号码
     */
    public String phoneNum;
    /**
     * 兴趣点地址对应的邮编
     */
    public String postCode;
    /**
     * 兴趣点所在的地理位置
     */
    public GeoPoint pt;
    /**
     * 兴趣点类型
     */
    public int ePoiType;
}
