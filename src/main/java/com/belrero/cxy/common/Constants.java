/*
 * Shared constants with no logic: string keys whose values repeat their own names, the "goto"
 * parameter name with its two values, integer request codes for login, a network-timeout message,
 * and two-digit and four-digit code strings.
 */
package com.belrero.cxy.common;

public class Constants {
	public static final String DEMOROUTE = "DEMOROUTE";
	public static final String ROUTE_NAME = "ROUTE_NAME";
	public static final String ROUTE_ID = "ROUTE_ID";
	public static final String ROUTE_NAME_EDITORNEW = "ROUTE_NAME_EDITORNEW";
	public static final String IMAGES_URL = "IMAGES_URL";

	public static final String FAV_JSON_STRING = "FAV_JSON_STRING";
	public final static String ROUTE_IMAGE_DATA = "ROUTE_IMAGE_DATA";

	/**
	 * ADD_ADDR and MODIFY_ADDR are the values paired with this name; both are strings, so compare
	 * them with equals rather than ==.
	 */
	public final static String PARA_NAME = "goto";
	public final static String ADD_ADDR = "1";
	public final static String MODIFY_ADDR = "2";

	/**
	 * These three request codes are static but not final, so any code can reassign them; they must
	 * stay distinct from each other for a returned result to be matched to its request.
	 */
	public static int NORMALUSERLOGIN = 0xABCD;// 普通用户登录请求码
	public static int INNERUSERLOGIN = 0xDCBA;// 专业用户登录请求码
	public static int OTHER_ACTIVITY_TO_LOGIN = 10;// 非登录module请求登录的请求码

	// 提示语
	public static final String FAIL_TIP = "网络请求超时，请检查网络是否正常";

	public static final String VERTYPE01 = "01";
	public static final String VERTYPE02 = "02";
	public static final String VERTYPE05 = "05";
	public static final String VERTYPE07 = "07";
	public static final String BIZCODE_VEHICLE_wfjk = "0502";
	public static final String BIZCODE_VEHICLE_yhbd = "0501";
	/**
	 * Holds the same "0103" as BIZCODE_VEHICLE_SLLSHP, so a string comparison cannot tell the two
	 * apart.
	 */
	public static final String BIZCODE_VEHICLE_wfzx = "0103";
	public static final String BIZCODE_VEHICLE_BLJDCHP = "0101";
	public static final String BIZCODE_VEHICLE_HLJDCHP = "0102";
	public static final String BIZCODE_VEHICLE_SLLSHP = "0103";
	public static final String BIZCODE_VEHICLE_BLXSZ = "0111";
	public static final String BIZCODE_VEHICLE_HLXSZ = "0112";
	public static final String BIZCODE_VEHICLE_HLDJZ = "0121";
	public static final String BIZCODE_VEHICLE_HBLHGBZ = "0122";//不受理号牌，行驶证，保证
	public static final String BIZCODE_FDJHGBZ = "0123";// 不受理发动机、车架号、大型号牌认证信息
	public static final String BIZCODE_VEHICLE_ZRHZ = "0205";
	public static final String BIZCODE_VEHICLE_BGSYRLX = "0301";
	public static final String BIZCODE_BGJSRLX = "0401";

	public static final String BIZCODE_VEHICLE_BLJSZ = "0201";
	public static final String BIZCODE_VEHICLE_YXQM = "0202";
	public static final String BIZCODE_VEHICLE_DDNL = "0203";
	public static final String BIZCODE_VEHICLE_ZYJDZJ = "0204";// 刑事拘留、强制隔离戒毒、收容教育
	public static final String BIZCODE_JSZSH = "0207";// 驾驶证暂扣
	public static final String BIZCODE_TJSTZM = "0208";
	public static final String BIZCODE_JSRXX = "0206";

	/**
	 * BIZCODE_PWD and BIZCODE_PHONE reuse "0101" and "0102", the values of BIZCODE_VEHICLE_BLJDCHP
	 * and BIZCODE_VEHICLE_HLJDCHP, so a code alone cannot say which constant produced it.
	 */
	public static final String BIZCODE_PWD = "0101";
	public static final String BIZCODE_PHONE = "0102";
	public static final String BIZCODE_07 = "0701";//罚款缴纳及违法行为受理查询业务

	public static final String ALARMMAP_INDEX = "ALARMMAP_INDEX";
	public static final String ALARMMAP_INDEX_ACTION = "ALARMMAP_INDEX_ACTION";

}
