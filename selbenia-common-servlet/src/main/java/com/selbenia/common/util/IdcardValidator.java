/*
 * Checks a resident ID number. A 15-character value must be all digits, and its six-digit birth
 * date at offset 6 gets "19" prepended. An 18-character value needs 17 digits plus a digit or X,
 * an eight-digit birth date at offset 6, and a matching check character. Every birth date is
 * parsed strictly and may not be later than now.
 */
package com.selbenia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验：15位或18位，出生日期有效，18位校验码符合 ISO 7064 MOD 11-2
 */
public class IdcardValidator {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			return idcard.matches("\\d{15}") && isValidDate("19" + idcard.substring(6, 12));
		}
		if (idcard.length() == 18) {
			if (!idcard.matches("\\d{17}[0-9Xx]") || !isValidDate(idcard.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted digit sum mod 11 picks the expected check character. For
			// 11010519491231002 the sum is 167, and 167 % 11 = 2, so the last character must be X
			// or x.
			return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
		}
		return false;
	}

	private static boolean isValidDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as month 13 instead of rolling them
		// into the next year.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
