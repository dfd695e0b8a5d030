/*
 * Turns Unix timestamps in seconds into Chinese-style date and time strings in the default time
 * zone. longToMap splits a timestamp into year, month, day, hour, minute and weekday fields, and
 * every formatter reads those fields. The three range formatters share one plan: they print the
 * first timestamp's year, then only the parts that differ, using 年月日 labels, dots, or zero-padded
 * slashes respectively. longToString prints one timestamp in full, and formatTimeForToday shortens
 * it relative to the current day.
 */
package com.belrezo.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateTimeFormat {

	/**
	 * 格式化时间段
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static String format(long time1, long time2) {
		// Hour and minute are ignored here, so two times on the same day give one date; 2014-04-30
		// and 2014-05-02 give "2014年 4月30日-5月2日", and 28 and 30 April give "2014年4月 28-30日".
		StringBuffer sb = new StringBuffer();
		Map<String, Integer> map_time1 = longToMap(time1);
		Map<String, Integer> map_time2 = longToMap(time2);

		// The boxed Integer fields are compared with equals, since == on Integer objects compares
		// identity.
		if (map_time1.get("year").equals(map_time2.get("year"))) {
			// 同年
			sb.append(map_time1.get("year")).append("年");
			if (map_time1.get("month").equals(map_time2.get("month"))) {
				// 同月
				sb.append(map_time1.get("month")).append("月");
				if (map_time1.get("day").equals(map_time2.get("day"))) {
					// 同一天
					sb.append(map_time1.get("day")).append("日");
				} else {
					// 不通日
					sb.append(" ").append(map_time1.get("day")).append("-")
							.append(map_time2.get("day"));
					sb.append("日");
				}
			} else {
				// 不同月
				sb.append(" ");
				sb.append(map_time1.get("month")).append("月")
						.append(map_time1.get("day")).append("日");
				sb.append("-");
				sb.append(map_time2.get("month")).append("月")
						.append(map_time2.get("day")).append("日");
			}
		} else {
			// 不同年
			sb.append(map_time1.get("year")).append("年");
			sb.append(map_time1.get("month")).append("月");
			sb.append(map_time1.get("day")).append("日");
			sb.append("-");
			sb.append(map_time2.get("year")).append("年");
			sb.append(map_time2.get("month")).append("月");
			sb.append(map_time2.get("day")).append("日");
		}
		return sb.toString();
	}
	
	/**
	 * 格式化时间段
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static String format1(long time1, long time2) {
		// Adds hour and minute to each end with dots and spaces, and minutes are not padded;
		// 2014-04-30 from 09:05 to 10:30 gives "2014.4 30 9:5- 10:30".
		StringBuffer sb = new StringBuffer();
		Map<String, Integer> map_time1 = longToMap(time1);
		Map<String, Integer> map_time2 = longToMap(time2);

		if (map_time1.get("year").equals(map_time2.get("year"))) {
			// 同年
			sb.append(map_time1.get("year")).append(".");
			if (map_time1.get("month").equals(map_time2.get("month"))) {
				// 同月
				sb.append(map_time1.get("month")).append(" ");
				
				// On the same day, the second end repeats only the time, after a space.
				if (map_time1.get("day").equals(map_time2.get("day"))) {
					// 同一天
					sb.append(map_time1.get("day")).append(" ");
					sb.append(map_time1.get("hour")).append(":").append(map_time1.get("minute")).append("-");
					sb.append(" ").append(map_time2.get("hour")).append(":").append(map_time2.get("minute"));
				} else {
					// 不同天
					sb.append(map_time1.get("day")).append(" ");
					sb.append(map_time1.get("hour")).append(":").append(map_time1.get("minute")).append("-");
					sb.append(map_time2.get("day")).append(" ");
					sb.append(map_time2.get("hour")).append(":").append(map_time2.get("minute"));
				}
			} else {
				// 不同月
				sb.append(" ");
				sb.append(map_time1.get("month")).append(".");
				sb.append(map_time1.get("day")).append(" ");
				sb.append(map_time1.get("hour")).append(":").append(map_time1.get("minute")).append("-");
				sb.append(map_time2.get("month")).append(".");
				sb.append(map_time2.get("day")).append(" ");
				sb.append(map_time2.get("hour")).append(":").append(map_time2.get("minute"));
			}
		} else {
			// 不同年
			sb.append(map_time1.get("year")).append(".");
			sb.append(map_time1.get("month")).append(".");
			sb.append(map_time1.get("day")).append(" ");
			sb.append(map_time1.get("hour")).append(":").append(map_time1.get("minute")).append("-");
			sb.append(map_time2.get("year")).append(".");
			sb.append(map_time2.get("month")).append(".");
			sb.append(map_time2.get("day")).append(" ");
			sb.append(map_time2.get("hour")).append(":").append(map_time2.get("minute"));
		}
		return sb.toString();
	}
	/**
	 * 格式化时间段
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static String format2(long time1, long time2) {
		// Works like format1, but month, day, hour and minute pass through numFormat and come out
		// with two digits; 2014-04-28 09:05 to 2014-04-30 10:30 gives "2014/04 28 09:05-30 10:30".
		StringBuffer sb = new StringBuffer();
		Map<String, Integer> map_time1 = longToMap(time1);
		Map<String, Integer> map_time2 = longToMap(time2);
		
		if (map_time1.get("year").equals(map_time2.get("year"))) {
			// 同年
			sb.append(map_time1.get("year")).append("/");
			if (map_time1.get("month").equals(map_time2.get("month"))) {
				// 同月
				sb.append(numFormat(map_time1.get("month"))).append(" ");
				
				// On the same day the day gets a leading slash, for example "2014/04 /30 09:05-
				// 10:30".
				if (map_time1.get("day").equals(map_time2.get("day"))) {
					// 同一天
					sb.append("/").append(numFormat(map_time1.get("day"))).append(" ");
					sb.append(numFormat(map_time1.get("hour"))).append(":").append(numFormat(map_time1.get("minute"))).append("-");
					sb.append(" ");sb.append(numFormat(map_time2.get("hour"))).append(":").append(numFormat(map_time2.get("minute")));
				} else {
					// 不同天
					sb.append(numFormat(map_time1.get("day"))).append(" ");
					sb.append(numFormat(map_time1.get("hour"))).append(":").append(numFormat(map_time1.get("minute"))).append("-");
					sb.append(numFormat(map_time2.get("day"))).append(" ");
					sb.append(numFormat(map_time2.get("hour"))).append(":").append(numFormat(map_time2.get("minute")));
				}
			} else {
				// 不同月
				sb.append(" ");
				// For different months a space follows the year, for example "2014/ 04/30
				// 09:05-05/02 10:30".
				sb.append(numFormat(map_time1.get("month"))).append("/");
				sb.append(numFormat(map_time1.get("day"))).append(" ");
				sb.append(numFormat(map_time1.get("hour"))).append(":").append(numFormat(map_time1.get("minute"))).append("-");
				sb.append(numFormat(map_time2.get("month"))).append("/");
				sb.append(numFormat(map_time2.get("day"))).append(" ");
				sb.append(numFormat(map_time2.get("hour"))).append(":").append(numFormat(map_time2.get("minute")));
			}
		} else {
			// 不同年
			sb.append(map_time1.get("year")).append("/");
			sb.append(numFormat(map_time1.get("month"))).append("/");
			sb.append(numFormat(map_time1.get("day"))).append(" ");
			sb.append(numFormat(map_time1.get("hour"))).append(":").append(numFormat(map_time1.get("minute"))).append("-");
			sb.append(map_time2.get("year")).append("/");
			sb.append(numFormat(map_time2.get("month"))).append("/");
			sb.append(numFormat(map_time2.get("day"))).append(" ");
			sb.append(numFormat(map_time2.get("hour"))).append(":").append(numFormat(map_time2.get("minute")));
		}
		return sb.toString();
	}

	/**
	 * 时间戳转Map
	 * 
	 * @param time
	 * @return
	 */
	public static Map<String, Integer> longToMap(long time) {
		Calendar date = Calendar.getInstance();
		// The input is taken as seconds and multiplied by 1000 for Date, so a millisecond value
		// would land far in the future; Calendar uses the default time zone.
		Date d = new Date(time * 1000);
		date.setTime(d);

		int year = date.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 makes January 1.
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); none of this class's formatters read
		// it.
		int week = date.get(Calendar.DAY_OF_WEEK);

		// 放入Map
		Map<String, Integer> dateMap = new HashMap<String, Integer>();
		dateMap.put("year", year);
		dateMap.put("month", month);
		dateMap.put("day", day);
		dateMap.put("hour", hour);
		dateMap.put("minute", minute);
		dateMap.put("week", week);
		return dateMap;
	}
	/**
	 * 时间戳2String
	 * 
	 * @param time
	 * @return
	 */
	public static String longToString(long time) {
		// Fields are not padded, so 2014-04-30 14:05 local time gives "2014年4月30日 14:5".
		Map<String, Integer> formatDateTimeMap = longToMap(time);
		StringBuffer sb = new StringBuffer();
		sb.append(formatDateTimeMap.get("year")).append("年");
		sb.append(formatDateTimeMap.get("month")).append("月");
		sb.append(formatDateTimeMap.get("day")).append("日");
		sb.append(" ");
		sb.append(formatDateTimeMap.get("hour")).append(":");
		sb.append(formatDateTimeMap.get("minute"));
		return sb.toString();
	}

	/**
	 * 格式化时间用于显示，
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTimeForToday(long time) {
		// Timestamps from before yesterday show the full date and time. Today shows "H:m", and the
		// previous day shows "昨天 H:m". Days are counted in the default time zone.
		int nowDateTime_day = 0;
		int formatDate_day = 0;
		long nowDateTimeInMillis = 0;
		long formatDateTimeInMillis = 0;

		Calendar nowDateTime = Calendar.getInstance();
		// Adding the zone and daylight offsets to UTC milliseconds, then dividing by 86,400,000,
		// gives a local day number, so times are compared by calendar day: 23:50 yesterday and
		// 00:10 today differ by 1 although they are 20 minutes apart.
		nowDateTime_day = (int) ((nowDateTime.getTimeInMillis() + nowDateTime.get(Calendar.ZONE_OFFSET)
				+ nowDateTime.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000));
		nowDateTimeInMillis = nowDateTime.getTimeInMillis();

		Calendar formatDateTime = Calendar.getInstance();
		Date d = new Date(time * 1000);
		formatDateTime.setTime(d);

		formatDate_day = (int) ((formatDateTime.getTimeInMillis() + formatDateTime.get(Calendar.ZONE_OFFSET)
				+ formatDateTime.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000));
		formatDateTimeInMillis = formatDateTime.getTimeInMillis();

		StringBuffer sb = new StringBuffer();
		// Stays empty when the timestamp falls on a later day than today, because a negative
		// difference matches none of the branches below.
		String s = "";
		Map<String, Integer> formatDateTimeMap = longToMap(time);
		// 该日期早于昨天
		if ((nowDateTime_day - formatDate_day) > 1) {
			sb.append(formatDateTimeMap.get("year")).append("年");
			sb.append(formatDateTimeMap.get("month")).append("月");
			sb.append(formatDateTimeMap.get("day")).append("日");
			sb.append(" ");
			sb.append(formatDateTimeMap.get("hour")).append(":");
			sb.append(formatDateTimeMap.get("minute"));
			s = sb.toString();
		} else {
			// 今天
			if ((nowDateTime_day - formatDate_day) == 0) {
				sb.append(formatDateTimeMap.get("hour")).append(":");
				sb.append(formatDateTimeMap.get("minute"));
				s = sb.toString();
				// 昨天
			} else if ((nowDateTime_day - formatDate_day) == 1) {
				sb.append("昨天 ").append(formatDateTimeMap.get("hour"))
						.append(":");
				sb.append(formatDateTimeMap.get("minute"));
				s = sb.toString();
			}
		}
		return s;
	}
	
	private static String numFormat(Integer num){
		// Pads values below 10 with one zero, so 5 gives "05" and 12 gives "12"; a null Integer
		// would throw when it is unboxed.
		return  num<10 ? "0"+num : String.valueOf(num);
	}
}
