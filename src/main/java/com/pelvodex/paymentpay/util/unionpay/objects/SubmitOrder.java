/*
 * A plain order message object with public string fields, of which some also have getters or
 * setters and the rest are reached only as fields. equals and hashCode both cover the same
 * seventeen fields declared here, so two orders with equal field values, nulls included, compare
 * equal and hash alike.
 */
package com.pelvodex.paymentpay.util.unionpay.objects;

public class SubmitOrder extends MerchantObject {
	public String application;//应用名称
	public String backEndUrl;//后台通知url
	public String merchantId;//商户号
	public String merchantName;//商户名称
	public String merchantOrderAmt;//商户交易总金额
	public String merchantOrderDesc;
	public String merchantOrderId;//商户订单号
	public String merchantOrderTime;//商户发送交易时间
	public String merchantPublicCert;//商户号对应的证书
	public String misc;//商户私有域段
	public String msgExt;
	public String pan;//主帐号
	public String respCode;//返回码
	public String respDesc;//返回码对应的具体信息
	public String sign;//签名
	public String transTimeout;//交易超时时间
	public String version;//版本号

	/**
	 * merchantOrderAmt, merchantOrderId and respCode have getters but no setters, so they are
	 * written through their public fields.
	 */
	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

	public String getMerchantPublicCert() {
		return merchantPublicCert;
	}

	public void setMerchantOrderDesc(String merchantOrderDesc) {
		this.merchantOrderDesc = merchantOrderDesc;
	}

	public String getSign() {
		return sign;
	}

	public String getMerchantOrderDesc() {
		return merchantOrderDesc;
	}

	public void setMerchantPublicCert(String merchantPublicCert) {
		this.merchantPublicCert = merchantPublicCert;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public String getBackEndUrl() {
		return backEndUrl;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public void setBackEndUrl(String backEndUrl) {
		this.backEndUrl = backEndUrl;
	}

	public String getTransTimeout() {
		return transTimeout;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setTransTimeout(String transTimeout) {
		this.transTimeout = transTimeout;
	}

	/**
	 * Folds each field into the result with the usual 31 multiplier in declaration order, counting
	 * null as 0; with every field null the result is 1 multiplied by 31 seventeen times, wrapping
	 * on int overflow. Because the order is fixed, swapping two different values between fields
	 * usually changes the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((application == null) ? 0 : application.hashCode());
		result = prime * result + ((backEndUrl == null) ? 0 : backEndUrl.hashCode());
		result = prime * result + ((merchantId == null) ? 0 : merchantId.hashCode());
		result = prime * result + ((merchantName == null) ? 0 : merchantName.hashCode());
		result = prime * result + ((merchantOrderAmt == null) ? 0 : merchantOrderAmt.hashCode());
		result = prime * result + ((merchantOrderDesc == null) ? 0 : merchantOrderDesc.hashCode());
		result = prime * result + ((merchantOrderId == null) ? 0 : merchantOrderId.hashCode());
		result = prime * result + ((merchantOrderTime == null) ? 0 : merchantOrderTime.hashCode());
		result = prime * result + ((merchantPublicCert == null) ? 0 : merchantPublicCert.hashCode());
		result = prime * result + ((misc == null) ? 0 : misc.hashCode());
		result = prime * result + ((msgExt == null) ? 0 : msgExt.hashCode());
		result = prime * result + ((pan == null) ? 0 : pan.hashCode());
		result = prime * result + ((respCode == null) ? 0 : respCode.hashCode());
		result = prime * result + ((respDesc == null) ? 0 : respDesc.hashCode());
		result = prime * result + ((sign == null) ? 0 : sign.hashCode());
		result = prime * result + ((transTimeout == null) ? 0 : transTimeout.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		// The fields are public and mutable, so changing one after the object is stored in a
		// hash-based collection changes this value and the object may no longer be found there.
		return result;
	}

	public String getRespCode() {
		return respCode;
	}

	/**
	 * Compares the same seventeen fields as hashCode, which keeps the two consistent; two nulls
	 * match, while a null and a value do not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of any subclass never equals a SubmitOrder and
		// the relation stays symmetric.
		if (SubmitOrder.class != obj.getClass())
			return false;
		// super.equals is not called, so any state held by MerchantObject plays no part in
		// equality.
		SubmitOrder other = (SubmitOrder) obj;
		// Each block returns false at the first differing field; the order of checks affects only
		// speed, not the result.
		if (application == null) {
			if (other.application != null)
				return false;
		} else if (!application.equals(other.application))
			return false;
		if (backEndUrl == null) {
			if (other.backEndUrl != null)
				return false;
		} else if (!backEndUrl.equals(other.backEndUrl))
			return false;
		if (merchantId == null) {
			if (other.merchantId != null)
				return false;
		} else if (!merchantId.equals(other.merchantId))
			return false;
		if (merchantName == null) {
			if (other.merchantName != null)
				return false;
		} else if (!merchantName.equals(other.merchantName))
			return false;
		if (merchantOrderAmt == null) {
			if (other.merchantOrderAmt != null)
				return false;
		} else if (!merchantOrderAmt.equals(other.merchantOrderAmt))
			return false;
		if (merchantOrderDesc == null) {
			if (other.merchantOrderDesc != null)
				return false;
		} else if (!merchantOrderDesc.equals(other.merchantOrderDesc))
			return false;
		if (merchantOrderId == null) {
			if (other.merchantOrderId != null)
				return false;
		} else if (!merchantOrderId.equals(other.merchantOrderId))
			return false;
		if (merchantOrderTime == null) {
			if (other.merchantOrderTime != null)
				return false;
		} else if (!merchantOrderTime.equals(other.merchantOrderTime))
			return false;
		if (merchantPublicCert == null) {
			if (other.merchantPublicCert != null)
				return false;
		} else if (!merchantPublicCert.equals(other.merchantPublicCert))
			return false;
		if (misc == null) {
			if (other.misc != null)
				return false;
		} else if (!misc.equals(other.misc))
			return false;
		if (msgExt == null) {
			if (other.msgExt != null)
				return false;
		} else if (!msgExt.equals(other.msgExt))
			return false;
		if (pan == null) {
			if (other.pan != null)
				return false;
		} else if (!pan.equals(other.pan))
			return false;
		if (respCode == null) {
			if (other.respCode != null)
				return false;
		} else if (!respCode.equals(other.respCode))
			return false;
		if (respDesc == null) {
			if (other.respDesc != null)
				return false;
		} else if (!respDesc.equals(other.respDesc))
			return false;
		if (sign == null) {
			if (other.sign != null)
				return false;
		} else if (!sign.equals(other.sign))
			return false;
		if (transTimeout == null) {
			if (other.transTimeout != null)
				return false;
		} else if (!transTimeout.equals(other.transTimeout))
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		// Reached only when all seventeen fields match.
		return true;
	}

}
