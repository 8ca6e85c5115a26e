package com.belrero.cxy.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Format checks for contact fields, and the nickname and password rules (these two toast the
 * rule that is broken).
 */
public class VerifyUtil {

	public static boolean isEmail(String s) {
		return s != null && s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** A fixed-line number: optional area code 0xx or 0xxx (with or without "-"), then 7 or 8 digits. */
	public static boolean isHomePhone(String s) {
		return s != null && s.matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");
	}

	/** An 11-digit mobile number starting 13 to 19. */
	public static boolean isMobileNO(String s) {
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	/** A six-digit postcode. */
	public static boolean isZip(String s) {
		return s != null && s.matches("^\\d{6}$");
	}

	/** At most 20 letters, digits or underscores. */
	public static boolean verifyNickName(Context context, String name) {
		if (name.length() > 20) {
			Toast.makeText(context, "用户昵称长度不能超过20", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!name.matches("^\\w*$")) {
			Toast.makeText(context, "用户昵称只能由字母、数字和下划线组成", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** 6 to 16 letters or digits. */
	public static boolean verifyPwd(Context context, String pwd) {
		if (pwd.length() < 6 || pwd.length() > 16) {
			Toast.makeText(context, "密码长度必须为6-16位", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!pwd.matches("^[A-Za-z0-9]+$")) {
			Toast.makeText(context, "密码只能由字母和数字组成", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
