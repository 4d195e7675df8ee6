/*
 * Formats the current local time as a string; the default pattern gives year, month and day, an
 * underscore, then 24-hour hours, minutes and seconds.
 */
package fts.jni.bridge;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FT_Public {
	public static String getDateExt() {
		return getDateExt("yyyyMMdd_HHmmss");
	}

	public static String getDateExt(String strFormat) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat s = new SimpleDateFormat(strFormat, Locale.getDefault());
		return s.format(calendar.getTime());
	}
}
