package com.belrero.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date text helpers for the lists and forms. Dates come from the server as "yyyy-MM-dd HH:mm:ss"
 * (or a prefix of it); text that is not a date passes through unchanged.
 */
public class StringUtils {
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * The leading part of text that matches the pattern as a date, or null.
	 */
	private static Date parse(String text, String pattern) {
		if (text == null)
			return null;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * "yyyy-MM-dd"; text that is not a date is returned as it is.
	 */
	public static String toShortDate(String text) {
		Date date = parse(text, "yyyy-MM-dd");
		return date == null ? text : format(date, "yyyy-MM-dd");
	}

	public static String toShortDate(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * "yyyy-MM-dd HH:mm" (to the minute); text without a time is returned as it is.
	 */
	public static String toShortfenDate(String text) {
		Date date = parse(text, "yyyy-MM-dd HH:mm");
		return date == null ? text : format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Time relative to now, as a phone shows it: 刚刚, N分钟前, 今天 HH:mm, 昨天 HH:mm, MM-dd HH:mm
	 * this year, else yyyy-MM-dd.
	 */
	public static String iphoneTime(String occtime) {
		Date date = parse(occtime, "yyyy-MM-dd HH:mm");
		if (date == null)
			return occtime;
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes >= 0 && minutes < 1)
			return "刚刚";
		if (minutes >= 0 && minutes < 60)
			return minutes + "分钟前";
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar day = Calendar.getInstance();
		if (sameDay(then, day))
			return "今天 " + format(date, "HH:mm");
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(then, day))
			return "昨天 " + format(date, "HH:mm");
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))
			return format(date, "MM-dd HH:mm");
		return format(date, "yyyy-MM-dd");
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The weekday of a "yyyy-MM-dd" date as 星期X, or "" for other text.
	 */
	public static String getWeek(String date) {
		Date d = parse(date, "yyyy-MM-dd");
		if (d == null)
			return "";
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * The date part ("yyyy-MM-dd") of the text, or null.
	 */
	public static Date getShortDate(String text) {
		return parse(text, "yyyy-MM-dd");
	}

	/**
	 * Date and time ("yyyy-MM-dd HH:mm:ss"), or the date alone when no time is given; else null.
	 */
	public static Date toDate(String text) {
		Date date = parse(text, "yyyy-MM-dd HH:mm:ss");
		return date != null ? date : parse(text, "yyyy-MM-dd");
	}

	/**
	 * Full years from the birthday to today; 0 for null.
	 */
	public static int getAge(Date birthday) {
		if (birthday == null)
			return 0;
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTime(birthday);
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))
			age--;
		return age;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
