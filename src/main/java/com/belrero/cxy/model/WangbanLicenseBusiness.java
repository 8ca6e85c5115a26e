/*
 * Carries the state of one online licence business flow. The int constants identify each business
 * type, and an instance holds the title, text pieces, target classes and delivery details for the
 * current step. The setBTctivity overloads set title, class and the text pieces together, and each
 * also sets cs3, tip or C_type as its parameters allow. Fields that an overload does not take keep
 * their old values. clear resets most of this state before an instance is reused.
 */
package com.belrero.cxy.model;

public class WangbanLicenseBusiness {
	public static final int LBUSINESS_BL	= 1;	//补领
	public static final int LBUSINESS_YXQ	=2;	//换领有效期证明	
	public static final int LBUSINESS_GDNL	= 3;	//达到规定年龄换证
	public static final int LBUSINESS_JDZJ	= 4;	//自愿降低准驾车型换证
	public static final int LBUSINESS_ZR	=	5;//过户转入
	
	public static final int LBUSINESS_JSRXX	=	6;//变更、补换领驾驶人信息	
	public static final int LBUSINESS_SH	=	7;//损坏、灭失	
	public static final int LBUSINESS_LSFS	=	8;//变更驾驶人联系方式	
	public static final int LBUSINESS_STZM	=	9;//提交驾驶人身体条件证明	
	public static final int LBUSINESS_wfcx	=	10;
	
	public static final int LBUSINESS_wfjk 	=	11;//违法缴款
	public static final int LBUSINESS_yhbd	= 11;//银行卡绑定	
	/**
	 * flag and title are static, so every instance and caller shares one value, and a write from
	 * anywhere is seen everywhere.
	 */
	public static int flag;
	public static String title;
	
	/**
	 * These fields are package-private, so other classes in this package can read or set them
	 * without the accessors.
	 */
	Class<?> wbt_cls,wuaClass,step5cls;
	CharSequence wbt_pre,cs3,wbt_sub;
	String wbt_title,tip;
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	String C_type,address,giveway,zip,givewayName;
	
	public void setBTctivity(String wbt_title,
			CharSequence wbt_pre, CharSequence wbt_sub, Class<?> wbt_cls) {
		this.wbt_title = wbt_title;
		this.wbt_cls = wbt_cls;
		this.wbt_pre = wbt_pre;
		this.wbt_sub = wbt_sub;
	}
	/**
	 * Leaves tip and C_type unchanged, so values from an earlier call survive.
	 */
	public void setBTctivity(String wbt_title,
			CharSequence wbt_pre,CharSequence wbt_mid, CharSequence wbt_sub, Class<?> wbt_cls) {
		this.wbt_title = wbt_title;
		this.wbt_cls = wbt_cls;
		this.cs3=wbt_mid;
		this.wbt_pre = wbt_pre;
		this.wbt_sub = wbt_sub;
	}
	
	public void setBTctivity(String tip,String wbt_title,
			CharSequence wbt_pre,CharSequence wbt_mid, CharSequence wbt_sub, Class<?> wbt_cls) {
		this.wbt_title = wbt_title;
		this.wbt_cls = wbt_cls;
		this.cs3=wbt_mid;
		this.wbt_pre = wbt_pre;
		this.wbt_sub = wbt_sub;
		this.tip=tip;
	}
	
	/**
	 * Works like the five-argument form and also sets C_type; tip is left as it was.
	 */
	public void setBTctivity(String wbt_title,
			CharSequence wbt_pre,CharSequence wbt_mid, CharSequence wbt_sub, Class<?> wbt_cls,String ctype) {
		this.wbt_title = wbt_title;
		this.wbt_cls = wbt_cls;
		this.cs3=wbt_mid;
		this.wbt_pre = wbt_pre;
		this.wbt_sub = wbt_sub;
		this.C_type = ctype;
	}
	public Class<?> getWbt_cls() {
		return wbt_cls;
	}
	public CharSequence getCs3() {
		return cs3;
	}
	public CharSequence getWbt_pre() {
		return wbt_pre;
	}
	public CharSequence getWbt_sub() {
		return wbt_sub;
	}
	public String getWbt_title() {
		return wbt_title;
	}
	public String getC_type() {
		return C_type;
	}
	public void setC_type(String c_type) {
		C_type = c_type;
	}
	/**
	 * tip and givewayName are not reset here, so a caller reusing an instance must set them again
	 * itself.
	 */
	public void clear(){
		C_type=null;
		wbt_title=null;
		wbt_cls=null;
		wbt_pre=null;
		cs3=null;
		wbt_sub=null;
		wuaClass=null;
		step5cls=null;
		this.setAddress(null);
		this.setZip(null);
		this.setGiveway(null);
	}
	public Class<?> getWuaClass() {
		return wuaClass;
	}
	public void setWuaClass(Class<?> wuaClass) {
		this.wuaClass = wuaClass;
	}
	public String getGivewayName() {
		return givewayName;
	}
	public void setGivewayName(String givewayname) {
		this.givewayName = givewayname;
	}
	public String getAddress() {
		return address;
	}
	public String getGiveway() {
		return giveway;
	}
	public String getZip() {
		return zip;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setGiveway(String giveway) {
		this.giveway = giveway;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public Class<?> getStep5cls() {
		return step5cls;
	}
	public void setStep5cls(Class<?> step5cls) {
		this.step5cls = step5cls;
	}
}
