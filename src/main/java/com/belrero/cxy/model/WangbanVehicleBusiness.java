/*
 * Static, process-wide state for a vehicle business flow: codes 1 to 9 naming business kinds, plus
 * the current flag, title, vehicle record, row list and submit map that every caller shares.
 */
package com.belrero.cxy.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WangbanVehicleBusiness {

    public static final int VBUSINESS_REPLACE = 1; //补领
    public static final int VBUSINESS_EXCHANGE = 2; //换领
    public static final int VBUSINESS_REPLACEHP = 3; //补发号牌领取
    public static final int VBUSINESS_EXCHANGEHP = 4; //换发号牌领取
    public static final int VBUSINESS_TEMPHP = 5; //办理临时车牌
    public static final int VBUSINESS_CONTACT = 6;

    public static final int VBUSINESS_REGISTER_CERTIFICATE = 7; //证书注册

    public static final int VBUSINESS_TEST_FLAG = 8; //补/换领检验合格标志

    public static final int VBUSINESS_AUTHORIZE_FLAG = 9; //授权
    public static int flag;
    public static String title;
    public static WangbanVehicleInfoMDL vehicleInfo;  //保存车辆信息实体类
    public static List<Map<String, String>> dataList; //保存业务办理信息列表数据
    public static HashMap<String, String> commitData = new HashMap<String, String>(); //保存要提交的数据

    /**
     * Nulls only vehicleInfo and dataList; flag, title and commitData keep their values.
     */
    public static void Clear() {
        vehicleInfo = null;
        dataList = null;
    }
}
