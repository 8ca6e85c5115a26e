/*
 * Maps status codes, the strings "0" through "9", to enum constants whose Chinese names double as
 * display text. Three static lookups scan values() in declaration order: code to constant, code to
 * name, and name to code.
 */
package com.belrero.cxy.model;

/**
 * 上牌的状态
 * 
 */
public enum DueStatusEnum {
    /** 已预约 */
    已预约("0"),
    /** 已签到 */
    已签到("1"),
    /** 已取消 */
    已取消("2"),
    /** 已爽约 */
    已爽约("3"),
    /** 已作废 */
    已作废("4"),
    /** 签到失效 */
    签到失效("5"),
    /** 上牌已成功 */
    上牌已成功("6"),
    /** 上牌失败 */
    上牌失败("7"),
    /** 待审核 */
    待审核("8"),
    /** 审核不通过 */
    审核不通过("9");
    private final String typeCode;
    private DueStatusEnum(String typeCode) {
    	this.typeCode = typeCode;
    }

    public String getCode() {
    	return typeCode;
    }

    /**
     * Returns null when no code matches, including a null argument, since a constant's code never
     * equals null.
     */
    public static DueStatusEnum getEventTypeEnum(String code) {
        for (DueStatusEnum e: DueStatusEnum.values()) {
            if (e.getCode().equals(code)) {
                return e;
            }
        }
        return null;
    }

    /**
     * 获取状态描述
     * 
     * @param code
     *        状态编码
     * @return
     */
    public static String getString(String code) {
        for (DueStatusEnum e: DueStatusEnum.values()) {
            if (e.getCode().equals(code)) {
                return e.toString();
            }
        }
        return "";
    }

    /**
     * 获取状态编码
     * 
     * @param text
     *        状态文字
     * @return
     */
    public static String getCode(String text) {
        for (DueStatusEnum e: DueStatusEnum.values()) {
            // Compares case-insensitively against the constant's name; unmatched or null text
            // gives "".
            if (e.toString().equalsIgnoreCase(text)) {
                return e.getCode();
            }
        }
        return "";
    }
}
