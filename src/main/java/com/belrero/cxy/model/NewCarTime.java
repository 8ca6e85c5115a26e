/*
 * Holds one bookable plate-registration time slot: selection flag, end time, available count,
 * bookable flag, time period, sequence number and node, plus uncommented kssj, kyysmc and yyrq
 * values. Only xh is an int. Every other field is a string returned exactly as set, so counts and
 * flags need parsing by callers. Being Serializable, whole slot objects can go through Java
 * serialization.
 */
package com.belrero.cxy.model;

import java.io.Serializable;

/*
 * 上牌时间
 */
public class NewCarTime implements Serializable {
    /**
     * Fixed id keeps serialized slots compatible as long as the fields stay the same.
     */
    private static final long serialVersionUID = 8676788522340830814L;
    private String isselect;// 是否选中
    private String jssj;// 结束时间
    private String kssj;
    /**
     * The count is a string, so arithmetic or ordering needs parsing, which fails on non-numeric
     * text.
     */
    private String kyys;// 可预约数
    private String kyysmc;
    private String sfkyy;// 是否可预约
    private String sjd;// 时间段
    /**
     * Primitive int, so a slot whose number was never set reads 0 rather than null.
     */
    private int xh;// 序号
    private String zddh;// 节点
    private String yyrq;

    public String getIsselect() {
        return isselect;
    }

    public void setIsselect(String isselect) {
        this.isselect = isselect;
    }

    public String getJssj() {
        return jssj;
    }

    public String getKssj() {
        return kssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public String getKyys() {
        return kyys;
    }

    public String getKyysmc() {
        return kyysmc;
    }

    public String getSfkyy() {
        return sfkyy;
    }

    public String getSjd() {
        return sjd;
    }

    public void setZddh(String zddh) {
        this.zddh = zddh;
    }

    public int getXh() {
        return xh;
    }

    public void setYyrq(String yyrq) {
        this.yyrq = yyrq;
    }

    public String getYyrq() {
        return yyrq;
    }

    public void setSjd(String sjd) {
        this.sjd = sjd;
    }

    public void setXh(int xh) {
        this.xh = xh;
    }

    public String getZddh() {
        return zddh;
    }

    public void setSfkyy(String sfkyy) {
        this.sfkyy = sfkyy;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public void setKyys(String kyys) {
        this.kyys = kyys;
    }

    public void setKyysmc(String kyysmc) {
        this.kyysmc = kyysmc;
    }

}
