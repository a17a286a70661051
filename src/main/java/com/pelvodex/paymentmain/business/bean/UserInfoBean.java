/*
 * Carries a user's account and identity details parsed from JSON and passes them between Android
 * components as a Parcelable. The JSON constructor and the Parcel constructor fill the same eleven
 * strings, and writeToParcel writes them in the order the Parcel constructor reads them. Masking
 * getters hide the middle of the ID number, phone and real name. The boolean getters compare flag
 * strings exactly.
 */
package com.pelvodex.paymentmain.business.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @description:用户信息Bean
 */
public class UserInfoBean implements Parcelable {
	public String uid = "";

	public String username = "";

	public String email = "";

	public String phone = "";

	public String isAuthenticated = "";

	public String cname = "";

	public String cidentity = "";

	public String is_tourist = "";

	public String pi = "";

	public String auth_state = "";

	public String is_modified = "";// 1：本月已修改过身份证信息

	public UserInfoBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			uid = jsonObject.optString("uid");
			username = jsonObject.optString("username");
			email = jsonObject.optString("email");
			phone = jsonObject.optString("phone");
			isAuthenticated = jsonObject.optString("isAuthenticated");
			cname = jsonObject.optString("cname");
			cidentity = jsonObject.optString("cidentity");
			is_tourist = jsonObject.optString("is_tourist");
			pi = jsonObject.optString("pi");
			auth_state = jsonObject.optString("auth_state");
			is_modified = jsonObject.optString("is_modified");
		}
	}

	/**
	 * Required by the Parcelable contract, it rebuilds instances through the Parcel constructor.
	 */
	public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
		@Override
		public UserInfoBean createFromParcel(Parcel source) {
			return new UserInfoBean(source);
		}

		@Override
		public UserInfoBean[] newArray(int size) {
			return new UserInfoBean[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering only one side shifts
	 * every later value.
	 */
	public UserInfoBean(Parcel in) {
		uid = in.readString();
		username = in.readString();
		email = in.readString();
		phone = in.readString();
		isAuthenticated = in.readString();
		cname = in.readString();
		cidentity = in.readString();
		is_tourist = in.readString();
		pi = in.readString();
		auth_state = in.readString();
		is_modified = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAuth_state() {
		return auth_state;
	}

	public String getCidentity() {
		return cidentity;
	}

	public String getCname() {
		return cname;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getPi() {
		return pi;
	}

	/**
	 * Keeps the first four and last four characters and stars the rest, so an 18-character number
	 * gets ten stars at indexes 4 to 13. Values of eight characters or fewer come back unchanged.
	 */
	public String getSecretIdCardNo() {
		if (!TextUtils.isEmpty(this.cidentity)) {
			int strLength = this.cidentity.length();
			if (strLength > 8) {
				char[] charIdCardNo = this.cidentity.toCharArray();
				for (int i = 4; i < strLength - 4; i++) {
					charIdCardNo[i] = '*';
				}
				return new String(charIdCardNo);
			}
		}
		return this.cidentity;
	}

	/**
	 * Stars indexes 3 to 6 and keeps the rest, so an 11-character number keeps its first three and
	 * last four characters. Numbers of six characters or fewer are returned unmasked.
	 */
	public String getSecretPhoneNumber() {
		if (!TextUtils.isEmpty(this.phone) && this.phone.length() > 6) {
			char[] charPhoneNumber = this.phone.toCharArray();
			charPhoneNumber[6] = '*';
			charPhoneNumber[5] = '*';
			charPhoneNumber[4] = '*';
			charPhoneNumber[3] = '*';
			return new String(charPhoneNumber);
		}
		return this.phone;
	}

	/**
	 * Keeps the first character and, for names of three or more, the last one. Two-character names
	 * need their own branch because the general loop never runs when the length is 2.
	 * One-character names are returned as is.
	 */
	public String getSecretRealName() {
		if (!TextUtils.isEmpty(this.cname)) {
			int strLength = this.cname.length();
			if (strLength > 1) {
				char[] charRealName = this.cname.toCharArray();
				if (strLength == 2) {
					charRealName[1] = '*';
				} else {
					for (int i = 1; i < strLength - 1; i++) {
						charRealName[i] = '*';
					}
				}
				return new String(charRealName);
			}
		}
		return this.cname;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Only the exact string "true" counts, so "1" or "TRUE" give false.
	 */
	public boolean isAuthenticated() {
		return "true".equals(this.isAuthenticated);
	}

	/**
	 * 是否本月已修改过身份证信息（is_modified 为 "1"）
	 * 
	 * @return
	 */
	public boolean isModifiedIdCardInfoInThisMonth() {
		return "1".equals(is_modified);
	}

	/**
	 * Only "1" marks a tourist account, and any other value, including "", gives false.
	 */
	public boolean isTourist() {
		return "1".equals(this.is_tourist);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(username);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(isAuthenticated);
		dest.writeString(cname);
		dest.writeString(cidentity);
		dest.writeString(is_tourist);
		dest.writeString(pi);
		dest.writeString(auth_state);
		dest.writeString(is_modified);
	}

}
