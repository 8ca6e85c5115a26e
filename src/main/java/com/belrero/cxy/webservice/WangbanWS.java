/*
 * Sends one asynchronous HTTP POST per server operation, and every method builds it the same way.
 * The inherited GetStaticMethodURLByFunCode turns a "group/operation" path into the URL.
 * getAsyncHttpClient supplies the client, and a RequestParams is filled with the caller's strings
 * under fixed form keys. client.post then dispatches the request with the caller's
 * AsyncHttpResponseHandler. No method returns a value or keeps state between calls, so results
 * reach the caller only through that handler's callbacks. Many operations come as overload pairs
 * whose only differences are a trailing captchaword and whether the form starts from getParams()
 * or from an empty RequestParams. An exception raised before client.post is reached ends the call
 * with no request sent and no callback made.
 */
package com.belrero.cxy.webservice;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Declares no fields, so each call uses only its own locals plus whatever the base class supplies.
 * The string keys given to params.put are what the server receives. Renaming a Java parameter
 * therefore changes nothing on the wire, while editing a key string changes the request.
 */
public class WangbanWS extends CXYBaseWS1 {

	/**
	 * The Context is only forwarded to CXYBaseWS1; this class does not read or keep it anywhere.
	 */
	public WangbanWS(Context context) {
		super(context);
	}

	/** 系统公告 */
	public void getSysAnnounce(String macaddress,
			AsyncHttpResponseHandler handle) {
		// The try covers only building and dispatching the request. client.post returns before the
		// server answers, so server errors and network failures arrive through handle's callbacks
		// rather than this catch.
		try {
			// Every method resolves its URL the same way, by passing a literal path to the
			// inherited resolver; this one posts to the announcement path with the device address
			// as its only added field.
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getSysAnnounce");

			AsyncHttpClient client = getAsyncHttpClient();
			// Starts from getParams() rather than an empty RequestParams, so whatever entries the
			// base class places there travel with this request as well.
			RequestParams params = getParams();
			params.put("macaddress", macaddress);
			client.post(URL, params, handle);
		} catch (Exception e) {
			// Only the exception message is logged. The caller gets no return value or callback,
			// so a failure here looks to the caller like a response that never arrives.
			Log.e("wangban login fail", e.getMessage());
		}
	}

