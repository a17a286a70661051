package com.pelvodex.paymentmain.vo;

import android.widget.ProgressBar;

import com.pelvodex.down.bean.DownBean;

/**
 * 可下载的游戏（礼包中心的下载项）
 */
public class GameInfoVo {

	public int softID;

	public String appIconUrl;

	public String appName;

	public String appIntroduction;

	public String appUrl;

	public String softPack;

	public ProgressBar progressBar;

	public int position;

	public DownBean downBean;

	/** 0 未安装，1 已安装 */
	public int installState;

	/** 0 未下载，1 下载中，2 暂停，3 已点安装 */
	public int downStatus;

	public int getSoftID() {
		return softID;
	}

	public void setSoftID(int softID) {
		this.softID = softID;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppIntroduction(String appIntroduction) {
		this.appIntroduction = appIntroduction;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getSoftPack() {
		return softPack;
	}

	public void setSoftPack(String softPack) {
		this.softPack = softPack;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public DownBean getDownBean() {
		return downBean;
	}

	public void setDownBean(DownBean downBean) {
		this.downBean = downBean;
	}

	public void setInstallState(int installState) {
		this.installState = installState;
	}

	public void setDownStatus(int downStatus) {
		this.downStatus = downStatus;
	}
}
