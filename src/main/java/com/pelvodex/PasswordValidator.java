package com.pelvodex;

/**
 * 密码格式：必须包含小写字母和数字，不能包含中文
 */
public class PasswordValidator {

	public static boolean isValidFormat(String password) {
		return password.matches(".*[a-z].*") && password.matches(".*[0-9].*")
				&& !password.matches(".*[\\u4e00-\\u9fa5].*");
	}
}
