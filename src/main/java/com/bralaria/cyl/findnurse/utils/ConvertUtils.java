/*
 * Lenient parsers for float, double and int that return the caller's default for null, empty or
 * unparsable text instead of throwing. For example convertToInt("42", 0) gives 42 and
 * convertToInt("3.5", 0) gives 0.
 */
package com.bralaria.cyl.findnurse.utils;

import android.text.TextUtils;

public class ConvertUtils {

	public static float convertToFloat(String str, float defVal) {
		float result = defVal;
		if (TextUtils.isEmpty(str)) {
			return result;
		}
		try {
			result = Float.parseFloat(str);
		} catch (Exception ex) {
			return defVal;
		}
		return result;
	}

	public static double convertToDouble(String str, double defVal) {
		double result = defVal;
		if (TextUtils.isEmpty(str)) {
			return result;
		}
		try {
			result = Double.parseDouble(str);
		} catch (Exception ex) {
			return defVal;
		}
		return result;
	}

	public static int convertToInt(String str, int defVal) {
		int result = defVal;
		if (TextUtils.isEmpty(str)) {
			return result;
		}
		try {
			result = Integer.parseInt(str);
		} catch (Exception ex) {
			return defVal;
		}
		return result;
	}
}
