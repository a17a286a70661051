/*
 * Decides how one download link should be fetched, based on which configured host group its domain
 * belongs to. The constructor loads the host lists from HostManager and may rewrite the DownBean
 * link according to its retry count. getHttpURLConnection then opens the link and accepts it only
 * for a 200 response with a positive length whose final URL ends in an allowed suffix. Failures
 * record an error type and response IP on the DownBean before a DownException is thrown.
 * checkHijacked and getDownURL classify a URL the same way, to switch to anti-hijacking hosts or
 * to build sibling URLs on other hosts.
 */
package com.pelvodex.down;

import android.annotation.SuppressLint;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.listener.ListenerManager;
import com.pelvodex.down.util.LogManager;
import com.pelvodex.down.util.NetWorkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 下载地址管理：识别下载地址所属的域名类型，并在需要时修正下载地址
 * 
 */
public class UrlManager {

	/**
	 * 正常的下载，短地址下载 和 http 正常的下载 和  https 正常的下载
	 * */
	public static final int DOWN_TYPE_DOWN = 0, DOWN_TYPE_NORMAL_HTTP = 1,
			DOWN_TYPE_NORMAL_HTTPS = 2,
			/**
			 * CDN下载
			 * */
			DOWN_TYPE_CDN = 3,
			/**
			 * 源站下载
			 */
			DOWN_TYPE_SOURCE = 4,
			/**
			 * 反劫持地址下载
			 */
			DOWN_TYPE_ANTI_HIJACKING = 5,
			/**
			 * 未知下载方式
			 * */
			DOWN_TYPE_UNKNOWN = 6;

	/**
	 * 正常的http下载地址, 由 HostManager 根据 DownBean 提供
	 * */
	public String[] normalHttpHost = null;
	/**
	 * 正常的https下载地址, 由 HostManager 根据 DownBean 提供
	 * */
	public String[] normalHttpsHost = null;

	/**
	 * 源站下载方式
	 */
	public String[] sourceHost = null;

	/**
	 * CDN 下载方式
	 */
	public String[] cdnHost = null;

	/**
	 * 正常的短地址下载地址，由 HostManager 根据 DownBean 提供
	 * */
	public String[] shortDownHost = null;

	/**
	 * 反劫持下载地址
	 */
	public String[] antiHijackingHost = null;

	/**
	 * 下载连接
	 */
	public HttpURLConnection httpConnect = null;

	/**
	 * 下载实体
	 * */
	public DownBean downBean;


	/**
	 * 是否支持多线程（分段）下载
	 * */
	public boolean isMultiThread;

	/**
	 * 下载器
	 * */
	public Downloader downloader;

	/**
	 * Allowed file extensions, set to apk and mpk in the constructor; downUrlFilter compares the
	 * lowercased URL suffix against these exactly.
	 */
	public String[] downFileSuffix = null;
	
	/**
	 * 下载监听器
	 * */
	public ListenerManager listener;

	/**
	 * @param downBean
	 *            传过来的bean
	 * */
	public UrlManager(Downloader downloader, DownBean downBean)
			throws DownException {
		this.downBean = downBean;
		this.downloader = downloader;
		downFileSuffix = new String[] { "apk", "mpk" };
		// Order matters: restLink classifies the link through the host arrays, so
		// initConfiguration must fill them first.
		initConfiguration();
		restLink();
	}

	/**
	 * 本地日志
	 * */
	private void log(String msg) {
		LogManager.L(msg);
	}

	/**
	 * 本地日志
	 * */
	private void log(Throwable t) {
		LogManager.L(t);
	}

	/**
	 * Returns true as soon as any response header's value list, as text, contains "bytes", such as
	 * Accept-Ranges: bytes; otherwise it returns false.
	 */
	private boolean checkConnMultiThread(URLConnection conn, DownBean downBean) {
		boolean isMultiThread = false;
		Map<String, List<String>> headerFields = conn.getHeaderFields();
		for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
			String key = entry.getKey();
			List<String> value = entry.getValue();
			log(downloader.getId() + "" + " 号下载器," + downBean.getId() + ": "
					+ key + " = " + value);
			if (value != null && value.toString().contains("bytes")) {
				isMultiThread = true;
				log(downloader.getId() + " 号下载器," + downBean.getId() + ": "
						+ downBean.getAfterJumpLink() + "  支持分断数据包下载");
				break;
			}
		}

