package com.belrero.cxy.common;

/**
 * Code tables of the vehicle registration/transfer bookings: province prefixes for the plate
 * spinners, business-type names by ywlx code and plate-kind names by hpzl code.
 */
public class CarReConstants {

	/** Index 0 must stay "粤": the 粤A lock selects position 0. */
	public static String[] proArr = { "粤", "鄂", "豫", "皖", "赣", "冀", "鲁", "浙",
			"苏", "湘", "闽", "蒙", "京", "辽", "渝", "沪", "陕", "川", "黑", "晋",
			"桂", "吉", "宁", "贵", "琼", "甘", "青", "津", "云", "藏", "新" };

	static String[] ywCodes = { "0151", "0152", "0153", "0154", "0155" };
	static String[] ywNames = { "辖区内转移", "转移迁入", "转移迁出", "变更迁入", "变更迁出" };

	public static String[] hpCodes = { "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23", "24", "25", "26", "27", "31", "32", "99" };
	public static String[] hpNames = { "大型汽车", "小型汽车", "使馆汽车", "领馆汽车", "境外汽车",
			"外籍汽车", "普通摩托车", "轻便摩托车", "使馆摩托车", "领馆摩托车", "境外摩托车", "外籍摩托车",
			"低速车", "拖拉机", "挂车", "教练汽车", "教练摩托车", "试验汽车", "试验摩托车",
			"临时入境汽车", "临时入境摩托车", "临时行驶车", "警用汽车", "警用摩托", "原农机号牌",
			"香港入出境车", "澳门入出境车", "武警号牌", "军队号牌", "其他号牌" };

	/** Business name of a ywlx code, e.g. "0154" gives "变更迁入"; unknown codes give "". */
	public static String getYwValue(String ywlx) {
		return lookup(ywCodes, ywNames, ywlx);
	}

	/** Plate-kind name of an hpzl code, e.g. "02" gives "小型汽车"; unknown codes give "". */
	public static String getHpValue(String hpzl) {
		return lookup(hpCodes, hpNames, hpzl);
	}

	private static String lookup(String[] codes, String[] names, String code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(code))
				return names[i];
		}
		return "";
	}
}