	/** 查询交通违法 */
	public void getViolationList(String jkbj, String macaddress, String jszh,
			AsyncHttpResponseHandler handle) {
		// Sends jkbj, macaddress and jszh exactly as given; nothing here checks for null or empty
		// values, so any validation has to happen before the call.
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getViolationList");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("jkbj", jkbj);
			params.put("macaddress", macaddress);
			params.put("jszh", jszh);
			// The handler passed in is the same object the library calls back on, so the caller
			// decides which thread and screen react to the result.
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban login fail", e.getMessage());
		}
	}

	/** 查询他人车辆交通违法(带验证码) */
	public void getOthersVehicleViolationListCaptchaword(String hpzl,
			String hphm, String macaddress, String clsbdh, String fdjh,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			// This lookup has only a captcha form; the answer the user typed is sent as the
			// ordinary field captchaword alongside the vehicle fields.
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getOthersVehicleViolationListCaptchaword");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("hpzl", hpzl);
			params.put("hphm", hphm);
			params.put("macaddress", macaddress);
			params.put("clsbdh", clsbdh);
			params.put("fdjh", fdjh);
			// Parameter order is hpzl, hphm, macaddress, clsbdh, fdjh, captchaword; all are
			// Strings, so a swapped argument still compiles and silently goes out under the wrong
			// key.
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban login fail", e.getMessage());
		}
	}

	/** 综合查询 */
	public void getVioSurveilSpecial(String hpzl, String hphm,
			String macaddress, String jkbj, String clbj,
			AsyncHttpResponseHandler handle) {
		try {
			// Sends five lookup fields unchanged. jkbj matches the key in getViolationList, while
			// clbj is sent by no other method in this class.
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getVioSurveilSpecial");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("hpzl", hpzl);
			params.put("hphm", hphm);
			params.put("macaddress", macaddress);
			params.put("jkbj", jkbj);
			params.put("clbj", clbj);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban login fail", e.getMessage());
		}
	}

	/** 获取验证码图片 */
	public void fetchCaptchaImage(String totaldeviceid, String verType,
			String bizCode, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("captchaimage/fetchCaptchaImage");

			AsyncHttpClient client = getAsyncHttpClient();
			// Unlike most neighbours, this starts from an empty RequestParams, so only the three
			// fields below are sent and nothing from getParams() is included.
			RequestParams params = new RequestParams();
			params.put("totaldeviceid", totaldeviceid);
			// verType and bizCode are camel-cased here and in sendValidationCodeByBizCode, unlike
			// the lower-case keys elsewhere, so they must be typed exactly this way.
			params.put("verType", verType);
			params.put("bizCode", bizCode);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban login fail", e.getMessage());
		}
	}

	/** 用户登录 */
	public void userLogin(String username, String password, String macAddr,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/userLogin");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("username", username);
			// The password goes into the form as the caller passes it; this method does no hashing
			// or encoding of its own.
			params.put("password", password);
			// The parameter is called macAddr, but the key is macaddress, the same key every other
			// device-bound call here uses.
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban login fail", e.getMessage());
		}
	}

	/** 检查用户名是否可用 */
	public void checkUserNameAvailable(String username, String macAddr,
			AsyncHttpResponseHandler handle) {
		try {
			// Sends only the candidate username and the device address; whether the name is free
			// is reported back through handle.
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/checkUserNameAvailable");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("username", username);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban check username", e.getMessage());
		}
	}

	/** 修改用户名 */
	public void modifyUserName(String userid, String macAddr,
			String newUserName, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/updateUserName");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			// newUserName is sent under the lower-case key newusername, and the key, not the
			// parameter name, is what the server receives.
			params.put("newusername", newUserName);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban modify username", e.getMessage());
		}
	}

	/** 修改密码 */
	public void modifyPassword(String userid, String macAddr, String oldPwd,
			String newPwd, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/updatePassword");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			// The old and new passwords travel in one request under oldpassword and newpassword.
			// The parameter order is userid, macAddr, oldPwd, newPwd, so swapping the last two
			// compiles and reverses the change.
			params.put("oldpassword", oldPwd);
			params.put("newpassword", newPwd);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban modify password", e.getMessage());
		}
	}

	/** 修改手机号码 */
	public void modifyUserPhoneNum(String userid, String macAddr,
			String newMobile, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/updateUserMobile");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			// newMobile is sent as newmobile with no format check here, so an empty or malformed
			// number reaches the server unchanged.
			params.put("newmobile", newMobile);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban modify mobile", e.getMessage());
		}
	}

	/** 绑定驾驶证 */
	public void bindLicence(String userid, String macAddr, String dabh,
			String licence, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/addUserDriver");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("macaddress", macAddr);
			params.put("dabh", dabh);
			// The licence argument goes out under jszh, the key getViolationList and
			// getDriverViolationList also use. dabh is sent alongside it here, but
			// cancleBindLicence omits it.
			params.put("jszh", licence);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban bind drive", e.getMessage());
		}
	}

	/** 解绑驾驶证 */
	public void cancleBindLicence(String userid, String macAddr,
			String licence, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/delUserDriver");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("macaddress", macAddr);
			// Unbinding sends only userid, macaddress and jszh. A caller holding the values used
			// for bindLicence can drop dabh and reuse the rest.
			params.put("jszh", licence);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban cancle binddrive", e.getMessage());
		}
	}

	/** 解绑车辆 */
	public void cancleBindVehicle(String userid, String macAddr, String hphm,
			String hpzl, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/delUserVehicle");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("macaddress", macAddr);
			// The vehicle is named by the pair hphm and hpzl. Note the parameter order is hphm
			// before hpzl, the reverse of getVehicle and canVehicleApply.
			params.put("hphm", hphm);
			params.put("hpzl", hpzl);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban cancle bindcar", e.getMessage());
		}
	}

	/** 绑定车辆 */
	public void addBindVehicle(String userid, String macAddr, String hphm,
			String hpzl, String fdjh, String clsbdh,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/addUserVehicle");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("macaddress", macAddr);
			params.put("hphm", hphm);
			params.put("hpzl", hpzl);
			// Besides the hphm and hpzl pair used for unbinding, binding adds fdjh and clsbdh, so
			// the two calls do not share one form shape.
			params.put("fdjh", fdjh);
			params.put("clsbdh", clsbdh);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("wangban add bindcar", e.getMessage());
		}
	}

	/** 查询驾驶证 */
	public void getDriver(String sfzmhm, String dabh, String macAddr,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getDriver");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// sfzmhm and dabh are both sent with no rule here that one of them may be empty; which
			// combination the server accepts is decided outside this class.
			params.put("sfzmhm", sfzmhm);
			params.put("dabh", dabh);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("get driver", e.getMessage());
		}
	}

	/** 查询车辆 */
	public void getVehicle(String userid, String hpzl, String hphm,
			String macAddr, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getVehicle");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// Parameter order is userid, hpzl, hphm, macAddr, the same four values canVehicleApply
			// takes before its extra bizcode.
			params.put("userid", userid);
			params.put("hpzl", hpzl);
			params.put("hphm", hphm);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("get Vehicle", e.getMessage());
		}
	}

	/** 查询车辆能否申请业务 */
	public void canVehicleApply(String userid, String hpzl, String hphm,
			String macAddr, String bizcode, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/canVehicleApply");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("hpzl", hpzl);
			params.put("hphm", hphm);
			params.put("macaddress", macAddr);
			// The key is lower-case bizcode, while fetchCaptchaImage and
			// sendValidationCodeByBizCode send bizCode; each key follows its own endpoint and
			// cannot be unified.
			params.put("bizcode", bizcode);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("get Vehicle", e.getMessage());
		}
	}

	/** 查询申请件信息 */
	public void getApplyList(String userid, String applyno, String macAddr,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getApplyList");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			// applyno is passed through as given, including an empty string, with no check in this
			// method.
			params.put("applyno", applyno);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("get ApplyList", e.getMessage());
		}
	}

	/** 查询驾驶人违法 */
	public void getDriverViolation(String jszh, String dabh, String macAddr,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getApplyList");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// jszh and dabh identify the driver here, the same pair getDriverViolationList sends.
			params.put("jszh", jszh);
			params.put("dabh", dabh);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("get driver Violation", e.getMessage());
		}
	}

	/** 查询车辆违法 */
	public void getVehicleViolation(String userid, String hpzl, String hphm,
			String macAddr, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getApplyList");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// Sends the same four keys, in the same order, as the first getVehicleViolationList
			// overload.
			params.put("userid", userid);
			params.put("hpzl", hpzl);
			params.put("hphm", hphm);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("get car Violation", e.getMessage());
		}
	}

	/** 新增用户常用地址 */
	public void addUserLocation(String userid, String address, String zip,
			String defaultflag, String macAddr, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/addUserLocation");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("address", address);
			params.put("zip", zip);
			// defaultflag travels as a plain string; this class neither checks nor interprets its
			// values.
			params.put("defaultflag", defaultflag);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("add location", e.getMessage());
		}
	}

	/** 修改用户常用地址 */
	public void modifyUserLocation(String userid, String locationid,
			String address, String zip, String defaultflag, String macAddr,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/updateUserLocation");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			// locationid is the only key this form adds to the set addUserLocation sends.
			params.put("locationid", locationid);
			params.put("address", address);
			params.put("zip", zip);
			params.put("defaultflag", defaultflag);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("modify location", e.getMessage());
		}
	}

	/** 删除用户常用地址 */
	public void delUserLocation(String userid, String locationid,
			String macAddr, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/delUserLocation");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			// Carries userid, locationid and macaddress; updateUserLocationDefaultFlag sends
			// exactly the same three keys, so the path alone decides whether an address is removed
			// or re-flagged.
			params.put("locationid", locationid);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("add location", e.getMessage());
		}
	}

	/** 修改默认地址 */
	public void updateUserLocationDefaultFlag(String userid, String locationid,
			String macAddr, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/updateUserLocationDefaultFlag");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			// Mixing up this path with the delete path would still produce a valid form, because
			// the fields are identical.
			params.put("locationid", locationid);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("update location flag", e.getMessage());
		}
	}

	/** 发送短信验证码 */
	public void sendValidationCode(String mobile,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("sendmessage/sendValidationCode");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// The key is mobileNum, not the mobile key used by the contact-change calls, and no
			// device address is sent with this request.
			params.put("mobileNum", mobile);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 根据业务代码发送验证码短信 */
	public void sendValidationCodeByBizCode(String mobile, String verType,
			String bizcode, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("sendmessage/sendValidationCodeByBizCode");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("mobileNum", mobile);
			// Same mobileNum key as sendValidationCode, plus verType and bizCode spelled as in
			// fetchCaptchaImage.
			params.put("verType", verType);
			params.put("bizCode", bizcode);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 查询用户常用地址 */
	public void getUserLocation(String userid, String macaddress,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanuseradmin/getUserLocation");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			// Built on getParams() with userid and macaddress only; the stored addresses come back
			// through handle.
			params.put("macaddress", macaddress);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 驾驶证丢失损坏换补 */
	public void regetDriverLicense(String userid, String receiptnum,
			String receiveaddress, String receivezip, String img,
			String receivetype, String lostdate,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/regetDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			// This overload starts from an empty RequestParams and sends no captchaword, so the
			// form holds only the fields put below.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			// img goes out unchanged under base64image; no image encoding happens here, so the
			// caller must supply the final string.
			params.put("base64image", img);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			// Address and zip are added only when receivetype is "1". With "1" the form has seven
			// fields; with "0" or any other value it has five. A null receivetype throws here
			// before post, so the catch logs it and no request is sent.
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("lostdate", lostdate);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/**
	 * Same form as the overload above plus captchaword, but built on getParams(). Java picks it by
	 * argument count: eight Strings and a handler, against seven.
	 */
	public void regetDriverLicense(String userid, String receiptnum,
			String receiveaddress, String receivezip, String img,
			String receivetype, String lostdate, String captchaword,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/regetDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			// Switching this line to an empty RequestParams would drop whatever getParams()
			// contributes; this is the only thing besides captchaword that separates the pair.
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("base64image", img);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("lostdate", lostdate);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 驾驶证有效期满换发 */
	public void updateForDeadlineDriverLicense(String userid, String img,
			String receiptnum, String receivetype, String receiveaddress,
			String receivezip, AsyncHttpResponseHandler handle) {
		try {
			// Parameter order is userid, img, receiptnum, receivetype, receiveaddress, receivezip.
			// regetDriverLicense instead takes receiveaddress and receivezip before img, so
			// callers copying one call into the other must reorder.
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/updateForDeadlineDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("base64image", img);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			// With receivetype "1" the form has six fields; any other value leaves four: userid,
			// base64image, receiptnum and receivetype.
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/**
	 * Captcha variant: the same keys as the overload above plus captchaword, starting from
	 * getParams(); it is chosen by having seven Strings before the handler instead of six.
	 */
	public void updateForDeadlineDriverLicense(String userid, String img,
			String receiptnum, String receivetype, String receiveaddress,
			String receivezip, String captchaword,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/updateForDeadlineDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("base64image", img);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 驾驶证年龄增加换发 */
	public void updateForAgeDriverLicense(String userid, String img,
			String receiptnum, String receivetype, String receiveaddress,
			String receivezip, String newdrivingtype,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/updateForAgeDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			// Empty RequestParams and no captcha, the same pairing as the other plain licence
			// overloads.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("base64image", img);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			// receivetype "1" gives seven fields; any other value gives five. newdrivingtype is
			// put after the branch, so it is sent either way.
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("newdrivingtype", newdrivingtype);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/**
	 * Captcha variant with eight Strings before the handler; newdrivingtype and captchaword are
	 * both put after the receivetype branch.
	 */
	public void updateForAgeDriverLicense(String userid, String img,
			String receiptnum, String receivetype, String receiveaddress,
			String receivezip, String newdrivingtype, String captchaword,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/updateForAgeDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("base64image", img);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("newdrivingtype", newdrivingtype);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 转入驾驶证换发 */
	public void importDriverLicense(String userid, String driverlicenseno,
			String docnum, String licensecoreno, String img, String receiptnum,
			String receivetype, String receiveaddress, String receivezip,
			String issuingauthority, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/importDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			// driverlicenseno, docnum and licensecoreno are sent ahead of the image. With ten
			// Strings before the handler, this overload differs from the one below only by the
			// missing captchaword.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("driverlicenseno", driverlicenseno);
			params.put("docnum", docnum);
			params.put("licensecoreno", licensecoreno);
			params.put("base64image", img);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			// receivetype "1" gives ten fields in total; any other value gives eight, since
			// issuingauthority is put after the branch either way.
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("issuingauthority", issuingauthority);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/**
	 * Captcha variant with eleven Strings before the handler, built on getParams(); it has the
	 * widest signature in the class, so argument order is easiest to get wrong here.
	 */
	public void importDriverLicense(String userid, String driverlicenseno,
			String docnum, String licensecoreno, String img, String receiptnum,
			String receivetype, String receiveaddress, String receivezip,
			String issuingauthority, String captchaword,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/importDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("driverlicenseno", driverlicenseno);
			params.put("docnum", docnum);
			params.put("licensecoreno", licensecoreno);
			params.put("base64image", img);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("issuingauthority", issuingauthority);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 驾驶证信息变更换发 */
	public void updateForInfoChangeDriverLicense(String userid,
			String base64image, String receiptnum, String receivetype,
			String receiveaddress, String receivezip, String newaddress,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/updateForInfoChangeDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			// Here the parameter is already named base64image, like its key. newaddress is sent
			// whatever receivetype is, so a delivery address and a new address can both appear in
			// one form.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("base64image", base64image);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("newaddress", newaddress);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/**
	 * Captcha variant of the form above; it is selected by the eighth String, captchaword, before
	 * the handler.
	 */
	public void updateForInfoChangeDriverLicense(String userid,
			String base64image, String receiptnum, String receivetype,
			String receiveaddress, String receivezip, String newaddress,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/updateForInfoChangeDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("base64image", base64image);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("newaddress", newaddress);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 驾驶证降级换发 */
	public void downgradeDriverLicense(String userid, String base64image,
			String receiptnum, String receivetype, String receiveaddress,
			String receivezip, String newdrivingtype,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/downgradeDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			// Same shape as updateForAgeDriverLicense, newdrivingtype included, but it posts to
			// the downgrade path.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("base64image", base64image);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("newdrivingtype", newdrivingtype);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/**
	 * Captcha variant built on getParams(); with "1" as receivetype it sends eight fields,
	 * otherwise six.
	 */
	public void downgradeDriverLicense(String userid, String base64image,
			String receiptnum, String receivetype, String receiveaddress,
			String receivezip, String newdrivingtype, String captchaword,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/downgradeDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("base64image", base64image);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("newdrivingtype", newdrivingtype);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 驾驶证损毁换发 */
	public void updateForDestroyDriverLicense(String userid,
			String base64image, String receiptnum, String receivetype,
			String receiveaddress, String receivezip,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/updateForDestroyDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			// This is the smallest of the licence forms: four fields, or six when receivetype is
			// "1".
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("base64image", base64image);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/**
	 * Captcha variant; it adds captchaword after the branch and starts from getParams().
	 */
	public void updateForDestroyDriverLicense(String userid,
			String base64image, String receiptnum, String receivetype,
			String receiveaddress, String receivezip, String captchaword,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/updateForDestroyDriverLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("base64image", base64image);
			params.put("receiptnum", receiptnum);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("send message", e.getMessage());
		}
	}

	/** 重新申请行驶证 */
	public void reApplyVehicleLience(String userid, String reason,
			String receiveaddress, String receivezip, String img,
			String receivetype, String platenumtype, String platenum,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			// In this pair the first overload is the captcha one and the plain one follows, the
			// reverse of the licence pairs above; both post to the same path.
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/reApplyVehicleLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			// reason is sent as bizreason and the image as base64imagevehicle, not as base64image
			// like the driver-licence calls.
			params.put("bizreason", reason);
			params.put("base64imagevehicle", img);
			params.put("receivetype", receivetype);
			// receivetype "1" gives nine fields with the captcha; any other value gives seven.
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("platenumtype", platenumtype);
			params.put("platenum", platenum);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("reApplyVehicle", e.getMessage());
		}
	}

	/**
	 * Plain overload: eight Strings before the handler, built on an empty RequestParams; otherwise
	 * the keys match the captcha overload above.
	 */
	public void reApplyVehicleLience(String userid, String reason,
			String receiveaddress, String receivezip, String img,
			String receivetype, String platenumtype, String platenum,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/reApplyVehicleLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("bizreason", reason);
			params.put("base64imagevehicle", img);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("platenumtype", platenumtype);
			params.put("platenum", platenum);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("reApplyVehicle", e.getMessage());
		}
	}

	/** 变更行驶证 */
	public void changeVehicleLience(String userid, String reason,
			String receiveaddress, String receivezip, String img,
			String receivetype, String platenumtype, String platenum,
			AsyncHttpResponseHandler handle) {
		try {
			// Same keys and branch as reApplyVehicleLience, so the two forms can be built from the
			// same inputs; only the path decides the operation.
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/changeVehicleLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("bizreason", reason);
			params.put("base64imagevehicle", img);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("platenumtype", platenumtype);
			params.put("platenum", platenum);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("changeVehicle", e.getMessage());
		}
	}

	/**
	 * Captcha variant of changeVehicleLience, built on getParams(), with nine Strings before the
	 * handler.
	 */
	public void changeVehicleLience(String userid, String reason,
			String receiveaddress, String receivezip, String img,
			String receivetype, String platenumtype, String platenum,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/changeVehicleLicense");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("bizreason", reason);
			params.put("base64imagevehicle", img);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("platenumtype", platenumtype);
			params.put("platenum", platenum);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("changeVehicle", e.getMessage());
		}
	}

	/** 重新申请号牌 */
	public void reApplyVehicleNo(String userid, String reason,
			String receiveaddress, String receivezip, String vehiclemgrname,
			String receivetype, String platenumtype, String platenum,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			// No image is sent; vehiclemgrname is sent in its place, and this operation has only a
			// captcha form.
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/reApplyVehicleNo");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("bizreason", reason);
			params.put("vehiclemgrname", vehiclemgrname);
			params.put("receivetype", receivetype);
			// receivetype "1" gives nine fields; otherwise seven: userid, bizreason,
			// vehiclemgrname, receivetype, platenumtype, platenum and captchaword.
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("platenumtype", platenumtype);
			params.put("platenum", platenum);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("reApplyVehicleNo", e.getMessage());
		}
	}

	/** 变更号牌 */
	public void changeVehicleNo(String userid, String reason,
			String receiveaddress, String receivezip, String vehiclemgrname,
			String receivetype, String platenumtype, String platenum,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			// Key for key the same form as reApplyVehicleNo; only the function path differs.
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/changeVehicleNo");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("bizreason", reason);
			params.put("vehiclemgrname", vehiclemgrname);
			params.put("receivetype", receivetype);
			if (receivetype.equalsIgnoreCase("1")) {
				params.put("receiveaddress", receiveaddress);
				params.put("receivezip", receivezip);
			}
			params.put("platenumtype", platenumtype);
			params.put("platenum", platenum);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("changeVehicleNo", e.getMessage());
		}
	}

	/** 提交体检证明 */
	public void submitHealthCert(String userid, String base64image,
			String receivetype, String receiveaddress, String receivezip,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/submitHealthCert");

			AsyncHttpClient client = getAsyncHttpClient();
			// Plain overload, empty RequestParams, no captchaword.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("base64image", base64image);
			params.put("receivetype", receivetype);
			// Unlike the licence renewals, receiveaddress and receivezip are put without checking
			// receivetype. They are sent whatever delivery type was chosen, and a null receivetype
			// does not stop the request.
			params.put("receiveaddress", receiveaddress);
			params.put("receivezip", receivezip);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("change driver info", e.getMessage());
		}
	}

	/**
	 * Captcha variant with six Strings before the handler; it sends the same unconditional address
	 * fields plus captchaword.
	 */
	public void submitHealthCert(String userid, String base64image,
			String receivetype, String receiveaddress, String receivezip,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverbizapplycaptcha/submitHealthCert");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("base64image", base64image);
			params.put("receivetype", receivetype);
			params.put("receiveaddress", receiveaddress);
			params.put("receivezip", receivezip);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("change driver info", e.getMessage());
		}
	}

	/** 驾驶人联系方式变更 */
	public void changeDriverContact(String userid, String postaddress,
			String mobile, String phone, String zip, String email,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverinfochangebizapplycaptcha/changeDriverContact");

			AsyncHttpClient client = getAsyncHttpClient();
			// No delivery fields here. The six contact keys go out as given, and mobile here is a
			// form field separate from the mobileNum key of the SMS calls.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("postaddress", postaddress);
			params.put("mobile", mobile);
			params.put("phone", phone);
			params.put("zip", zip);
			params.put("email", email);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("change driver info", e.getMessage());
		}
	}

	/**
	 * Captcha variant built on getParams(), with seven Strings before the handler.
	 */
	public void changeDriverContact(String userid, String postaddress,
			String mobile, String phone, String zip, String email,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("driverinfochangebizapplycaptcha/changeDriverContact");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("postaddress", postaddress);
			params.put("mobile", mobile);
			params.put("phone", phone);
			params.put("zip", zip);
			params.put("email", email);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("change driver info", e.getMessage());
		}
	}

	/** 车辆所有人联系方式变更 */
	public void changeVehicleOwnerContact(String userid, String postaddress,
			String mobile, String platenumtype, String platenum, String phone,
			String zip, String email, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("vehicleinfochangebizapplycaptcha/changeVehicleOwnerContact");

			AsyncHttpClient client = getAsyncHttpClient();
			// Adds platenumtype and platenum to the driver-contact fields; this operation has no
			// captcha overload.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("postaddress", postaddress);
			params.put("mobile", mobile);
			params.put("phone", phone);
			params.put("platenumtype", platenumtype);
			params.put("platenum", platenum);
			params.put("zip", zip);
			params.put("email", email);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("change vehicle owner", e.getMessage());
		}
	}

	/** 申请临时号牌 */
	public void applyTempVehicleNo(String userid, String bizreason,
			String base64imagevehicle, String base64imageapplication,
			String base64imageletterofauth, String base64imageproxyid,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/applyTempVehicleNo");

			AsyncHttpClient client = getAsyncHttpClient();
			// Four image strings go out in one form, each under its own base64image key, with no
			// receivetype or address fields.
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("bizreason", bizreason);
			params.put("base64imagevehicle", base64imagevehicle);
			params.put("base64imageapplication", base64imageapplication);
			params.put("base64imageletterofauth", base64imageletterofauth);
			params.put("base64imageproxyid", base64imageproxyid);
			params.put("captchaword", captchaword);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("temp vehicle no", e.getMessage());
		}
	}

	/** 查询驾驶人违法列表 */
	public void getDriverViolationList(String jszh, String dabh,
			String macAddr, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getDriverViolationList");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// Sends the same jszh, dabh and macaddress trio as getDriverViolation.
			params.put("jszh", jszh);
			params.put("dabh", dabh);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("getDriverViolationList", e.getMessage());
		}
	}

	/** 查询车辆违法列表 */
	public void getVehicleViolationList(String userid, String hpzl,
			String hphm, String macAddr, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getVehicleViolationList");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// This overload and the next post to the same path. Java tells them apart only by
			// count, four Strings here against five there, so adding a parameter to either could
			// make existing calls resolve to the other.
			params.put("userid", userid);
			params.put("hpzl", hpzl);
			params.put("hphm", hphm);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("getVehicleViolationList", e.getMessage());
		}
	}

	/** 按车架号和发动机号查询车辆违法列表 */
	public void getVehicleViolationList(String clsbdh, String hpzl,
			String hphm, String macAddr, String fdjh,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanquery/getVehicleViolationList");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// In this overload the first argument is sent as clsbdh, not userid, and fdjh is
			// added, so the form carries no user id at all.
			params.put("clsbdh", clsbdh);
			params.put("hpzl", hpzl);
			params.put("hphm", hphm);
			params.put("fdjh", fdjh);
			params.put("macaddress", macAddr);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("getVehicleViolationList", e.getMessage());
		}
	}

	/** 获取非现场违法图片 */
	public void fetchIllegalImage(String hphm, String datetime,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("illegalImage/fetchIllegalImage");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// datetime is sent as a plain string; nothing here parses or formats it, so its format
			// is whatever the caller supplies.
			params.put("hphm", hphm);
			params.put("datetime", datetime);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("fetchIllegalImage", e.getMessage());
		}
	}

	/** 非现场交通违法处理 */
	public void dealViolationSurveil(String userid, String dsr, String fkje,
			String xh, String macaddress, String mobile,
			AsyncHttpResponseHandler handle) {
		try {
			// Built on getParams(); mobile is sent together with dsr, fkje, xh and the device
			// address in one request.
			String URL = GetStaticMethodURLByFunCode("illegalImage/dealViolationSurveilWithSMS");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("dsr", dsr);
			// fkje travels as a string, so this class does no rounding or numeric conversion on
			// it.
			params.put("fkje", fkje);
			params.put("xh", xh);
			params.put("macaddress", macaddress);
			params.put("mobile", mobile);
			client.post(URL, params, handle);
		} catch (Exception e) {
			Log.e("fetchIllegalImage", e.getMessage());
		}
	}

	/** 车辆登记证书变更 */
	public void changeVehicleLogCert(String userid, String bizreason,
			String receivetype, String receiveaddress, String receivezip,
			String vehicleregnum, String hphm, String hpzl, String macaddress,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/changeVehicleLogCert");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("bizreason", bizreason);
			params.put("receivetype", receivetype);
			// As in submitHealthCert, receiveaddress and receivezip are put without checking
			// receivetype.
			params.put("receiveaddress", receiveaddress);
			params.put("receivezip", receivezip);
			params.put("vehicleregnum", vehicleregnum);
			params.put("hphm", hphm);
			params.put("hpzl", hpzl);
			params.put("macaddress", macaddress);
			params.put("captchaword", captchaword);

			// The catch below is empty, so an exception raised before this post leaves no log
			// entry and no callback.
			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 车辆检验合格证明变更 */
	public void changeVehicleDetectionCert(String userid, String bizreason,
			String receivetype, String receiveaddress, String receivezip,
			String hphm, String hpzl, String captchaword,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/changeVehicleDetectionCert");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("bizreason", bizreason);
			params.put("receivetype", receivetype);
			// Same unconditional address fields as changeVehicleLogCert, but without vehicleregnum
			// or macaddress.
			params.put("receiveaddress", receiveaddress);
			params.put("receivezip", receivezip);
			params.put("hphm", hphm);
			params.put("hpzl", hpzl);
			params.put("captchaword", captchaword);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 车辆检验委托申请 */
	public void authorVehicleDetectionCert(String userid, String bizreason,
			String receivetype, String receiveaddress, String receivezip,
			String hphm, String hpzl, String entrustmechanism,
			String captchaword, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("vehiclebizapplycaptcha/authorVehicleDetectionCert");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("bizreason", bizreason);
			params.put("receivetype", receivetype);
			params.put("receiveaddress", receiveaddress);
			params.put("receivezip", receivezip);
			params.put("hphm", hphm);
			params.put("hpzl", hpzl);
			// entrustmechanism is the only key that separates this form from
			// changeVehicleDetectionCert's.
			params.put("entrustmechanism", entrustmechanism);
			params.put("captchaword", captchaword);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 获取银行列表 */
	public void getBankList(AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/getBankList");

			// No fields are added, so the request carries only whatever getParams() returns.
			RequestParams params = getParams();
			AsyncHttpClient client = getAsyncHttpClient();
			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 添加用户银行账号 */
	public void addUserBankAccount(String userid, String banktype,
			String bankaccount, String macaddress,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/addUserBankAccount");

			AsyncHttpClient client = getAsyncHttpClient();
			// Both addUserBankAccount overloads start from an empty RequestParams and post to the
			// same path; this one sends four fields.
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("banktype", banktype);
			params.put("bankaccount", bankaccount);
			params.put("macaddress", macaddress);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 添加用户银行账号 */
	public void addUserBankAccount(String userid, String banktype,
			String bankaccount, String macaddress, String captchaword,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/addUserBankAccount");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("banktype", banktype);
			params.put("bankaccount", bankaccount);
			params.put("macaddress", macaddress);
			// The captcha overload adds only this key. addUserBankAccountCaptcha sends the same
			// five keys to a separate path and starts from getParams().
			params.put("captchaword", captchaword);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 添加用户银行账号(带验证码) */
	public void addUserBankAccountCaptcha(String userid, String banktype,
			String bankaccount, String macaddress, String captchaword,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/addUserBankAccountCaptcha");

			AsyncHttpClient client = getAsyncHttpClient();
			// Built on getParams(), unlike the two addUserBankAccount overloads, so base entries
			// are included here.
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("banktype", banktype);
			params.put("bankaccount", bankaccount);
			params.put("macaddress", macaddress);
			params.put("captchaword", captchaword);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 查询用户银行账号 */
	public void getUserBankAccount(String userid, String macaddress,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/getUserBankAccount");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// Sends userid and macaddress only; the stored accounts come back through handle.
			params.put("userid", userid);
			params.put("macaddress", macaddress);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 删除用户银行账号 */
	public void delUserBankAccount(String userid, String banktype,
			String bankaccount, String macaddress,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/delUserBankAccount");

			AsyncHttpClient client = getAsyncHttpClient();
			RequestParams params = getParams();
			// The account to remove is named by banktype and bankaccount together, the same pair
			// addUserBankAccount sends.
			params.put("userid", userid);
			params.put("banktype", banktype);
			params.put("bankaccount", bankaccount);
			params.put("macaddress", macaddress);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 查询违法缴费列表 */
	public void getViolationPaymentList(String hpzl, String hphm,
			String macaddress, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/getViolationPaymentList");

			AsyncHttpClient client = getAsyncHttpClient();
			// Built on an empty RequestParams, so only hpzl, hphm and macaddress are sent.
			RequestParams params = new RequestParams();
			params.put("hpzl", hpzl);
			params.put("hphm", hphm);
			params.put("macaddress", macaddress);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 查询用户缴费情况 */
	public void getViolationPayment(String userid, String macaddress,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/getViolationPayment");

			AsyncHttpClient client = getAsyncHttpClient();
			// Keyed by userid, not by vehicle, unlike the two list queries around it.
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("macaddress", macaddress);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 查询未缴费违法信息列表 */
	public void getViolationUnPayList(String hpzl, String hphm,
			String macaddress, AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/getViolationUnPayList");

			AsyncHttpClient client = getAsyncHttpClient();
			// Sends exactly the same three keys as getViolationPaymentList; only the path differs.
			RequestParams params = new RequestParams();
			params.put("hpzl", hpzl);
			params.put("hphm", hphm);
			params.put("macaddress", macaddress);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}

	/** 提交违法缴费信息 */
	public void submitViolationPayment(String userid, String hphm,
			String hpzl, String xh, String jdsbh, String dsr, String sfzmhm,
			String clsj, String fkje, String macaddress,
			AsyncHttpResponseHandler handle) {
		try {
			String URL = GetStaticMethodURLByFunCode("wangbanbank/submitViolationPayment");

			AsyncHttpClient client = getAsyncHttpClient();
			// Ten fields go out with no cross-check between them. fkje and clsj are strings, so
			// amounts and times pass through exactly as the caller formatted them.
			RequestParams params = getParams();
			params.put("userid", userid);
			params.put("hphm", hphm);
			params.put("hpzl", hpzl);
			params.put("xh", xh);
			params.put("jdsbh", jdsbh);
			params.put("dsr", dsr);
			params.put("sfzmhm", sfzmhm);
			params.put("clsj", clsj);
			params.put("fkje", fkje);
			params.put("macaddress", macaddress);

			client.post(URL, params, handle);
		} catch (Exception e) {
		}
	}
}
