package com.pelvodex.paymentmain.business;

import android.content.Context;

import com.pelvodex.paymentmain.business.bean.GameGiftDetailBean;

/**
 * 账号服务. 回调在主线程调用; onFail 得到错误说明(String), loginOut 两边都得到 JSONObject.
 */
public interface IAccountDao {

	/** onSuccess: 服务器说明 */
	void updateStatistics(Context context, ResponseCallBack callBack);

	/** onSuccess: Double 蚂蚁币余额 */
	void getMayiCoint(String uid, ResponseCallBack callBack);

	/** onSuccess: Double 充值后的蚂蚁币余额 */
	void mayiCardCharge(String uid, String cardPass, ResponseCallBack callBack);

	/** onSuccess: Double 支付后的蚂蚁币余额 */
	void payMayiCoint(String uid, String coin, String payPass, String price, String productName,
			String productDesc, String orderId, ResponseCallBack callBack);

	void sendInfoToServer(String uid, String userName, String msg, ResponseCallBack callBack);

	/** onSuccess: {loginOutCode: success|fail, loginOutMsg}; onFail: {errCodeNum: 0 没网络, loginOutMsg} */
	void loginOut(String userName, ResponseCallBack callBack);

	void requestValidCode(String uid, String phone, ResponseCallBack callBack);

	void bindPhoneWithValidCode(String uid, String phone, String validCode, ResponseCallBack callBack);

	void releasePhoneWithValidCode(String uid, String phone, String validCode, ResponseCallBack callBack);

	/** onSuccess: JSON 文本 {isbind} */
	void isHide(ResponseCallBack callBack);

	/** onSuccess: {pay, wapUserCenter} */
	void getUserCenterUrl(ResponseCallBack callBack);

	/** onSuccess: {result:[...]}, 没有记录时为 null */
	void getChargeRecord(String uid, String type, String index, String size, ResponseCallBack callBack);

	/** onSuccess: {result:[...]}, 没有记录时为 null */
	void getPayRecord(String uid, String type, String index, String size, ResponseCallBack callBack);

	/** onSuccess: {completeCode: success|fail, message} */
	void completeInfo(String userName, String oldPassword, String newPassword, String boundPhone, String phone,
			ResponseCallBack callBack);

	/** onSuccess: {autoRegistCode: success|fail, uname, uid, token, session, message} */
	void autoRegist(ResponseCallBack callBack);

	void updatePassword(String uid, String oldPassword, String newPassword, ResponseCallBack callBack);

	void getGameGiftDetailsData(String gameId, TypedResponseCallBack<GameGiftDetailBean> callBack);

	/** onSuccess: {registCode: success|fail, uid, uname, token, session, message} */
	void regist(String userName, String password, String phone, ResponseCallBack callBack);
}
