package com._65.sdk;

import android.app.Activity;

import com.belvenor.sdk.UserExtraData;
import com.belvenor.sdk._65SDK;
import com.belvenor.sdk._65UserAdapter;
import com.belvenor.sdk.utils.Arrays;

public class NewdfShangjingUser extends _65UserAdapter {
	private Activity context;
	private String[] supportedMethods = new String[]{"login", "submitExtraData"};
	//构造函数
	public NewdfShangjingUser(Activity context) {
		this.context = context;
		NewdfShangjingSDK.getInstance().initSDK(this.context, _65SDK.getInstance().getSDKParams());
	}

	//登录
	@Override
	public void login() {
		NewdfShangjingSDK.getInstance().login(context);
	}

	//渠道所支持方法
	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(this.supportedMethods, methodName);
	}

	//退出方法
	@Override
	public void exit() {
		NewdfShangjingSDK.getInstance().exit();
	}

	//提交游戏角色数据
	@Override
	public void submitExtraData(UserExtraData extraData) {
		NewdfShangjingSDK.getInstance().submitExtraData(extraData);

	}

	//获取用户65uid
	@Override
	public String get65Uid() {
		return NewdfShangjingSDK.getInstance().get65Uid();
	}

	//防沉迷
	@Override
	public void queryAntiAddiction() {
		NewdfShangjingSDK.getInstance().onAntiAddiction();
	}

	//登出
	@Override
	public void logout() {
		NewdfShangjingSDK.getInstance().logout(context);
	}

	//切换账号
	@Override
	public void switchLogin() {
		NewdfShangjingSDK.getInstance().switchLogin();

	}

	//渠道游戏中心，此渠道不提供
	@Override
	public void goToChannelGameCenter(Activity context) {

	}


}
