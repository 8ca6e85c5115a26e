/*
 * Process-wide state held in public static fields: user and driver-info models, two lists of
 * illegal-info models, several string maps and two strings. Any code can read or replace any
 * field, and the values last only as long as the process.
 */
package com.belrero.cxy.common;

import com.belrero.cxy.model.WangbanDriverInfoMDL;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.model.WangbanUserMDL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Global {
	
	//当前行驶证档案业务用户信息和司机档案业务用户信息
	public static WangbanUserMDL w_user;
	public static WangbanDriverInfoMDL w_DriverInfo;
	/**
	 * Both lists start as null, unlike the maps, which start empty.
	 */
	public static List<WangbanIllegalInfoMDL> illegalInfoList;//原本号码状态（实有状态item）
	public static List<WangbanIllegalInfoMDL> illegalInfoListHistory;//历史状态（其余状态item）
	public static  Map<String,String> w_Wangban_dlMap=new HashMap<String, String>();
	public static WangbanLicenseBusiness w_dl=new WangbanLicenseBusiness();
	public static Map<String,String> illegalMap=new HashMap<String, String>();
	public static Map<String,String> illegaltransactionMap=new HashMap<String, String>();
	public static String source="";
	public static String currentPwd="";
	public static Map<String,String> yearcheckmap=new HashMap<String, String>();

}
