package com.pelvodex;

import java.util.regex.Pattern;

/**
 * 手机号和卡密的校验，规则同 PaymentCenterBindPhone.isPhoneValid / isAlphanumeric
 */
public class PhoneNumberValidator {

	public static boolean isValid(String phone) {
		return Pattern.compile("^((\\(\\d{3}\\))|(\\d{3}\\-))?(1[3-9]\\d{9}|15[89]\\d{8})$").matcher(phone).matches();
	}

	public static boolean isAlphanumeric(String code) {
		return code.matches("^[a-z0-9A-Z]+$");
	}
}
