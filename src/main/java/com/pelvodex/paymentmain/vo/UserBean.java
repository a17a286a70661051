/*
 * Holds one signed-in user's profile and session data and copies selected fields to shared
 * preferences. saveUser reads the given bean through its getters, passes each string through
 * ChannelEncoder.encode and stores it under a fixed key. cleanUser writes empty strings and false
 * under the same keys. Name, password, phone, avatar and user type getters return "" for null,
 * empty or the literal "null". Uid, login type and voucher balance are concatenated onto "", which
 * turns null into "null".
 */
package com.pelvodex.paymentmain.vo;

import android.content.Context;
import android.text.TextUtils;

import com.pelvodex.ChannelEncoder;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;

import java.io.Serializable;

/**
 * 登录的bean
 */
public class UserBean implements Serializable {

	public static final String USER_TYPE_AUTO = "auto";

	public static final String USER_TYPE_NORMAL = "normal";

	public static final String USER_DEFAULT = "x";

	public String avator;
	/**
	 * user uid
	 */
	public String uid;
	/**
	 * user token
	 */
	public String token;
	/**
	 * username
	 */
	public String name;
	
	public String pass;


	/**
	 * user's phone
	 */
	public String phone;
	
	public String session;
	

	/**
	 * user's last login time
	 */
	public String loginTime;
	
	/**
	 * record the type of user's login
	 */
	public String loginType;

	/**
	 * user's type
	 * auto for auto generate user
	 * normal for normal user
	 */
	public String userType = USER_TYPE_AUTO;

	public String birthday;

	/**
	 * user's maYiCoin's balance
	 */
	public String maYiCoin;
	
	public boolean isAuthenticated;
	
	public boolean modify_password = false;
	
	/**
	 * voucher balance
	 */
	public String voucher_balance;
	

	public UserBean() {
		super();
	}

	/**
	 * Saves the fields of bean, not of this instance; avatar goes under "logo", session under
	 * "session_id" and password under "upass". Token, birthday, coin balance and voucher balance
	 * are not stored.
	 */
	public void saveUser(Context context, UserBean bean) {
		PaymentSharedPerferenceUtil sp = PaymentSharedPerferenceUtil.getInstance(context);
		
		sp.putString("uid", ChannelEncoder.encode(bean.getUid()));
		
		sp.putString("name", ChannelEncoder.encode(bean.getName()));
		
		sp.putString("userType", ChannelEncoder.encode(bean.getUserType()));
		
		sp.putString("loginTime",  ChannelEncoder.encode(bean.getLoginTime()));
		
		sp.putString("loginType", ChannelEncoder.encode(bean.getLoginType()));

		sp.putString("phone", ChannelEncoder.encode(bean.getPhone()));
		
		sp.putString("session_id",ChannelEncoder.encode(bean.getSession()));
		
		sp.putString("logo", ChannelEncoder.encode(bean.getAvator()));
		sp.putString("upass", ChannelEncoder.encode(bean.getPass()));
		sp.putBoolean("modify_aotu_pass", bean.isModify_password());
	}

	/**
	 * Clears the same ten keys saveUser writes by storing unencoded empty strings and false,
	 * rather than removing the entries.
	 */
	public void cleanUser(Context context, UserBean bean) {
		PaymentSharedPerferenceUtil sp = PaymentSharedPerferenceUtil.getInstance(context);
		sp.putString("uid", "");
		sp.putString("name", "");
		sp.putString("userType", "");
		sp.putString("loginTime", "");
		sp.putString("loginType", "");
		sp.putString("phone", "");

		sp.putString("session_id", "");
		sp.putString("logo", "");
		sp.putString("upass", "");
		sp.putBoolean("modify_aotu_pass", false);
	}
	


	/**
	 * Returns "" when avatar is null, empty or the text "null", otherwise the value unchanged.
	 */
	public String getAvator() {
		String s="";
		if(!TextUtils.isEmpty(avator) && !avator.equals("null")  && !avator.equals("")){
			s=s+avator;
		}
		return s;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getLoginTime() {
		// A null or blank login time is replaced in the field itself with "0", so later reads and
		// saveUser also see "0".
		if (loginTime == null || loginTime.trim().equals("")) {
			loginTime = "0";
		}
		return ""+loginTime;
	}
	/**
	 * String concatenation turns a null login type into "null".
	 */
	public String getLoginType() {
		return ""+loginType;
	}

	public String getMaYiCoin() {
		return maYiCoin;
	}

	public String getName() {
		String s="";
		if(!TextUtils.isEmpty(name) && !name.equals("null")  && !name.equals("")){
			s=s+name;
		}
		return s;
	}
	
	public String getPass() {
		String s="";
		if(!TextUtils.isEmpty(pass) && !pass.equals("null")  && !pass.equals("")){
			s=s+pass;
		}
		return s;
	}
	
	public String getPhone() {
		String s="";
		if(!TextUtils.isEmpty(phone) && !phone.equals("null")  && !phone.equals("")){
			s=s+phone;
		}
		return s;
	}

	public String getSession() {
		return session;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Same null-to-"null" conversion, so saveUser stores an encoded "null" for a missing uid.
	 */
	public String getUid() {
		return ""+uid;
	}

	/**
	 * Returns "" for a null, empty or "null" type, even though the field starts as USER_TYPE_AUTO.
	 */
	public String getUserType() {
		String s="";
		if(!TextUtils.isEmpty(userType) && !userType.equals("null")  && !userType.equals("")){
			
			s=s+userType;
		}
		return s;
	}

	public boolean isAuthenticated() {
		return isAuthenticated;
	}


	public boolean isModify_password() {
		return modify_password;
	}

	public void setAuthenticated(boolean isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
	}


	public void setAvator(String avator) {
		this.avator = avator;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setMaYiCoin(String maYiCoin) {
		this.maYiCoin = maYiCoin;
	}

	public void setModify_password(boolean modify_password) {
		this.modify_password = modify_password;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * Leaves out pass, token, birthday and both balances.
	 */
	@Override
	public String toString() {
		return "UserBean [uid=" + uid + ", name=" + name + ", logintime=" + loginTime + ", phone=" + phone + ", session="
				+ session + ", userType=" + userType + ", loginType=" + loginType + ", avator="
				+ avator + "]";
	}

	/**
	 * A null balance comes back as the string "null".
	 */
	public String getVoucherBalance() {
		return ""+voucher_balance;
	}

	public void setVoucherBalance(String voucher_balance) {
		this.voucher_balance = voucher_balance;
	}


	

}
