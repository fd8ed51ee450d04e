/*
 * Writes numbers in base 30 over an alphabet of the digits 2–9 and the capitals without I, O, Q or
 * Z. It builds 12-character codes from the milliseconds elapsed since a fixed reference time,
 * padded to nine digits, with three random alphabet characters inserted at positions 0, 2 and 6.
 */
package com.selbenia.common.util;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

public class JinzhiUtil {
	private static char[] codeSequence = { '2', '3', '4', '5', '6', '7', '8',
			'9','A',

	'B', 'C', 'D', 'E', 'F', 'G', 'H',

	'J', 'K', 'L', 'M', 'N', 'P', 'R',

	'S', 'T', 'U', 'V', 'W', 'X', 'Y' };

	// 将十进制转为30进制
	public static String shi2sanshijinzhi(long num) {

		String jieguo = "";

		long yuanshu = num;

		long chushu = 30;

		long yushu = 0;

		// Gives the empty string when num is zero or negative. For example, 61 gives remainder 1
		// ('3') and then quotient 2 ('4'), so "43".
		for (long shang = yuanshu; shang > 0; shang = shang / chushu) {
			yushu = shang % chushu;
			jieguo = codeSequence[(int) yushu] + jieguo;
		}
		return jieguo;
	}

	// 生成验证码：时间差的30进制值补足9位，再插入3个随机字符
	public static String makeCardCode(long currentTime) {

		currentTime = currentTime
				- DateUtil.stringToDateAll("2010-12-12 12:30:32").getTime();

		String sanshijinzhi = JinzhiUtil.shi2sanshijinzhi(currentTime);

		// '2' is the zero digit, so padding keeps the value. A value of more than nine digits is
		// left unpadded and gives a longer code.
		int leftCount = 9 - sanshijinzhi.length();

		for (int i = 0; i < leftCount; i++) {
			sanshijinzhi = "2" + sanshijinzhi;
		}

		Random random = new SecureRandom();
		int r1 = random.nextInt(30);
		int r2 = random.nextInt(30);
		int r3 = random.nextInt(30);

		StringBuilder sb = new StringBuilder(sanshijinzhi);
		// The three inserts depend on their order, since each shifts later characters. Base
		// "abcdefghi" with X, Y, Z becomes "XaYbcdZefghi".
		sb.insert(0, codeSequence[r1]);
		sb.insert(2, codeSequence[r2]);
		sb.insert(6, codeSequence[r3]);

		return sb.toString();

	}

	// 生成激活码，规则同makeCardCode
	public static String makeCardCode1() {

		// Same steps as makeCardCode, with the current time as input.
		long currentTime = new Date().getTime()
				- DateUtil.stringToDateAll("2010-12-12 12:30:32").getTime();

		String sanshijinzhi = JinzhiUtil.shi2sanshijinzhi(currentTime);

		int leftCount = 9 - sanshijinzhi.length();

		for (int i = 0; i < leftCount; i++) {
			sanshijinzhi = "2" + sanshijinzhi;
		}

		Random random = new SecureRandom();
		int r1 = random.nextInt(30);
		int r2 = random.nextInt(30);
		int r3 = random.nextInt(30);

		StringBuilder sb = new StringBuilder(sanshijinzhi);
		sb.insert(0, codeSequence[r1]);
		sb.insert(2, codeSequence[r2]);
		sb.insert(6, codeSequence[r3]);

		return sb.toString();

	}

}
