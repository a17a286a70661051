/*
 * Holds one game-gift entry read from a JSON object and converts it into a GameInfoVo. Each string
 * field starts as "" and stays a string after parsing, because optString yields "" for a missing
 * key. A null JSON object leaves all the defaults in place. The ProgressBar and list position are
 * set later by the caller and carried into the GameInfoVo.
 */
package com.pelvodex.paymentmain.business.bean;

import android.widget.ProgressBar;

import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.vo.GameInfoVo;

import org.json.JSONObject;

public class GameGiftBean {

	public String apkid = "";

	public String apkicon = "";

	public String apkname = "";

	public String apkpackage = "";

	public String status = "";

	public String gift_nums = "";

	public String buttion_txt = "";

	public String downurl = "";

	public ProgressBar progressBar;

	public int position;

	public GameGiftBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			apkid = jsonObject.optString("apkid");
			apkicon = jsonObject.optString("apkicon");
			apkname = jsonObject.optString("apkname");
			apkpackage = jsonObject.optString("apkpackage");
			status = jsonObject.optString("status");
			gift_nums = jsonObject.optString("gift_nums");
			buttion_txt = jsonObject.optString("buttion_txt");
			downurl = jsonObject.optString("downurl");
		}

	}

	public String getApkicon() {
		return apkicon;
	}

	public String getApkid() {
		return apkid;
	}

	public String getApkname() {
		return apkname;
	}

	public String getApkpackage() {
		return apkpackage;
	}

	public String getButtion_txt() {
		return buttion_txt;
	}

	public String getDownurl() {
		return downurl;
	}

	public String getGift_nums() {
		return gift_nums;
	}

	public int getPosition() {
		return position;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Maps status "1" to the can-get drawable and "2" to the already-got drawable. Any other
	 * value, including "", returns -1.
	 */
	public int getStatusButtonRes() {
		int mResid = -1;
		switch (status) {
		case "1":// 可领取
			mResid = ResourceUtil.getDrawableId("mmy_gift_state_can_get");
			break;
		case "2":// 已经领取
			mResid = ResourceUtil.getDrawableId("mmy_gift_state_already_get");
			break;
		}
		return mResid;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * A non-numeric apkid, such as "" from a missing key, leaves the soft ID at -1. Every "apkuu"
	 * in downurl becomes "apku", so ".../apkuu/5" turns into ".../apku/5".
	 */
	public GameInfoVo wrapperToGameInfo() {
		GameInfoVo gameInfo = new GameInfoVo();
		int id = -1;
		try {
			id = Integer.parseInt(this.apkid);
		} catch (NumberFormatException e) {

		}

		gameInfo.setSoftID(id);
		gameInfo.setAppIconUrl(this.apkicon);
		gameInfo.setAppName(this.apkname);
		gameInfo.setAppIntroduction("");
		gameInfo.setAppUrl(this.downurl.replace("apkuu", "apku"));
		gameInfo.setSoftPack(this.apkpackage);
		gameInfo.setProgressBar(progressBar);
		gameInfo.setPosition(position);
		return gameInfo;
	}

}
