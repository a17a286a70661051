package com.pelvodex.paymentmain.business.bean;

/**
 * 域名查询的结果 (Gson):
 * {xsta, data:{spare_sdkdomain_api, api_domain_info:{pay_domain, payapi_domain, u_domain, m_domain}}}
 */
public class SdkdomainBean {

	private int xsta;
	private DataBean data;

	public int getXsta() {
		return xsta;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String spare_sdkdomain_api;
		private ApiDomainInfoBean api_domain_info;

		public String getSpare_sdkdomain_api() {
			return spare_sdkdomain_api;
		}

		public ApiDomainInfoBean getApi_domain_info() {
			return api_domain_info;
		}

		public static class ApiDomainInfoBean {

			private String pay_domain;
			private String payapi_domain;
			private String u_domain;
			private String m_domain;

			public String getPay_domain() {
				return pay_domain;
			}

			public String getPayapi_domain() {
				return payapi_domain;
			}

			public String getU_domain() {
				return u_domain;
			}

			public String getM_domain() {
				return m_domain;
			}
		}
	}
}
