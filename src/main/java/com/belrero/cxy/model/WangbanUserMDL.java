/*
 * Holds one mutable account record: identity, contact, registration and access-time values as
 * plain Strings, the related vehicle and violation entries as lists, and a Bank object. Nothing
 * here computes or validates: each getter returns the stored reference and each setter overwrites
 * it, so nulls and any text format pass straight through. Fields have package access, so classes
 * in the same package can read or write them without going through the accessors.
 */
package com.belrero.cxy.model;

import java.util.ArrayList;
import java.util.List;

public class WangbanUserMDL {
    String userid;
    String username;
    String fullname;
    String city;
    String district;
    String activationcode;
    String status;
    String state;
    /**
     * Starts as an empty ArrayList, so a new record can be iterated or appended to without a null
     * check; only a call to setCars can leave it null.
     */
    List<WangbanVehicleMDL> cars = new ArrayList<WangbanVehicleMDL>();
    /**
     * Has the same empty-list default as cars; setViolations can replace it with null or with a
     * list the caller still holds.
     */
    List<WangbanViolationMDL> violations = new ArrayList<WangbanViolationMDL>();
    /**
     * Both access times are kept as Strings, so comparing or ordering them depends entirely on the
     * text format the caller supplies.
     */
    String preaccesstime; //最后一次访问时间
    String accesstime;   //本次访问时间
    String contactaddress;
    String regsource;
    String regmobile; //注册手机
    String usertype; //用户类型
    String drvLience; //驾驶证件编码
    String homeAddress;
    String country; //国家
    String docNum;
    String regPhone;
    String regemail;
    /**
     * Start and end are separate Strings set independently; nothing here checks that both are
     * present or that start comes before end.
     */
    String reezestarttime;
    String reezeendtime;
    String contactzip;
    String createdtime;
    String idno;
    String idtype;
    String homezip;
    String ideexpirydate;
    /**
     * Stored by reference: the object passed to setBank is the one getBank returns, so changes
     * made to it elsewhere show through here.
     */
    Bank bank;
    /**
     * A String rather than a boolean, and any text is accepted, so callers must agree on the
     * values they test for.
     */
    String isvip;
    
    public Bank getBank() {
        return bank;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIdeexpirydate() {
        return ideexpirydate;
    }

    public void setIdeexpirydate(String ideexpirydate) {
        this.ideexpirydate = ideexpirydate;
    }

    public String getReezeendtime() {
        return reezeendtime;
    }

    public void setReezeendtime(String reezeendtime) {
        this.reezeendtime = reezeendtime;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getActivationcode() {
        return activationcode;
    }

    public void setActivationcode(String activationcode) {
        this.activationcode = activationcode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the live list, not a copy, so adding or removing elements through the result changes
     * this record's cars.
     */
    public List<WangbanVehicleMDL> getCars() {
        return cars;
    }

    /**
     * Replaces the list reference outright; passing null drops the empty-list default, and later
     * getCars callers then receive null.
     */
    public void setCars(List<WangbanVehicleMDL> cars) {
        this.cars = cars;
    }

    /**
     * Also returns the live list, so changes made through it are visible to every holder of this
     * record.
     */
    public List<WangbanViolationMDL> getViolations() {
        return violations;
    }

    /**
     * Stores the caller's list itself, so the caller and this record keep sharing it after the
     * call.
     */
    public void setViolations(List<WangbanViolationMDL> violations) {
        this.violations = violations;
    }

    public String getPreaccesstime() {
        return preaccesstime;
    }

    public void setPreaccesstime(String preaccesstime) {
        this.preaccesstime = preaccesstime;
    }

    public String getAccesstime() {
        return accesstime;
    }

    public void setAccesstime(String accesstime) {
        this.accesstime = accesstime;
    }

    public String getContactaddress() {
        return contactaddress;
    }

    public void setContactaddress(String contactaddress) {
        this.contactaddress = contactaddress;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getRegmobile() {
        return regmobile;
    }

    public void setRegmobile(String regmobile) {
        this.regmobile = regmobile;
    }

    public String getRegsource() {
        return regsource;
    }

    public void setRegsource(String regsource) {
        this.regsource = regsource;
    }

    public String getDrvLience() {
        return drvLience;
    }

    public void setDrvLience(String drvLience) {
        this.drvLience = drvLience;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDocNum() {
        return docNum;
    }

    public void setDocNum(String docNum) {
        this.docNum = docNum;
    }

    public String getRegPhone() {
        return regPhone;
    }

    public void setRegPhone(String regPhone) {
        this.regPhone = regPhone;
    }

    public String getRegemail() {
        return regemail;
    }

    public void setRegemail(String regemail) {
        this.regemail = regemail;
    }

    public String getReezestarttime() {
        return reezestarttime;
    }

    public void setReezestarttime(String reezestarttime) {
        this.reezestarttime = reezestarttime;
    }

    public String getContactzip() {
        return contactzip;
    }

    public void setContactzip(String contactzip) {
        this.contactzip = contactzip;
    }

    public String getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getHomezip() {
        return homezip;
    }
    
    public void setHomezip(String homezip) {
        this.homezip = homezip;
    }
}
