/*
 * Holds one registration office entry as strings: traffic level, outlet, address, phone and
 * service name, alongside uncommented values named iselect, jd, sykys, sykyzsmc, wd and xzq. Each
 * accessor stores or returns its field unchanged with no parsing, so values that look numeric stay
 * strings and callers must convert them. Because the class is Serializable, instances can go
 * through Java serialization.
 */
package com.belrero.cxy.model;

import java.io.Serializable;

/*
 * 上牌事业所
 */
public class NewCarPlace implements Serializable {
    /**
     * Fixed serialization id; keep it stable so that instances serialized earlier stay readable.
     */
    private static final long serialVersionUID = -4855610473090562980L;

    private String iselect;
    private String jd;
    private String sykys;
    private String sykyzsmc;
    private String wd;

    /**
     * Kept as text, so comparing levels requires the caller to parse the value first.
     */
    private String clcd;// 车流量等级
    private String fsbh;// 网点
    private String fsdz;// 地址
    private String fslxdh;// 电话
    private String fsmc;// 服务名称

    private String xzq;

    public String getIselect() {
        return iselect;
    }

    public void setIselect(String iselect) {
        this.iselect = iselect;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getSykys() {
        return sykys;
    }

    public void setSykys(String sykys) {
        this.sykys = sykys;
    }

    public String getSykyzsmc() {
        return sykyzsmc;
    }

    public void setSykyzsmc(String sykyzsmc) {
        this.sykyzsmc = sykyzsmc;
    }

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public String getClcd() {
        return clcd;
    }

    public void setClcd(String clcd) {
        this.clcd = clcd;
    }

    public String getFsbh() {
        return fsbh;
    }

    public void setFsbh(String fsbh) {
        this.fsbh = fsbh;
    }

    public String getFsdz() {
        return fsdz;
    }

    public void setFsdz(String fsdz) {
        this.fsdz = fsdz;
    }

    public String getFslxdh() {
        return fslxdh;
    }

    public void setFslxdh(String fslxdh) {
        this.fslxdh = fslxdh;
    }

    public String getFsmc() {
        return fsmc;
    }

    public void setFsmc(String fsmc) {
        this.fsmc = fsmc;
    }

    public String getXzq() {
        return xzq;
    }

    public void setXzq(String xzq) {
        this.xzq = xzq;
    }

}
