/*
 * Validates registration fields and hashes passwords. Each verifier returns the empty string on
 * success, or a Chinese message for the first rule that fails, so callers compare the result with
 * "". The combined verifiers check user name, then password, and then real name and identity
 * number, stopping at the first failure. A null argument to any length check throws
 * NullPointerException.
 */
package com.selbenia.common.user.util;

import com.selbenia.common.util.IdcardValidator;
import com.selbenia.common.util.SecurityUtil;

public class RegisterUserUtil {

	// 验证用户名是否合法
	// 1、字符个数为6到16个字符
	// 2、必须包含字母，且只能包含字母和数字
	public static String verifyUserNameStyle(String userName) {
		// Length counts UTF-16 chars, so "abc12" (5) fails and "abc123" (6) passes.
		if (userName.length() < 6 || userName.length() > 16) {
			return "用户名长度范围：6～16位";
		}
		// The required [a-zA-Z]+ forces at least one letter, while the starred classes allow
		// digits around it. For example "123456" fails and "a23456" passes.
		String matchRegex = "^[a-z0-9A-Z]*[a-zA-Z]+[a-z0-9A-Z]*$";
		if (!userName.matches(matchRegex)) {
			return "用户名必须包含字符，且只能包含字母和数字";
		}
		return "";
	}

	// 验证密码是否合法
	// 1、字符个数为6到16个字符
	public static String verifyUserPwdStyle(String userPwd) {

		if (userPwd.length() < 6 || userPwd.length() > 16) {
			return "密码长度范围：6～16位";
		}
		return "";
	}

	// 验证真实姓名是否合法
	// 1、中文
	// 2、字符范围为2至6个
	public static String verifyRealNameStyle(String realName) {
		if (realName.length() < 2 || realName.length() > 6) {
			return "真实姓名长度范围：2～6位";
		}
		// Only characters from U+4E00 to U+9FA5 are accepted, so "中文" passes, while Latin letters,
		// digits or spaces fail.
		String matchRegex = "^[\\u4E00-\\u9FA5]+$";
		if (!realName.matches(matchRegex)) {
			return "真实姓名必须是中文";
		}
		return "";
	}

	// 验证身份证是否合法
	// 1、正确
	public static String verifyIdentityNoStyle(String identityNo) {
		// The outcome rests entirely on IdcardValidator.isValidatedAllIdcard, with a new validator
		// built for each call.
		IdcardValidator iv = new IdcardValidator();
		if (iv.isValidatedAllIdcard(identityNo)) {
			return "";
		} else {
			return "非法身份证";
		}
	}

	// 获取最终加密密码
	public static String getEncryptUserPwd(String userPwd) {
		// Hashes twice: the uppercased MD5 text of the password is hashed again, and that result
		// is uppercased too.
		userPwd = SecurityUtil.MD5(userPwd).toUpperCase();
		userPwd = SecurityUtil.MD5(userPwd).toUpperCase();
		return userPwd;
	}

	// 基础新增用户方法入参校验，本身进行用户名的校验和密码的校验
	public static String verifyCreateBaseUserParams(String userName,
			String userPwd) {
		// 返回最后校验结果
		String verifyResult = "";
		// 1、用户名校验
		verifyResult = verifyUserNameStyle(userName);
		if (!"".equals(verifyResult)) {
			return verifyResult;
		}
		// 2、用户密码校验
		verifyResult = verifyUserPwdStyle(userPwd);
		if (!"".equals(verifyResult)) {
			return verifyResult;
		}
		// Reaching here means both checks passed, so this is always the empty string.
		return verifyResult;
	}

	// 完整用户新增用户方法入参校验，本身进行用户名的校验和密码的校验，本身可以进行真实姓名和身份证的校验
	public static String verifyCreateBaseUserParams(String userName,
			String userPwd, String realName, String identityNo) {
		// 返回最后校验结果
		String verifyResult = "";
		// 1、用户名校验
		verifyResult = verifyUserNameStyle(userName);
		if (!"".equals(verifyResult)) {
			return verifyResult;
		}
		// 2、用户密码校验
		verifyResult = verifyUserPwdStyle(userPwd);
		if (!"".equals(verifyResult)) {
			return verifyResult;
		}
		// 3、校验真实姓名和身份证
		//当真实姓名与身份证有一个不为空的时候
		if (!"".equals(realName)
				|| !"".equals(identityNo)) {
			// 3.1真实姓名校验
			verifyResult = verifyRealNameStyle(realName);
			// realName is only checked against "", so a null realName with a non-empty identityNo
			// reaches this call and throws NullPointerException.
			if (!"".equals(verifyResult)) {
				return verifyResult;
			}
			// 3.2身份证校验
			verifyResult = verifyIdentityNoStyle(identityNo);
			if (!"".equals(verifyResult)) {
				return verifyResult;
			}
		}
		// When realName and identityNo are both empty, the optional checks are skipped and the
		// empty password result is returned.
		return verifyResult;
	}
	
	/**
	 * Prints false, because the two Chinese characters match the real-name pattern and the result
	 * is negated.
	 */
	public static void main(String[] args) {
		String userPwd = "你好";
		System.out.println(!userPwd.matches("^[\\u4E00-\\u9FA5]+$"));
	}

}
