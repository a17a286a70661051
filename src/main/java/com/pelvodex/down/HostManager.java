/*
 * Supplies a download with the lists of base addresses it may fetch from, one list per source
 * category. Building an instance first calls updateService, which may fill the static
 * serviceIpList from the server. It then calls initConfiguration, which fills the instance arrays
 * according to the bean's data type. The ip list is shared by every instance, so a fetched list is
 * reused by later downloads. The getters return the arrays as stored, and a category left unset
 * for a data type stays null.
 */
package com.pelvodex.down;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.util.Constants;
import com.pelvodex.down.util.HTTPTools;
import com.pelvodex.down.util.LogManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Description: 该类用来给下载线程提供数据源host，包括手机助手主站和手机助手 cdn加速相关的host
 * <p>
 */
public class HostManager {
    public String[] normalHttpHost = null;
    public String[] normalHttpsHost = null;
    public String[] cdnHost = null;
    public String[] sourceHost = null;
    public String[] shortDownHost = null;
    public String[] antiHijackingHost = null;
    public static String[] serviceIpList; // 存放ip

    /**
     * updateService must run before initConfiguration, because the anti-hijacking choice in
     * initConfiguration reads serviceIpList.
     */
    public HostManager(DownBean downBean) throws DownException {
        //初始化ip
        updateService();
        initConfiguration(downBean);
    }

    /**
     * 获取手机助手应用数据，服务器端播报ip列表
     */
    private void updateService() {
        // The server is asked only while the shared list is still null or empty. After one
        // non-empty result, later instances skip the request entirely.
        if (serviceIpList == null || serviceIpList.length <= 0) {
            try {
                //向服务器端请求ip列表
                String res = HTTPTools.getInstance().sendGetRegData(Constants.SERVER + "/v18/iplist_for_hijacking.txt");
                logMessage("开始更新服务器端ip下载列表:" + res);
                // The response must be a JSON object with an "iplist" array. A network or parse
                // failure is caught below and only logged, so construction still succeeds using
                // the built-in host.
                JSONObject jso = new JSONObject(res);
                JSONArray ips = jso.getJSONArray("iplist");
                // An empty array leaves serviceIpList unset, so the next instance will ask the
                // server again.
                if (ips.length() > 0) {
                    String[] ipList = new String[ips.length()];
                    for (int i = 0; i < ipList.length; i++) {
                        ipList[i] = "http://" + ips.getString(i);
                        logMessage("更新服务器ip下载列表:" + ipList[i]);
                    }
                    // The shared field is assigned only after the whole array is filled, so other
                    // instances never see a partly built list.
                    serviceIpList = ipList;
                }
            } catch (Exception e) {
                logError(e);
            }
        }
    }

    /**
     * DataType=1 => 【手机助手应用】数据初始化 DataType=2 => 【手机助手应用】h5 更新的数据源初始化
     * @throws DownException 未定义的 DataType
     */
    private void initConfiguration(DownBean downBean) throws DownException {
        // The data type is compared as a string, so only "1" and "2" are accepted.
        if (downBean.getDataType().equals("1")) {
            // 正常http的host
            String[] normalHttpHostArr = new String[]{Constants.SERVER};

            // 正常https的host
            String[] normalHttpsHostArr = new String[]{Constants.SERVER};

            // 源站host
            String[] sourceHostArr = new String[]{Constants.SERVER};

            // 短域名host
            String[] shortDownHostArr = new String[]{Constants.SERVER};

            // 防劫持host
            String[] antiHijackingHostArr = new String[]{Constants.SERVER};

            // cdn加速
            String[] cdnHostArr = new String[]{Constants.SERVER};

            this.normalHttpHost = normalHttpHostArr;
            this.normalHttpsHost = normalHttpsHostArr;
            this.cdnHost = cdnHostArr;
            this.sourceHost = sourceHostArr;
            this.shortDownHost = shortDownHostArr; // 短域名
            // 动态防劫持
            if (serviceIpList != null && serviceIpList.length > 0) {
                // The instance field refers to the same array object as the static list. Any
                // change made through one is seen through the other.
                this.antiHijackingHost = serviceIpList;
            } else {
                this.antiHijackingHost = antiHijackingHostArr; // 自带防劫持
            }

        } else if (downBean.getDataType().equals("2")) {
            String[] normalHttpHostArr = new String[]{Constants.SERVER};
            // 短链接
            String[] shortDownHostArr = new String[]{Constants.SERVER};

            this.normalHttpHost = normalHttpHostArr;
            this.shortDownHost = shortDownHostArr;
            // Anti-hijacking reuses the very same array object as normalHttpHost for this data
            // type.
            this.antiHijackingHost = normalHttpHostArr;
            // 其它的地址暂不处理
            this.normalHttpsHost = null;
            this.sourceHost = null;
            this.cdnHost = null;
        } else {
            // Any data type other than "1" or "2" fails construction with error code 8.
            throw new DownException(8, "downBean dataType 属于未定义的类型");
        }
    }

    /**
     * 获取cdn加速的数据源host
     *
     * @return String[]
     */
    public String[] getCdnHost() {

        return cdnHost;
    }

    /**
     * 获取正常的http数据源
     *
     * @return String[]
     */
    public String[] getNormalHttpHost() {
        return normalHttpHost;
    }

    /**
     * 获取正常的https数据源
     *
     * @return String[]
     */
    public String[] getNormalHttpsHost() {
        return normalHttpsHost;
    }

    /**
     * 获取短域名数据源
     *
     * @return String[]
     */
    public String[] getShortDownHost() {
        return shortDownHost;
    }

    /**
     * 获取源站数据源
     *
     * @return String[]
     */
    public String[] getSourceHost() {
        return sourceHost;
    }

    /**
     * 获取单独防劫持数据源
     *
     * @return String[]
     */
    public String[] getAntiHijackingHost() {
        return antiHijackingHost;
    }

    private void logMessage(String msg) {
        LogManager.L(msg);
    }

    private void logError(Throwable ex) {
        LogManager.L(ex);
    }

}