		return isMultiThread;
	}

	/**
	 * 获取具体的网络连接,多线程的情况
	 * 
	 * @return 可用于下载的网络连接
	 * */
	private HttpURLConnection getDownHttpURLConnection(DownBean downBean)
			throws DownException, IOException {

		String downUrl = downBean.getLink();
		log(downloader.getId() + "" + " 号下载器," + downBean.getId()
				+ ": 请求下载地址：" + downUrl);
		HttpURLConnection httpUrl = null;
		try {
			httpUrl = NetWorkUtil.getNetWorkConnect(downUrl);
		} catch (Exception e) {
			// 设置错误代码
			if (getDownURLType(downBean.getLink()) == DOWN_TYPE_DOWN) {
				//短地址下载异常
				downBean.setErrorType(204);
			} else {
				//长地址下载异常，url解析异常
				downBean.setErrorType(2013);
			}
			HttpURLConnection con = null;
			try {
				int code = con.getResponseCode();
				downBean.addResponseIp("ip=" + getIp(con.getURL()) + ",code="
						+ code);
			} catch (Exception e1) {
				log(e);
			}
			// On a connection failure the error type is 204 when the link is on a short-address
			// host and 2013 otherwise; the original exception is wrapped as code 3.
			throw new DownException(3, e);
		}

		int responseCode = httpUrl.getResponseCode();
		String afterJumpLink = httpUrl.getURL().toString();
		String ip = getIp(httpUrl.getURL());
		String contentLengthStr = httpUrl.getHeaderField("Content-Length");
		log(downloader.getId() + "" + " 号下载器," + downBean.getId()
				+ "      响应的ip：" + ip);
		log(downloader.getId() + "" + " 号下载器," + downBean.getId()
				+ "      服务器放回状态码：" + responseCode);
		log(downloader.getId() + "" + " 号下载器," + downBean.getId()
				+ "      跳转后的地址：" + afterJumpLink);
		log(downloader.getId() + "" + " 号下载器," + downBean.getId()
				+ "     Content-Length：" + contentLengthStr);
		// getContentLength yields -1 when the header is missing or does not fit in an int. The raw
		// header is then parsed as a long, so a 3000000000-byte file is still measured; an
		// unparsable header leaves 0, which counts as failure below.
		long contentLength = httpUrl.getContentLength();
		if (contentLength < 0) {
			contentLength = 0;
			try {
				contentLength = Long.parseLong(contentLengthStr);
			} catch (Exception e1) {

			}
		}

		// The connection is returned open only for HTTP 200, a positive length, and a final URL
		// whose suffix is apk or mpk, unless the bean ignores hijacking.
		if (responseCode == HttpURLConnection.HTTP_OK && contentLength > 0
				&& (downUrlFilter(afterJumpLink) || downBean.isIgnoreHijacked())) {
			return httpUrl;
		}

		// A 404 status or a redirect to a path containing 404.html is recorded as error 201.
		if (responseCode == HttpURLConnection.HTTP_NOT_FOUND
				|| httpUrl.getURL().getPath().contains("404.html")) {
			// 设置错误代码

			downBean.addResponseIp("ip=" + ip + ",code=404");
			downBean.setErrorType(201);
		} else {

			// Otherwise the original link's suffix picks the code: 203 when it is not apk or mpk,
			// 208 when it is but the response was still rejected.
			if (!downUrlFilter(downBean.getLink())) {
				downBean.addResponseIp("ip=" + ip + ",code=" + responseCode);
				downBean.setErrorType(203);
			} else {
				downBean.addResponseIp("ip=" + ip + ",code=" + responseCode);
				downBean.setErrorType(208);
			}

		}

		// The rejected connection is closed here because the caller only receives the exception,
		// with code 2.
		httpUrl.disconnect();
		throw new DownException(
				2,
				downloader.getId() + "" + " 号下载器," + downBean.getId()
						+ ": 请求地址：" + downBean.getLink() + "\n "
						+ "跳转后的地址：" + httpUrl.getURL() + " \n "
						+ "返回状态码：" + responseCode + "数据长度："
						+ contentLength);
	}

	/**
	 * 获取ip地址
	 * */
	private String getIp(URL afterJumpLink) {
		String ip = null;
		try {
			// Resolves the host by DNS; on failure it logs and returns null, which then shows as
			// "ip=null" in the recorded response.
			ip = InetAddress.getByName(afterJumpLink.getHost())
					.getHostAddress();
		} catch (Exception ex) {
			log(downloader.getId() + "" + " 号下载器,获取 ip 地址时 异常");
			log(ex);
		}
		return ip;
	}

	/**
	 * 用本地配置的各个host替换下载地址的域名部分，得到更多可选的下载地址
	 * */
	private String[] getMoreDownURLByLocallHost(String[] host, String url) {
		int num = 0;
		int maxHost = host.length;
		String[] anewUrl = new String[maxHost];
		int index = url.indexOf("/", 10);
		String subUrl = url.substring(index, url.length());
		for (int i = 0; i < maxHost; i++) {
			anewUrl[i] = host[i].toString().trim() + subUrl;
			// 路径相同，说明是当前的下载站
			if (anewUrl[i].equals(url)) {
				// A rebuilt URL equal to the input marks the host currently in use. If none match,
				// num stays 0 and the host order is kept.
				num = i;
			}
		}
		// 把自己的下载路径放在最前面
		if (num != 0) {
			// Swaps the current host's URL into slot 0 so it is tried first, and moves the former
			// first entry to its slot.
			String temp = anewUrl[num];
			anewUrl[num] = anewUrl[0];
			anewUrl[0] = temp;
		}

		return anewUrl;

	}

	/**
	 * 从 HostManager 读取各类下载域名的配置
	 * */
	private void initConfiguration() throws DownException {
		// Each host array may be null; isContains treats a null array as no match.
		HostManager hostManager = new HostManager(downBean);
		/** 正常的下载 分为 http 和 https */
		normalHttpHost = hostManager.getNormalHttpHost();
		normalHttpsHost = hostManager.getNormalHttpsHost();
		/** 源站下载 */
		sourceHost = hostManager.getSourceHost();
		/** CDN 下载 */
		cdnHost = hostManager.getCdnHost();
		/** 短地址下载 */
		shortDownHost = hostManager.getShortDownHost();
		/** 反劫持地址 */
		antiHijackingHost = hostManager.getAntiHijackingHost();

	}

	/**
	 * 判断Host中是否包含指定的地址
	 * */
	private boolean isContains(String[] host, String url) {
		return isContains(host, url, "http://");
	}

	/**
	 * 判断Host中是否包含指定的地址
	 * */
	private boolean isContains(String[] host, String url, String httpType) {
		boolean isHave = false;
		try {
			URL u = new URL(url);
			String host2 = httpType + u.getHost();
			if (host != null && host.length > 0) {
				for (String h : host) {
					if (h.equals(host2)) {
						isHave = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			log(e);
		}
		return isHave;
	}

	/**
	 * 判断当前下载地址的类型，按重试次数进行相应的地址修正
	 * */
	private void restLink() {
		// The retry count comes from the bean, so the same link is rewritten differently on later
		// attempts.
		int type = getRequestDownType(downBean);
		int restNumber = downBean.getRestNumber();
		log(downloader.getId() + "" + " 号下载器,下载地址矫正开始... 重复次数 restNumber = "
				+ restNumber);
		switch (type) {
		case DOWN_TYPE_DOWN:
			/**
			 * 短地址重试时，改用备用的正常http下载地址
			 * */
			if (restNumber > 0 && downBean.getAbsolutePath() != null) {
				// From the first retry on, a short-address link with a known absolute path is
				// replaced by the first normal http host plus that path, and the bean is marked as
				// standby. This needs normalHttpHost to be non-empty.
				log(downloader.getId() + "" + " 号下载器,短地址跳转异常: " + downBean.getLink()
						+ "   通过备用地址修正为 ： " + normalHttpHost[0] + downBean.getAbsolutePath());
				downBean.setStandbyDown(true);
				downBean.setLink(normalHttpHost[0] + downBean.getAbsolutePath());
			} else {
				log(downloader.getId() + "" + " 号下载器,正常的短地址下载，无需处理 : "
						+ downBean.getLink());
			}
			break;
		case DOWN_TYPE_NORMAL_HTTP:
			/**
			 * 正常的http下载失败5次及以上时，改用源站下载
			 * */
			if (restNumber >= 5) {
				log(downloader.getId()
						+ ""
						+ " 号下载器,正常的http下载异常次数为： "
						+ restNumber
						+ "  地址："
						+ downBean.getLink()
						+ "   通过源站方案修正为 ： "
						+ sourceHost[0]
						+ downBean.getAbsolutePath());
				// After five or more failures the link moves to the first source host. If the new
				// link still matches a normal host, the next attempt stays normal.
				downBean.setLink(sourceHost[0] + downBean.getAbsolutePath());

			} else {
				log(downloader.getId() + "" + " 号下载器,正常的http下载，无需处理 : "
						+ downBean.getLink());
			}
			break;

		case DOWN_TYPE_NORMAL_HTTPS:
			if (restNumber >= 5) {
				log(downloader.getId()
						+ ""
						+ " 号下载器,正常的https下载异常次数为： "
						+ restNumber
						+ "  地址："
						+ downBean.getLink()
						+ "   通过源站方案修正为 ： "
						+ sourceHost[0]
						+ downBean.getAbsolutePath());
				// Same rule as the http branch: five or more failures switch the link to the first
				// source host plus the absolute path.
				downBean.setLink(sourceHost[0] + downBean.getAbsolutePath());

			} else {
				log(downloader.getId() + "" + " 号下载器,正常的https下载，无需处理 : "
						+ downBean.getLink());
			}
			break;

		case DOWN_TYPE_CDN:
			log(downloader.getId() + "" + " 号下载器,cdn下载 ,无需处理: "
					+ downBean.getLink());

			break;

		case DOWN_TYPE_SOURCE:
			log(downloader.getId() + "" + " 号下载器,源站下载，希望它能成功，无需处理： "
					+ downBean.getLink());
			break;

		case DOWN_TYPE_ANTI_HIJACKING:
			log(downloader.getId() + "" + " 号下载器,反劫持域名下载，无需处理： "
					+ downBean.getLink());
			break;

		case DOWN_TYPE_UNKNOWN:
			log(downloader.getId() + "" + " 号下载器,未知域名下载，无需处理 ： "
					+ downBean.getLink());
			break;
		default:
			log(downloader.getId() + "" + " 号下载器,一切都是未知的，无需处理 ： "
					+ downBean.getLink());
			break;
		}
	}

	/**
	 * 查看下载的文件是否是我们规定的。 如果不是，则证明下载内容被劫持，改用反劫持地址
	 * */
	public void checkHijacked(DownBean downBean) throws DownException {
		// Classifies the final post-redirect URL; only a domain outside every configured group
		// counts as hijacked.
		int hostType = getDownURLType(downBean.getAfterJumpLink());
		String message;
		if (hostType == DOWN_TYPE_UNKNOWN && !downBean.isIgnoreHijacked()) {
			message = downloader.getId()
					+ ""
					+ " 号下载器,下载被劫持，劫持后的地址为："
					+ downBean.getAfterJumpLink();
			log(message);
			/**
			 * 通过反劫持地址解决内容被劫持问题
			 * */
			if (downBean.getAbsolutePath() != null && antiHijackingHost != null
					&& antiHijackingHost.length > 0) {
				// Rotates through anti-hijacking hosts by retry count. For example, with 3 hosts
				// and restNumber 4 it picks index 4 % 3 = 1.
				downBean.setLink(antiHijackingHost[downBean.getRestNumber()
						% antiHijackingHost.length]
						+ downBean.getAbsolutePath());
				message += " 修正后的地址为：" + downBean.getLink() + "  ";
				downBean.setStandbyDown(true);
				log(message);
			} else {
				log(downloader.getId()
						+ " 号下载器,资源缺失，无法完成反劫持处理  absolutePath = "
						+ downBean.getAbsolutePath());
			}
			downBean.setErrorType(207);
			// The exception is thrown even after the link is corrected, so the caller retries with
			// the new link.
			throw new DownException(5, message);
		}
	}

	/**
	 * 下载地址的过滤器，查看下载的文件是否是apk 和 mpk类型， 这里可能出现劫持，或者是被拦截等异常情况
	 * */
	@SuppressLint("DefaultLocale")
	public boolean downUrlFilter(String url) {
		boolean b = false;
		String path = url.split("[?#]", 2)[0]; // 去掉查询串和锚点，只看文件名的后缀
		String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
		suffix = suffix.toLowerCase();
		for (int i = 0; i < downFileSuffix.length; i++) {
			if (suffix.equals(downFileSuffix[i])) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * 返回由本地路径组成的URL的集合，之前的几个Host已经组合过一遍路径了 这里的意思是：
	 * 如果下载的是我们自己域名的下载，则不光把真实的下载地址加入到下载地址中，依然会把 同类的域名都加入到这中，用于 尝试下载
	 * 
	 * */
	public String[] getDownURL(String url) {
		// Normal http, normal https and anti-hijacking URLs expand to one URL per configured host,
		// with the current host first. Every other type returns just the input URL.
		int reourceType = getDownURLType(url);
		String[] downs = null;
		switch (reourceType) {
		case DOWN_TYPE_NORMAL_HTTP:
			downs = getMoreDownURLByLocallHost(normalHttpHost, url);
			break;
		case DOWN_TYPE_NORMAL_HTTPS:
			downs = getMoreDownURLByLocallHost(normalHttpsHost, url);
			break;
		case DOWN_TYPE_CDN:
			downs = new String[] { url };
			break;
		case DOWN_TYPE_SOURCE:
			downs = new String[] { url };
			break;
		case DOWN_TYPE_ANTI_HIJACKING:
			downs = getMoreDownURLByLocallHost(antiHijackingHost, url);
			break;
		case DOWN_TYPE_DOWN:
			downs = new String[] { url };
			break;
		case DOWN_TYPE_UNKNOWN:
			downs = new String[] { url };
			break;
		default:
			downs = new String[] { url };
			break;
		}
		return downs;
	}

	/**
	 * 获取下载的url是属于哪个域名的
	 * */
	public int getDownURLType(String afterjumpUrl) {
		int reourceType = DOWN_TYPE_DOWN;

		// Groups are checked in a fixed order and the first match wins, so a domain listed in
		// several groups takes the earliest type. The initial DOWN_TYPE_DOWN is always
		// overwritten.
		if (isContains(normalHttpHost, afterjumpUrl)) {
			reourceType = DOWN_TYPE_NORMAL_HTTP;
		} else if (isContains(normalHttpsHost, afterjumpUrl, "https://")) {
			reourceType = DOWN_TYPE_NORMAL_HTTPS;
		} else if (isContains(sourceHost, afterjumpUrl)) {
			reourceType = DOWN_TYPE_SOURCE;
		} else if (isContains(cdnHost, afterjumpUrl)) {
			reourceType = DOWN_TYPE_CDN;
		} else if (isContains(antiHijackingHost, afterjumpUrl)) {
			reourceType = DOWN_TYPE_ANTI_HIJACKING;
		} else if (isContains(shortDownHost, afterjumpUrl)) {
			reourceType = DOWN_TYPE_DOWN;
		} else {
			reourceType = DOWN_TYPE_UNKNOWN;
		}

		return reourceType;
	}

	public HttpURLConnection getHttpURLConnection() throws DownException,
			IOException {
		// Requires the constructor's link correction to have run. The returned connection is open
		// and left for the caller to read and close.
		HttpURLConnection connection = getDownHttpURLConnection(downBean);// 获取连接
		// Multi-thread support is set only as a side effect of this call; isMultiThread stays
		// false until a connection succeeds.
		isMultiThread = checkConnMultiThread(connection, downBean);
		return connection;
	}

	public int getRequestDownType(DownBean downBean) {

		// Classifies the bean's current link, not the post-redirect link that checkHijacked uses.
		return getDownURLType(downBean.getLink());
	}

	public boolean isMultiThread() {
		return isMultiThread;
	}

	public void setListener(ListenerManager listener) {
		this.listener = listener;
	}

	/**
	 * Overrides the header-based result; the next getHttpURLConnection call sets the value again.
	 */
	public void setMultiThread(boolean isMultiThread) {
		this.isMultiThread = isMultiThread;
	}

}
