package com.ds.stanswer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * Formats a date with the given pattern, e.g. "yyyyMMddHHmmss".
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * The full address of a stored path, on the host that serves the question pictures.
	 */
	public static String getImageUrl(String path) {
		return "http://www.qaportal.example/" + path;
	}
}
